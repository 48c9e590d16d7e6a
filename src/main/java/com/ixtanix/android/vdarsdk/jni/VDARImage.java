/*
 * Wraps a native image behind a Java handle: every method passes the stored native pointer,
 * together with this object, to the matching VDARSDKEngineJNI call. Public constructors create the
 * native image and mark it as owned. delete frees it at most once and then zeroes the pointer, and
 * finalize calls delete. Methods that take a second image, such as downsample, rotate or
 * copy_at_position, pass that image's pointer through getCPtr.
 */
package com.ixtanix.android.vdarsdk.jni;

import java.nio.ByteBuffer;

public class VDARImage {
	/**
	 * True while this wrapper must free the native image; delete clears it before freeing, so the
	 * image is never freed twice.
	 */
	protected boolean swigCMemOwn;
	private long swigCPtr;

	protected VDARImage(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for a null image, so the native call receives a zero pointer rather than failing
	 * in Java.
	 */
	protected static long getCPtr(VDARImage obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so that an explicit call and finalize cannot both free the image; once swigCPtr
	 * is 0, later calls do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				VDARSDKEngineJNI.delete_VDARImage(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Each public constructor passes true, so this Java object owns the native image it creates.
	 */
	public VDARImage(long width, long height, boolean lock_data) {
		this(VDARSDKEngineJNI.new_VDARImage__SWIG_0(width, height, lock_data), true);
	}

	public VDARImage(long width, long height) {
		this(VDARSDKEngineJNI.new_VDARImage__SWIG_1(width, height), true);
	}

	public VDARImage(String filename, boolean downsampled) {
		this(VDARSDKEngineJNI.new_VDARImage__SWIG_2(filename, downsampled), true);
	}

	public VDARImage(String filename) {
		this(VDARSDKEngineJNI.new_VDARImage__SWIG_3(filename), true);
	}

	public void setData(byte[] data) {
		VDARSDKEngineJNI.VDARImage_setData__SWIG_0(swigCPtr, this, data);
	}

	public void fillImageWithValue(long value) {
		VDARSDKEngineJNI.VDARImage_fillImageWithValue(swigCPtr, this, value);
	}

	public void downsample(VDARImage dest) {
		VDARSDKEngineJNI.VDARImage_downsample(swigCPtr, this, getCPtr(dest), dest);
	}

	public void lock() {
		VDARSDKEngineJNI.VDARImage_lock(swigCPtr, this);
	}

	public void unlock() {
		VDARSDKEngineJNI.VDARImage_unlock(swigCPtr, this);
	}

	public boolean tryLock() {
		return VDARSDKEngineJNI.VDARImage_tryLock(swigCPtr, this);
	}

	public boolean write_jpeg_file(String filename, long quality) {
		return VDARSDKEngineJNI.VDARImage_write_jpeg_file__SWIG_0(swigCPtr, this, filename, quality);
	}

	public boolean write_jpeg_file(String filename) {
		return VDARSDKEngineJNI.VDARImage_write_jpeg_file__SWIG_1(swigCPtr, this, filename);
	}

	public void rotate(VDARImage dest, int iterations) {
		VDARSDKEngineJNI.VDARImage_rotate(swigCPtr, this, getCPtr(dest), dest, iterations);
	}

	public void resize(VDARImage dest) {
		VDARSDKEngineJNI.VDARImage_resize(swigCPtr, this, getCPtr(dest), dest);
	}

	public void copy_at_position(VDARImage src, int x, int y) {
		VDARSDKEngineJNI.VDARImage_copy_at_position(swigCPtr, this, getCPtr(src), src, x, y);
	}

	public long width() {
		return VDARSDKEngineJNI.VDARImage_width(swigCPtr, this);
	}

	public long height() {
		return VDARSDKEngineJNI.VDARImage_height(swigCPtr, this);
	}

	public void convertToYUV2(VDARImage gray, VDARImage uv) {
		VDARSDKEngineJNI.VDARImage_convertToYUV2(swigCPtr, this, getCPtr(gray), gray, getCPtr(uv), uv);
	}

	/**
	 * Overloads setData(byte[]) and binds to a separate native entry point (SWIG_1) that takes a
	 * direct ByteBuffer.
	 */
	public void setData(ByteBuffer env) {
		VDARSDKEngineJNI.VDARImage_setData__SWIG_1(swigCPtr, this, env);
	}

	public void setDataRGBAMirrored(ByteBuffer env) {
		VDARSDKEngineJNI.VDARImage_setDataRGBAMirrored(swigCPtr, this, env);
	}

	public void setDataNormalArray(byte[] env) {
		VDARSDKEngineJNI.VDARImage_setDataNormalArray(swigCPtr, this, env);
	}

	public void loadIntoOpenGLTexture(int _textureId, boolean preserve_aspect_ratio) {
		VDARSDKEngineJNI.VDARImage_loadIntoOpenGLTexture(swigCPtr, this, _textureId, preserve_aspect_ratio);
	}

}
