package com.belvalix.alarm.api.jni;

/**
 * Alarm handler wrapper class
 */
public class AlarmHandlerWrap {
  /**
   * True when this wrapper allocated the native handler and must free it in delete().
   */
  protected boolean      swigCMemOwn;
  private long           swigCPtr;

  protected AlarmHandlerWrap(final long cPtr, final boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(final AlarmHandlerWrap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    this.delete();
  }

  /**
   * Frees the native handler at most once. Afterwards the pointer is 0, and every method passes 0
   * to native code.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        AlarmJNI.delete_AlarmHandlerWrap(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  /**
   * Jni init
   * @return the native result code
   * */
  public int jniInit() {
    return AlarmJNI.AlarmHandlerWrap_jniInit(this.swigCPtr, this);
  }

  /**
   * Jni de-init
   * @return the native result code
   * */
  public int jniDeInit() {
    return AlarmJNI.AlarmHandlerWrap_jniDeInit(this.swigCPtr, this);
  }

  /**
   * Register callback of alarm trigger event and doorbell media event
   * @param callback
   *          the IAlarmCallBack callback
   * @return the native result code
   */
  public int registerCB(final IAlarmCallBack callback) {
    // The Java object is passed along with its pointer so native code can call back into it. This
    // class stores no reference to callback, and its director link is weak. The caller must keep
    // callback reachable while it is registered.
    return AlarmJNI.AlarmHandlerWrap_registerCB(this.swigCPtr, this, IAlarmCallBack.getCPtr(callback), callback);
  }

  /**
   * DeRegister callback of alarm trigger event and doorbell media event
   * @return the native result code
   */
  public int unRegisterCB() {
    return AlarmJNI.AlarmHandlerWrap_unRegisterCB(this.swigCPtr, this);
  }

  /**
   * Delete alarm input entity
   * @param channelId
   *          the channel id
   * @return the native result code
   */
  public int deleteAlarm(final int channelId) {
    return AlarmJNI.AlarmHandlerWrap_deleteAlarm(this.swigCPtr, this, channelId);
  }

  /**
   * Set or update alarm input entity and arming status
   * @param data
   *          the ALARM_COMMON_DATA input
   * @param armingStatus
   *          the arming status input
   * @return the native result code
   */
  public int setAlarmTriggerData(final ALARM_COMMON_DATA data, final int armingStatus) {
    // A null data argument reaches native code as pointer 0.
    return AlarmJNI.AlarmHandlerWrap_setAlarmTriggerData(this.swigCPtr, this, ALARM_COMMON_DATA.getCPtr(data),
        data, armingStatus);
  }

  /**
   * Clear all alarm input entities
   * @return the native result code
   */
  public int clearAllAlarms() {
    return AlarmJNI.AlarmHandlerWrap_clearAllAlarms(this.swigCPtr, this);
  }

  /**
   * Clear doorbell trigger alarm
   * @return the native result code
   */
  public int clearDoorBellAlarm() {
    return AlarmJNI.AlarmHandlerWrap_clearDoorBellAlarm(this.swigCPtr, this);
  }

  /**
   * Get alarm input entity
   * @param channelId
   *          the channel id input
   * @param mode
   *          the mode input
   * @return the alarm input entity
   */
  public ALARM_COMMON_DATA getAlarm(final int channelId, final int mode) {
    // Each call wraps the returned struct in a new owning wrapper. The struct is freed by that
    // wrapper's delete() or finalizer.
    return new ALARM_COMMON_DATA(AlarmJNI.AlarmHandlerWrap_getAlarm(this.swigCPtr, this, channelId, mode), true);
  }

  /**
   * Get arming status
   * @param channelId
   *          the channel id input
   * @param mode
   *          the mode input
   * @return the arming status
   */
  public int getAmringStatus(final int channelId, final int mode) {
    return AlarmJNI.AlarmHandlerWrap_getAmringStatus(this.swigCPtr, this, channelId, mode);
  }

  /**
   * Get alarm password
   * @return the alarm password
   */
  public String getAlarmPassword() {
    return AlarmJNI.AlarmHandlerWrap_getAlarmPassword(this.swigCPtr, this);
  }

  /**
   * Play ring
   * @return the native result code
   */
  public int playRingTone() {
    return AlarmJNI.AlarmHandlerWrap_playRingTone(this.swigCPtr, this);
  }

  /**
   * Setting ring volume
   * @param vol
   *          the volume input
   * @return the native result code
   */
  public int setRingVolume(final int vol) {
    return AlarmJNI.AlarmHandlerWrap_setRingVolume(this.swigCPtr, this, vol);
  }

  /**
   * Allocates a native handler that this wrapper owns.
   */
  public AlarmHandlerWrap() {
    this(AlarmJNI.new_AlarmHandlerWrap(), true);
  }

}
