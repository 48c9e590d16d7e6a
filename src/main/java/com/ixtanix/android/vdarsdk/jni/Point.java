/*
 * Java handle to a native point; it is freed at most once through delete() or finalize(), and only
 * when this wrapper owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class Point {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected Point(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Point obj) {
    // A null wrapper maps to address 0, so native calls can take an absent point.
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
      VDARSDKEngineJNI.delete_Point(swigCPtr);
    }
    swigCPtr = 0;
  }

}
