package com.belvalix.alarm.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * @ClassName: AudioManagementTools  
 * @Description: Audio permission management 
 *
 */
public final class AudioManagementTools {
	private final static String TAG = AudioManagementTools.class
			.getSimpleName();

	// for bluetooth hfp: 16 volume steps (0--15), each step is 11 on the amix scale
	public final static int BTHFP_VOLUME_STEP = 11;
	/**
	 * Volume steps run from 0 to 15, so an input of 16 or more is past the top step.
	 */
	public final static int BTHFP_VOLUME_STEP_NUM = 16;
	/**
	 * The top step maps to 175, not 15 * 11 = 165.
	 */
	public final static int BTHFP_MAX_VOLUME_FOR_AMIX = 175;

	private static AudioManagementTools m_instance = null;

	/**
	 * Not final, and reset to 10 only when the first instance is created. MediaUtils uses it as
	 * the stream for ring playback and volume. 10 is below AUDIO_NUM_STREAMS, so it passes the
	 * range checks.
	 */
	public static int AUDIO_STREAM_VOIP_CALL = 10;

	/** 0 The audio stream for a phone call. */
	public static final int AUDIO_STREAM_VOIP = 0;
	/** 1 The audio stream for system sounds. */
	public static final int AUDIO_STREAM_SYSTEM = 1;
	/** 2 The audio stream for the phone ring. */
	public static final int AUDIO_STREAM_RING = 2;
	/** 3 The audio stream for music playback.. */
	public static final int AUDIO_STREAM_MUSIC = 3;
	/** 4 The audio stream for alarms. */
	public static final int AUDIO_STREAM_ALRAM = 4;
	/** 5 The audio stream for notifications. */
	public static final int AUDIO_STREAM_NOTIFICATION = 5;
	/** 6 The audio stream through bluetooth headset. */
	public static final int AUDIO_STREAM_BLUETOOTH_HFP = 6;

	/** Current audio mode. */
	public static final int AUDIO_MODE_CURRENT = -1;
	/** Invalid audio mode. */
	public static final int AUDIO_MODE_INVALID = -2;
	/** 0 Normal audio mode: not ringing and no call established. */
	public static final int AUDIO_MODE_NORMAL = 0;
	/** 1 Ringing audio mode. An incoming is being signaled. */
	public static final int AUDIO_MODE_RINGTONE = 1;
	/** 2 In call audio mode. A DT/GSM call is in progress. */
	public static final int AUDIO_MODE_IN_CALL = 2;
	/** 3 Phone audio mode.。
     * For example audio routing will be done to speaker or headset
     * when this is the current audio mode.*/
	public static final int AUDIO_MODE_IN_COMMUNICATION = 3;
	/**10 Phone audio mode. For example audio routing will be done to speaker
	 * or headset when this is the current audio mode */
	public static final int AUDIO_MODE_VOIP_PHONE = 10;
	/**11 Handset audio mode. For example audio routing will be done on phone
	 * handset when this is the current audio mode */
	public static final int AUDIO_MODE_VOIP_HANDSET = 11;
	/**12 Headset audio mode. For example audio routing will be done on phone
	 * headset when this is the current audio mode */
	public static final int AUDIO_MODE_VOIP_HEADSET = 12;
	/** 13 bluetooth headset(mono) audio mode. For example audio routing will be done on phone
	 * bluetooth headset when this is the current audio mode */
	public static final int AUDIO_MODE_VOIP_BLUETOOTH = 13;
	/**14 for usb sound mode */
	public static final int AUDIO_MODE_VOIP_USB_SOUND = 14;
	/**15 for bluetooth hfp mode */
	public static final int AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT = 15;
	/** 16 for belvalix bluetooth mono mate handle mode */
	public static final int AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT_PHONE = 16;
	/** 17 for belvalix bluetooth headset mode */
	public static final int AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT_HEADSETPHONE = 17;

	/**
	 * Exclusive upper bounds for the range checks. Streams 0 to 10 and modes 0 to 17 are accepted;
	 * AUDIO_MODE_CURRENT (-1) and AUDIO_MODE_INVALID (-2) are rejected.
	 */
	public final static int AUDIO_NUM_STREAMS = 11;
	public final static int AUDIO_NUM_MODES = 18;

	private AudioManager mAudioManager = null;

	/**
	 * With a null context mAudioManager stays null. Every method then returns -1, or
	 * RINGER_MODE_NORMAL from getRingerMode.
	 */
	private AudioManagementTools(Context context) {
		if (context != null) {
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	/**
	 * Only the context from the first call is used, and later arguments are ignored. If that first
	 * context is null, the instance never gets an AudioManager.
	 */
	public static AudioManagementTools getInstance(Context context) {
		if (m_instance == null) {
			m_instance = new AudioManagementTools(context);
			AUDIO_STREAM_VOIP_CALL = 10;
		}

		return m_instance;
	}

	/**
	 * @Title: setMode
	 * @Description: audio mode set
	 * @param mode
	 *            : audio mode
	 * @return 0 on success, -1 on invalid mode or no audio manager
	 */
	public int setMode(int mode) {
		int ret = -1;
		if ((mode >= 0) && (mode < AUDIO_NUM_MODES) && (mAudioManager != null)) {

			// The three Bluetooth client modes are never handed to AudioManager as they are. Each
			// is mapped to a VOIP handset, phone or headset mode, and sysfs switches are then
			// written.
			if (mode == AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT) {
				mAudioManager.setMode(AUDIO_MODE_VOIP_HANDSET);
				SystemTools.wait(100); // some tme need wait
				Log.d(TAG, "phoneaudio AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT");
                SystemTools.execCommand("echo '1'>/sys/devices/handset_hook.34/handset_report");
				SystemTools.execCommand("echo '2'>/sys/bus/i2c/devices/2-001c/btmode");
			}  else if (mode == AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT_PHONE) {
				mAudioManager.setMode(AUDIO_MODE_VOIP_PHONE);
				Log.d(TAG, "phoneaudio AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT_PHONE");
                SystemTools.execCommand("echo '0'>/sys/devices/handset_hook.34/handset_report");
				SystemTools.execCommand("echo '1'>/sys/bus/i2c/devices/2-001c/btmode");
			}  else if (mode == AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT_HEADSETPHONE) {
				mAudioManager.setMode(AUDIO_MODE_VOIP_HEADSET);
				SystemTools.wait(100);
				Log.d(TAG, "phoneaudio getBtHfpMode headset");
				SystemTools.execCommand("echo 7 >/sys/class/i2c-dev/i2c-2/device/2-001c/btmode");
			} else {
                Log.d(TAG, "phoneaudio mAudioManager.setMode(mode) mode" + mode );
				mAudioManager.setMode(mode);
			}
			ret = 0;
		}
		return ret;
	}

	/**
	 * Sets the mode directly, skipping the Bluetooth mapping and sysfs writes that setMode
	 * performs.
	 */
	public int resetAudioMode(int mode) {
		int ret = -1;
		if ((mode >= 0) && (mode < AUDIO_NUM_MODES) && (mAudioManager != null)) {
			mAudioManager.setMode(mode);
			ret = 0;
		}
		return ret;
	}
	/**
	 * @Title: getMode
	 * @Description: audio permission get
	 * @return current audio mode, or -1 without audio manager
	 */
	public int getMode() {
		if (mAudioManager == null) {
			return -1;
		}
		return mAudioManager.getMode();
	}
	/**
	 * @Title: getBtHfpMode
	 * @Description: bluetooth mono mode get
	 * @return bluetooth mono mode state  true is bluetooth mono mode; false is no bluetooth mono mode;
	 */
	public static boolean getBtHfpMode() {
		// android.os.SystemProperties is hidden from the SDK, so it is reached by reflection. Only
		// a property value of exactly "1" yields true. Any failure in the lookup yields false.
		String key = "belvalix.bthfp.talking";
		String value = "";
		try {
			ClassLoader cl = ClassLoader.getSystemClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl
					.loadClass("android.os.SystemProperties");

			// Parameters Types
			@SuppressWarnings("rawtypes")
			Class[] paramTypes = { String.class, String.class };
			// Parameters
			Object[] params = { key, value };

			Method get = SystemProperties.getMethod("get", paramTypes);

			value = (String) get.invoke(SystemProperties, params);
		} catch (Exception e) {
		}
		return value.equals("1");
	}
	/**
	 * @Title: setBtHfpMode
	 * @Description: bluetooth mono permission set
	 * @param bt 
	 *            bluetooth mono
	 */
	public static void setBtHfpMode(boolean bt) {
		// Reflection failures are swallowed, so callers cannot tell whether the property was
		// written.
		String key = "belvalix.bthfp.talking";
		String value = bt ? "1" : "0";
		try {
			ClassLoader cl = ClassLoader.getSystemClassLoader();
			Class<?> SystemProperties = cl
					.loadClass("android.os.SystemProperties");
			Class<?>[] paramTypes = { String.class, String.class };
			Method set = SystemProperties.getMethod("set", paramTypes);

			Object[] params = { key, value };
			set.invoke(SystemProperties, params);

		} catch (Exception e) {
		}

	}
	/**
	 * @Title: setStreamVolume 
	 * @Description: volume set
	 * @param streamType  
	 * 		  stream type
	 * @param volume  
	 * 		  volume
	 * @return 0 on success, -1 on invalid stream or no audio manager
	 */
	public int setStreamVolume(int streamType, int volume, boolean show) {
		int ret = -1;
		if ((streamType >= 0) && (streamType < AUDIO_NUM_STREAMS)&& (mAudioManager != null)) {
            // In Bluetooth HFP mode nothing is set but 0 is still returned. Volume on that path
            // goes through setStreamVolumeBthfp.
            if (getBtHfpMode()) {
                ret = 0;
            } else {
                if (show) {
                    mAudioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_SHOW_UI);
                } else {
                    mAudioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                ret = 0;
            }

		}
		return ret;
	}
	/**
	 * @Title: setStreamVolumeBthfp 
	 * @Description: bluetooth mono volume set
	 * @param streamType  
	 * 		  stream type
	 * @param volume  
	 * 		  volume
	 * @return 0 on success, -1 on invalid stream or no audio manager
	 */
	public int setStreamVolumeBthfp(int streamType, int volume, boolean show) {
		int ret = -1;
		if ((streamType >= 0) && (streamType < AUDIO_NUM_STREAMS)&& (mAudioManager != null)) {
            if (getBtHfpMode()) {
				// The Android stream gets the raw step, while amix gets the scaled value. For
				// example, volume 5 gives amix 55 and volume 15 gives 175. The input is not
				// range-checked, so 16 gives 176.
				int vol = volume * BTHFP_VOLUME_STEP;
				if (volume == 15) {
                    vol = BTHFP_MAX_VOLUME_FOR_AMIX;
                }
				if (show) {
                    mAudioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_SHOW_UI);

                } else {
                    mAudioManager.setStreamVolume(streamType, volume, 0);
				}
				SystemTools.execSudoCommand("amix 14 " + vol);
			}
			// Returns 0 even outside Bluetooth HFP mode, where nothing is changed.
			ret = 0;
		}
		return ret;
	}
	/**
	 * @Title: getStreamVolume
	 * @Description: volume get
	 * @param streamType
	 * 		  stream type 
	 * @return volume value
	 */
	public int getStreamVolume(int streamType) {
		int ret = -1;
		if ((streamType >= 0) && (streamType < AUDIO_NUM_STREAMS)
				&& (mAudioManager != null)) {
			ret = mAudioManager.getStreamVolume(streamType);
		}
		return ret;
	}
	/**
	 * @Title: getStreamMaxVolume
	 * @Description: max volume get
	 * @param streamType
	 * 		  stream type 
	 * @return max volume value
	 */
	public int getStreamMaxVolume(int streamType) {
		// Unlike getStreamVolume, streamType is not range-checked here.
		if (mAudioManager == null) {
			return -1;
		}
		return mAudioManager.getStreamMaxVolume(streamType);
	}
	/**
	 * @Title: getRingerMode
	 * @Description: ringergmode get
	 * @return ringer mode
	 */
	public int getRingerMode() {
		// Without an audio manager this reports normal ringer mode, so callers treat sound as on.
		if (mAudioManager == null) {
			return AudioManager.RINGER_MODE_NORMAL;
		}
		return mAudioManager.getRingerMode();
	}
	/**
	 * @Title: setRingerMode
	 * @Description: ringer mode set
	 * @param ringerMode : ringer mode
	 * @return 0 on success, -1 without audio manager
	 */
	public int setRingerMode(int ringerMode) {
		if (mAudioManager == null) {
			return -1;
		}
		mAudioManager.setRingerMode(ringerMode);
		return 0;
	}
}
