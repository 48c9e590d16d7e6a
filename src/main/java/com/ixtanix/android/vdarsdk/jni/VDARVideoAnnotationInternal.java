/*
 * Wrapper of a native video annotation, which keeps its own address while the base class holds the
 * natively upcast one. delete() frees through the video type first; the shared ownership flag is
 * then false, so the base delete only clears its address.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARVideoAnnotationInternal extends VDARAnnotationInternal {
  private long swigCPtr;

  protected VDARVideoAnnotationInternal(long cPtr, boolean cMemoryOwn) {
    // The address is upcast by the native side before reaching the base, since the base address of
    // an object may differ from its derived one.
    super(VDARSDKEngineJNI.VDARVideoAnnotationInternal_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARVideoAnnotationInternal(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Tells the native annotation that the player is ready, so it may start playing.
   */
  public void prepared() {
    VDARSDKEngineJNI.VDARVideoAnnotationInternal_prepared(swigCPtr, this);
  }

}
