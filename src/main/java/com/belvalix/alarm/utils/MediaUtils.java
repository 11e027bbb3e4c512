/*
 * Plays ringtones for the alarm app and keeps audio mode and tone state. playRing stores the
 * context, gets the AudioManagementTools singleton, stops any current ring, and then tries a file
 * player. If that fails it falls back to the system Ringtone player. Mode changes are two-phase:
 * setMode records a mode and marks it pending under mSetModeLock, and reloadMode applies it later.
 * While a mode is pending, stopTone only records the stop, and reloadMode carries it out after
 * applying the mode. The MediaPlayer reference is shared with background release tasks, and the
 * thread pool object serves as the lock around it.
 */
package com.belvalix.alarm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * @ClassName: MediaUtils
 * @Description: model resource management
 */
public class MediaUtils {
    private final static String TAG = MediaUtils.class.getSimpleName();

    private static MediaUtils mInstance = null;



    private static final String CUSTOME_AUDIO_FILE = "/sdcard/Ringtones/RingBackTone/CustomeMic.wav";
    private static final String DUMMY_AUDIO_FILE = "/app/resources/audios/FakeMic.wav";
    private static final String DUMMY_VIDEO_FILE = "/app/resources/videos/FakeCamera.avi";

    private static final int TONE_RELATIVE_VOLUME = 80;
    private static final int DTMF_TONE_INTERVAL = 240;
    private static final int CODEC_PARAMS_NUM_MAX = 11;

    /**
     * The channel values are distinct bits (1, 2, 4, 8, 16), so they can be OR-ed together into
     * one mask.
     */
    private static final int CHANNEL_NONE = 0;
    private static final int CHANNEL_AUDIO = 1;
    private static final int CHANNEL_VIDEO = 1 << 1;
    private static final int CHANNEL_AUDIO_RECORDING = 1 << 2;
    private static final int CHANNEL_VIDEO_RECORDING = 1 << 3;
    private static final int CHANNEL_LOCAL_MUSIC_ON_HOLD = 1 << 4;

    /**
     * These are sentinel values for mToSetTone: NO_CHANGE_TONE means no deferred tone action, and
     * STOP_TONE means a stop is waiting for reloadMode.
     */
    private static final int NO_CHANGE_TONE = -2;
    private static final int STOP_TONE = -1;
    private static final int TONE_COUNTRY_CUSTOM = 0;
    private static final int TONE_COUNTRY_DEFAULT = 1;

    protected Context mContext = null;
    protected Resources mResources = null;
    protected final Object mModelSelfLock = this;

    private Handler mHandler = null;
    private Ringtone mRingtonePlayer = null;
    private MediaPlayer mMediaPlayer = null;
    private ToneGenerator mDTMFPlayer = null;
    private AudioManagementTools mAudioManager = null;
    private Timer mTimer = null;

    private SurfaceView mLocalView = null;
    private SurfaceView[] mRemoteViews = null;
    private int mMainVideoCallId = -1;

    private boolean isPlayTone = false;
    private boolean mIsPlayRing = false;

    private int mKeyToneVolume = -1;
    private int mVolumeMax = 0;

    /**
     * Guards mIsSetMode, mToSetVoiceMode and mToSetTone, which setMode, reloadMode and stopTone
     * read and write together.
     */
    private final String mSetModeLock = new String("SET_MODE_LOCK");
    private boolean mIsSetMode = false;
    private boolean mToSetVoiceMode = false;
    private int mToSetVolume = -1;
    private int mToSetTone = NO_CHANGE_TONE;
    private int mToSetToneCountry = TONE_COUNTRY_DEFAULT;
    private int mEchoCancelation = 1;
    private int mAndroidVoiceMode = -1;

    private boolean mFakeVoiceMode = false;
    private boolean mNeedReloadChannel = false;
    private boolean mIsMute = false;


    private ScheduledExecutorService mScheduledExecutor = null;
    /**
     * Also used as the monitor for assignments to mMediaPlayer, shared by playRingByMediaPlayer
     * and the release tasks it spawns.
     */
    private ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();

    public static synchronized MediaUtils getInstance() {
        if (null == mInstance) {
            mInstance = new MediaUtils();
        }
        return mInstance;
    }



    private boolean isSoundOn() {
        // With no audio manager yet, sound counts as on; otherwise only RINGER_MODE_SILENT turns
        // it off.
        if ((mAudioManager == null) || (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops and releases the player on a pool thread, and logs any exception from a player in a
     * bad state. Afterwards it clears mMediaPlayer only if it still refers to this player, so a
     * newer player created meanwhile stays referenced.
     */
    private void releaseMediaPlayerAsync(final MediaPlayer mp) {
        if (null != mp) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.release();
                    } catch (Exception e) {
                        Log.e(TAG, "Bad State, just release");
                    }

                    synchronized (mCachedThreadPool) {
                        if (mMediaPlayer == mp) {
                            mMediaPlayer = null;
                        }
                    }
                }
            };
            mCachedThreadPool.execute(r);
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // Audio Part //
    // ///////////////////////////////////////////////////////////////////

    /**
     * @return real volume (not set yet)
     */
    public int getVolumeReal() {
        if (mAudioManager == null) {
            return -1;
        }
        // Reads the stream whose index AudioManagementTools.getInstance sets to 10.
        return mAudioManager.getStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL);
    }

    /**
     * @param volume
     *            real set volume
     * @return 0 on success, -1 on failure
     */
    private int setVolumeReal(int volume, boolean show) {
        if (mAudioManager == null) {
            return -1;
        }
        // AudioManagementTools returns 0 without changing anything while its bluetooth talking
        // property is "1", so success here does not prove the volume changed.
        int ret = mAudioManager.setStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL, volume, show);
        if (ret < 0) {
            Log.e(TAG, "setStreamVolume failed:" + volume);
            return -1;
        }
        return 0;
    }

    /**
     * @Title: setMode
     * @Description: audio mode set
     * @param mode
     *            : audio mode
     * @return 0 on success, -1 if not initialized
     */
    public int setMode(int mode) {
        // Records the requested mode without applying it. It also marks a mode set as pending, and
        // while one is pending stopTone only records STOP_TONE. reloadMode applies it.
        if ((mContext == null) || (mAudioManager == null)) {
            return -1;
        }

        // leaving bluetooth mode stops a running tone
        if (mAndroidVoiceMode == AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH && mode != AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH) {
            if (isPlayTone) {
                stopToneReal();
            }
        }

        mEchoCancelation = 5;

        Log.d(TAG, "Set android voice mode to " + mode + " [linux mode is " + mode + "]");
        synchronized (mSetModeLock) {
            mIsSetMode = true;
            mToSetVoiceMode = true;
        }
        // The mode is stored without range checks. An out-of-range value surfaces only when
        // reloadMode passes it to AudioManagementTools.setMode, which returns -1 outside 0 to 17.
        mAndroidVoiceMode = mode;
        return 0;
    }

    /**
     * @Title: reloadMode
     * @Description: apply a pending mode set, then a tone stop deferred meanwhile
     * @return what applying returned, 0 when nothing was pending, -1 if not initialized
     */
    public int reloadMode() {
        if ((mContext == null) || (mAudioManager == null)) {
            return -1;
        }

        int ret = 0;
        synchronized (mSetModeLock) {
            if (mIsSetMode) {
                // Applying the mode and clearing both pending flags happen under the same lock
                // that stopTone checks, so a stop cannot be recorded after the flags are cleared
                // and then lost.
                ret = mAudioManager.setMode(mAndroidVoiceMode);
                mIsSetMode = false;
                mToSetVoiceMode = false;
                if (mToSetTone == STOP_TONE) {
                    stopToneReal();
                    mToSetTone = NO_CHANGE_TONE;
                }
            }
        }
        return ret;
    }

    /**
     * @return 0 for success; -1 for failed
     * @Title: stopTone
     * @Description: stop tone
     */
    public int stopTone() {
        synchronized (mSetModeLock) {
            if (mIsSetMode) {
                mToSetTone = STOP_TONE;
                return 0;
            }
        }
        // With no mode pending, the stop takes effect immediately.
        return stopToneReal();
    }

    /**
     * @param type : linux tone type
     * @return: android tone type
     */

    public static int getToneType(int type) {
        // Maps four specific input codes to 0 to 3, for example 0x00000014 to 1. Any other code is
        // returned unchanged.
        switch (type) {
            case 0x00000012:
                return 0;
            case 0x00000014:
                return 1;
            case 0x00000020:
                return 2;
            case 0x00000028:
                return 3;
            default:
                return type;
        }
    }

    private int playToneReal(int type, int flag) {

        Log.i(TAG, "tone:" + type + " country:" + flag);
        // Stopping first means a newly started tone replaces the previous one. If a mode set is
        // pending, this stop is only recorded for reloadMode.
        stopTone();

        getToneType(type);
        // A custom country flag returns -1 and leaves isPlayTone unchanged.
        if (flag == TONE_COUNTRY_CUSTOM) {
            return -1;
        }
        isPlayTone = true;
        return 0;
    }

    private int stopToneReal() {
        if (isPlayTone) {
            isPlayTone = false;
        }

        return 0;
    }

    public int playRing(Context context, int flag, String ring) {
        Log.e(TAG, "playRing: " + ring);

        // Both arguments are required; an empty ring string is allowed and later selects the
        // default ringtone.
        if (context == null || ring == null) {
            return -1;
        }
        mContext = context;
        // The singleton keeps the audio manager from the context of its first call; later contexts
        // only replace mContext.
        mAudioManager = AudioManagementTools.getInstance(context);

        // Any ring already playing is stopped before the silent check, so a silent ringer still
        // silences the previous ring and returns 0.
        stopRing();

        if (!isSoundOn()) {
            Log.e(TAG, "isSoundOn false ");
            return 0;
        }

        return playRingByMediaPlayer(flag, ring);
    }

    public int stopRing() {
        Log.e(TAG, "stopRing: ####");

        // Returns -1 only when neither player exists. Otherwise the ringtone stops synchronously,
        // while the media player is stopped on a pool thread and mMediaPlayer is cleared there.
        if (mRingtonePlayer == null && mMediaPlayer == null)
            return -1;

        mIsPlayRing = false;

        if (mRingtonePlayer != null) {
            mRingtonePlayer.stop();
            mRingtonePlayer = null;
        }
        if (mMediaPlayer != null) {
            releaseMediaPlayerAsync(mMediaPlayer);
        }

        return 0;
    }

    /**
     * Empty ring uses the default ringtone. Otherwise the app folder's resources/rings/ + ring,
     * e.g. "a.wav" gives "/app/resources/rings/a.wav", is tried in MediaPlayer. If that file is
     * missing or setDataSource fails, ring is parsed as a URI for RingtoneManager.
     */
    private int playRingByMediaPlayer(final int flag, final String ring) {
        Log.e(TAG, "playRing:#### " + ring);
        final String rings = System.getProperty("belvalix.app.dir", "/app") + "/resources/rings/";

        if (null == ring || ring.isEmpty()) {
            return playRingByRingtonePlayer(flag, ring);
        }
        else {
            String ringPath = rings + ring;
            boolean isExist = SystemTools.isFileExists(ringPath);
            if (!isExist) {
                return playRingByRingtonePlayer(flag, ring);
            } else {
                Log.e(TAG, "playRing: " + ringPath);

                try {
                    synchronized (mCachedThreadPool) {
                        mMediaPlayer = new MediaPlayer();
                    }
                    mMediaPlayer.setDataSource(ringPath);
                    Log.d(TAG, "MediaPlayer play file " + ringPath);
                } catch (Exception e) {
                    Log.e(TAG, "Catch an exception: " + e);
                    return playRingByRingtonePlayer(flag, ring);
                }
            }

            Log.d(TAG, "MediaPlayer play file " + ringPath);
            // Looping is set, so onCompletion is not expected while looping is on. Playback itself
            // starts only in onPrepared, after prepareAsync finishes.
            mMediaPlayer.setAudioStreamType(AudioManagementTools.AUDIO_STREAM_VOIP_CALL);
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d(TAG, "onPrepared ");
                        mp.start();
                    }
                });

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, "onCompletion ");
                        releaseMediaPlayerAsync(mp);
                    }
                });

                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // An asynchronous playback error releases this player and falls back to
                        // the Ringtone path. That path's result is ignored, because 0 was already
                        // returned.
                        releaseMediaPlayerAsync(mp);
                        playRingByRingtonePlayer(flag, ring);
                        return false;
                    }
                });

                Log.d(TAG, "prepareAsync ");
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, "Catch an exception: " + e);
                return playRingByRingtonePlayer(flag, ring);
            }
        }

        // The flag is set once preparation is requested, before playback has actually started.
        mIsPlayRing = true;

        return 0;
    }

    private int playRingByRingtonePlayer(int flag, final String ring) {
        // mContext is set only by playRing, so this path fails with -1 if it is reached before any
        // playRing call.
        if (null == mContext) {
            Log.e(TAG, "Un init this model");
            return -1;
        }

        Uri uri = null;
        if (null == ring || ring.isEmpty()) {
            // create default ring
            uri = Settings.System.DEFAULT_RINGTONE_URI;
            mRingtonePlayer = RingtoneManager.getRingtone(mContext, uri);

            Log.d(TAG, "Play ringtone, uri is " + uri);
        } else {
            uri = Uri.parse(ring);
            mRingtonePlayer = RingtoneManager.getRingtone(mContext, uri);
        }

        if (null == mRingtonePlayer) {
            Log.e(TAG, "get ringtone failed");
            return -1;
        }

        mRingtonePlayer.setStreamType(AudioManagementTools.AUDIO_STREAM_VOIP_CALL);

        // fall back to a valid ringtone if the given one has no local player
        int ret = setRingtoneRepeat(mRingtonePlayer, true);
        // A default ring is never retried. When looping cannot be set on it, it still plays, only
        // without repeat.
        if (null != ring && !ring.isEmpty() && (ret < 0)) {
            uri = RingtoneManager.getValidRingtoneUri(mContext);
            mRingtonePlayer = RingtoneManager.getRingtone(mContext, uri);
            if (null == mRingtonePlayer) {
                return -1;
            }
            setRingtoneRepeat(mRingtonePlayer, true);
        }

        mIsPlayRing = true;
        // The return value does not reflect whether the repeat flag could be set.
        mRingtonePlayer.play();
        return 0;

    }

    private int setRingtoneRepeat(Ringtone ringtone, boolean repeat) {
        try {
            // Reads Ringtone's private mLocalPlayer field by reflection. A missing field, a denied
            // access or a null player each end in the catch block and return -1.
            Field audio = Ringtone.class.getDeclaredField("mLocalPlayer");
            audio.setAccessible(true);
            MediaPlayer player = (MediaPlayer) audio.get(ringtone);
            player.setLooping(repeat);
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "Catch an exception when set ringtone repeat: " + e);
        }

        return -1;
    }

}
