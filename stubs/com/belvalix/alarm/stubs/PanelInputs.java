package com.belvalix.alarm.stubs;

/**
 * Stand-in for the panel's inputs, for the tests and the example: its native methods live in the
 * stand-in libalarm.so (stubs/alarm_stub.c), which AlarmUtil loads.
 */
public final class PanelInputs {

    /**
     * A sensor on channelId fires while the panel is in mode.
     * @return 0 when an armed entity fired, -1 when nothing fired
     */
    public static native int fireSensor(int channelId, int mode);

    /**
     * The doorbell of zoneId is pressed.
     * @return what the callback returned, -1 with no callback
     */
    public static native int pressDoorbell(int zoneId);
}
