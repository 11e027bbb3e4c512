/*
 * Loads the alarm's native libraries once, when the class is first used, and wraps a native alarm
 * handler behind a shared instance. The constructor creates the handler wrapper and registers a
 * callback object with it. Each public method checks the wrapper and forwards the call. It returns
 * -1 when the wrapper or a required argument is missing, 0 after calls whose native result it
 * ignores, or the native value itself. A ringing flag is kept on the Java side: playRingTone sets
 * it, clearDoorBell clears it, and isPlayRing reads it.
 */
package com.belvalix.alarm.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.belvalix.alarm.api.jni.ALARM_COMMON_DATA;
import com.belvalix.alarm.api.jni.AlarmHandlerWrap;
import com.belvalix.alarm.api.jni.IAlarmCallBack;

public class AlarmUtil {

    /* Loads the native libraries the alarm library depends on, in dependency order. */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    static private void loadSystemLibs() {
        // The base directory comes from the belvalix.app.dir property and defaults to "/app", so
        // with the property unset the SSL and sqlite files are loaded from "/app/lib".
        String pathString = System.getProperty("belvalix.app.dir", "/app") + "/lib";

        // loadLibrary resolves a bare name through the library search path, while load needs the
        // absolute file path used below. If any file is missing, an UnsatisfiedLinkError fails the
        // class initialization.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("rllog");
        System.load(pathString + "/libcrypto.so.0.9.7");
        System.load(pathString + "/libssl.so.0.9.7");
        System.loadLibrary("pjlib");
        System.loadLibrary("pjlib-util");
        System.loadLibrary("tinyxml");
        System.loadLibrary("rllib");
        System.loadLibrary("ipc");
        System.loadLibrary("devctrl");
        System.load(pathString + "/libsqlite3.so.0");
        System.loadLibrary("cfg");
        System.loadLibrary("rfo");
        System.loadLibrary("lber");
        System.loadLibrary("alarm");
    }

    static {
        // Runs once, before the first instance is built, so the native code is present before any
        // AlarmHandlerWrap is constructed.
        loadSystemLibs();
    }

    private AlarmHandlerWrap handlerWrap = null;
    private AlarmUtilInterface utilInterface = null;

    private static AlarmUtil mInstance = null;

    private boolean isPlayTone = false;

    /**
     * registerCB can later hand a different callback to this same wrapper.
     */
    public AlarmUtil() {
        handlerWrap = new AlarmHandlerWrap();
        utilInterface = new AlarmUtilInterface();
        if (utilInterface != null && handlerWrap != null) {
            handlerWrap.registerCB(utilInterface);
        }
        Log.e("load library", " entry");
    }

    /**
     * Being synchronized, concurrent first calls create only one instance. The public constructor
     * can still build further instances, each with its own wrapper.
     */
    public synchronized static AlarmUtil getInstance() {
        if (null == mInstance) {
            mInstance = new AlarmUtil();
        }
        return mInstance;
    }

    public int jniInit() {
        if (null == handlerWrap) {
            return -1;
        }

        handlerWrap.jniInit();

        return 0;
    }

    public boolean isPlayRing() {
        if (null == handlerWrap) {
            return false;
        }

        // Reflects only the last playRingTone or clearDoorBell call made through this object, not
        // the native ringing state.
        return mIsPlayRing;
    }

    public int setAlarmTriggerData(ALARM_COMMON_DATA data, int status) {
        if (null == handlerWrap) {
            return -1;
        }

        if (null == data) {
            return -1;
        }

        // A null data object returns -1 without reaching native code; otherwise the native status
        // is passed back unchanged.
        return handlerWrap.setAlarmTriggerData(data, status);
    }

    public ALARM_COMMON_DATA getAlarm(int index, int status) {
        if (null == handlerWrap) {
            return null;
        }

        return handlerWrap.getAlarm(index, status);
    }


    public int getArmingStatus(int index, int status) {
        if (null == handlerWrap) {
            return -1;
        }

        return handlerWrap.getAmringStatus(index, status);
    }

    public int clearAllAlarms() {
        if (null == handlerWrap) {
            return -1;
        }

        // Returns 0 whatever the native call does, as do deleteAlarm, playRingTone, setRingVolume
        // and clearDoorBell.
        handlerWrap.clearAllAlarms();
        return 0;
    }

    public int deleteAlarm(int index) {
        if (null == handlerWrap) {
            return -1;
        }

        handlerWrap.deleteAlarm(index);
        return 0;
    }

    public int registerCB(AlarmUtilInterface callBack) {
        if (null == handlerWrap) {
            return -1;
        }

        handlerWrap.registerCB(callBack);
        return 0;
    }

    public String getAlarmPassword() {
        if (null == handlerWrap) {
            return null;
        }

        return handlerWrap.getAlarmPassword();
    }

    private boolean mIsPlayRing = false;

    public int playRingTone() {
        if (null == handlerWrap) {
            return -1;
        }

        handlerWrap.playRingTone();
        mIsPlayRing = true;
        return 0;
    }

    public int setRingVolume(int volume) {
        if (null == handlerWrap) {
            return -1;
        }

        handlerWrap.setRingVolume(volume);
        return 0;
    }

    public int clearDoorBell() {
        if (null == handlerWrap) {
            return -1;
        }

        handlerWrap.clearDoorBellAlarm();
        mIsPlayRing = false;
        return 0;
    }

    /**
     * Each handler only logs and returns 0; nothing is opened or played in response.
     */
    public static class AlarmUtilInterface extends IAlarmCallBack {
        @Override
        public int triggerKeyEvent(ALARM_COMMON_DATA alarmTriggerData) {
            Log.e("Atom", " OnOpenAlarmDlg triggerKeyEvent ");
            return 0;
        }

        @Override
        public int playRing(int ringMode, String file) {
            Log.e("Atom", " OnOpenAlarmDlg playRing");
            return 0;
        }

        @Override
        public int stopRing() {
            Log.e("Atom", " OnOpenAlarmDlg stopRing");
            return 0;
        }

        @Override
        public int openDoorbellDlg(int zoneId) {
            Log.e("Atom", " OnOpenAlarmDlg openDoorbellDlg");
            return 0;
        }
    }
}
