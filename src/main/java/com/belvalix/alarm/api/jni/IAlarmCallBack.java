package com.belvalix.alarm.api.jni;

/**
 * Alarm event callback
 */
public class IAlarmCallBack {
  /**
   * Base class for Java callbacks. Subclass it and override the methods native code should reach.
   */
  protected boolean      swigCMemOwn;
  private long           swigCPtr;

  protected IAlarmCallBack(final long cPtr, final boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(final IAlarmCallBack obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    this.delete();
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        AlarmJNI.delete_IAlarmCallBack(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  /**
   * Native code calls this when its director is destroyed. Ownership is cleared first, so delete()
   * only drops the pointer and does not free native memory a second time.
   */
  protected void swigDirectorDisconnect() {
    this.swigCMemOwn = false;
    this.delete();
  }

  /**
   * Passes the native object to native code. delete() will no longer free it, and the director is
   * told of the change.
   */
  public void swigReleaseOwnership() {
    this.swigCMemOwn = false;
    AlarmJNI.IAlarmCallBack_change_ownership(this, this.swigCPtr, false);
  }

  /**
   * Java owns the native object again, and delete() or the finalizer will free it.
   */
  public void swigTakeOwnership() {
    this.swigCMemOwn = true;
    AlarmJNI.IAlarmCallBack_change_ownership(this, this.swigCPtr, true);
  }

  /**
   * Trigger alarm event callback
   * @param commonData
   *          the ALARM_COMMON_DATA alarm data
   * @return the result code
   */
  public int triggerKeyEvent(final ALARM_COMMON_DATA commonData) {
    // The class test picks the dispatch form. An exact IAlarmCallBack takes the virtual native
    // call. Any subclass runs the base native body directly, so super.triggerKeyEvent() inside an
    // override does not reenter Java and recurse.
    return (this.getClass() == IAlarmCallBack.class)
        ? AlarmJNI.IAlarmCallBack_triggerKeyEvent(this.swigCPtr, this, ALARM_COMMON_DATA.getCPtr(commonData), commonData)
        : AlarmJNI.IAlarmCallBack_triggerKeyEventSwigExplicitIAlarmCallBack(this.swigCPtr, this,
            ALARM_COMMON_DATA.getCPtr(commonData), commonData);
  }

  /**
   * Play ring callback
   * @param ringMode
   *          the ring mode field
   * @param file
   *          the ring file field
   * @return the result code
   */
  public int playRing(final int ringMode, final String file) {
    return (this.getClass() == IAlarmCallBack.class) ? AlarmJNI.IAlarmCallBack_playRing(this.swigCPtr, this, ringMode, file)
        : AlarmJNI.IAlarmCallBack_playRingSwigExplicitIAlarmCallBack(this.swigCPtr, this, ringMode, file);
  }

  /**
   * Stop ring callback
   * @return the result code
   */
  public int stopRing() {
    return (this.getClass() == IAlarmCallBack.class) ? AlarmJNI.IAlarmCallBack_stopRing(this.swigCPtr, this)
        : AlarmJNI.IAlarmCallBack_stopRingSwigExplicitIAlarmCallBack(this.swigCPtr, this);
  }

  /**
   * Open doorbell dlg callback
   * @param zoneId
   *          the zone id field
   * @return the result code
   */
  public int openDoorbellDlg(final int zoneId) {
    return (this.getClass() == IAlarmCallBack.class) ? AlarmJNI.IAlarmCallBack_openDoorbellDlg(this.swigCPtr, this, zoneId)
        : AlarmJNI.IAlarmCallBack_openDoorbellDlgSwigExplicitIAlarmCallBack(this.swigCPtr, this, zoneId);
  }

  /**
   * Make call callback
   * @param zoneId
   *          the zone id field
   * @return the result code
   */
  public int makeCall(final int zoneId) {
    return (this.getClass() == IAlarmCallBack.class) ? AlarmJNI.IAlarmCallBack_makeCall(this.swigCPtr, this, zoneId)
        : AlarmJNI.IAlarmCallBack_makeCallSwigExplicitIAlarmCallBack(this.swigCPtr, this, zoneId);
  }

  /**
   * Send message callback
   * @param zoneId
   *          the zone id field
   * @return the result code
   */
  public int sendMessage(final int zoneId) {
    return (this.getClass() == IAlarmCallBack.class) ? AlarmJNI.IAlarmCallBack_sendMessage(this.swigCPtr, this, zoneId)
        : AlarmJNI.IAlarmCallBack_sendMessageSwigExplicitIAlarmCallBack(this.swigCPtr, this, zoneId);
  }

  /**
   * The native object must exist before director_connect ties it to this Java object.
   */
  public IAlarmCallBack() {
    this(AlarmJNI.new_IAlarmCallBack(), true);
    // With weak_global set to true, native code refers to this object weakly. It can be collected
    // unless the caller keeps it reachable.
    AlarmJNI.IAlarmCallBack_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
  }

}
