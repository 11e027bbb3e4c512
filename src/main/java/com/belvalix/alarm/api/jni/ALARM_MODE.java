/*
 * Each of the four mode constants is read once from the native library when this class
 * initializes, so its value is not fixed in Java.
 */
package com.belvalix.alarm.api.jni;

/**
 * Alarm Mode
 */
public final class ALARM_MODE {
  public final static int MODE_OFF     = AlarmJNI.MODE_OFF_get();

  public final static int MODE_HOME    = AlarmJNI.MODE_HOME_get();

  public final static int MODE_NIGHT   = AlarmJNI.MODE_NIGHT_get();

  public final static int MODE_LEAVING = AlarmJNI.MODE_LEAVING_get();

}
