/*
 * Wraps a native map from String keys to long values, forwarding size, emptiness, clearing,
 * lookup, insertion, removal and key tests through VDARSDKEngineJNI. It is Iterable, so a for-each
 * loop walks the entries as StringLongLongMapIteratorElement items through an owning iterator
 * wrapper. Both public constructors create a map that this wrapper owns; the second builds it from
 * another map's pointer.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringLongLongMap implements Iterable<StringLongLongMapIteratorElement> {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected StringLongLongMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringLongLongMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native map only when owned; the pointer is zeroed either way, so later calls on this
   * wrapper pass 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_StringLongLongMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public StringLongLongMap() {
    this(VDARSDKEngineJNI.new_StringLongLongMap__SWIG_0(), true);
  }

  public StringLongLongMap(StringLongLongMap other) {
    this(VDARSDKEngineJNI.new_StringLongLongMap__SWIG_1(StringLongLongMap.getCPtr(other), other), true);
  }

  public long size() {
    return VDARSDKEngineJNI.StringLongLongMap_size(swigCPtr, this);
  }

  public boolean empty() {
    return VDARSDKEngineJNI.StringLongLongMap_empty(swigCPtr, this);
  }

  public void clear() {
    VDARSDKEngineJNI.StringLongLongMap_clear(swigCPtr, this);
  }

  public StringLongLongMapIterator iterator() {
    // Each call wraps a fresh native iterator with ownership true, so the iterator wrapper, not
    // this map, is responsible for freeing it.
    return new StringLongLongMapIterator(VDARSDKEngineJNI.StringLongLongMap_iterator(swigCPtr, this), true);
  }

  public long get(String key) {
    return VDARSDKEngineJNI.StringLongLongMap_get(swigCPtr, this, key);
  }

  public void set(String key, long x) {
    VDARSDKEngineJNI.StringLongLongMap_set(swigCPtr, this, key, x);
  }

  public void del(String key) {
    VDARSDKEngineJNI.StringLongLongMap_del(swigCPtr, this, key);
  }

  public boolean has_key(String key) {
    return VDARSDKEngineJNI.StringLongLongMap_has_key(swigCPtr, this, key);
  }

}
