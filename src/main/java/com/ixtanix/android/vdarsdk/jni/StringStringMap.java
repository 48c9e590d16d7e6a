/*
 * Wraps a native string-to-string map through its address and an ownership flag. delete frees the
 * native map only when this wrapper owns it, and finalize calls delete if the caller did not.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringStringMap implements Iterable<StringStringMapIteratorElement> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected StringStringMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringStringMap obj) {
    // A null map is passed to native calls as address 0.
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
      VDARSDKEngineJNI.delete_StringStringMap(swigCPtr);
    }
    // Zeroing the address makes any later delete call, such as the one from finalize, return at
    // once.
    swigCPtr = 0;
  }

  public StringStringMap() {
    this(VDARSDKEngineJNI.new_StringStringMap__SWIG_0(), true);
  }

  public StringStringMapIterator iterator() {
    return new StringStringMapIterator(VDARSDKEngineJNI.StringStringMap_iterator(swigCPtr, this), true);
  }

}
