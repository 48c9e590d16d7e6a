/*
 * Handle to the native camera. The only way to get one is get(), which wraps the pointer without
 * ownership, so delete() and finalization just zero the Java pointer.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARCamera {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected VDARCamera(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARCamera obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_VDARCamera(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void setCameraDeviceFrameSize(long width, long height) {
    VDARSDKEngineJNI.VDARCamera_setCameraDeviceFrameSize(swigCPtr, this, width, height);
  }

  /**
   * Each call builds a new non-owning wrapper around the pointer VDARSDKEngineJNI.VDARCamera_get
   * returns.
   */
  public static VDARCamera get() {
    return new VDARCamera(VDARSDKEngineJNI.VDARCamera_get(), false);
  }

}
