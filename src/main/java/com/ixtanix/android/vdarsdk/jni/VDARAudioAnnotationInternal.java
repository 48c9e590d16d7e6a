/*
 * Wrapper of a native audio annotation, which keeps its own address while the base class holds the
 * natively upcast one. delete() frees through the audio type first; the shared ownership flag is
 * then false, so the base delete only clears its address.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARAudioAnnotationInternal extends VDARAnnotationInternal {
  private long swigCPtr;

  protected VDARAudioAnnotationInternal(long cPtr, boolean cMemoryOwn) {
    // The address is upcast by the native side before reaching the base, since the base address of
    // an object may differ from its derived one.
    super(VDARSDKEngineJNI.VDARAudioAnnotationInternal_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARAudioAnnotationInternal(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Tells the native annotation that the player is ready, so it may start playing.
   */
  public void prepared() {
    VDARSDKEngineJNI.VDARAudioAnnotationInternal_prepared(swigCPtr, this);
  }

}
