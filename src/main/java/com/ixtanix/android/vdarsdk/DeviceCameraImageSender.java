package com.ixtanix.android.vdarsdk;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Source of camera images which uses the back camera of the device. The preview is shown on the given
 * surface view, and the preview frames are sent to the model manager.
 */
public class DeviceCameraImageSender implements VDARImageSender, Camera.PreviewCallback, SurfaceHolder.Callback {

	private static final String TAG = "DeviceCameraImageSender";

	/**
	 * The preview size asked to the camera. The supported size nearest to it is used.
	 */
	private static final int PREFERRED_FRAME_WIDTH = 640;
	private static final int PREFERRED_FRAME_HEIGHT = 480;

	private Camera camera = null;
	private SurfaceHolder previewHolder = null;
	private VDARImageReceiver receiver = null;
	private boolean streaming = false;
	private int frameRate = 15;
	private long lastFrameTime = -1;
	private int frameWidth;
	private int frameHeight;

	/**
	 * Return true if the camera frames can be rendered directly into an OpenGL texture, which came with
	 * Android 3.0. Before, the preview surface view must be set to push buffers.
	 * @return true if direct rendering is supported.
	 */
	public static boolean doesSupportDirectRendering(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Open the back camera of the device.
	 * @param previewView the view on which the camera preview is shown.
	 * @throws IOException if the camera cannot be opened.
	 */
	public DeviceCameraImageSender(SurfaceView previewView) throws IOException {
		try{
			camera = Camera.open();
		}catch(RuntimeException e){
			throw new IOException("Unable to open the device camera: "+e.getMessage());
		}
		if(camera == null){
			throw new IOException("This device has no back camera.");
		}

		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if(sizes != null && sizes.size() > 0){
			Camera.Size best = sizes.get(0);
			for(Camera.Size s : sizes){
				if(Math.abs(s.width*s.height - PREFERRED_FRAME_WIDTH*PREFERRED_FRAME_HEIGHT) < Math.abs(best.width*best.height - PREFERRED_FRAME_WIDTH*PREFERRED_FRAME_HEIGHT)){
					best = s;
				}
			}
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		frameWidth = size.width;
		frameHeight = size.height;

		//The engine works in portrait
		camera.setDisplayOrientation(90);

		previewHolder = previewView.getHolder();
		previewHolder.addCallback(this);
	}

	/**
	 * Return a description of the camera and its settings, for the device report.
	 * @return the report, or null if the camera is released.
	 */
	public String generateCameraReport(){
		if(camera == null){
			return null;
		}
		Camera.Parameters parameters = camera.getParameters();
		String rep = "Camera preview size: "+frameWidth+"x"+frameHeight+"\n";
		rep += "Camera preview format: "+parameters.getPreviewFormat()+"\n";
		rep += "Camera focus mode: "+parameters.getFocusMode()+"\n";
		rep += "Camera supported preview sizes:";
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if(sizes != null){
			for(Camera.Size s : sizes){
				rep += " "+s.width+"x"+s.height;
			}
		}
		return rep;
	}

	/**
	 * Stop the stream, release the camera and leave the preview surface.
	 */
	public void destroyDeviceCamera(){
		releaseCamera();
		if(previewHolder != null){
			previewHolder.removeCallback(this);
			previewHolder = null;
		}
	}

	@Override
	public synchronized void setModelManager(VDARImageReceiver modelManager) {
		receiver = modelManager;
	}

	@Override
	@Deprecated
	public void setImageReceiver(VDARImageReceiver receiver) {
		setModelManager(receiver);
	}

	/**
	 * Frames coming faster than fps per second are dropped.
	 */
	@Override
	public synchronized void setFrameRate(int fps) {
		frameRate = fps;
	}

	@Override
	public void startImageStream() {
		if(camera == null || streaming){
			return;
		}
		Log.v(TAG, "Starting image stream.");
		camera.setPreviewCallback(this);
		camera.startPreview();
		streaming = true;
	}

	@Override
	public void stopImageStream() {
		if(camera == null || !streaming){
			return;
		}
		Log.v(TAG, "Stopping image stream.");
		camera.setPreviewCallback(null);
		camera.stopPreview();
		streaming = false;
	}

	@Override
	public void releaseCamera() {
		if(camera != null){
			stopImageStream();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void autofocus() {
		if(camera == null || !streaming){
			return;
		}
		try{
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					Log.v(TAG, "Autofocus "+(success ? "done." : "failed."));
				}
			});
		}catch(RuntimeException e){
			Log.e(TAG, "Unable to autofocus: "+e.getMessage());
		}
	}

	@Override
	public void cameraTextureAvailable(SurfaceTexture surfaceTexture) {
		if(camera == null){
			return;
		}
		try{
			camera.setPreviewTexture(surfaceTexture);
		}catch(IOException e){
			Log.e(TAG, "Unable to render the camera into the texture:");
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Send the preview frame (NV21: the luminance plane, then the interleaved chrominance) to the model manager.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		VDARImageReceiver r;
		synchronized(this){
			long now = SystemClock.uptimeMillis();
			if(receiver == null || (lastFrameTime >= 0 && now - lastFrameTime < 1000/frameRate)){
				return;
			}
			lastFrameTime = now;
			r = receiver;
		}
		VDARFrame frame = new VDARFrame(frameWidth, frameHeight, VDARFrame.VDARFrameFormat.NV12Format, false);
		frame.setStandardBuffer(data);
		r.processNewImageFrame(frame);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(camera == null){
			return;
		}
		try{
			if(streaming){
				camera.stopPreview();
			}
			camera.setPreviewDisplay(holder);
			if(streaming){
				camera.startPreview();
			}
		}catch(IOException e){
			Log.e(TAG, "Unable to show the camera preview:");
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		//The stream is stopped by the activity when it pauses, before its surface goes
	}
}
