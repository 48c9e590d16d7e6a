/*
 * Java handle to a native size; it is freed at most once through delete() or finalize(), and only
 * when this wrapper owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class Size {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected Size(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Size obj) {
    // A null wrapper maps to address 0, so native calls can take an absent size.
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
      VDARSDKEngineJNI.delete_Size(swigCPtr);
    }
    swigCPtr = 0;
  }

}
