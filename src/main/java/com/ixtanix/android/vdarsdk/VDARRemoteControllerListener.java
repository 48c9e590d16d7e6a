package com.ixtanix.android.vdarsdk;

/**
 * Listener of the global progress of the synchronizations and model fetches queued in the VDARRemoteController.
 */
public interface VDARRemoteControllerListener {
	/**
	 * Called on the UI thread when the global progress changes.
	 * @param controller the remote controller.
	 * @param progress the progress of all queued tasks, from 0 to 100.
	 */
	void onSyncProgress(VDARRemoteController controller, float progress);
}
