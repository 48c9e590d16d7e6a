/*
 * Java handle to a native vector of unsigned ints; each iterator() call opens a new native
 * iterator whose wrapper owns and later frees it.
 */
package com.ixtanix.android.vdarsdk.jni;

/**
 * Iterating yields the unsigned values as Long.
 */
public class UnsignedIntVector implements Iterable<Long> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected UnsignedIntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The address is zeroed even when the vector is not owned, so no later call frees it.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_UnsignedIntVector(swigCPtr);
    }
    swigCPtr = 0;
  }

  public UnsignedIntVectorIterator iterator() {
    return new UnsignedIntVectorIterator(VDARSDKEngineJNI.UnsignedIntVector_iterator(swigCPtr, this), true);
  }

}
