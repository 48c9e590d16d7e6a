/*
 * Wraps a native set of rendering parameters (projection matrix, pose, opacity, hidden flag), read
 * and written through VDARSDKEngineJNI with the held pointer. Matrices come back as non-owning
 * VDARMatrix4x4 views, and chain combines two parameter sets into a new non-owning wrapper. Only
 * the public constructor creates memory that this wrapper owns and frees in delete.
 */
package com.ixtanix.android.vdarsdk.jni;

public class RenderingParameters {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected RenderingParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RenderingParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_RenderingParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setProjectionMatrix(VDARMatrix4x4 value) {
    VDARSDKEngineJNI.RenderingParameters_projectionMatrix_set(swigCPtr, this, VDARMatrix4x4.getCPtr(value), value);
  }

  public VDARMatrix4x4 getProjectionMatrix() {
    // Wraps the returned pointer with ownership false, so deleting the matrix wrapper never frees
    // storage inside these parameters; a zero pointer yields null.
    long cPtr = VDARSDKEngineJNI.RenderingParameters_projectionMatrix_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VDARMatrix4x4(cPtr, false);
  }

  public void setPose(VDARMatrix4x4 value) {
    VDARSDKEngineJNI.RenderingParameters_pose_set(swigCPtr, this, VDARMatrix4x4.getCPtr(value), value);
  }

  public VDARMatrix4x4 getPose() {
    long cPtr = VDARSDKEngineJNI.RenderingParameters_pose_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VDARMatrix4x4(cPtr, false);
  }

  public void setOpacity(float value) {
    VDARSDKEngineJNI.RenderingParameters_opacity_set(swigCPtr, this, value);
  }

  public float getOpacity() {
    return VDARSDKEngineJNI.RenderingParameters_opacity_get(swigCPtr, this);
  }

  public void setHidden(boolean value) {
    VDARSDKEngineJNI.RenderingParameters_hidden_set(swigCPtr, this, value);
  }

  public boolean getHidden() {
    return VDARSDKEngineJNI.RenderingParameters_hidden_get(swigCPtr, this);
  }

  public RenderingParameters chain(RenderingParameters other) {
    // The result is not owned, so its delete only zeroes the pointer and never frees the native
    // result.
    return new RenderingParameters(VDARSDKEngineJNI.RenderingParameters_chain(swigCPtr, this, RenderingParameters.getCPtr(other), other), false);
  }

  public RenderingParameters() {
    this(VDARSDKEngineJNI.new_RenderingParameters(), true);
  }

}
