/*
 * Holds the address of a native vector of codes and whether this wrapper must free it; delete
 * releases it at most once.
 */
package com.ixtanix.android.vdarsdk.jni;

/**
 * Iterating yields the codes of the native vector.
 */
public class VDARCodeImplVector implements Iterable<VDARCodeImpl> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected VDARCodeImplVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    // A vector wrapped with the flag false is only forgotten here, never freed. Clearing the flag
    // keeps the free to a single time.
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_VDARCodeImplVector(swigCPtr);
    }
    swigCPtr = 0;
  }

  public VDARCodeImplVectorIterator iterator() {
    // The new iterator owns its own native iterator, so it is freed apart from this vector.
    return new VDARCodeImplVectorIterator(VDARSDKEngineJNI.VDARCodeImplVector_iterator(swigCPtr, this), true);
  }

}
