/*
 * Declares the package's native entry points as static methods that take raw native addresses,
 * usually paired with the Java wrapper holding that address. AlarmHandlerWrap, ALARM_COMMON_DATA
 * and IAlarmCallBack call in here. The static SwigDirector methods work in the other direction,
 * forwarding to the methods of a Java IAlarmCallBack. The static initializer runs swig_module_init
 * once when the class loads, so the native library must already be loaded by then or that call
 * throws UnsatisfiedLinkError.
 */
package com.belvalix.alarm.api.jni;

/**
 * Alarm jni
 */
public class AlarmJNI {
  /**
   * Handler calls take the handler address and its wrapper, which stays reachable during the call.
   * Most return an int result code; getAlarm returns a native address and getAlarmPassword returns
   * a String.
   */
  public final static native int  AlarmHandlerWrap_jniInit(long jarg1, AlarmHandlerWrap jarg1_);

  public final static native int  AlarmHandlerWrap_jniDeInit(long jarg1, AlarmHandlerWrap jarg1_);

  public final static native int  AlarmHandlerWrap_registerCB(long jarg1, AlarmHandlerWrap jarg1_, long jarg2, IAlarmCallBack jarg2_);

  public final static native int  AlarmHandlerWrap_unRegisterCB(long jarg1, AlarmHandlerWrap jarg1_);

  public final static native int  AlarmHandlerWrap_deleteAlarm(long jarg1, AlarmHandlerWrap jarg1_, int jarg2);

  /**
   * The record arrives twice, as an address and as its wrapper; a null record reaches native code
   * as address 0 through ALARM_COMMON_DATA.getCPtr.
   */
  public final static native int  AlarmHandlerWrap_setAlarmTriggerData(long jarg1, AlarmHandlerWrap jarg1_, long jarg2, ALARM_COMMON_DATA jarg2_, int jarg3);

  public final static native int  AlarmHandlerWrap_clearAllAlarms(long jarg1, AlarmHandlerWrap jarg1_);

  public final static native int  AlarmHandlerWrap_clearDoorBellAlarm(long jarg1, AlarmHandlerWrap jarg1_);

  /**
   * Returns a raw record address that AlarmHandlerWrap.getAlarm wraps with ownership set, so the
   * Java wrapper frees it on delete.
   */
  public final static native long AlarmHandlerWrap_getAlarm(long jarg1, AlarmHandlerWrap jarg1_, int jarg2, int jarg3);

  public final static native int  AlarmHandlerWrap_getAmringStatus(long jarg1, AlarmHandlerWrap jarg1_, int jarg2, int jarg3);

  public final static native String AlarmHandlerWrap_getAlarmPassword(long jarg1, AlarmHandlerWrap jarg1_);

  public final static native int  AlarmHandlerWrap_playRingTone(long jarg1, AlarmHandlerWrap jarg1_);

  public final static native int  AlarmHandlerWrap_setRingVolume(long jarg1, AlarmHandlerWrap jarg1_, int jarg2);

  /**
   * The address from new_AlarmHandlerWrap is owned by its wrapper. delete_AlarmHandlerWrap is
   * reached only from that wrapper's delete, and only while its ownership flag is still set.
   */
  public final static native long new_AlarmHandlerWrap();

  public final static native void delete_AlarmHandlerWrap(long jarg1);

  /**
   * Read once each by the static fields of ALARM_MODE during that class's initialization.
   */
  public final static native int MODE_OFF_get();

  public final static native int MODE_HOME_get();

  public final static native int MODE_NIGHT_get();

  public final static native int MODE_LEAVING_get();

  /**
   * One get and set pair per record field. Each takes the record address and its wrapper, and
   * String fields cross the boundary as Java strings.
   */
  public final static native int  ALARM_COMMON_DATA_nHomeMode_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_nHomeMode_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_nId_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_nId_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_nZoneId_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_nZoneId_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native String ALARM_COMMON_DATA_place_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_place_set(long jarg1, ALARM_COMMON_DATA jarg1_, String jarg2);

  public final static native String ALARM_COMMON_DATA_type_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_type_set(long jarg1, ALARM_COMMON_DATA jarg1_, String jarg2);

  public final static native String ALARM_COMMON_DATA_szTime_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_szTime_set(long jarg1, ALARM_COMMON_DATA jarg1_, String jarg2);

  public final static native int  ALARM_COMMON_DATA_defence_delay_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_defence_delay_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_alarm_delay_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_alarm_delay_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_status_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_status_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_trigger_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_trigger_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_notify_delay_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_notify_delay_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_bSendMsg_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_bSendMsg_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_bSendCall_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_bSendCall_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_bAlarmSiren_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_bAlarmSiren_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_nStation_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_nStation_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native String ALARM_COMMON_DATA_szDoorbellRing_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_szDoorbellRing_set(long jarg1, ALARM_COMMON_DATA jarg1_, String jarg2);

  public final static native int  ALARM_COMMON_DATA_ring_volume_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_ring_volume_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  public final static native int  ALARM_COMMON_DATA_ring_time_get(long jarg1, ALARM_COMMON_DATA jarg1_);

  public final static native void ALARM_COMMON_DATA_ring_time_set(long jarg1, ALARM_COMMON_DATA jarg1_, int jarg2);

  /**
   * Allocation and release for a record. Only ALARM_COMMON_DATA's constructor and its delete call
   * these, the release only for an owned record.
   */
  public final static native long new_ALARM_COMMON_DATA();

  public final static native void delete_ALARM_COMMON_DATA(long jarg1);

  /**
   * Each callback has two natives. IAlarmCallBack uses the plain one when the object's class is
   * exactly IAlarmCallBack. It uses the SwigExplicit variant when a subclass is involved, so the
   * base implementation runs directly instead of looping back into the Java override.
   */
  public final static native int  IAlarmCallBack_triggerKeyEvent(long jarg1, IAlarmCallBack jarg1_, long jarg2, ALARM_COMMON_DATA jarg2_);

  public final static native int  IAlarmCallBack_triggerKeyEventSwigExplicitIAlarmCallBack(long jarg1, IAlarmCallBack jarg1_, long jarg2, ALARM_COMMON_DATA jarg2_);

  public final static native int  IAlarmCallBack_playRing(long jarg1, IAlarmCallBack jarg1_, int jarg2, String jarg3);

  public final static native int  IAlarmCallBack_playRingSwigExplicitIAlarmCallBack(long jarg1, IAlarmCallBack jarg1_, int jarg2, String jarg3);

  public final static native int  IAlarmCallBack_stopRing(long jarg1, IAlarmCallBack jarg1_);

  public final static native int  IAlarmCallBack_stopRingSwigExplicitIAlarmCallBack(long jarg1, IAlarmCallBack jarg1_);

  public final static native int  IAlarmCallBack_openDoorbellDlg(long jarg1, IAlarmCallBack jarg1_, int jarg2);

  public final static native int  IAlarmCallBack_openDoorbellDlgSwigExplicitIAlarmCallBack(long jarg1, IAlarmCallBack jarg1_, int jarg2);

  public final static native int  IAlarmCallBack_makeCall(long jarg1, IAlarmCallBack jarg1_, int jarg2);

  public final static native int  IAlarmCallBack_makeCallSwigExplicitIAlarmCallBack(long jarg1, IAlarmCallBack jarg1_, int jarg2);

  public final static native int  IAlarmCallBack_sendMessage(long jarg1, IAlarmCallBack jarg1_, int jarg2);

  public final static native int  IAlarmCallBack_sendMessageSwigExplicitIAlarmCallBack(long jarg1, IAlarmCallBack jarg1_, int jarg2);

  /**
   * Wraps the incoming address in a non-owning ALARM_COMMON_DATA, so the handler's delete or
   * finalize never frees that record. Holding it after the call depends on how long the native
   * record lives.
   */
  public static int SwigDirector_IAlarmCallBack_triggerKeyEvent(final IAlarmCallBack self, final long alarmCommonData) {
    return self.triggerKeyEvent(new ALARM_COMMON_DATA(alarmCommonData, false));
  }
  /**
   * Forwards the arguments unchanged to the Java override and returns its int result.
   */
  public static int SwigDirector_IAlarmCallBack_playRing(final IAlarmCallBack self, final int ringMode, final String file) {
    return self.playRing(ringMode, file);
  }
  public static int SwigDirector_IAlarmCallBack_stopRing(final IAlarmCallBack self) {
    return self.stopRing();
  }
  public static int SwigDirector_IAlarmCallBack_openDoorbellDlg(final IAlarmCallBack self, final int zoneId) {
    return self.openDoorbellDlg(zoneId);
  }
  public static int SwigDirector_IAlarmCallBack_makeCall(final IAlarmCallBack self, final int zoneId) {
    return self.makeCall(zoneId);
  }
  public static int SwigDirector_IAlarmCallBack_sendMessage(final IAlarmCallBack self, final int zoneId) {
    return self.sendMessage(zoneId);
  }
  /**
   * Allocation and release for a callback object. The IAlarmCallBack constructor takes ownership
   * of the new address, and its delete releases it only while owned.
   */
  public final static native long new_IAlarmCallBack();

  public final static native void delete_IAlarmCallBack(long jarg1);

  /**
   * The IAlarmCallBack constructor calls director_connect with its own address and ownership flag
   * and weak_global set to true. swigReleaseOwnership and swigTakeOwnership call change_ownership
   * with false and true respectively.
   */
  public final static native void IAlarmCallBack_director_connect(IAlarmCallBack obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void IAlarmCallBack_change_ownership(IAlarmCallBack obj, long cptr, boolean take_or_release);
  /**
   * Runs once per class load from the static block below, before any other native method of this
   * class is used.
   */
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
