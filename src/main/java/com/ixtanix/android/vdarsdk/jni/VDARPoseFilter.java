/*
 * Wraps a native pose filter built on the object behind VDARObject. Its methods take homography
 * and pose matrices by native address and return a float. delete() frees the derived object when
 * owned and then chains to super.delete(), with the shared flag already cleared.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARPoseFilter extends VDARObject {
  private long swigCPtr;

  protected VDARPoseFilter(long cPtr, boolean cMemoryOwn) {
    super(VDARSDKEngineJNI.VDARPoseFilter_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARPoseFilter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARPoseFilter(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public float predictHomography(VDARMatrix3x3 inputMatrix, VDARMatrix3x3 matrixResult, float inputQuality) {
    // Each matrix is passed as both its address and its wrapper, which keeps the wrapper reachable
    // during the call. A null matrix becomes address 0.
    return VDARSDKEngineJNI.VDARPoseFilter_predictHomography(swigCPtr, this, VDARMatrix3x3.getCPtr(inputMatrix), inputMatrix, VDARMatrix3x3.getCPtr(matrixResult), matrixResult, inputQuality);
  }

  public float correctHomographyPrediction(VDARMatrix3x3 inputMatrix, VDARMatrix3x3 matrixResult, float inputQuality) {
    return VDARSDKEngineJNI.VDARPoseFilter_correctHomographyPrediction(swigCPtr, this, VDARMatrix3x3.getCPtr(inputMatrix), inputMatrix, VDARMatrix3x3.getCPtr(matrixResult), matrixResult, inputQuality);
  }

  public float computeCameraPose(VDARMatrix3x3 homographyMatrix, VDARMatrix4x4 cameraPose, float inputQuality, long srcCameraFocalX, long srcCameraFocalY) {
    // The focal values are typed long, so fractional focal lengths cannot be passed through this
    // method.
    return VDARSDKEngineJNI.VDARPoseFilter_computeCameraPose(swigCPtr, this, VDARMatrix3x3.getCPtr(homographyMatrix), homographyMatrix, VDARMatrix4x4.getCPtr(cameraPose), cameraPose, inputQuality, srcCameraFocalX, srcCameraFocalY);
  }

  public void reset() {
    VDARSDKEngineJNI.VDARPoseFilter_reset(swigCPtr, this);
  }

}
