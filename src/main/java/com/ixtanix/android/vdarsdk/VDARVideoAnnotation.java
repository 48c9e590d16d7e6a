/*
 * Plays a video from a web URL or from a file under a parent directory through a MediaPlayer whose
 * frames go into an OpenGL texture, reaching SurfaceTexture and setSurface by reflection. The
 * constructor resolves the source. init builds the player, texture and Surface and starts
 * asynchronous preparation. onPrepared then marks the instance ready, after which play and render
 * take effect. render latches the newest frame and uploads its texture transform to a shader
 * uniform, while stop and clearJNIInstance pause or tear down the player, stream, Surface and GL
 * texture, reporting completion and preparation to the native annotation on the rendering thread.
 */
package com.ixtanix.android.vdarsdk;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.ixtanix.android.vdarsdk.jni.VDARVideoAnnotationInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class represents a video plugged on an augmentation.
 */
public class VDARVideoAnnotation implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{
	
	private static final String TAG = "VDARVideoAnnotation";
	private URL urlObj = null;
	private String filePath = null;
	private MediaPlayer mediaPlayer = null;
	private boolean playing = false;
	private boolean restartOnPlay = false;
	/**
	 * Saved playback position in milliseconds; -1 means none, and onPrepared seeks only when it is
	 * above 0.
	 */
	private int playedPosition = -1;
	/**
	 * Held as Object so SurfaceTexture is reached only through reflection.
	 */
	private Object texture = null; // android.graphics.SurfaceTexture
	private FileInputStream fileInputStream = null;

	/**
	 * Reflective handles looked up on the first prepared render and reused on later frames.
	 */
	private Method texture_updateTexImage = null;
	private Method texture_getTransformMatrix = null;
	/**
	 * Receives the 16-value texture transform on every frame; reused to avoid a per-frame
	 * allocation.
	 */
	private float[] floatBuffer = new float[16];
	private Surface surface = null; // android.view.Surface
	/**
	 * Atomic because onPrepared sets it while render and play read it, possibly from different
	 * threads.
	 */
	private AtomicBoolean prepared = new AtomicBoolean(false);
	
	private VDARVideoAnnotationInternal jniAnnotation = null;
	
	/**
	 * 0 means no texture is allocated; init and clearJNIInstance test it before calling
	 * glDeleteTextures.
	 */
	private int textureID = 0; // Id of the texture to use for video rendering
	
	public VDARVideoAnnotation(VDARVideoAnnotationInternal jniAnnotation, String url,String parentPath,boolean restartOnPlay) {
		this.jniAnnotation = jniAnnotation;
		this.restartOnPlay = restartOnPlay;
		if (url.matches("\\w+://.+")){
			// This URL is a web URL (with scheme)
			try {
				urlObj = new URL(url);
			} catch (MalformedURLException e) {
				Log.e(TAG, "Unable to create the URL for video annotation: ");
				Log.e(TAG,Log.getStackTraceString(e));
			}
		}
		else{
			// This is a file: path: Check file existence
			File f = new File(parentPath+"/"+url);
			if (f.exists()){
				this.filePath = parentPath+"/"+url;
			}
			else{
				Log.e(TAG, "Unable to load file for video annotation: "+parentPath+"/"+url);
			}
		}
	}
	
	/**
	 * Video output needs MediaPlayer.setSurface(Surface); when the lookup fails, every texture
	 * path in this class is skipped and only audio can play.
	 */
	public static boolean hasVideoSupport(){
		// Check for video support. We check if the setSurface method is available
		boolean result = true;
		Class<?> mediaClass = MediaPlayer.class;
		Class<?>[] params = new Class[1];
		params[0] = Surface.class;
		try {
			@SuppressWarnings("unused")
			Method setSurfaceMethod = mediaClass.getDeclaredMethod("setSurface", params);
		} catch (NoSuchMethodException e) {
			result = false;
		}
		return result;
		
	}
	
	public void render(double time,int matrixUniformLocation){
		// Check video support
		if (hasVideoSupport()){
			// Before onPrepared has run there is no frame to latch, so nothing is drawn or
			// uploaded.
			if (prepared.get()){
				// Update the texture
				if(texture_updateTexImage == null){
					try
					{
						texture_updateTexImage = texture.getClass().getMethod("updateTexImage");
					}catch (Exception e) {
						Log.e(TAG, "Unable to find method in SurfaceTexture:");
						Log.e(TAG,Log.getStackTraceString(e));
					}
				}
				
				try
				{
					// updateTexImage copies the newest decoded frame into the texture and must run
					// on the thread whose GL context owns that texture.
					texture_updateTexImage.invoke(texture);
				}catch (Exception e) {
					Log.e(TAG, "Unable to call method in SurfaceTexture:");
					Log.e(TAG,Log.getStackTraceString(e));
				}
				
				if(texture_getTransformMatrix == null){
					Class<?>[] params= new Class[1];
					params[0] =  floatBuffer.getClass();
					try
					{
						texture_getTransformMatrix = texture.getClass().getMethod("getTransformMatrix",params);
					}catch (Exception e) {
						Log.e(TAG, "Unable to find method in SurfaceTexture:");
						Log.e(TAG,Log.getStackTraceString(e));
					}
				}
				
				try
				{
					texture_getTransformMatrix.invoke(texture, floatBuffer);
				}catch (Exception e) {
					Log.e(TAG, "Unable to call method in SurfaceTexture:");
					Log.e(TAG,Log.getStackTraceString(e));
				}
				
				// transpose is false because SurfaceTexture supplies the matrix column-major, as
				// GL expects.
				GLES20.glUniformMatrix4fv(matrixUniformLocation, 1, false, floatBuffer,0);
			}
		}
		
	}
	
	/**
	 * Any reflection failure is ignored, so a missing release method leaves the object as it is.
	 */
	private void releaseSurfaceTexture(Object surface){
		if (hasVideoSupport()){
			try {
				Method m = surface.getClass().getDeclaredMethod("release");
				m.invoke(surface);
			} catch (Exception e) {}
		}
	}
	
	private Object createNewSurfaceTexture(int textureID){
		Object surfaceTexture = null;
		if (hasVideoSupport()){
			Class<?>[] params = new Class[1];
			params[0] = int.class;
			try {
				// Loaded by name so the class is resolved only at runtime; on failure the method
				// returns null.
				Class<?> surfaceTextureClass = getClass().getClassLoader().loadClass("android.graphics.SurfaceTexture");
				Constructor<?> c = surfaceTextureClass.getDeclaredConstructor(params);
				surfaceTexture = c.newInstance(textureID);
			} catch (Exception e) {}
		}
		return surfaceTexture;
		
	}
	
	/**
	 * Request the playing of the video.
	 * @return true if the video can be played now, false otherwise.
	 */
	public boolean play(){
		// Returns false before preparation, while already playing, or without a player.
		if(prepared.get()){
			if(!playing && mediaPlayer != null){
				synchronized(this){
					playing = true;
				}
				// With restartOnPlay every play starts from 0; otherwise playback continues from
				// the paused or restored position.
				if (restartOnPlay){
					mediaPlayer.seekTo(0);
				}
				mediaPlayer.start();
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
	/**
	 * Returns the current playing time (in seconds)
	 */
	public double getCurrentPlayingTime(){
		if (mediaPlayer == null){
			return 0.0;
		}
		else{
			// Converts milliseconds to seconds, e.g. 2500 gives 2.5.
			return mediaPlayer.getCurrentPosition()/1000.0;
		}
	}
	
	/**
	 * Init the video (prepare the media player for playing)
	 * 
	 * @return true if the video can be played, false if this method cannot be used.
	 */
	public boolean init(){
		if(urlObj == null && filePath == null){
			return false;
		}
		else if(playing){
			// Rebuilding while playing would drop the active player, so the call is refused.
			return false;
		}
		else{
			// Cleared first so render and play ignore the old player until the new one reports
			// onPrepared.
			prepared.set(false);
			if (mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			if (hasVideoSupport()){
				// Create a new texture and set it on the current video
				if(textureID != 0 || texture != null || surface != null){
					if (hasVideoSupport()){
						if (surface != null){
							try {
								Method m = surface.getClass().getDeclaredMethod("release");
								m.invoke(surface);
							} catch (Exception e) {}
						}
						if (textureID != 0){
							int[] textures = new int[1];
							textures[0] = textureID;
							GLES20.glDeleteTextures(1, textures, 0);
						}
					}
					surface = null;
					releaseSurfaceTexture(texture);
					texture = null;
					textureID = 0;
				}
				
				int [] textures = new int[1];
				
				// GL calls need a current context on the calling thread, so init must run where
				// rendering happens.
				GLES20.glGenTextures(1, textures, 0);
				
				textureID = textures[0];
				
				if(textureID != 0){
					
					texture = createNewSurfaceTexture(textureID);
					
					// Use reflection to create the Surface from the SurfaceTexture
					Class<?>[] params = new Class[1];
					params[0] = texture.getClass();
					try {
						Constructor<Surface> c = Surface.class.getDeclaredConstructor(params);
						surface = c.newInstance(texture);
					} catch (Exception e) {}
					// If the Surface cannot be built or is invalid, the player still prepares and
					// plays audio without an image.
					if (surface != null && surface.isValid()){
						params[0] = Surface.class;
						try {
							Method m = mediaPlayer.getClass().getDeclaredMethod("setSurface", params);
							m.invoke(mediaPlayer, surface);
						} catch (Exception e) {}
					}
					else{
						Log.e(TAG,"Wrong OpenGL video rendering surface. Video annotation won't play with image.");
					}
				}
				else{
					Log.e(TAG,"No more memory for creating in-memory video texture. Video annotation won't play with image");
				}
			}
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				if (filePath != null){
					// This is a file
					if (fileInputStream != null){
						try {
							fileInputStream.close();
						} catch (Exception e) {}
					}
					// The stream stays open in a field because the player reads from its
					// descriptor; it is closed on the next init or in clearJNIInstance.
					fileInputStream = new FileInputStream(filePath);
					mediaPlayer.setDataSource(fileInputStream.getFD());
				}
				else{
					// This is a web URL
					mediaPlayer.setDataSource(urlObj.toString());
				}
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Unable to access video file for video annotation:");
				Log.e(TAG,Log.getStackTraceString(e));
				return false;
			} catch (IllegalStateException e) {
				Log.e(TAG, "Unable to access video file for video annotation:");
				Log.e(TAG,Log.getStackTraceString(e));
				return false;
			} catch (IOException e) {
				Log.e(TAG, "Unable to access video file for video annotation:");
				Log.e(TAG,Log.getStackTraceString(e));
				return false;
			}
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);

			// Returns at once; readiness arrives later through onPrepared, so true here only means
			// preparation started.
			mediaPlayer.prepareAsync();
			return true;
		}
	}
	
	/**
	 * Detaches the native annotation and frees every resource; after this, init must run again
	 * before play.
	 */
	public void clearJNIInstance(){
		synchronized(this){
			jniAnnotation = null;
			
			// stop already records the position when playing; otherwise the position is saved only
			// if the player is still running.
			if (playing){
				stop();
			}
			else if (!restartOnPlay && mediaPlayer != null){
				if (mediaPlayer.isPlaying()){
					playedPosition = mediaPlayer.getCurrentPosition();
				}
				else{
					playedPosition = -1;
				}
			}
			
			prepared.set(false);
			if (mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (fileInputStream != null){
				// Close the file (if it was opened)
				try {
					fileInputStream.close();
					fileInputStream = null;
				} catch (Exception e) {}
			}
			if (hasVideoSupport()){
				if (surface != null){
					try {
						Method m = surface.getClass().getDeclaredMethod("release");
						m.invoke(surface);
					} catch (Exception e) {}
				}
				if (textureID != 0){
					int[] textures = new int[1];
					textures[0] = textureID;
					GLES20.glDeleteTextures(1, textures, 0);
				}
				if (texture != null){
					// Release the texture
					releaseSurfaceTexture(texture);
				}
			}
			surface = null;
			texture = null;
			textureID = 0;
			
			synchronized(this){
				playing = false;
			}
		}
	}

	/**
	 * Stop the playing of the video
	 * @return true if the video was playing, false otherwise
	 */
	public boolean stop(){
		// Only an active play can be stopped; a second stop returns false.
		if(playing){
			if(!restartOnPlay){
				if(mediaPlayer.isPlaying()){
					playedPosition = mediaPlayer.getCurrentPosition();
				}
				else{
					playedPosition = -1;
				}
			}
			// pause rather than stop keeps the player prepared, so play can resume it without
			// another init.
			mediaPlayer.pause();
			synchronized(this){
				playing = false;
			}
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The native annotation is notified on the rendering thread; the null check covers an
		// instance cleared before the task runs.
		VDARModelManager.getInstance().runInRenderingThread(new Runnable() {
			@Override
			public void run() {
				if (jniAnnotation != null){
					jniAnnotation.stop();
				}
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Restores the position saved by stop or clearJNIInstance, e.g. 12000 ms resumes twelve
		// seconds in.
		if (!restartOnPlay && playedPosition > 0){
			mp.seekTo(playedPosition);
		}
		VDARModelManager.getInstance().runInRenderingThread(new Runnable() {
			@Override
			public void run() {
				if (jniAnnotation != null){
					jniAnnotation.prepared();
				}
			}
		});
		// Set after posting, so play and render only succeed once preparation is complete.
		prepared.set(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG,"Error while playing the file "+urlObj+": "+what+" "+extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

}
