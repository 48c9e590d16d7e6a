/*
 * Wraps a native pose filter so that a Java subclass can override predictHomography,
 * correctHomographyPrediction, computeCameraPose and reset. The public constructor creates the
 * native object and connects the director, which lets native code call back into the Java
 * overrides. Each overridable method checks getClass(). On the exact class it takes the normal
 * native dispatch. On a subclass it takes the SwigExplicit entry, so that super calls run the
 * native base behaviour instead of coming back to Java.
 */
package com.ixtanix.android.vdarsdk.jni;

// This class is used to filter the homography and transformation matrix
// computed for each new frame.
public class VDARJavaPoseFilter extends VDARPoseFilter {
	private long swigCPtr;

	/**
	 * Gives the base class the upcast pointer and keeps the raw derived pointer here; each class
	 * clears its own copy in delete.
	 */
	protected VDARJavaPoseFilter(long cPtr, boolean cMemoryOwn) {
		super(VDARSDKEngineJNI.VDARJavaPoseFilter_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(VDARJavaPoseFilter obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Frees the native filter only if it is owned and zeroes this class's pointer. It then lets
	 * the base class clear its own pointer.
	 */
	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				VDARSDKEngineJNI.delete_VDARJavaPoseFilter(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Clears ownership before delete, so disconnecting only drops the Java pointers and leaves the
	 * native object alive.
	 */
	protected void swigDirectorDisconnect() {
		swigCMemOwn = false;
		delete();
	}

	/**
	 * Hands ownership to the native side, so a later delete or finalize will not free the native
	 * filter.
	 */
	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		VDARSDKEngineJNI.VDARJavaPoseFilter_change_ownership(this, swigCPtr, false);
	}

	/**
	 * Takes ownership back, so that delete frees the native filter again.
	 */
	public void swigTakeOwnership() {
		swigCMemOwn = true;
		VDARSDKEngineJNI.VDARJavaPoseFilter_change_ownership(this, swigCPtr, true);
	}

	@Override
	public float predictHomography(VDARMatrix3x3 homography, VDARMatrix3x3 result_homography, float sigma) {
		return (getClass() == VDARJavaPoseFilter.class)
				? VDARSDKEngineJNI.VDARJavaPoseFilter_predictHomography(swigCPtr, this, VDARMatrix3x3.getCPtr(homography), homography, VDARMatrix3x3.getCPtr(result_homography), result_homography, sigma)
				: VDARSDKEngineJNI.VDARJavaPoseFilter_predictHomographySwigExplicitVDARJavaPoseFilter(swigCPtr, this, VDARMatrix3x3.getCPtr(homography), homography, VDARMatrix3x3.getCPtr(result_homography), result_homography,
						sigma);
	}

	@Override
	public float correctHomographyPrediction(VDARMatrix3x3 estimated_homography, VDARMatrix3x3 measured_homography, float sigma) {
		return (getClass() == VDARJavaPoseFilter.class)
				? VDARSDKEngineJNI.VDARJavaPoseFilter_correctHomographyPrediction(swigCPtr, this, VDARMatrix3x3.getCPtr(estimated_homography), estimated_homography, VDARMatrix3x3.getCPtr(measured_homography),
						measured_homography, sigma)
				: VDARSDKEngineJNI.VDARJavaPoseFilter_correctHomographyPredictionSwigExplicitVDARJavaPoseFilter(swigCPtr, this, VDARMatrix3x3.getCPtr(estimated_homography), estimated_homography,
						VDARMatrix3x3.getCPtr(measured_homography), measured_homography, sigma);
	}

	@Override
	public float computeCameraPose(VDARMatrix3x3 homography, VDARMatrix4x4 result_pose, float sigma, long width, long height) {
		return (getClass() == VDARJavaPoseFilter.class)
				? VDARSDKEngineJNI.VDARJavaPoseFilter_computeCameraPose(swigCPtr, this, VDARMatrix3x3.getCPtr(homography), homography, VDARMatrix4x4.getCPtr(result_pose), result_pose, sigma, width, height)
				: VDARSDKEngineJNI.VDARJavaPoseFilter_computeCameraPoseSwigExplicitVDARJavaPoseFilter(swigCPtr, this, VDARMatrix3x3.getCPtr(homography), homography, VDARMatrix4x4.getCPtr(result_pose), result_pose,
						sigma, width, height);
	}

	@Override
	public void reset() {
		// Uses the same dispatch rule as the float-returning methods, but returns nothing.
		if (getClass() == VDARJavaPoseFilter.class)
			VDARSDKEngineJNI.VDARJavaPoseFilter_reset(swigCPtr, this);
		else
			VDARSDKEngineJNI.VDARJavaPoseFilter_resetSwigExplicitVDARJavaPoseFilter(swigCPtr, this);
	}

	public VDARJavaPoseFilter() {
		this(VDARSDKEngineJNI.new_VDARJavaPoseFilter(), true);
		// Connecting the director after construction is what routes native calls to the Java
		// overrides. Without it, overrides in subclasses would never be invoked.
		VDARSDKEngineJNI.VDARJavaPoseFilter_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

}
