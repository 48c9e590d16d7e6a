package com.ixtanix.android.vdarsdk;

import android.graphics.SurfaceTexture;

/***
 * Source of camera images for the VDAR Engine. 
 * 
 * Warning: Please, make sure to unregister all registered VDAR objects and VDAR Engine Observers as soon as their scope of use is not required anymore in your app. Avoid memory leaks!
 * 
 */
public interface VDARImageSender extends VDARImageSenderHelper {
	/** Add a receiver of camera images. Only one at a time.
	 * @param receiver A listener for camera images
	 */
	@Deprecated
	public void setImageReceiver(VDARImageReceiver receiver);
	
	/** Set the preview to the rate indicated by fps.
	 * @param fps The desired frame rate
	 */
	public void setFrameRate(int fps);
	
	/** Offer the possibility to start or restart the image stream (the call back method should can be of different natures)
	 */
	public void startImageStream();

	 /** Offer the possibility to stop the image stream
	 */
	public void stopImageStream();
	
	  /** Release the camera used as image source
	 */
	public void releaseCamera();
	
	  /** Ask the image source to perform auto-focus
	 */
	public void autofocus();
	
	/** Provide a texture to which the image can be received 
	 * @param surfaceTexture A texture on which the image sender might render images (if GPU rendering is supported)
	 */
	public void cameraTextureAvailable(SurfaceTexture surfaceTexture);
}
