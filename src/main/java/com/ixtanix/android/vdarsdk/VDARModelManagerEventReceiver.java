package com.ixtanix.android.vdarsdk;

import java.util.ArrayList;

/**
 * Receiver of the asynchronous events of the VDARModelManager. Register it with
 * VDARModelManager.registerEventReceiver(). The events are sent from the thread which produced them.
 */
public interface VDARModelManagerEventReceiver {
	/**
	 * Called when a model is recognized in the camera frames.
	 * @param m the recognized model.
	 */
	void onModelRecognized(VDARModel m);

	/**
	 * Called when the model which was recognized is not visible anymore.
	 * @param m the lost model.
	 */
	void onModelLost(VDARModel m);

	/**
	 * Called when codes (QR codes, bar codes) have been recognized in a camera frame.
	 * @param codes the codes of the frame.
	 */
	void onCodesRecognized(ArrayList<VDARCode> codes);

	/**
	 * Called on the UI thread when the SDK cannot go on.
	 * @param errorDescription the error description.
	 */
	void onFatalError(String errorDescription);
}
