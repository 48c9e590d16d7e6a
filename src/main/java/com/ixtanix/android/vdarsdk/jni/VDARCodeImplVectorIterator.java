/*
 * Walks a native vector of codes: hasNext asks the native iterator, and each next wraps a new
 * owned VDARCodeImpl. The iterator frees its own native handle on delete or finalization when it
 * owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARCodeImplVectorIterator implements java.util.Iterator<VDARCodeImpl> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected VDARCodeImplVectorIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing ownership before the free and zeroing the address after make repeated delete calls
   * harmless.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_VDARCodeImplVectorIterator(swigCPtr);
    }
    swigCPtr = 0;
  }

  public boolean hasNext() {
    return VDARSDKEngineJNI.VDARCodeImplVectorIterator_hasNext(swigCPtr, this);
  }

  public VDARCodeImpl next() {
    // Each code returned owns its native handle, which is freed when that code is deleted or
    // finalized.
    return new VDARCodeImpl(VDARSDKEngineJNI.VDARCodeImplVectorIterator_next_cpp(swigCPtr, this), true);
  }

}
