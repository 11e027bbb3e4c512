/*
 * Tests AlarmUtil and AlarmHandlerWrap against the native library, with PanelInputs standing in
 * for the panel's sensors and doorbell. Recorder turns each callback into a string, so a test can
 * compare the whole event sequence in order. Ringer answers playRing with 5, so a result shows
 * which callback answered. AlarmUtil is a shared singleton whose stored entities outlive a test,
 * so setUp clears them first. The tests cover entity storage keyed by channel and mode,
 * replacement and error results, deletion, event routing, ring play and stop, and the ownership
 * rules of native handlers and callbacks.
 */
package com.belvalix.alarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvalix.alarm.api.jni.ALARM_COMMON_DATA;
import com.belvalix.alarm.api.jni.ALARM_MODE;
import com.belvalix.alarm.api.jni.AlarmHandlerWrap;
import com.belvalix.alarm.api.jni.IAlarmCallBack;
import com.belvalix.alarm.stubs.PanelInputs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {

    /** Records every event that reaches it. */
    static class Recorder extends AlarmUtil.AlarmUtilInterface {
        /**
         * Entries keep call order; tests compare the full list with an expected sequence.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public int triggerKeyEvent(ALARM_COMMON_DATA data) {
            events.add("trigger " + data.getNId() + " " + data.getNZoneId() + " " + data.getPlace());
            return 0;
        }

        @Override
        public int playRing(int ringMode, String file) {
            events.add("ring " + ringMode + " " + file);
            return 0;
        }

        @Override
        public int stopRing() {
            events.add("stop");
            return 0;
        }

        @Override
        public int openDoorbellDlg(int zoneId) {
            events.add("doorbell " + zoneId);
            return 0;
        }

        @Override
        public int makeCall(int zoneId) {
            events.add("call " + zoneId);
            return 0;
        }

        @Override
        public int sendMessage(int zoneId) {
            events.add("message " + zoneId);
            return 0;
        }
    }

    /**
     * Only playRing is overridden, returning 5, a value no Recorder gives, so playRingTone's
     * result shows that this object answered.
     */
    static class Ringer extends IAlarmCallBack {
        @Override
        public int playRing(int ringMode, String file) {
            return 5;
        }
    }

    private AlarmUtil util;
    private Recorder recorder;

    @Before
    public void setUp() {
        util = AlarmUtil.getInstance();
        // Stored entities persist in the native layer across tests. Each test therefore starts
        // from an empty table, and missing lookups reliably give -1.
        util.clearAllAlarms();
        recorder = new Recorder();
    }

    /**
     * The last two arguments set the call and message flags, which decide whether a fire also
     * produces call and message events.
     */
    private static ALARM_COMMON_DATA entity(int channel, int mode, int zone, String place, int call, int msg) {
        ALARM_COMMON_DATA data = new ALARM_COMMON_DATA();
        data.setNId(channel);
        data.setNHomeMode(mode);
        data.setNZoneId(zone);
        data.setPlace(place);
        data.setBSendCall(call);
        data.setBSendMsg(msg);
        return data;
    }

    @Test
    public void startsTheAlarmLayer() {
        assertEquals(0, util.jniInit());
        // Pins the plain int values of the four modes, since the native calls take the mode as an
        // int.
        assertEquals(Arrays.asList(0, 1, 2, 3), Arrays.asList(ALARM_MODE.MODE_OFF, ALARM_MODE.MODE_HOME,
                ALARM_MODE.MODE_NIGHT, ALARM_MODE.MODE_LEAVING));
        // a new AlarmUtil registers the logging callback
        new AlarmUtil().clearDoorBell();
        // The only effect checked is a log line under tag Atom that mentions stopRing.
        assertTrue(ShadowLog.getLogsForTag("Atom").stream().anyMatch(log -> log.msg.contains("stopRing")));
    }

    @Test
    public void storesEntitiesAndReadsThemBack() {
        // Every field is set so the read-back below proves each one survives the round trip into
        // native storage.
        ALARM_COMMON_DATA hall = entity(1, ALARM_MODE.MODE_HOME, 11, "hall", 1, 0);
        hall.setType("door");
        hall.setSzTime("2026-12-17 22:00");
        hall.setDefence_delay(30);
        hall.setAlarm_delay(20);
        hall.setStatus(4);
        hall.setTrigger(5);
        hall.setNotify_delay(6);
        hall.setBAlarmSiren(1);
        hall.setNStation(7);
        hall.setSzDoorbellRing("bell.wav");
        hall.setRing_volume(8);
        hall.setRing_time(9);
        assertEquals(0, util.setAlarmTriggerData(hall, 1));
        // The same channel in another mode is a separate entry. The arming argument 0, 1 or 2 is
        // read back per (channel, mode) by getArmingStatus.
        assertEquals(0, util.setAlarmTriggerData(entity(1, ALARM_MODE.MODE_NIGHT, 12, "hall at night", 0, 0), 0));
        assertEquals(0, util.setAlarmTriggerData(entity(2, ALARM_MODE.MODE_HOME, 21, "kitchen", 0, 1), 1));
        assertEquals(0, util.setAlarmTriggerData(entity(2, ALARM_MODE.MODE_NIGHT, 22, "kitchen at night", 0, 0), 2));

        ALARM_COMMON_DATA read = util.getAlarm(1, ALARM_MODE.MODE_HOME);
        assertEquals(ALARM_MODE.MODE_HOME, read.getNHomeMode());
        assertEquals(1, read.getNId());
        assertEquals(11, read.getNZoneId());
        assertEquals("hall", read.getPlace());
        assertEquals("door", read.getType());
        assertEquals("2026-12-17 22:00", read.getSzTime());
        assertEquals(30, read.getDefence_delay());
        assertEquals(20, read.getAlarm_delay());
        assertEquals(4, read.getStatus());
        assertEquals(5, read.getTrigger());
        assertEquals(6, read.getNotify_delay());
        assertEquals(0, read.getBSendMsg());
        assertEquals(1, read.getBSendCall());
        assertEquals(1, read.getBAlarmSiren());
        assertEquals(7, read.getNStation());
        assertEquals("bell.wav", read.getSzDoorbellRing());
        assertEquals(8, read.getRing_volume());
        assertEquals(9, read.getRing_time());
        assertEquals("hall at night", util.getAlarm(1, ALARM_MODE.MODE_NIGHT).getPlace());
        assertEquals(21, util.getAlarm(2, ALARM_MODE.MODE_HOME).getNZoneId());
        assertEquals("kitchen at night", util.getAlarm(2, ALARM_MODE.MODE_NIGHT).getPlace());

        assertEquals(1, util.getArmingStatus(1, ALARM_MODE.MODE_HOME));
        assertEquals(0, util.getArmingStatus(1, ALARM_MODE.MODE_NIGHT));
        assertEquals(1, util.getArmingStatus(2, ALARM_MODE.MODE_HOME));
        assertEquals(2, util.getArmingStatus(2, ALARM_MODE.MODE_NIGHT));
    }

    @Test
    public void entityRulesAndErrors() {
        util.setAlarmTriggerData(entity(1, ALARM_MODE.MODE_HOME, 11, "hall", 0, 0), 1);
        // the same (channel, mode) replaces the entry, and the stored copy is the library's own
        ALARM_COMMON_DATA update = entity(1, ALARM_MODE.MODE_HOME, 13, "porch", 0, 0);
        assertEquals(0, util.setAlarmTriggerData(update, 2));
        update.setPlace("changed after storing");
        // Changing and then deleting the caller's struct after storing shows the stored entry does
        // not depend on it: the read still gives porch.
        update.delete();
        assertEquals("porch", util.getAlarm(1, ALARM_MODE.MODE_HOME).getPlace());
        assertEquals(2, util.getArmingStatus(1, ALARM_MODE.MODE_HOME));

        // A null entity is refused with -1 rather than an exception.
        assertEquals(-1, util.setAlarmTriggerData(null, 1));
        // An unstored mode of a known channel and an unknown channel both give -1.
        assertEquals(-1, util.getArmingStatus(1, ALARM_MODE.MODE_LEAVING));
        assertEquals(-1, util.getArmingStatus(9, ALARM_MODE.MODE_HOME));
        // A missing entry still yields a struct, with 0 and null fields, rather than null.
        ALARM_COMMON_DATA none = util.getAlarm(9, ALARM_MODE.MODE_HOME);
        assertEquals(0, none.getNId());
        assertNull(none.getPlace());
        // a deleted struct reads as pointer 0
        none.delete();
        assertEquals(0, none.getNZoneId());
        assertNull(none.getPlace());
    }

    @Test
    public void deletesOneChannelAndClearsAll() {
        util.setAlarmTriggerData(entity(1, ALARM_MODE.MODE_HOME, 11, "hall", 0, 0), 1);
        util.setAlarmTriggerData(entity(1, ALARM_MODE.MODE_NIGHT, 11, "hall", 0, 0), 1);
        util.setAlarmTriggerData(entity(2, ALARM_MODE.MODE_HOME, 21, "kitchen", 0, 0), 1);

        // Deleting channel 1 drops both of its modes, while channel 2 keeps its arming status 1.
        assertEquals(0, util.deleteAlarm(1));
        assertEquals(-1, util.getArmingStatus(1, ALARM_MODE.MODE_HOME));
        assertEquals(-1, util.getArmingStatus(1, ALARM_MODE.MODE_NIGHT));
        assertEquals(1, util.getArmingStatus(2, ALARM_MODE.MODE_HOME));

        assertEquals(0, util.clearAllAlarms());
        assertEquals(-1, util.getArmingStatus(2, ALARM_MODE.MODE_HOME));
    }

    @Test
    public void panelEventsReachTheRegisteredCallback() {
        assertEquals(0, util.registerCB(recorder));
        util.setAlarmTriggerData(entity(3, ALARM_MODE.MODE_HOME, 7, "porch", 1, 1), 1);
        util.setAlarmTriggerData(entity(4, ALARM_MODE.MODE_HOME, 8, "garage", 0, 1), 1);
        // The attic is stored unarmed (0). Firing it gives -1 and adds no events, as the expected
        // list shows.
        util.setAlarmTriggerData(entity(5, ALARM_MODE.MODE_HOME, 9, "attic", 1, 1), 0);

        // Porch has both flags, so it yields trigger, call and message in that order. Garage has
        // only the message flag, so it yields trigger and message.
        assertEquals(0, PanelInputs.fireSensor(3, ALARM_MODE.MODE_HOME));
        assertEquals(0, PanelInputs.fireSensor(4, ALARM_MODE.MODE_HOME));
        assertEquals(-1, PanelInputs.fireSensor(5, ALARM_MODE.MODE_HOME));
        // Porch has no night-mode entry, so a night fire finds nothing.
        assertEquals(-1, PanelInputs.fireSensor(3, ALARM_MODE.MODE_NIGHT));
        // The press reaches openDoorbellDlg with zone 2 even though no stored entity uses that
        // zone.
        assertEquals(0, PanelInputs.pressDoorbell(2));

        assertEquals(Arrays.asList("trigger 3 7 porch", "call 7", "message 7", "trigger 4 8 garage", "message 8",
                "doorbell 2"), recorder.events);
    }

    @Test
    public void doorbellRingPlaysAndClears() {
        util.registerCB(recorder);
        ALARM_COMMON_DATA door = entity(6, ALARM_MODE.MODE_OFF, 1, "front door", 0, 0);
        door.setSzDoorbellRing("bell.wav");
        util.setAlarmTriggerData(door, 1);

        // The volume set here arrives at playRing as ringMode 6, next to the stored entity's ring
        // file.
        assertEquals(0, util.setRingVolume(6));
        assertEquals(0, util.playRingTone());
        assertTrue(util.isPlayRing());
        // Clearing reaches the callback's stopRing and resets isPlayRing to false.
        assertEquals(0, util.clearDoorBell());
        assertFalse(util.isPlayRing());
        assertEquals(Arrays.asList("ring 6 bell.wav", "stop"), recorder.events);
    }

    @Test
    public void readsTheAlarmPassword() {
        assertEquals("4711", util.getAlarmPassword());
    }

    @Test
    public void handlerLifetime() {
        // A handler separate from AlarmUtil's singleton, so registering and deleting here leaves
        // util's callback alone.
        AlarmHandlerWrap handler = new AlarmHandlerWrap();
        Recorder other = new Recorder();
        assertEquals(0, handler.jniInit());
        // A null callback is refused with -1.
        assertEquals(-1, handler.registerCB(null));
        assertEquals(0, handler.registerCB(other));
        assertEquals(0, handler.playRingTone());
        // After unregistering, playRingTone has no callback to call and gives -1.
        assertEquals(0, handler.unRegisterCB());
        assertEquals(-1, handler.playRingTone());

        // a deleted callback is no longer registered
        Recorder deleted = new Recorder();
        handler.registerCB(deleted);
        deleted.delete();
        // The result is the same -1 as with no callback registered.
        assertEquals(-1, handler.playRingTone());

        // a deleted handler no longer gets the panel's events
        handler.registerCB(other);
        assertEquals(0, handler.jniDeInit());
        handler.delete();
        // This press after deletion adds nothing. The single entry in the list comes from the
        // earlier playRingTone, with volume 0 and an empty file because no entity was stored.
        PanelInputs.pressDoorbell(3);
        assertEquals(Arrays.asList("ring 0 "), other.events);
    }

    @Test
    public void callbackReleasedToNativeCodeOutlivesItsJavaReferences() {
        AlarmHandlerWrap handler = new AlarmHandlerWrap();
        // Registering inside a helper leaves no strong local reference in this frame, so only the
        // native side can keep the Ringer alive.
        WeakReference<IAlarmCallBack> released = registerReleased(handler);
        // Several collection and finalization rounds give the collector chances to reclaim the
        // Ringer if nothing held it.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        // Getting 5 shows the released Ringer is still alive and registered.
        assertEquals(5, handler.playRingTone());

        IAlarmCallBack callBack = released.get();
        // Taking ownership back before delete lets the Java side free the object. Afterwards the
        // handler has no callback and playRingTone gives -1.
        callBack.swigTakeOwnership();
        callBack.delete();
        assertEquals(-1, handler.playRingTone());
        handler.delete();
    }

    private static WeakReference<IAlarmCallBack> registerReleased(AlarmHandlerWrap handler) {
        Ringer ringer = new Ringer();
        handler.registerCB(ringer);
        // Hands ownership to native code, so the object is not freed when its Java references are
        // collected.
        ringer.swigReleaseOwnership();
        return new WeakReference<>(ringer);
    }
}
