package com.ixtanix.android.vdarsdk;

/***
 * Receiver of camera image frames.
 * Use an instance of this interface if you want to perform new image recognition on the VDAR objects. 
 */

public interface VDARImageReceiver {
	/***
	 * Send a new image frame to the VDAR Engine. 
	 * 
	 * @param frame New image frame. Its format is given by {@link VDARFrame#getFrameFormat()}.
	 */
	void processNewImageFrame(VDARFrame frame);
}
