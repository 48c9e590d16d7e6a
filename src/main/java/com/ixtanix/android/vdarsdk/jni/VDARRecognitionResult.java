/*
 * Wraps a native recognition result that exposes a score, a state and the matched model, each read
 * through VDARSDKEngineJNI.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARRecognitionResult {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VDARRecognitionResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARRecognitionResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARRecognitionResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public float getScore() {
    return VDARSDKEngineJNI.VDARRecognitionResult_score_get(swigCPtr, this);
  }

  public RecognitionState getState() {
    // The native integer state is mapped to the Java enum by RecognitionState.swigToEnum.
    return RecognitionState.swigToEnum(VDARSDKEngineJNI.VDARRecognitionResult_state_get(swigCPtr, this));
  }

  public VDARModelImpl getModel() {
    // Returns null when the address is 0. Otherwise it returns a non-owning VDARModelImpl that
    // keeps no reference to this result, so keep the result alive while using the model.
    long cPtr = VDARSDKEngineJNI.VDARRecognitionResult_getModel(swigCPtr, this);
    return (cPtr == 0) ? null : new VDARModelImpl(cPtr, false);
  }

  public void releaseModel() {
    VDARSDKEngineJNI.VDARRecognitionResult_releaseModel(swigCPtr, this);
  }

  public VDARRecognitionResult() {
    this(VDARSDKEngineJNI.new_VDARRecognitionResult(), true);
  }

}
