/*
 * Stores one string key and long value as a native pair. The getters read each field across JNI on
 * every call rather than caching it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringUnsignedIntMapIteratorElement {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  /**
   * Wrappers from StringUnsignedIntMapIterator.next() are created with ownership true, so this
   * object frees the pair.
   */
  protected StringUnsignedIntMapIteratorElement(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringUnsignedIntMapIteratorElement obj) {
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
      VDARSDKEngineJNI.delete_StringUnsignedIntMapIteratorElement(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Allocates an owned native pair holding the given key and value.
   */
  public StringUnsignedIntMapIteratorElement(String key, long value) {
    this(VDARSDKEngineJNI.new_StringUnsignedIntMapIteratorElement(key, value), true);
  }

  public String getKey() {
    return VDARSDKEngineJNI.StringUnsignedIntMapIteratorElement_key_get(swigCPtr, this);
  }

  public long getValue() {
    return VDARSDKEngineJNI.StringUnsignedIntMapIteratorElement_value_get(swigCPtr, this);
  }

}
