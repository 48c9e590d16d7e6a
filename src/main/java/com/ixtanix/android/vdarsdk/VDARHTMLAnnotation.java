package com.ixtanix.android.vdarsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtanix.android.vdarsdk.jni.VDARAnnotationInternal;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/** Class for HTML annotation management.
 * It uses HTML page and Javascript to handle the complete annotation rendering */
@SuppressLint("NewApi")
public class VDARHTMLAnnotation {
	private final static String TAG = "VDARHTMLAnnotation";
	private URL urlObj = null;
	private InternalWebView webView = null;
	private boolean playing = false;
	private boolean disableScrolling = false;

	// In-memory texture
	private SurfaceTexture texture = null;
	private Surface surface = null;
	private float[] floatBuffer = new float[16];

	private VDARAnnotationInternal jniAnnotation = null;
	
	/** Texture ID for this annotation */
	private int textureID = 0;
	
	public VDARHTMLAnnotation(VDARAnnotationInternal jniAnnotation, String url, String contentPath) {
		this.jniAnnotation = jniAnnotation;
		if (url.matches("\\w+://.+")) {
			try {
				urlObj=new URL(url);
			} catch (MalformedURLException e) {
				Log.e(TAG, "Unable to create the URL for video annotation: ");
				Log.e(TAG, Log.getStackTraceString(e));
			} 
		} else {
			if (new File(contentPath + "/" + url).exists()) {
				try {
					urlObj=new URL("file://" + contentPath + "/" + url);
				} catch (MalformedURLException e) {
					Log.e(TAG, "Unable to create the URL for video annotation: ");
					Log.e(TAG, Log.getStackTraceString(e));
				}				
			} else {
				Log.e(TAG, "Unable to load file for video annotation: " + contentPath + "/" + url);
			}
		}
	}
	public void render(double timeStamp, int transformMatUniformLocation) {
		// Locked so the texture cannot be released by stop() while it is being updated. Nothing
		// happens unless playing with a web view.
		synchronized (this) {
			if (webView != null && playing) {
				try {
					// Called on the rendering thread. If the update fails, the previous matrix in
					// floatBuffer is uploaded below.
					texture.updateTexImage();
					texture.getTransformMatrix(floatBuffer);
				} catch (Exception e) {
					Log.e(TAG, "Unable to update texture image.");
					Log.e(TAG, Log.getStackTraceString(e));
				}
			} else {
				return;
			}
		}		
   		GLES20.glUniformMatrix4fv(transformMatUniformLocation, 1, false, floatBuffer, 0);
	}
	
	/**
	 * Draws the off-screen web view into the surface that feeds the GL texture. A null bounds
	 * redraws the whole surface.
	 */
	private void forceRedraw(Rect bounds) { 
		// IMPORTANT: 	 needs to be called from the main thread!
		synchronized(this) {
			if (surface != null && webView != null) {
				try {
					Canvas c = surface.lockCanvas(bounds);
					try {
						// Only update a part of the view that has changed
						if (bounds != null) {
							c.clipRect(bounds, Region.Op.INTERSECT);
						}
		
						// Proceed with the redraw
						c.drawColor(0,  PorterDuff.Mode.CLEAR);
						webView.draw(c);
					} finally {
						surface.unlockCanvasAndPost(c);
					}
				} catch (IllegalArgumentException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				} catch (Surface.OutOfResourcesException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}
	}
	
	/** Allow scripting on HTML pages by calling the JS function and return its result */
	public String callJS(String js) {
		if (webView != null) {
			return webView.callJS(js);
		}
		return null;
	}
	
	/** Start rendering: clear the current texture, create a new OpenGL texture and set everything ready for displaying the HTML content */
	public boolean play() {
		// Returns false when there is no URL or when already playing.
		if (urlObj == null || playing) {
			return false;
		}

		// Clear previously used in-memory texture
		if (textureID != 0 || texture != null || surface != null) {
			if (surface != null) {
				surface.release();
			}
			
			if (textureID != 0) {
				int[] glTextures = new int[1];
				glTextures[0] = textureID;
				GLES20.glDeleteTextures(1, glTextures, 0);
			}
			
			if (texture != null) {
				texture.release();
			}
		
			texture = null;
			textureID = 0;
			surface = null;
		}
		
		// Create a new in-memory texture
		int[] t = new int[1];
		GLES20.glGenTextures(1, t, 0);
		textureID = t[0];
		if (textureID != 0) {
			texture = new SurfaceTexture(textureID);
			// The buffer matches the annotation size so web view pixels map 1:1 onto the texture.
			texture.setDefaultBufferSize((int) this.jniAnnotation.getWidth(), (int) this.jniAnnotation.getHeight());
			
			synchronized(this) {
				surface = new Surface(texture);
			}
			
			if (surface != null && surface.isValid()) {
				// Create the internal web view
				synchronized (this) {
					// Stays null until the UI thread creates the view; render and touch calls do
					// nothing meanwhile.
					webView = null;
				}
				
				// The web view is created and laid out on the UI thread.
				VDARModelManager.getAndroidActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized(VDARHTMLAnnotation.this) {
							VDARHTMLAnnotation.this.webView = new InternalWebView(VDARModelManager.getAndroidActivity());
				            final int widthMS = View.MeasureSpec.makeMeasureSpec((int) VDARHTMLAnnotation.this.jniAnnotation.getWidth(), View.MeasureSpec.EXACTLY);
				    		final int heightMS = View.MeasureSpec.makeMeasureSpec((int) VDARHTMLAnnotation.this.jniAnnotation.getHeight(), View.MeasureSpec.EXACTLY);
				    		VDARHTMLAnnotation.this.webView.measure(widthMS, heightMS);
				    		VDARHTMLAnnotation.this.webView.layout(0, 0, VDARHTMLAnnotation.this.webView.getMeasuredWidth(), VDARHTMLAnnotation.this.webView.getMeasuredHeight());
				    		VDARHTMLAnnotation.this.webView.loadUrl(VDARHTMLAnnotation.this.urlObj.toString());
				    		VDARHTMLAnnotation.this.webView.setBackgroundColor(0x00000000);
				    		VDARHTMLAnnotation.this.webView.setHorizontalScrollBarEnabled(!VDARHTMLAnnotation.this.disableScrolling);
				    		VDARHTMLAnnotation.this.webView.setVerticalScrollBarEnabled(!VDARHTMLAnnotation.this.disableScrolling);
				    		
				    		// Zoom the view to get a 1:1 mapping between CSS pixel and device pixel
				    		float density = VDARHTMLAnnotation.this.webView.getResources().getDisplayMetrics().density;
				    		// The scale is in percent: density 2.0 gives 50, so one CSS pixel is
				    		// one device pixel.
				    		VDARHTMLAnnotation.this.webView.setInitialScale((int)(1.0f / density * 100.0f));
				    		forceRedraw(null);					
						}
					}
				});
						
			} else {
				Log.e(TAG, "Wrong OpenGL HTML rendering surface. HTML annotation won't be displayed correctly.");
			}			
		} else {
			Log.e(TAG, "No more memory for creating in-memory video texture. HTML annotation won't be displayed correctly.");
		}
	
		
		// Remember the state
		synchronized(this) {
			// Set even when texture or surface creation failed above, so stop() must run before
			// play() succeeds again.
			playing = true;
		}		

		return true;
	}
	
	public void clearJNIInstance() {
		synchronized(this) {
			// Removed the JNI instance
			this.jniAnnotation.delete();
			this.jniAnnotation = null;
			if (playing) {
				stop();
			}
		}
	}

	/** Contain the WebView used to render the HTML content */ 
	private class InternalWebView extends VDARWebView {
		public InternalWebView(Context context) {
			super(context);
			
			this.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					forceRedraw(null);
				};
			});

			this.getSettings().setLoadWithOverviewMode(true);
			this.getSettings().setUseWideViewPort(true);
			
			// Zoom the view to get a 1:1 mapping between CSS pixel and device pixel
    		float density = this.getResources().getDisplayMetrics().density;
    		this.setInitialScale((int)(1.0f / density * 100.0f));
		}
		
		/** Call a Javascript function (arg: JS function with arguments). Provides the same API than Android WebView.
		 * WARNING: The execution is not synchronous and the return is always the empty string <br/> */
		public String callJS(String jsFctWithArgs) {
			String jsCommand = null;
			try {
				// Encoded because the script is passed as a "javascript:" URL. Its result is never
				// returned.
				jsCommand = URLEncoder.encode(jsFctWithArgs, "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			webView.loadUrl("javascript:" + jsCommand);
			return "";
		}
		
		public void invalidate() {
			super.invalidate();
			// The view is not attached to a window, so each redraw request is also posted to the
			// current annotation view, which then draws into the texture. Nothing is posted when
			// there is no current annotation view.
			if (VDARModelManager.getInstance().getCurrentAnnotationView() != null) {
				VDARModelManager.getInstance().getCurrentAnnotationView().post(new Runnable() {
					public void run() {
						forceRedraw(null);
					}});
			}
		}
		
		public void postInvalidateDelayed(long delayMilliseconds, final int left, final int top, final int right, final int bottom) {
			super.postInvalidateDelayed(delayMilliseconds, left, top, right, bottom);
			if (VDARModelManager.getInstance().getCurrentAnnotationView() != null) {
				VDARModelManager.getInstance().getCurrentAnnotationView().postDelayed(new Runnable() {
					public void run() {
						forceRedraw(new Rect(left, top, right, bottom));
					}}, delayMilliseconds);
			}
		}
		
		public void invalidate(final int l, final int t, final int r, final int b) {
			super.invalidate(l, t, r, b);
			if (VDARModelManager.getInstance().getCurrentAnnotationView() != null) {
				VDARModelManager.getInstance().getCurrentAnnotationView().post(new Runnable() {
					public void run() {
						forceRedraw(new Rect(l, t, r, b));
					}});
			}
		}
		
		
	    protected void onScrollChanged(int l, int t,
	            int oldl, int oldt) {							 
	    	// Scroll changes are dropped while scrolling is disabled.
	    	if (!disableScrolling) {
	    		super.onScrollChanged(l, t, oldl, oldt);
	    	}
	    }

	}
	
	/** Trigger a click on this player, given the location given in parameter  */
	private void triggerTouchOnWebView(final float x, final float y, final int actionType) {
		final long downTime = SystemClock.uptimeMillis();
		// The event is stamped 100 ms after its down time.
		final long eventTime = SystemClock.uptimeMillis() + 100;		
		
		VDARModelManager.getAndroidActivity().runOnUiThread(new Runnable() {
			public void run() {
				MotionEvent motionEvent = MotionEvent.obtain(
						downTime, 
						eventTime, 
						actionType, 
						x,
						y, 
						0);

				// Dispatch touch event to view
				if (webView != null) {
					webView.dispatchTouchEvent(motionEvent);
				}
				// The event comes from the MotionEvent pool and is returned to it after dispatch.
				motionEvent.recycle();
			}});
		
	}
	
	/** A touch down event was triggered in the render window. This touch is used on the view in order to perform action and navigation. */
	public void touchedDown(float x, float y) {
		if (webView != null) {
			triggerTouchOnWebView(x, y, MotionEvent.ACTION_DOWN);
		}
	}
	
	/** A touch up event was triggered in the render window. This touch is used on the view in order to perform action and navigation. */
	public void touchedUp(float x, float y) {
		if (webView != null) {
			triggerTouchOnWebView(x, y, MotionEvent.ACTION_UP);
		}
	}
	
	/** A touch move event was triggered in the render window. This touch is used on the view in order to perform action and navigation. */
	public void touchMoved(float x, float y) {
		if (webView != null) {
			triggerTouchOnWebView(x, y, MotionEvent.ACTION_MOVE);
		}
	}
	
	/** Stop rendering the HTML content (internal call) */
	public boolean stop() {
		if (playing) { // Stop only if it is playing
			synchronized (this) {
				if (webView != null) {
					// The web view is destroyed later on the UI thread. The GL objects below are
					// freed at once, so the calling thread must hold the GL context in which the
					// texture was created.
					VDARModelManager.getAndroidActivity().runOnUiThread(new Runnable() {
						public void run() {
							synchronized (VDARHTMLAnnotation.this) {
								// Checked again because this runs later than the check above.
								if (webView != null) {
									webView.stopLoading();
									webView.removeAllViews();
									webView.destroy();
									webView = null;
								}								
							}
						}});
				}
				
				// Clear textures related to this annotation and free resources (might breaks things if there are still ongoing accesses!)	
				if (textureID != 0) {
					int[] glTextures = new int[1];
					glTextures[0] = textureID;
					GLES20.glDeleteTextures(1, glTextures, 0);
				}
				
				if (surface != null) {
					surface.release();
				}
				
				if (texture != null){
					texture.release();
				}
				
				texture = null;
				surface = null;
				textureID = 0;
				playing = false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	/** Is used to ignore scrolling */
	public void setDisableScrolling(boolean disableScrolling) {
		this.disableScrolling = disableScrolling;		
	}
}
