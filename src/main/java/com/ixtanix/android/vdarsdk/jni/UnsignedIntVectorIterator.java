/*
 * Steps through a native unsigned int vector, reading each value as a Long, since a Java int
 * cannot hold unsigned values above 2147483647.
 */
package com.ixtanix.android.vdarsdk.jni;

public class UnsignedIntVectorIterator implements java.util.Iterator<Long> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected UnsignedIntVectorIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address zeroed after, so delete runs its
   * body once even if finalize follows.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_UnsignedIntVectorIterator(swigCPtr);
    }
    swigCPtr = 0;
  }

  public boolean hasNext() {
    return VDARSDKEngineJNI.UnsignedIntVectorIterator_hasNext(swigCPtr, this);
  }

  public Long next() {
    // The native call returns the value itself, not an address.
    return VDARSDKEngineJNI.UnsignedIntVectorIterator_next_cpp(swigCPtr, this);
  }

}
