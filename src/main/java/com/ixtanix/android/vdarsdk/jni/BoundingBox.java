/*
 * Java handle to a native bounding box; delete() or the finalizer releases the handle once, and
 * frees the native object only when this wrapper owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class BoundingBox {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected BoundingBox(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_BoundingBox(swigCPtr);
    }
    swigCPtr = 0;
  }

}
