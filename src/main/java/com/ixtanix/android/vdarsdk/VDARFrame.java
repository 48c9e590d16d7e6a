package com.ixtanix.android.vdarsdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Internal class representing the current camera frame */
public class VDARFrame {
	/** The format of the frame */
	public enum VDARFrameFormat {
		/** 8 bits greyscale of width/height as defined by the function {@link #getWidth()} and {@link #getHeight()}, followed by the chroma planes.
		 * The buffer is accessed with the function {@link #getFrameBuffer()} */
		YV12Format,
		/** 8 bits greyscale + 16 bits of interleaved U and V values. */
		NV12Format,
		/** Direct frame format */
	    DirectFormat
	};
	
	private byte[] standardBuffer = null;
	private int width = 0;
	private int height = 0;
	private ByteBuffer yuvPlanes;
	private VDARFrameFormat frameFormat = VDARFrameFormat.NV12Format;
	
	public VDARFrame(int width, int height, VDARFrameFormat frameFormat, boolean createBuffer) {
		this.frameFormat = frameFormat;
		this.width = width;
		this.height = height;
		if (createBuffer) {
			// Full luma plane plus half as much for chroma, e.g. 640x480 gives 307200 + 153600 =
			// 460800 bytes, direct and in native byte order.
			yuvPlanes = ByteBuffer.allocateDirect(width * height + (width * height)/2).order(ByteOrder.nativeOrder());
		} else {
			// Without createBuffer, getFrameBuffer() returns null.
			yuvPlanes = null;
		}
	}
	
	public VDARFrameFormat getFrameFormat() {	
		return frameFormat;
	}
	
	public void setFrameFormat(VDARFrameFormat format) {
		this.frameFormat = format;
	}
	
	public ByteBuffer getFrameBuffer() {
		return yuvPlanes;
	}

	public int getWidth() {
		return width;
	}
	
	/** Get a buffer with the YUV data in the frame format. */
	public byte[] getStandardBuffer() {
		return standardBuffer;
	}
	
	public void setStandardBuffer(byte[] data) {
		// Keeps the given array reference as is.
		standardBuffer = data;
	}

	public int getHeight() {
		return height;
	}
}
