/*
 * One key/value entry of a native map; both getters read the string from the native entry on every
 * call, and after delete() they pass address 0 to the native side.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringStringMapIteratorElement {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected StringStringMapIteratorElement(long cPtr, boolean cMemoryOwn) {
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
      VDARSDKEngineJNI.delete_StringStringMapIteratorElement(swigCPtr);
    }
    swigCPtr = 0;
  }

  public String getKey() {
    return VDARSDKEngineJNI.StringStringMapIteratorElement_key_get(swigCPtr, this);
  }

  public String getValue() {
    return VDARSDKEngineJNI.StringStringMapIteratorElement_value_get(swigCPtr, this);
  }

}
