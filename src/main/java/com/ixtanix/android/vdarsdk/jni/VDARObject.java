package com.ixtanix.android.vdarsdk.jni;

/**
 * Base of the reference-counted native objects. Subclasses keep their own derived address and pass
 * the upcast address here, together with the single ownership flag they share.
 */
public class VDARObject {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected VDARObject(long cPtr, boolean cMemoryOwn) {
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
      VDARSDKEngineJNI.delete_VDARObject(swigCPtr);
    }
    swigCPtr = 0;
  }

}
