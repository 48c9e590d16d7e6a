/*
 * Holds one string/long pair in native memory and reads its fields through VDARSDKEngineJNI using
 * the stored pointer.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringLongLongMapIteratorElement {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  /**
   * The iterator's next() passes ownership true, so delete() or finalization frees the native
   * pair.
   */
  protected StringLongLongMapIteratorElement(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringLongLongMapIteratorElement obj) {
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
      VDARSDKEngineJNI.delete_StringLongLongMapIteratorElement(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Allocates a new owned native pair from the given key and value.
   */
  public StringLongLongMapIteratorElement(String key, long value) {
    this(VDARSDKEngineJNI.new_StringLongLongMapIteratorElement(key, value), true);
  }

  public String getKey() {
    return VDARSDKEngineJNI.StringLongLongMapIteratorElement_key_get(swigCPtr, this);
  }

  public long getValue() {
    return VDARSDKEngineJNI.StringLongLongMapIteratorElement_value_get(swigCPtr, this);
  }

}
