package com.ixtanix.android.vdarsdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.ixtanix.android.vdarsdk.jni.VDARSDKEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The transparent OpenGL view in which the engine renders the augmentations, over the camera preview.
 * It registers itself with the model manager, and its onResume() and onPause() start and stop the rendering.
 */
public class VDARAnnotationView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Time at which the last frame was drawn, in milliseconds.
	 */
	private long lastFrameTime = 0;

	public VDARAnnotationView(Context context){
		super(context);
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);
		setRenderer(this);
		VDARModelManager.getInstance().registerAnnotationView(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VDARModelManager.getInstance().startRendering();
	}

	@Override
	public void onPause() {
		VDARModelManager.getInstance().stopRendering();
		super.onPause();
	}

	@Override
	protected void onDetachedFromWindow() {
		VDARModelManager.getInstance().unregisterAnnotationView(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Drop the textures of the engine so that they are loaded again, from the rendering thread.
	 */
	void forceTextureReload(){
		queueEvent(new Runnable() {
			@Override
			public void run() {
				VDARModelManager.getInstance().unloadOpenGL();
			}
		});
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		VDARSDKEngine.setRenderingThread();
		lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		long now = SystemClock.uptimeMillis();
		VDARModelManager manager = VDARModelManager.getInstance();
		if(manager.isLoaded()){
			manager.getEngine().render(now - lastFrameTime);
		}
		lastFrameTime = now;
	}
}
