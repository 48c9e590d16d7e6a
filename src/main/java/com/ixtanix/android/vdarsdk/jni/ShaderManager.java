/*
 * Java handle to a native shader manager; delete() or the finalizer frees the native object once,
 * and only if this wrapper owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class ShaderManager {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected ShaderManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_ShaderManager(swigCPtr);
    }
    swigCPtr = 0;
  }

}
