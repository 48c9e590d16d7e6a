/*
 * Walks a native string-to-string map: hasNext and next query the native iterator, and each next
 * wraps a fresh native entry. The iterator frees its own native handle on delete or finalization
 * when it owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringStringMapIterator implements java.util.Iterator<StringStringMapIteratorElement> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected StringStringMapIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address zeroed after, so a second delete
   * or a later finalize does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_StringStringMapIterator(swigCPtr);
    }
    swigCPtr = 0;
  }

  public boolean hasNext() {
    return VDARSDKEngineJNI.StringStringMapIterator_hasNext(swigCPtr, this);
  }

  public StringStringMapIteratorElement next() {
    // Each element returned owns its native handle, which is freed when that element is deleted
    // or finalized.
    return new StringStringMapIteratorElement(VDARSDKEngineJNI.StringStringMapIterator_next(swigCPtr, this), true);
  }

}
