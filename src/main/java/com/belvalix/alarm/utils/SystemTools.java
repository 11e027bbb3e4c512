package com.belvalix.alarm.utils;

import android.util.Log;

import java.io.File;

/**
 * @ClassName: SystemTools
 * @Description: shell commands, waits and file checks
 *
 */
public final class SystemTools {
	private final static String TAG = SystemTools.class.getSimpleName();

	/**
	 * @Title: wait
	 * @Description: sleep the calling thread
	 * @param ms
	 *            milliseconds
	 */
	public static void wait(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @Title: execCommand
	 * @Description: run a shell command line and wait for it
	 * @param command
	 *            command line
	 * @return exit code, or -1 when it could not run
	 */
	public static int execCommand(String command) {
		return exec("sh", command);
	}

	/**
	 * @Title: execSudoCommand
	 * @Description: run a command line as superuser and wait for it
	 * @param command
	 *            command line
	 * @return exit code, or -1 when it could not run
	 */
	public static int execSudoCommand(String command) {
		return exec("su", command);
	}

	// The commands name panel switches and tools; a failure is logged, never thrown to the caller.
	private static int exec(String shell, String command) {
		try {
			return Runtime.getRuntime().exec(new String[] { shell, "-c", command }).waitFor();
		} catch (Exception e) {
			Log.e(TAG, "exec failed: " + command + " " + e);
			return -1;
		}
	}

	/**
	 * @Title: isFileExists
	 * @Description: file check
	 * @param path
	 *            file path
	 * @return true when the file exists
	 */
	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}
}
