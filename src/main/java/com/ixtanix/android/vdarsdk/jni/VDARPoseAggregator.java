/*
 * Wraps a native pose aggregator that holds a VDARPoseFilter and exposes the current homography
 * and pose as matrix wrappers. All of its state lives natively and is reached through
 * VDARSDKEngineJNI.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARPoseAggregator {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VDARPoseAggregator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARPoseAggregator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native aggregator only when this wrapper owns it, and only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARPoseAggregator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VDARPoseAggregator() {
    this(VDARSDKEngineJNI.new_VDARPoseAggregator(), true);
  }

  public void setPoseFilter(VDARPoseFilter poseFilter) {
    VDARSDKEngineJNI.VDARPoseAggregator_setPoseFilter(swigCPtr, this, VDARPoseFilter.getCPtr(poseFilter), poseFilter);
  }

  public VDARPoseFilter getPoseFilter() {
    long cPtr = VDARSDKEngineJNI.VDARPoseAggregator_getPoseFilter(swigCPtr, this);
    return (cPtr == 0) ? null : new VDARPoseFilter(cPtr, false);
  }

  public VDARMatrix3x3 getCurrentHomography() {
    // Unlike getPoseFilter, this does no zero check, so it always returns a non-null wrapper. That
    // wrapper does not own the matrix, so deleting it leaves the native data in place.
    return new VDARMatrix3x3(VDARSDKEngineJNI.VDARPoseAggregator_getCurrentHomography(swigCPtr, this), false);
  }

  public VDARMatrix4x4 getCurrentPose() {
    return new VDARMatrix4x4(VDARSDKEngineJNI.VDARPoseAggregator_getCurrentPose(swigCPtr, this), false);
  }

  public void reset() {
    VDARSDKEngineJNI.VDARPoseAggregator_reset(swigCPtr, this);
  }

}
