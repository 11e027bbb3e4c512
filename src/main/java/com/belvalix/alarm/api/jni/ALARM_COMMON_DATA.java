/*
 * Wraps one native alarm record as a Java object that holds only its address and an ownership
 * flag. Every getter and setter forwards that address, plus this object, to a matching native
 * accessor in AlarmJNI, so no field value is kept in Java. The ownership flag decides whether
 * delete frees the native record. Instances made by the public constructor or by
 * AlarmHandlerWrap.getAlarm own it, while those built for IAlarmCallBack.triggerKeyEvent do not.
 */
package com.belvalix.alarm.api.jni;

public class ALARM_COMMON_DATA {
  /**
   * True when this wrapper must free the native record; delete clears it before freeing, so a
   * second delete or a later finalize cannot free the same address again.
   */
  protected boolean      swigCMemOwn;
  /**
   * Native address of the record, or 0 once delete has run; every accessor passes whatever value
   * it currently holds.
   */
  private long           swigCPtr;

  protected ALARM_COMMON_DATA(final long cPtr, final boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Maps null to address 0, so callers such as AlarmHandlerWrap.setAlarmTriggerData can forward a
   * null record without checking it themselves.
   */
  protected static long getCPtr(final ALARM_COMMON_DATA obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the record on collection if nothing called delete first; after an explicit delete the
   * pointer is 0 and this does nothing.
   */
  @Override
  protected void finalize() {
    this.delete();
  }

  /**
   * Synchronized so two threads, or finalize and an explicit call, cannot both act on the same
   * nonzero pointer. A non-owning wrapper only drops its address. Example: an owned record is
   * freed once and the pointer becomes 0, so a second call returns at once.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        AlarmJNI.delete_ALARM_COMMON_DATA(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  public void setNHomeMode(final int value) {
    // Passing this along with the address keeps the wrapper reachable for the whole native call,
    // so finalize cannot free the record while it is being read or written.
    AlarmJNI.ALARM_COMMON_DATA_nHomeMode_set(this.swigCPtr, this, value);
  }

  public int getNHomeMode() {
    return AlarmJNI.ALARM_COMMON_DATA_nHomeMode_get(this.swigCPtr, this);
  }

  public void setNId(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_nId_set(this.swigCPtr, this, value);
  }

  public int getNId() {
    return AlarmJNI.ALARM_COMMON_DATA_nId_get(this.swigCPtr, this);
  }

  public void setNZoneId(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_nZoneId_set(this.swigCPtr, this, value);
  }

  public int getNZoneId() {
    return AlarmJNI.ALARM_COMMON_DATA_nZoneId_get(this.swigCPtr, this);
  }

  public void setPlace(final String value) {
    AlarmJNI.ALARM_COMMON_DATA_place_set(this.swigCPtr, this, value);
  }

  public String getPlace() {
    return AlarmJNI.ALARM_COMMON_DATA_place_get(this.swigCPtr, this);
  }

  public void setType(final String value) {
    AlarmJNI.ALARM_COMMON_DATA_type_set(this.swigCPtr, this, value);
  }

  public String getType() {
    return AlarmJNI.ALARM_COMMON_DATA_type_get(this.swigCPtr, this);
  }

  public void setSzTime(final String value) {
    AlarmJNI.ALARM_COMMON_DATA_szTime_set(this.swigCPtr, this, value);
  }

  public String getSzTime() {
    return AlarmJNI.ALARM_COMMON_DATA_szTime_get(this.swigCPtr, this);
  }

  public void setDefence_delay(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_defence_delay_set(this.swigCPtr, this, value);
  }

  public int getDefence_delay() {
    return AlarmJNI.ALARM_COMMON_DATA_defence_delay_get(this.swigCPtr, this);
  }

  public void setAlarm_delay(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_alarm_delay_set(this.swigCPtr, this, value);
  }

  public int getAlarm_delay() {
    return AlarmJNI.ALARM_COMMON_DATA_alarm_delay_get(this.swigCPtr, this);
  }

  public void setStatus(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_status_set(this.swigCPtr, this, value);
  }

  public int getStatus() {
    return AlarmJNI.ALARM_COMMON_DATA_status_get(this.swigCPtr, this);
  }

  public void setTrigger(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_trigger_set(this.swigCPtr, this, value);
  }

  public int getTrigger() {
    return AlarmJNI.ALARM_COMMON_DATA_trigger_get(this.swigCPtr, this);
  }

  public void setNotify_delay(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_notify_delay_set(this.swigCPtr, this, value);
  }

  public int getNotify_delay() {
    return AlarmJNI.ALARM_COMMON_DATA_notify_delay_get(this.swigCPtr, this);
  }

  public void setBSendMsg(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_bSendMsg_set(this.swigCPtr, this, value);
  }

  public int getBSendMsg() {
    return AlarmJNI.ALARM_COMMON_DATA_bSendMsg_get(this.swigCPtr, this);
  }

  public void setBSendCall(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_bSendCall_set(this.swigCPtr, this, value);
  }

  public int getBSendCall() {
    return AlarmJNI.ALARM_COMMON_DATA_bSendCall_get(this.swigCPtr, this);
  }

  public void setBAlarmSiren(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_bAlarmSiren_set(this.swigCPtr, this, value);
  }

  public int getBAlarmSiren() {
    return AlarmJNI.ALARM_COMMON_DATA_bAlarmSiren_get(this.swigCPtr, this);
  }

  public void setNStation(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_nStation_set(this.swigCPtr, this, value);
  }

  public int getNStation() {
    return AlarmJNI.ALARM_COMMON_DATA_nStation_get(this.swigCPtr, this);
  }

  public void setSzDoorbellRing(final String value) {
    AlarmJNI.ALARM_COMMON_DATA_szDoorbellRing_set(this.swigCPtr, this, value);
  }

  public String getSzDoorbellRing() {
    return AlarmJNI.ALARM_COMMON_DATA_szDoorbellRing_get(this.swigCPtr, this);
  }

  public void setRing_volume(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_ring_volume_set(this.swigCPtr, this, value);
  }

  public int getRing_volume() {
    return AlarmJNI.ALARM_COMMON_DATA_ring_volume_get(this.swigCPtr, this);
  }

  public void setRing_time(final int value) {
    AlarmJNI.ALARM_COMMON_DATA_ring_time_set(this.swigCPtr, this, value);
  }

  public int getRing_time() {
    return AlarmJNI.ALARM_COMMON_DATA_ring_time_get(this.swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership, so delete or finalize will free it.
   */
  public ALARM_COMMON_DATA() {
    this(AlarmJNI.new_ALARM_COMMON_DATA(), true);
  }

}
