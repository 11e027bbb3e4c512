/*
 * Runs the alarm library from start to end under Robolectric and prints each call's result through
 * print. It stores two entities and registers a Reporter, whose callbacks print panel events and
 * pass ring play and stop on to MediaUtils. It then fires a sensor and a doorbell through
 * PanelInputs, plays and clears the ring, reads the password, sets audio mode and volume, and
 * deletes the stored alarms. Reporter and the ShadowMediaPlayer create listener share the static
 * context and ringPlayer fields. So run must set context, register the ring's media info and
 * register the callback before any panel input or ring playback.
 */
package com.belvalix.alarm.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.belvalix.alarm.api.jni.ALARM_COMMON_DATA;
import com.belvalix.alarm.api.jni.ALARM_MODE;
import com.belvalix.alarm.stubs.PanelInputs;
import com.belvalix.alarm.utils.AlarmUtil;
import com.belvalix.alarm.utils.AudioManagementTools;
import com.belvalix.alarm.utils.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * An example of the library, run under Robolectric with the native stand-in by
 * {@code mvn -q -Pexample test}: it prints what each step returns.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmExample {

    /**
     * The same name is stored as the front door's doorbell ring and appended to the app folder
     * path when media info is registered. Both uses must agree, or Robolectric's player has no
     * info for the file it is asked to open.
     */
    private static final String RING = "doorbell.wav";

    /**
     * Assigned at the start of run and read later by Reporter.playRing when the native side asks
     * for a ring.
     */
    private static Context context;
    /**
     * Holds the last MediaPlayer the shadow created, so run can check whether the ring really
     * plays after the looper is idled.
     */
    private static MediaPlayer ringPlayer;

    /** Reports the panel's events, and plays the doorbell ring through MediaUtils. */
    static class Reporter extends AlarmUtil.AlarmUtilInterface {
        @Override
        public int triggerKeyEvent(ALARM_COMMON_DATA data) {
            System.out.println("  event: alarm on channel " + data.getNId() + ", zone " + data.getNZoneId() + ", "
                    + data.getPlace());
            return 0;
        }

        @Override
        public int makeCall(int zoneId) {
            System.out.println("  event: call for zone " + zoneId);
            return 0;
        }

        @Override
        public int sendMessage(int zoneId) {
            System.out.println("  event: message for zone " + zoneId);
            return 0;
        }

        @Override
        public int openDoorbellDlg(int zoneId) {
            System.out.println("  event: doorbell dialog for zone " + zoneId);
            return 0;
        }

        /**
         * Hands the ring to MediaUtils with the shared context and returns MediaUtils' result
         * unchanged, so the caller of the callback sees it.
         */
        @Override
        public int playRing(int ringMode, String file) {
            int ret = MediaUtils.getInstance().playRing(context, ringMode, file);
            System.out.println("  event: play ring " + file + " at volume " + ringMode + ": MediaUtils.playRing gives "
                    + ret);
            return ret;
        }

        @Override
        public int stopRing() {
            int ret = MediaUtils.getInstance().stopRing();
            System.out.println("  event: stop ring: MediaUtils.stopRing gives " + ret);
            return ret;
        }
    }

    /**
     * Prints one line as "step -> result"; string concatenation turns a null result into "null".
     */
    private static void print(String step, Object result) {
        System.out.println(step + " -> " + result);
    }

    /**
     * Entities are stored and looked up by the pair (channel, mode), which getAlarm and
     * getArmingStatus take later.
     */
    private static ALARM_COMMON_DATA entity(int channel, int mode, int zone, String place) {
        ALARM_COMMON_DATA data = new ALARM_COMMON_DATA();
        data.setNId(channel);
        data.setNHomeMode(mode);
        data.setNZoneId(zone);
        data.setPlace(place);
        return data;
    }

    @Test
    public void run() {
        // Must run first, because Reporter.playRing passes this context to MediaUtils.
        context = RuntimeEnvironment.getApplication();
        // Robolectric's MediaPlayer plays what it is told of: the ring file that the stand-in's app folder ships.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(System.getProperty("belvalix.app.dir") + "/resources/rings/" + RING),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures the player that MediaUtils creates for the ring.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ringPlayer = player);

        AlarmUtil util = AlarmUtil.getInstance();
        print("jniInit()", util.jniInit());

        // Call and message flags are both 1, so a home-mode sensor fire on channel 1 should also
        // report a call and a message for zone 11.
        ALARM_COMMON_DATA hall = entity(1, ALARM_MODE.MODE_HOME, 11, "hall");
        hall.setBSendCall(1);
        hall.setBSendMsg(1);
        // This entity carries the ring file that playRingTone later passes to Reporter.playRing.
        ALARM_COMMON_DATA door = entity(2, ALARM_MODE.MODE_OFF, 12, "front door");
        door.setSzDoorbellRing(RING);
        // The second argument is the arming state that getArmingStatus reads back, here 1.
        print("setAlarmTriggerData(hall, armed)", util.setAlarmTriggerData(hall, 1));
        print("setAlarmTriggerData(front door, armed)", util.setAlarmTriggerData(door, 1));
        print("getAlarm(1, MODE_HOME).getPlace()", util.getAlarm(1, ALARM_MODE.MODE_HOME).getPlace());
        print("getAlarm(2, MODE_OFF).getSzDoorbellRing()", util.getAlarm(2, ALARM_MODE.MODE_OFF).getSzDoorbellRing());
        print("getArmingStatus(1, MODE_HOME)", util.getArmingStatus(1, ALARM_MODE.MODE_HOME));

        Reporter reporter = new Reporter();
        print("registerCB(reporter)", util.registerCB(reporter));
        print("sensor on channel 1 in home mode", PanelInputs.fireSensor(1, ALARM_MODE.MODE_HOME));
        // Channel 1 has no night-mode entity, so nothing fires and PanelInputs gives -1.
        print("sensor on channel 1 in night mode", PanelInputs.fireSensor(1, ALARM_MODE.MODE_NIGHT));
        print("doorbell of zone 12", PanelInputs.pressDoorbell(12));

        // This volume reaches Reporter.playRing as ringMode, so the printed event shows volume 5.
        print("setRingVolume(5)", util.setRingVolume(5));
        print("playRingTone()", util.playRingTone());
        // The shadow player's prepare and start run as main-looper tasks. Idling the looper runs
        // them, so isPlaying below reflects real playback.
        shadowOf(Looper.getMainLooper()).idle();
        print("isPlayRing()", util.isPlayRing());
        print("ring's MediaPlayer isPlaying()", ringPlayer.isPlaying());
        // Clearing the doorbell reaches Reporter.stopRing, so the following isPlayRing should read
        // false.
        print("clearDoorBell()", util.clearDoorBell());
        print("isPlayRing()", util.isPlayRing());

        print("getAlarmPassword()", util.getAlarmPassword());

        AudioManagementTools tools = AudioManagementTools.getInstance(context);
        // A Bluetooth headset client mode is mapped on set: the following getMode reads back the
        // VOIP handset mode, not the value passed.
        print("setMode(AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT)",
                tools.setMode(AudioManagementTools.AUDIO_MODE_VOIP_BLUETOOTH_HEADSET_CLIENT));
        print("getMode()", tools.getMode());
        print("setStreamVolume(AUDIO_STREAM_VOIP_CALL, 4)",
                tools.setStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL, 4, false));
        print("getStreamVolume(AUDIO_STREAM_VOIP_CALL)", tools.getStreamVolume(AudioManagementTools.AUDIO_STREAM_VOIP_CALL));

        // Removes every mode of channel 1, so the next arming-status read for (1, MODE_HOME) gives
        // -1.
        print("deleteAlarm(1)", util.deleteAlarm(1));
        print("getArmingStatus(1, MODE_HOME)", util.getArmingStatus(1, ALARM_MODE.MODE_HOME));
        print("clearAllAlarms()", util.clearAllAlarms());
    }
}
