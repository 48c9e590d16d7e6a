package com.ixtanix.android.vdarsdk;

import android.graphics.Matrix;

import com.ixtanix.android.vdarsdk.jni.VDARImage;

/**
 * Receiver of the frames once processed by the model manager, with the pose found in them.
 * Register it with VDARModelManager.registerFrameReceiver().
 */
interface VDAROpenGLFrameRenderer {
	/**
	 * Called for each camera frame sent to the model manager.
	 * @param frame the camera frame.
	 * @param pose the current pose matrix.
	 */
	void didCaptureAndProcessedFrame(VDARFrame frame, Matrix pose);

	/**
	 * Called for each frame of the preview of a model, given as its Y and UV planes.
	 * @param y the luminance plane.
	 * @param uv the chrominance plane.
	 * @param pose the current pose matrix.
	 */
	void didCaptureAndProcessedFrame(VDARImage y, VDARImage uv, Matrix pose);
}
