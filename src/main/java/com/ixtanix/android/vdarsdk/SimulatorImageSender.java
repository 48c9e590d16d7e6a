/*
 * Stands in for a camera: the constructor loads one YV12 frame from a stream, and while started a
 * background thread hands that same frame to the registered receiver at about frameRate frames per
 * second. The stream holds the 7-byte tag VDARYUV, a little-endian 32-bit width and height, then
 * the plane bytes. Starting, stopping and the setters coordinate with the worker through this
 * object's monitor: stopThread asks the loop to end, and the worker clears runner and calls
 * notifyAll so a restart can wait for it. Camera-only calls do nothing.
 */
package com.ixtanix.android.vdarsdk;

import android.graphics.SurfaceTexture;
import android.util.Log;

import com.ixtanix.android.vdarsdk.jni.VDARCamera;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;

public class SimulatorImageSender implements VDARImageSender {
	
	private final static String TAG = "SimulatorImageSender";
	
	private VDARFrame openGLFrame = null;
	
	private VDARImageReceiver receiver = null;
	
	private Thread runner = null;
	private boolean stopThread = false;
	private int frameRate = 15;


	public SimulatorImageSender(InputStream imageFrameStream) {
		loadYUVFrame(imageFrameStream);
	}
	
	/**
	 * Little-endian: bytes[3] is most significant, so {0x80,0x02,0,0} gives 0x280 = 640; a long
	 * keeps values of 2^31 and above positive.
	 */
	private long convertByteToUnsignedInt(byte[] bytes) {
		if (bytes.length != 4)
			throw new RuntimeException("convertByteToUnsignedInt needs a 4 bytes array.");
		long v = 0;
		v |= (bytes[3] & 0xff);
		v <<= 8;
		v |= (bytes[2] & 0xff);
		v <<= 8;
		v |= (bytes[1] & 0xff);
		v <<= 8;
		v |= (bytes[0] & 0xff);
		
		return v;
	}
	
	private void loadYUVFrame(InputStream fileStream) {
		byte[] headerBytes = new byte[7];
		byte[] widthBytes = new byte[4];
		byte[] heightBytes = new byte[4];
		try {
			// Read image header
			int headerReadLength = fileStream.read(headerBytes);
			String headerString = new String(headerBytes);
			// A single read may return fewer than 7 bytes, which is treated as a bad header; every
			// failure path leaves openGLFrame null.
			if (headerReadLength != 7 || !headerString.equals("VDARYUV")) {
				Log.e(TAG, "Bad input image frame header.");
				Log.v(TAG, "The frame header was '"+headerString+"'");
				return;
			}
			// Read image width
			headerReadLength = fileStream.read(widthBytes);
			if (headerReadLength != 4) {
				Log.e(TAG, "Bad input image frame header.");
				Log.v(TAG, "Only "+headerReadLength+" bytes were read for the image width.");
				return;
			}
			// Read image height
			headerReadLength = fileStream.read(heightBytes);
			if (headerReadLength != 4) {
				Log.e(TAG, "Bad input image frame header.");
				Log.v(TAG, "Only "+headerReadLength+" bytes were read for the image height.");
				return;
			}
			
			long width = convertByteToUnsignedInt(widthBytes);
			long height = convertByteToUnsignedInt(heightBytes);
			// Rejects sides of 10 pixels or less and areas above 4,194,304 pixels, which also
			// keeps the int cast below from overflowing.
			if (width <= 10 || height <= 10 || (width*height)>(1024*1024*4)) {
				Log.e(TAG, "Invalid image frame size: "+width+"x"+height+".");
				return;
			}
			// A full-size Y plane plus two quarter-size chroma planes: 640x480 needs 307200 +
			// 153600 = 460800 bytes.
			byte[] dataBytes = new byte[(int)(width*height+(width*height)/2)];
			int totalRead = 0, count;
			// read may return partial counts, so reading repeats until the buffer is full or the
			// stream ends.
			while (totalRead < dataBytes.length && (count = fileStream.read(dataBytes, totalRead, dataBytes.length - totalRead)) > 0)
				totalRead += count;
			
			if (totalRead != dataBytes.length) {
				Log.e(TAG, "Bad input image frame data.");
				Log.v(TAG, "Only "+totalRead+" bytes were read for the image planes.");
				return;
			}
			
			// Put the YUV frame
			openGLFrame = new VDARFrame((int)width, (int)height, VDARFrame.VDARFrameFormat.YV12Format, true);
			((Buffer)openGLFrame.getFrameBuffer()).position(0);
			openGLFrame.getFrameBuffer().put(dataBytes);
			
			// Fix default camera size
			VDARCamera.get().setCameraDeviceFrameSize(height, width);
			
			System.gc();
		} catch (IOException ex) {
			Log.e(TAG, "Bad input image frame.");
			Log.v(TAG, Log.getStackTraceString(ex));
		} finally {
			try {
				fileStream.close();
			} catch (IOException ex) {}
		}
	}	
	
	public void cameraTextureAvailable(SurfaceTexture cameraTexture) {
		// We are using no camera here
	}

	public void autofocus() {
		// Nothing to do on the simulator
	}

	public void startImageStream() {		
		synchronized (this) {
			if (runner!=null) {
				// An existing worker is asked to stop and waited for; wait releases the monitor so
				// the worker can reach its final block and clear runner. If interrupted, no new
				// thread is started.
				stopThread = true;
				try {
					while (runner!=null)
						wait();
				} catch (InterruptedException ex) {
					return;
				}
			}
			stopThread = false;
			Log.v(TAG, "Starting image stream.");
			runner = new Thread(new Runnable() {				
				public void run() {
					synchronized (SimulatorImageSender.this) {
						boolean initialStop = stopThread;
					}
					boolean stopped;
					do {
						if (receiver!=null)
							receiver.processNewImageFrame(openGLFrame);
						
						synchronized (SimulatorImageSender.this) {
							try {
								// A timed wait serves as the pause between frames and frees the
								// monitor meanwhile: at 15 fps, (1/15)*1000 = 66.67, cast to 66
								// ms.
								SimulatorImageSender.this.wait((long)((1.0/frameRate)* 1000));
							} catch (InterruptedException ex) {}
						}
						
						synchronized (SimulatorImageSender.this) {
							// The flag is checked only after the pause, so at least one frame is
							// sent and a stop takes effect up to one interval late.
							stopped = stopThread;
						}
					} while (!stopped);
					
					synchronized (SimulatorImageSender.this) {
						runner = null;
						// Wakes a startImageStream call waiting for this worker to end.
						SimulatorImageSender.this.notifyAll();
					}
					
					Log.v(TAG, "Stopping image stream.");
				}
			});
			runner.start();
		}
	}

	public void stopImageStream() { 
		synchronized (this) {
			if (runner!=null) {
				// Only raises the flag; it returns without waiting for the thread to end.
				stopThread = true;
			}
		}
	}

	public void setImageReceiver(VDARImageReceiver modelManager) {
		setModelManager(modelManager);
	}

	public void setFrameRate(int frameRate) {
		synchronized (this) {
			this.frameRate = frameRate;
		}
	}

	public void setModelManager(VDARImageReceiver modelManager) {
		synchronized (this) {
			receiver = modelManager;
		}
	}

	public void releaseCamera() {
		// We have no camera
	}
}
