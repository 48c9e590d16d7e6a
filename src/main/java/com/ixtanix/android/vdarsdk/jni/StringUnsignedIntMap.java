/*
 * Java handle for a native map from strings to values carried as Java long. Every query and update
 * passes the stored pointer to VDARSDKEngineJNI, and iteration goes through
 * StringUnsignedIntMapIterator. Both public constructors create a native map this wrapper owns:
 * one empty, one built from another map's pointer.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringUnsignedIntMap implements Iterable<StringUnsignedIntMapIteratorElement> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected StringUnsignedIntMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringUnsignedIntMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Owned maps are freed once. The pointer is zeroed in every case, so later calls pass 0 to the
   * native side.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_StringUnsignedIntMap(swigCPtr);
    }
    swigCPtr = 0;
  }

  public StringUnsignedIntMap() {
    this(VDARSDKEngineJNI.new_StringUnsignedIntMap__SWIG_0(), true);
  }

  /**
   * The source map's pointer comes from getCPtr, so a null argument is passed as 0.
   */
  public StringUnsignedIntMap(StringUnsignedIntMap arg0) {
    this(VDARSDKEngineJNI.new_StringUnsignedIntMap__SWIG_1(StringUnsignedIntMap.getCPtr(arg0), arg0), true);
  }

  public long size() {
    return VDARSDKEngineJNI.StringUnsignedIntMap_size(swigCPtr, this);
  }

  public boolean empty() {
    return VDARSDKEngineJNI.StringUnsignedIntMap_empty(swigCPtr, this);
  }

  public void clear() {
    VDARSDKEngineJNI.StringUnsignedIntMap_clear(swigCPtr, this);
  }

  /**
   * Each call makes a fresh native iterator that the returned wrapper owns. Release it with its
   * delete() or leave it to finalization.
   */
  public StringUnsignedIntMapIterator iterator() {
    return new StringUnsignedIntMapIterator(VDARSDKEngineJNI.StringUnsignedIntMap_iterator(swigCPtr, this), true);
  }

  public long get(String key) {
    return VDARSDKEngineJNI.StringUnsignedIntMap_get(swigCPtr, this, key);
  }

  public void set(String key, long x) {
    VDARSDKEngineJNI.StringUnsignedIntMap_set(swigCPtr, this, key, x);
  }

  public void del(String key) {
    VDARSDKEngineJNI.StringUnsignedIntMap_del(swigCPtr, this, key);
  }

  public boolean has_key(String key) {
    return VDARSDKEngineJNI.StringUnsignedIntMap_has_key(swigCPtr, this, key);
  }

}
