/*
 * Wrapper of one native code found in a frame, giving its data string, its type bit and whether it
 * is a special code, each read from the native side on every call.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARCodeImpl {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected VDARCodeImpl(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address zeroed after, so a second delete
   * or the finalizer does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_VDARCodeImpl(swigCPtr);
    }
    swigCPtr = 0;
  }

  public String getCodeData() {
    return VDARSDKEngineJNI.VDARCodeImpl_getCodeData(swigCPtr, this);
  }

  /**
   * The bit value of a VDARCodeType.
   */
  public int getCodeType() {
    return VDARSDKEngineJNI.VDARCodeImpl_getCodeType(swigCPtr, this);
  }

  public boolean isSpecialCode() {
    return VDARSDKEngineJNI.VDARCodeImpl_isSpecialCode(swigCPtr, this);
  }

}
