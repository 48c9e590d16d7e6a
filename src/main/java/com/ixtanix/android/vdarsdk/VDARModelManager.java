package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.ixtanix.android.vdarsdk.jni.AndroidCpuFamily;
import com.ixtanix.android.vdarsdk.jni.CPUFeatures;
import com.ixtanix.android.vdarsdk.jni.RecognitionState;
import com.ixtanix.android.vdarsdk.jni.StringUnsignedIntMapIteratorElement;
import com.ixtanix.android.vdarsdk.jni.VDARCamera;
import com.ixtanix.android.vdarsdk.jni.VDARCertificateRights;
import com.ixtanix.android.vdarsdk.jni.VDARCodeImpl;
import com.ixtanix.android.vdarsdk.jni.VDARCodeImplVector;
import com.ixtanix.android.vdarsdk.jni.VDARDeviceOrientation;
import com.ixtanix.android.vdarsdk.jni.VDAREngine;
import com.ixtanix.android.vdarsdk.jni.VDARImage;
import com.ixtanix.android.vdarsdk.jni.VDARModelImpl;
import com.ixtanix.android.vdarsdk.jni.VDARPoseFilter;
import com.ixtanix.android.vdarsdk.jni.VDARRecognitionResult;
import com.ixtanix.android.vdarsdk.jni.VDARSDKEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is the main entry point to the augmented reality framework.
 * 
 * The model manager is implemented as a singleton and one should be instantiated 
 * and be set for the lifetime of the application. 
 * 
 * When created, the VDARModelLoader will copy the vision data file from the ID specified when 
 * the manager is setup and to the given local bundle location.
 */
public final class VDARModelManager implements VDARImageReceiver {

	/**
	 * This enum describes the list of access rights which is exposed to third-party application.
	 */
	public enum FeatureRights {
		kVDARRightInsertNewModel, 
		kVDARRightRemoteModelFetch, 
		kVDARRightSendVisualClickNotifications, 
		kVDARRightSendAppInstallationNotifications,
		kVDARRightCustomServer,
		kVDARRightImageRecognition,
		kVDARRightAnnotationJSRendering;
		/**
		 * standard features which are permitted by default for every registered application.
		 */
		public final static EnumSet<FeatureRights> STANDARD_FEATURES = EnumSet.of(kVDARRightInsertNewModel,
				kVDARRightRemoteModelFetch,
				kVDARRightSendVisualClickNotifications,
				kVDARRightSendAppInstallationNotifications,
				kVDARRightImageRecognition,
				kVDARRightAnnotationJSRendering);
	}
	
	/**
	 * The tag to use to output messages.
	 */
	private static final String TAG = "VDARModelManager"; 

	//When rendering stuff to OpenGL, we do not pass directly the feed from the
	//camera. Rather, we make sure to send only a few frames (otherwise, we will keep
	//the camera tied up, which is bad since then the capture preview session
	//is waiting for it to be free !
	/**
	 * The number of frames to send to the device for display the preview 
	 * of the models when browsing for initial detection.
	 */
	private final static int PREVIEW_FRAME_TO_SEND = 10;
	
	/**
	 * An instance of the model manager which is shared for the entire lifetime of the application.
	 */
	private volatile static VDARModelManager instance = null;
	
	/**
	 * The Android activity which is currently using the model manager.
	 */
	private volatile static Activity activity = null;
	
	/**
	 * Date of the last call to download the startup script from the remote server.
	 */
	private Date lastStartupScriptRun = new Date(0);
	
	//Buffers which are used to send data to the rendering engine. They should be reused.
	/**
	 * A persistant internal frame which is used by the SDK and used as call-back buffer.
	 */
	private VDARImage internalFrame = null;

	/**
	 * The current Y* frame which is used when rendering models in the model gallery preview.
	 */
	private VDARImage yPreviewFrame = null;

	/**
	 * The current UV* frame which is used when rendering models in the model gallery preview.
	 */
	private VDARImage uvPreviewFrame = null;

	/**
	 * The current model which is displayed.
	 */
	private VDARModel previewedModel = null;
	
	/**
	 * The number of frames which have been sent so far to display the model preview.
	 */
	private int nbPreviewFrameSent = 0;
	
	/**
	 * The current pose matrix. 
	 */
	private Matrix poseMatrix = new Matrix();

	/**
	 * A lock which is used when creating the preview frames.
	 */
	private Object previewImageLock = new Object();

	//Vision engine is used to process the frame captured by the method processNewImageFrame
	/**
	 * The instance of the vision engine used to process the frames.
	 */
	private VDAREngine visionEngine = null;
	
	/**
	 * True if the engine has been fully loaded.
	 */
	private boolean engineLoaded = false;
	
	//AR Annotation View
	/**
	 * The current AR Annotation view used to render the scene.
	 */
	private VDARAnnotationView annotationView = null;
	
	/**
	 * True if the rendering has been started.
	 */
	private AtomicBoolean renderingStarted = new AtomicBoolean(false);
	
	//Recognition Result
	/**
	 * A buffered recognition which is used when communicating with the engine.
	 */
	private VDARRecognitionResult recResult = new VDARRecognitionResult();

	/**
	 * The current model which is recognized. 
	 */
	private VDARModel currentModel = null;
	
	//Code recognition
	
	/**
	 * True if QR Codes/bar codes recognition should be run. It should only be run when the preview is visible.
	 */
	private boolean enableCodesRecognition = false; 
	
	/**
	 * The list of codes which have been recognized.
	 */
	private ArrayList<VDARCode> codes = new ArrayList<VDARCode>();
	
	/**
	 * A set of code type which should be recognized.
	 */
	private EnumSet<VDARCodeType> recognizableCode = EnumSet.of(VDARCodeType.VDAR_CODE_TYPE_QRCODE);

	//Real-time processing of frames
	/**
	 * The background work queue used to perform the real-time processing frames.
	 */
	private final ThreadPoolExecutor recognitionTask = new ThreadPoolExecutor(
			1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
	
	/**
	 * A list of tasks which have to be run in the main android thread after completion of this manager.
	 */
	private ArrayList<Runnable> afterCompletionTask = new ArrayList<Runnable>();
	
	//Event receiver registration
	/**
	 * The list of event receiver who are registered to receive different event.
	 */
	private CopyOnWriteArrayList<VDARModelManagerEventReceiver> eventReceivers = new CopyOnWriteArrayList<VDARModelManagerEventReceiver>();

	//Event receiver registration
	/**
	 * The list of receiver who are receiving real-time notifications when a new frame is captured.
	 */
	private ArrayList<VDAROpenGLFrameRenderer> frameReceivers = new ArrayList<VDAROpenGLFrameRenderer>();
	
	//Preview image timer
	/**
	 * The timer which is used to display the model image when previewing in the unified gallery and not
	 * recognizing images in real-time. 
	 */
	private Timer previewFrameTimer = null;
	
	//Caching of existing model
	/**
	 * The list of model which have been created.
	 */
	private HashMap <Long, VDARModel> models = new HashMap<Long, VDARModel>();
	
	/**
	 * A local apiKey.
	 */
	private String apiKey;
	
	/**
	 * The localization manager used to provide localization support.
	 */
	private VDARLocalizationManager localizationManager = null;

	/**
	 * The directory where the model database should be saved.
	 */
	private String localDBDir;
	
	/**
	 * The module used for sending images to the recognition engine.
	 */
	private VDARImageSender imageSender = null;
	
	/**
	 * The web view activity used to display modal web page.
	 */
	private Class<? extends Activity> webviewActivity = VDARModalWebView.class;

	/**
	 * Time of the last autofocus request.
	 */
	private long lastAutofocusTime = 0;

	/**
	 * Create the model manager and start loading the engine in background.
	 * @param activity the activity using the manager.
	 * @param localDBDir the directory where the model database should be saved.
	 * @param visionFile the path of the vision data file.
	 * @param featureRights the feature rights to enable.
	 * @param apiKey the API key to use.
	 */
	private VDARModelManager(Activity activity, String localDBDir, String visionFile, EnumSet<FeatureRights> featureRights, String apiKey){
		this.apiKey = apiKey;
		this.localDBDir = localDBDir;
		engineLoaded = false;
		VDARModelManager.activity = activity;
		localizationManager = new VDARLocalizationManager();
		init(visionFile, apiKey, featureRights);
	}

	/**
	 * Return the current annotation view.
	 * @return the annotation view currently used by the model manager.
	 */
	VDARAnnotationView getCurrentAnnotationView(){
		return annotationView;
	}
	
	/**
	 * This method is called from the annotation view to generate a fatal error.
	 * @param errorDescr the error description.
	 */
	void generateFatalError(final String errorDescr){
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				synchronized (VDARModelManager.this) {
					for(VDARModelManagerEventReceiver i : eventReceivers){
						i.onFatalError(errorDescr);
					}
				}				
			}
			
		});
	}
	
	/**
	 * Return the list of active code which should be recognized. Those codes,
	 * if enabled, are recognized in each frame.
	 * @return The list of codes which should be recognized.
	 */
	public synchronized EnumSet<VDARCodeType> getRecognizableCode(){
		return recognizableCode;
	}
	
	/**
	 * Set a custom activity to be used as a webview. The activity should be MOSTRLY compatible with the
	 * VDARModalWebView activity. If set to null, the standard activity will be used.
	 * @param c The new activity class.
	 */
	public void setCustomWebviewActivityClass(Class<? extends Activity> c){
		if(c == null){
			c = VDARModalWebView.class;
		}
		
		webviewActivity = c;
	}
	
	/**
	 * Return the activity class currently used as a modal webview.
	 * @return The current activity.
	 */
	public Class<? extends Activity> getCustomWebviewActivityClass(){
		return webviewActivity;
	}
	
	/**
	 * This method should be called from the UI thread when an unrecognized camera error happened.
	 * It generates a report which can be sent to support to fix the underlying issue.
	 * @param camera the camera used for sending frame. If not specified, the currently set one will be looked up and used.
	 * @param errorDetails error details. 
	 * @return the report.
	 */
	public String generateDeviceReport(DeviceCameraImageSender camera, String errorDetails){
		if(camera == null){
			if(imageSender != null && imageSender instanceof DeviceCameraImageSender){
				camera = (DeviceCameraImageSender)imageSender;
			}else{
				return null;
			}
		}
		String cameraReport = camera.generateCameraReport();
		
		String rep = "";
		
		Point screenSize = new Point(0,0);
		screenSize.x = activity.getWindowManager().getDefaultDisplay().getWidth();
		screenSize.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		//Make report
		if(errorDetails != null){
			rep+="Error detail: "+errorDetails+"\n";
		}
		if(cameraReport == null){
			cameraReport = "<N/A>";
		}
		rep+="Screen size: "+screenSize.x+"x"+screenSize.y+"\n"+cameraReport;
		rep+="\nApplication ID: "+PlatformHelper.getAppID()+"\n"+"Application version: "+PlatformHelper.getAppVersion()+"\n";
		rep+="Device UDID: "+PlatformHelper.getDeviceUUID();
		rep+="\nSDK Version: "+getSDKVersion()+"\n";
		rep+="OS Version: "+"android"+"/"+Build.VERSION.CODENAME+"/"+Build.VERSION.RELEASE+"\n";
		rep+="Device name: "+Build.MODEL+"/"+Build.MANUFACTURER+"/"+Build.PRODUCT+"\n";
		return rep;
	}
	
	/**
	 * Set the recognizable code for the manager. Always callable, even before the creation of the engine.
	 * @param recognizableCode the list of code which have to be recognized.
	 */
	public void setRecognizableCode(EnumSet<VDARCodeType> recognizableCode){
		synchronized (this) {
			this.recognizableCode = recognizableCode;
		}
		
		if(isLoaded()){
			int ret = 0;			
			for(VDARCodeType t : recognizableCode){
				ret |= t.swigValue();				
			}
			
			visionEngine.setRecognizableCode(ret);
		}
	}
	
	/**
	 * Stop the rendering of the rich media and the interactive annotation.
	 */
	public void stopAugmentedRealityContent(){
		if(isLoaded()){
			visionEngine.getRenderingEngine().stopRendering();
		}
	}
	

	/**
	 * This method returns the current SDK version.
	 * @return the SDK version.
	 */
	public static String getSDKVersion(){
		return VDAREngine.getSDK_VERSION();
	}

	/**
	 * Return the API Key of this SDK instance.
	 * @return the API Key used by this instance.
	 */
	public String getAPIKey(){
		return apiKey;
	}
	
	/**
	 * Return the localization manager used by this instance.
	 * @return the localization manager.
	 */
	public VDARLocalizationManager getLocalizationManager(){
		return localizationManager;
	}
	
	/**
	 * Return the currently active Android activity.
	 * @return the currently active Android activity.
	 */
	public static Activity getAndroidActivity(){
		return activity;
	}
	
	/**
	 * Active or desactive the display of the debug overlay in the AR view.
	 * The debug overlay displays textured polygons and various other informations
	 * about the current state of the engine. The point cloud is used for 
	 * tracking is NOT shown since this is too expensive to display at 60 fps.
	 * @param showOverlay if true, display the debug overlay, else don't show it.
	 */
	public void setDisplayModelDebugOverlay(boolean showOverlay){
		if(isLoaded()){
			visionEngine.getRenderingEngine().setDisplayDebugMode(showOverlay);
		}
	}
	
	/**
	 * Send a message to the used image sender to trigger an autofocus of the device's camera.
	 */
	public void autofocus(){
		if(imageSender != null){
			imageSender.autofocus();
		}
	}
	
	/**
	 * Set the image sender used by the SDK to send frames to the recognition engine.
	 * @param camera the new image sender.
	 */
	public void setImageSender(VDARImageSender camera){
		camera.setModelManager(this);
		imageSender = camera;
	}
	
	/**
	 * Return the image sender currently used.
	 * @return the current image sender.
	 */
	VDARImageSender getImageSender(){
		return imageSender;
	}
	
	/**
	 * This method is used to cancel/ re-enable the pose filter for different iPhone
	 * or Android phone. By canceling it, the initial detection will be quicker, but
	 * the re-rendering of the annotation will have more jittering.
	 * 
	 * This method is thread safe. If the engine is not yet loaded, nothing is done.
	 * 
	 * @param poseFilter the new filter.
	 */
	public void setPoseFilter(VDARPoseFilter poseFilter){
		if(isLoaded()){
			//Make sure nothing goes on while we modify the pose aggregator settings
			visionEngine.lockEngine();
			visionEngine.getPoseAggregator().setPoseFilter(poseFilter);
			visionEngine.unlockEngine();
		}
	}

	/**
	 * Add a new task which has to be run after the completion of the loading
	 * of this Model Manager instance.
	 * 
	 * This method is thread safe. If the engine is already completely loaded,
	 * the task will be run right away.
	 * 
	 * @param t The new task.
	 */
	public void addNewAfterLoadingTask(Runnable t){
		if(isLoaded()){
			t.run();
		}else{
			synchronized(this){
				afterCompletionTask.add(t);
			}
		}
	}
	
	/**
	 * Get the vision engine instance. 
	 * @return The vision engine used by this instance.
	 */
	VDAREngine getEngine(){
		return visionEngine;
	}

	/**
	 * Register a new annotation view with the model manager.
	 * @param a the annotation view to register.
	 */
	synchronized void registerAnnotationView(VDARAnnotationView a){
		annotationView = a;
	}

	/**
	 * Unregister an annotation view with the model manager.
	 * @param a the annotation view to unregister.
	 */
	synchronized void unregisterAnnotationView(VDARAnnotationView a){
		if(a==annotationView){
			annotationView = null;
		}
	}
	
	/**
	 * This method cleanup the OpenGL texture loading queue 
	 * and clear caches. It should be called when the GL context is removed.
	 */
	void unloadOpenGL(){
		Log.i(TAG, "Unloading OpenGL cached stuff.");

		synchronized(previewImageLock){
			nbPreviewFrameSent = 0;
		}
		
		if(isLoaded()){
			visionEngine.getRenderingEngine().unloadRenderingData();
		}
	}
	
	/**
	 * Clear the current detection of the model manager. This will make
	 * sure that the model manager will treat the next frame as if no
	 * object has ever been seen.
	 */
	public void clearCurrentDetection(){
		if(isLoaded()){
			visionEngine.clearCurrentDetection();
			
			synchronized (this) {
				currentModel = null;
			}
			synchronized (previewImageLock) {
				nbPreviewFrameSent = 0;
			}
		}
	}
	
	private void setupPreviewTimer(){
		synchronized (previewImageLock) {
			if(yPreviewFrame == null || uvPreviewFrame == null){
				return;
			}
			
			if(previewFrameTimer != null){
				previewFrameTimer.cancel();
				previewFrameTimer = null;
			}
			
			previewFrameTimer = new Timer();
			
			previewFrameTimer.scheduleAtFixedRate(new TimerTask(){

				@Override
				public void run() {
					VDARImage y = null;
					VDARImage uv = null;
					
					synchronized (previewImageLock) {
						if(nbPreviewFrameSent>=PREVIEW_FRAME_TO_SEND){
							cancel();
							return;
						}
						
						y = yPreviewFrame;
						uv = uvPreviewFrame;
					}

					if(y == null || uv == null){
						return;
					}

					treatFrame(y);

					Matrix poseMatrix = getPoseMatrixAndroid();

					synchronized(frameReceivers){
						for(VDAROpenGLFrameRenderer rcv : frameReceivers){
							rcv.didCaptureAndProcessedFrame(y, uv, poseMatrix);
						}
					}
					
					//Increase counter
					synchronized(previewImageLock){
						nbPreviewFrameSent++;
					}
				}
			}, 500, 200);
		}
	}

	/**
	 * Set a model which should be used for preview in the gallery.
	 * 
	 * When this method is called with a different model than the one currently
	 * set up as preview model, the preview image of the model is fetched
	 * asynchronously, converted to YUV and sent to the engine by a timer
	 * so that the model content can be displayed. Passing null clears the
	 * current preview.
	 * 
	 * @param model The model which should be set-up as a preview model.
	 * @param complete Local observer which is notified with the model and whether the preview could be set up. 
	 * @return False if the model is not part of the DB anymore, true otherwise.
	 */
	public boolean setPreviewModel(final VDARModel model, final Observer complete){
		//Only do something if the preview model changes
		if((model!=null || previewedModel!=null) && (model==null || !model.equals(previewedModel))){
			//Kill old timer if exists
			synchronized (previewImageLock) {
				if(previewFrameTimer != null){
					previewFrameTimer.cancel();
					previewFrameTimer = null;
				}
			}

			synchronized (previewImageLock) {
				//Prevent further rendering by cancelling the preview model
				if(yPreviewFrame != null){
					yPreviewFrame = null;
				}
				if(uvPreviewFrame != null){
					uvPreviewFrame = null;
				}
				previewedModel = null;
			}
			
			clearCurrentDetection();
			
			if(internalFrame != null){
				VDARCamera.get().setCameraDeviceFrameSize(internalFrame.height(), internalFrame.width());
			}
			
			synchronized (previewImageLock) {
				nbPreviewFrameSent = 0;
			}

			//Model is null ?
			if(model == null){
				if(complete != null){
					//Just say complete
					complete.update(null, true);
				}
			}else{
				//Model is not null, preload it if it is not loaded yet.
				final VDARModel internal = getModel(model.getID());

				if(internal == null){
					Log.e(TAG, "Invalid model passed to preview. It is not anymore part of the DB. Preview is cancelled.");
					return false;
				}

				//Now, download the preview image
				internal.getModelPreviewImageAsynchronously(new Observer(){
					@Override
					public void update(Observable observable, Object data) {
						//If data is null, or image not downloaded
						if(data == null || !internal.getPreviewImagePath().exists()){
							if(complete != null){
								//Just say complete
								complete.update(internal, false);
							}
							return;
						}

						//We have the image, setup the rendering to continue in background. 
						new Thread(new Runnable(){
							@Override
							public void run() {
								//Convert the preview image to YUV
								VDARImage img = new VDARImage(internal.getPreviewImagePath().getAbsolutePath(), true);
								
								VDARImage y; 
								VDARImage uv;
								
								if(img.width()<=0 || img.height()<=0){
									//Invalid image, cancel.
									y = null; uv = null;
								}else{
									//Rotate the image
									VDARImage img_rot = new VDARImage(img.height(), img.width(), true);
									img.rotate(img_rot, 90);
									img.delete();
									img = img_rot;
									
									float imgwidth = img.width();
									float imgheight = img.height();

									long framewidth;
									long frameheight;
									if(internalFrame != null){
										framewidth = internalFrame.width();
										frameheight = internalFrame.height();
									}else{
										framewidth = 640;
										frameheight = 480;
									}
									
									VDARImage img_out = new VDARImage(framewidth, frameheight, true);
									
									//Resize img to the frame size
									float ratio_x = framewidth/imgwidth;
									float ratio_y = frameheight/imgheight;
									long resized_width = (long)Math.floor(Math.min(ratio_x, ratio_y)*imgwidth);
									long resized_height = (long)Math.floor(Math.min(ratio_x, ratio_y)*imgheight);
									VDARImage img_resized = new VDARImage(resized_width, resized_height, true);
									img.resize(img_resized);
									
									img_out.fillImageWithValue(0);
									int x_offset = (int)Math.floor((framewidth-resized_width)/2);
									int y_offset = (int)Math.floor((frameheight-resized_height)/2);
									img_out.copy_at_position(img_resized, x_offset, y_offset);
									img_resized.delete();
									img.delete();
									img = img_out;
									
									//Convert to YUV
									y = new VDARImage(img.width(), img.height());
									uv = new VDARImage(img.width(), img.height()/2);
									img.convertToYUV2(y, uv);
								}

								//Now img can be removed
								img.delete();
								img = null;
								
								//Now run in main UI thread
								final VDARImage yImage = y; final VDARImage uvImage = uv;
								VDARModelManager.getAndroidActivity().runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if(yImage != null && uvImage != null){
											clearCurrentDetection();
											
											synchronized (previewImageLock) {
												yPreviewFrame = yImage;
												uvPreviewFrame = uvImage;
												
												nbPreviewFrameSent = 0;
												previewedModel = internal;
											}
											visionEngine.setModelHint(model.getID());
											
											VDARCamera.get().setCameraDeviceFrameSize(yPreviewFrame.height(), yPreviewFrame.width());
											
											if(annotationView != null){
												annotationView.forceTextureReload();
											}
											
											//Start the preview render timer
											setupPreviewTimer();

											if(complete != null){
												complete.update(internal, true);
											}
										}else{
											if(complete != null){
												complete.update(internal, false);
											}
										}
									}
								});
							}
						}).start();
					}
				});
			}
		}
		return true;
	}

	/**
	 * Start the recognition and rendering of interactive annotations.
	 * 
	 * This method needs to be called at the end of the activity and after ALL VDARAnnotationView
	 * using this model manager have been setup. Failure to do so will prevent the engine
	 * from displaying any content.
	 */
	public void startRendering(){
		Log.v(TAG, "Starting rendering...");
		if(annotationView == null){
			Log.e(TAG, "An annotation view should be associated with the VDARModelManager before starting the rendering.");
		}else{
			renderingStarted.set(true);
			
			//Start the preview render timer
			setupPreviewTimer();
			
			if(isLoaded()){
				annotationView.queueEvent(new Runnable() {
					@Override
					public void run() {
						visionEngine.startRendering();
					}
				});
			}
		}
	}

	/**
	 * Stop the recognition and rendering of interactive annotations.
	 * 
	 * This method should never be called until the engine has been started.
	 */
	public void stopRendering(){
		Log.v(TAG, "Stopping rendering...");
		renderingStarted.set(false);
		
		synchronized(previewImageLock){
			nbPreviewFrameSent = 0;
		}
		if(isLoaded() && annotationView!=null){
			annotationView.queueEvent(new Runnable(){
				@Override
				public void run() {
					visionEngine.stopRendering();
				}});
		}else if(isLoaded()){
			visionEngine.stopRendering();
		}
	}

	/**
	 * This method returns the number of models in the local DB.
	 * @return the number of models in the local DB, or -1 if the engine is not loaded.
	 */
	public long getNbModelsInDB(){
		if(!isLoaded()){
			return -1;
		}

		return visionEngine.getNbModelsInDB();
	}
	
	/**
	 * Return how many more models can be saved in the engine.
	 * Returns -1 if error.
	 */
	long getFreeModelSpace(){
		if(!isLoaded()){
			return -1;
		}else{
			return visionEngine.getNbMaxDocumentsInDB()-visionEngine.getNbDocumentsInDB();
		}
	}

	/**
	 * Run the following runnable in the rendering thread.
	 * @param r The Runnable to run.
	 */
	public void runInRenderingThread(final Runnable r){
		if(annotationView!=null){
			annotationView.queueEvent(r);
		}
	}
	
	/**
	 * Return true if code recognition is active.
	 * @return true if code recognition is active.
	 */
	public synchronized boolean isCodesRecognitionEnabled(){
		return enableCodesRecognition;
	}

	/**
	 * Register an event receiver with the model manager. Whenever asynchronous
	 * event are received, they are posted to the receiver. Preferably event
	 * receiver should decide which thread to use to receive those events. 
	 * @param receiver The receiver to register.
	 */
	public void registerEventReceiver(VDARModelManagerEventReceiver receiver){
		synchronized (this) {
			eventReceivers.add(receiver);
		}
	}

	/**
	 * Unregister registered event receiver. 
	 * @param receiver The receiver to unregister.
	 */
	public void unregisterEventReceiver(VDARModelManagerEventReceiver receiver){
		synchronized (this) {
			eventReceivers.remove(receiver);
		}
	}

	/**
	 * Register a new frame receiver with the model manager. Whenever asynchronous
	 * event are received, they are posted to the receiver.
	 */
	void registerFrameReceiver(VDAROpenGLFrameRenderer receiver){
		synchronized (frameReceivers) {
			if(!frameReceivers.contains(receiver)){
				frameReceivers.add(receiver);
			}
		}
	}

	/**
	 * Unregister registered frame receiver. 
	 */
	void unregisterFrameReceiver(VDAROpenGLFrameRenderer receiver){
		synchronized (frameReceivers) {
			frameReceivers.remove(receiver);
		}
	}

	/**
	 * Update the internal DB of models by doing all remaining computations. 
	 */
	void recomputeDBIndex(){
		if(isLoaded()){
			visionEngine.computeDBIndex();
		}
	}
	
	
	/**
	 * Change the Unix access right of the given path and all directory recursively
	 * to be sure that they are readable from Java.
	 * @param path the path in which to replace rights.
	 */
	private void setReadPermissionRecursively(String path){
		//Set read permission on that path
		File root = new File (path);
		File list[] = root.listFiles();
		for(File f : list){
			if(f.isDirectory()){
				setReadPermissionRecursively(f.getAbsolutePath());
			}else{
				try{
					String[] cmd = new String[]{"chmod", "ugo+r", f.getAbsolutePath()};
					Runtime.getRuntime().exec(cmd);
				}catch(Exception e){
					//do nothing
				}
			}
		}
	}
	
	/**
	 * This method inserts a new model in the DB from the given archive.
	 * @return The object created directed from the file. Ownership goes to the caller.
	 */
	VDARModelImpl insertNewModelFromArchive(String archivePath, String remoteID, boolean deferComputations){
		String [] error = new String[1];
		VDARModelImpl m = visionEngine.insertNewModelFromArchive(archivePath, remoteID, error, deferComputations);
		
		if(m==null){
			throw new RuntimeException(error[0]);
		}else{
			//Force rights to everybody read files	
			setReadPermissionRecursively(m.getModelPath());
		}
		
		return m;
	}
	
	/**
	 * This method inserts a new model in the DB from the given archive.
	 * @return The object created directed from the file. Ownership goes to the caller.
	 */
	VDARModelImpl insertNewModelFromArchive(String archivePath, String remoteID){
		return insertNewModelFromArchive(archivePath, remoteID, false);
	}
	
	/**
	 * This method inserts a new model in the DB from the given archive.
	 * @return The object created directed from the file. Ownership goes to the caller.
	 */
	public VDARModelImpl insertNewModelFromArchive(String archivePath){
		return insertNewModelFromArchive(archivePath, "");
	}
	
	/**
	 * Active or deactive QR Codes/bar codes recognition.
	 * @param enableCodesRecognition true if codes should be recognized.
	 */
	public void setEnableCodesRecognition(boolean enableCodesRecognition){
		synchronized(this){
			this.enableCodesRecognition = enableCodesRecognition;
		}
		
		if(isLoaded()){
			visionEngine.setCodeRecognitionState(enableCodesRecognition);
		}
	}

	/**
	 * Set the current activity used for this particular model manager.
	 * @param activity The android activity to use.
	 */
	public void setActivity(Activity activity){
		VDARModelManager.activity = activity;
		if(isLoaded()){
			visionEngine.verifyCertificate();
			//Re-download the startup script only if the delay has elapsed
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, -15);
			synchronized(lastStartupScriptRun){
				if(lastStartupScriptRun == null || lastStartupScriptRun.before(c.getTime())){
					lastStartupScriptRun = new Date();
					
					VDARRemoteController.getInstance().fetchStartupScriptAsynchronously(new Observer(){
						@Override
						public void update(Observable observable, Object data) {
							final VDARRemoteController.ObserverUpdateInfo obsInfo = (VDARRemoteController.ObserverUpdateInfo)data;

							if(obsInfo.getStatus() == VDARRemoteController.ObserverUpdateInfo.COMPLETED){
								if(obsInfo.getError()!=null){
									Log.e(TAG, "Unable to fetch startup script: "+obsInfo.getError());
								}else if(obsInfo.getResult()!=null){
									runInRenderingThread(new Runnable(){
										@Override
										public void run() {
											//Process the startup script
											visionEngine.processStartupScriptFile((String)obsInfo.getResult(), false);
										}
									});
								}else{
									Log.v(TAG, "No startup script returned by the server.");
								}
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Release all possible memory and caches in order to be as fast as possible.
	 */
	public void releaseMemory(){
		if(isLoaded()){
			visionEngine.releaseMemory();
			
			synchronized(this){
				models.clear();
			}
			
			System.gc();
		}
	}

	/**
	 * Change the orientation used by the engine.
	 * @param d the new orientation.
	 */
	public void setDeviceOrientation(VDARDeviceOrientation d){
		if(isLoaded()){
			visionEngine.setDeviceOrientation(d);
			
			synchronized (this) {
				//Redo the preview again.
				VDARModel model = previewedModel;
				setPreviewModel(null, null);
				setPreviewModel(model, null);
			}
		}
	}
	
	private long getRightsFromEnum(EnumSet<FeatureRights> f){
		long rights = 0;
		
		for(FeatureRights right : f){
		    switch(right){
		    case kVDARRightInsertNewModel:
		    	rights|=1;
		    	break;
		    case kVDARRightRemoteModelFetch:
		    	rights|=2;
		    	break;
		    case kVDARRightSendVisualClickNotifications:
		    	rights|=4;
		    	break;
		    case kVDARRightSendAppInstallationNotifications:
		    	rights|=8;
		    	break;
		    case kVDARRightCustomServer:
		    	rights|=16;
		    	break;
		    case kVDARRightImageRecognition:
		    	rights|=32;
		    	break;
		    case kVDARRightAnnotationJSRendering:
		    	rights|=64;
		    	break;
	        default:
	        	break;
		    }
		}
		
		return rights;
	}

	/**
	 * Initialize the vision engine in a background thread.
	 * @param visionDataFile The vision data file which is used to configure the descriptors.
	 * @param apiKey The API key to use for the vision engine.
	 * @param featureRights The feature rights to enable.
	 */
	private void init(final String visionDataFile, final String apiKey, final EnumSet<FeatureRights> featureRights){
		//Start loading in a separate task
		new Thread(new Runnable(){

			@Override
			public void run() {
				//Setup the engine
				final VDAREngine n = new VDAREngine(visionDataFile, localDBDir, apiKey, getRightsFromEnum(featureRights));

				//We are only portrait for now.
				n.setDeviceOrientation(VDARDeviceOrientation.VDAR_DEVICE_ORIENTATION_PORTRAIT);
				
				synchronized(VDARModelManager.this){
					//Start code recognition ?
					n.setCodeRecognitionState(enableCodesRecognition);
					int ret = 0;
					for(VDARCodeType t : recognizableCode){
						ret |= t.swigValue();
					}
					n.setRecognizableCode(ret);
					
					visionEngine = n;
					engineLoaded = true;
					Log.v(TAG, "Loaded Example AR SDK successfully. Platform details:\n"+VDARSDKEngine.getPlatformInfo());

					//Process the startup script if needed
					Calendar c = Calendar.getInstance();
					c.add(Calendar.MINUTE, -15);
					synchronized(lastStartupScriptRun){
						if(lastStartupScriptRun == null || lastStartupScriptRun.before(c.getTime())){
							lastStartupScriptRun = new Date();
							
							VDARRemoteController.getInstance().fetchStartupScriptAsynchronously(new Observer(){
								@Override
								public void update(Observable observable, Object data) {
									final VDARRemoteController.ObserverUpdateInfo obsInfo = (VDARRemoteController.ObserverUpdateInfo)data;

									if(obsInfo.getStatus() == VDARRemoteController.ObserverUpdateInfo.COMPLETED){
										if(obsInfo.getError()!=null){
											Log.e(TAG, "Unable to fetch startup script: "+obsInfo.getError());
										}else if(obsInfo.getResult()!=null){
											runInRenderingThread(new Runnable(){
												@Override
												public void run() {
													//Process the startup script
													visionEngine.processStartupScriptFile((String)obsInfo.getResult(), true);
												}
											});
										}else{
											Log.v(TAG, "No startup script returned by the server.");
										}
									}
								}
							});
						}
					}
					
					for(Runnable r : afterCompletionTask){
						activity.runOnUiThread(r);
					}
				}
			}
		}).start();
	}

	/**
	 * Return true if the model manager has been fully loaded.
	 * @return true if the model manager has been loaded.
	 */
	public boolean isLoaded(){
		synchronized (this) {
			return engineLoaded;
		}
	}

	/**
	 * Get a smart model from the internal models database. if the model is not created, the method
	 * will lazy create it.
	 * @param localID The ID of the model to create.
	 * @return A non autoreleased copy of the engine model.
	 */
	public VDARModel getModel(long localID){
		VDARModel m;
		//Look up cached models
		synchronized(this){
			m = models.get(localID);
		}

		//If not found
		if(m==null){
			//Get model
			final VDARModelImpl m2 = visionEngine.getModel(localID);

			if(m2 == null){
				m = null;
			}else{
				m = new VDARModel(m2);

				synchronized (this) {
					models.put(localID, m);
				}

				//Ok to release, everything is retained now
				m2.delete();
			}
		}

		return m;
	}

	/**
	 * Clear any possible cached models and reload the model cache from the database.
	 */
	public void pruneModels(){
		synchronized(this){
			models.clear();
		}

		if(isLoaded()){
			visionEngine.pruneModels();
		}
	}

	/**
	 * Definitely delete the model from the database. Use with care since this 
	 * might have dramatic side effect.
	 * @param m The model to delete from the database.
	 * @return True if the model could be deleted from the database.
	 */
	public boolean deleteModel(VDARModel m){
		if(isLoaded()){
			//Get model
			final VDARModelImpl m2 = visionEngine.getModel(m.getID());

			if(m2!=null){
				boolean ret = visionEngine.deleteModel(m2);
				m.updateRuntimeAttributes(m2);
				m2.delete();
				return ret;
			}
		}

		return false;
	}
	
	/**
	 * This method deletes all models which are associated with a set of priors. 
	 * @param priors the array of priors for which models should be deleted.
	 * @param modelsToKeep a list of models which should not be deleted.
	 */
	public void deleteModelsForPriors(ArrayList<VDARPrior> priors, ArrayList<VDARModel> modelsToKeep){
		if(priors == null || priors.size() == 0 || !isLoaded()){
			return;
		}
		
		//Localization prior impacts all models
		boolean hasLocPrior = false;
		
		for(VDARPrior p : priors){
			if(p instanceof VDARLocalizationPrior){
				hasLocPrior = true;
				break;
			}
		}
		
		//No object -> exit.
		if(visionEngine.getNbModelsInDB() != 0){
			ArrayList<Integer> modelIDsToDelete = new ArrayList<Integer>();
			
			//Lock the engine but don't run anything there.
			visionEngine.lockEngine();
			
			//Light fetch all models from database
			for(StringUnsignedIntMapIteratorElement i : visionEngine.getModelsRemoteIDs()){
				VDARModel m = getModel(i.getValue());
				VDARModelImpl m2 = visionEngine.getModel(i.getValue());
				
				//Start ignoring all models which are in the list of kept models
				if(m != null && m2 != null && (modelsToKeep==null || !modelsToKeep.contains(m))){
					//Should delete if the current model has a prior in the given list
					boolean shouldDelete = false;
					
					if(m2.getPriorType().equals("LocalizationPrior") && hasLocPrior){
						shouldDelete = true;
					}else{
						if(m2.getPriorTypeContent() != null){
							//Create a prior and check if inside priors
							VDARPrior cp = VDARPrior.constructPriorFromInternalStruct(m2.getPriorType(), m2.getPriorTypeContent());
							
							if(priors.contains(cp)){
								shouldDelete = true;
							}
						}
					}
					
					if(shouldDelete){
						modelIDsToDelete.add((int)i.getValue());
					}
				}
				
				if(m2 != null){
					m2.delete();
				}
			}
			
			//Unlock the engine
			visionEngine.unlockEngine();
			
			//Delete all given models
			for(Integer i : modelIDsToDelete){
				VDARModelImpl m = visionEngine.getModel(i.intValue());
				if(m != null){
					if(!visionEngine.deleteModel(m)){
						Log.e(TAG, "Error while deleting model "+m.getModelID());
					}
					m.delete();
				}
			}
		}
	}
	
	/**
	 * Return the local IDs of all models in the database.
	 */
	public Vector<Long> getAllModelsIDs(){
		if(!isLoaded()){
			return null;
		}
		
		Vector<Long> ret = new Vector<Long>();
		
		//Lock the engine but don't run anything there.
		visionEngine.lockEngine(); 
		
		//Light fetch all models from database
		for(Long l : visionEngine.getModelsIDs()){
			ret.add(l);
		}
		
		//Unlock the engine
		visionEngine.unlockEngine();
		
		return ret;
	}
	
	
	/**
	 * Get a smart model from the internal models database. if the model is not created, the method
	 * will lazy create it.
	 * @param remoteID The ID of the model to create.
	 * @return A non autoreleased copy of the engine model.
	 */
	public VDARModel getModel(String remoteID){
		VDARModel model = null;
		
		if(isLoaded()){
			//Get cached model or create one
			synchronized (this) {			
				//Check if we have it.
				VDARModelImpl m = visionEngine.getModelForRemoteID(remoteID);

				if(m!=null){
					model = getModel(m.getModelID());
				}
			}
		}
		
		return model;
	}
	
	/**
	 * This method returns true if the server want us to download the model
	 * having the given remote ID and modification timestamp. If the model has not been downloaded yet, the method will
	 * return true, otherwise it will return false even if the currently insered version is not the newest possible.
	 * @param remoteID the remote ID to which the given date and time corresponds
	 * @param timestamp the timestamp of the last modification on the server in seconds.
	 * @return true if the model should be fected. False otherwise.
	 */
	public boolean shouldUpdateModel(String remoteID, long timestamp){
		if(!isLoaded()){
			return false;
		}else{
			return visionEngine.shouldUpdateRemoteModel(remoteID, timestamp);
		}
	}
	
	/**
	 * Order the manager to open the given URL into the internal web browser.
	 * @param url the url to open.
	 */
	public void openURLInInternalBrowser(URL url){
		PlatformHelper.openURL(url.toString(), true, false, null);
	}
	
	/**
	 * Save the database. Should be called when leaving and when going to background. Should not be called too often.
	 * @return true if the DB could be saved.
	 */
	public boolean saveModels(){
		boolean saveDB = false;
		
		if(isLoaded()){
			pruneModels();
			saveDB = visionEngine.saveDB();
		}
		
		return saveDB;
	}
	
	
	private static String readFile (String path){
		  String out = null;
		  FileInputStream stream;
		  try {
		    stream = new FileInputStream(new File(path));
		  } catch (FileNotFoundException e) {
			  return out;
		  }
		  try
		  {
		    FileChannel fc = stream.getChannel();

		    MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
		    out = Charset.defaultCharset().decode(bb).toString();    
		  }  
		  catch(IOException e)
		  {
			  return out;
		  }
		  finally {
		    try {
				stream.close();
			} catch (IOException e) {
			}
		  }
		  
		  return out;
	}	
	
	/**
	 * Create a new model manager instance while copying the content of the given resource ID to 
	 * the given bundle placed in the internal cache. The method is thread safe.
	 * @param activity the activity
	 * @param localDBDir the directory where the local model DB should be saved.
	 * @param visionDataResourceId the Android resource ID where the vision data model file should be located.
	 * @param featureRights the feature rights to enable.
	 * @param apiKey the API key to use when connecting to the AR framework.
	 */
	public static final VDARModelManager startManager(Activity activity, String localDBDir, int visionDataResourceId, EnumSet<FeatureRights> featureRights, String apiKey){
		if(instance == null){
			synchronized(VDARModelManager.class){
				if(instance == null){
					//Make a copy of the vision data to the given cache 
					//Check if the DB is not yet created or different, if
					//So, just copy
					File localDBDirFile = new File(localDBDir);
					File visionData = new File(localDBDir+"/visionData.vision");
					
					//Check if version has changed
					File appVersionID = new File(localDBDir+"/appVersion.txt");
					boolean shouldReload = true;
					
					PackageManager manager = activity.getPackageManager();
					String currentVersion = "Unknown";
					try {
						currentVersion = manager.getPackageInfo(activity.getPackageName(),0).versionName+"-"
								+manager.getPackageInfo(activity.getPackageName(),0).versionCode;
					} catch (Exception e) {}
					
					if(appVersionID.exists() && visionData.exists()){
						String versionString = readFile(appVersionID.getAbsolutePath());
						
						//If same version, we don't reload
						if(versionString != null && currentVersion!=null && currentVersion.equals(versionString)){
							shouldReload = false;
						}
					}

					//Should reload ? If yes, do it.
					if(shouldReload){
						localDBDirFile.mkdirs();

						InputStream stream = null;
						try {
							stream = activity.getResources().openRawResource(visionDataResourceId);
							FileOutputStream streamOutput = new FileOutputStream(visionData);

							try {
								byte[] buf = new byte[4096];
					            while(true){
					                int read = stream.read(buf);
					                if(read <= 0){
					              	  	break;
					                }
					                
					                streamOutput.write(buf, 0, read);
					            }
					            
					            //Write new version, if not unknwon (error)
					            if(currentVersion!=null && !currentVersion.equals("Unknown")){
					            	FileOutputStream streamOutputVersion = new FileOutputStream(appVersionID);
					            	streamOutputVersion.write(currentVersion.getBytes());
					            	streamOutputVersion.close();
					            }
							} catch (IOException e) {
								//Loading error
								Log.e(TAG, "Unable to load vision data file resource:");
								Log.e(TAG, Log.getStackTraceString(e));
							}finally{
								try {
									stream.close();
									streamOutput.close();
								} catch (IOException e) {}
							}
						} catch (Resources.NotFoundException e) {
							//Loading error
							Log.e(TAG, "Unable to find vision data file resource:");
							Log.e(TAG, Log.getStackTraceString(e));
						} catch (FileNotFoundException e) {
							Log.e(TAG, "Unable to write to output vision data file resource:");
							Log.e(TAG, Log.getStackTraceString(e));
							try {
								stream.close();
							} catch (IOException e1) {}
						}
					}
					
					instance = new VDARModelManager(activity, localDBDir, visionData.getAbsolutePath(), featureRights, apiKey);
				}
			}
		}
		
		return instance;
	}

	/**
	 * Returns the current instance of the VDARModelManager.
	 * @return the current instance, or null if no manager is available (before VDARModelManager.startManager() has been called).
	 */
	public static final VDARModelManager getInstance(){
		return instance;
	}
	
	/**
	 * Get the rights associated with the current API key.
	 * @return The rights associated with the vision certificate. Null if the engine is not loaded.
	 */
	VDARCertificateRights getCertificateRights(){
		if(!isLoaded()){
			return null;
		}else{
			return visionEngine.getCertificate().getRights();
		}
	}
	
	/**
	 * Returns the default orientation of the device
	 */
	private int getDeviceDefaultOrientation() {
		WindowManager lWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Configuration cfg = activity.getResources().getConfiguration();
		Log.v(TAG, "Config orientation: "+cfg.orientation);
		
		int lRotation = lWindowManager.getDefaultDisplay().getRotation();
		Log.v(TAG, "Default display orientation: "+lRotation);
		
		if (((lRotation == Surface.ROTATION_0 || lRotation == Surface.ROTATION_180) 
				&& cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((lRotation == Surface.ROTATION_90 || lRotation == Surface.ROTATION_270) 
				&& cfg.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return(Configuration.ORIENTATION_LANDSCAPE);
		} else {
			return(Configuration.ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Return true if the device is a tablet
	 * @return true if the device is a tablet
	 */
	boolean isTablet(){
		Log.v(TAG, "Screen layout value: "+activity.getResources().getConfiguration().screenLayout);
		if(getDeviceDefaultOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			//only tablet are in landscape mode by default.
			return true;
		}else{
			return false;
		}
	}
	
	private void processSpecialCode(ArrayList<VDARCode> codes){
		for(final VDARCode code : codes){
			if(code.isSpecialCode()){
				String queryString = code.getCodeData().substring(10);
			
				//Now, process further
				String []comp = queryString.split("/");
				
				if(comp.length<2){
					continue;
				}
				
				String action = comp[0];
				final String value = comp[1];
				
				if(action.equals("mdl")){
					if(value.length() > 2){
						PlatformHelper.vibrate();

						VDARRemoteController.getInstance().fetchRemoteModelAsynchronously(value, new Observer(){
							@Override
							public void update(Observable observable, Object data) {
								VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo)data;
								if(info.isCompleted() && info.getError() != null){
									Log.e(TAG, "Error while fetching remote model "+value+" from QR Code: "+info.getError());
								}
							}
						});
					}
				}else if(action.equals("tsc")){
					if(value.length() > 0){
						final ArrayList<VDARPrior> priors = new ArrayList<VDARPrior>();

						for(int i = 1; i < comp.length; i++){
							String tagStr = comp[i];
							if(tagStr != null && tagStr.length() > 0){
								priors.add(new VDARTagPrior(tagStr));
							}
						}
						
						if(priors.size() > 0){
							PlatformHelper.vibrate();
	
							//OK, now we can launch the sync  
							VDARRemoteController.getInstance().sycnRemoteModelsAsynchronouslyWithPriors(priors, new Observer(){
								@Override
								public void update(Observable observable, Object data) {
									VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo)data;
									if(info.isCompleted() && info.getError() != null){
										Log.e(TAG, "Error while syncing remote models from priors "+priors+" from QR Code: "+info.getError());
									}
								}
							});
						}
					}
				} else if(queryString.equals("switchtest/token/fwjfeijrf536")){
					PlatformHelper.vibrate();
					boolean useTestServer = VDARRemoteController.getInstance().isUsingRemoteTestServer();

					useTestServer = !useTestServer;
					VDARRemoteController.getInstance().setUseRemoteTestServer(useTestServer);

					PlatformHelper.showAlert((useTestServer?"This application is now using Example AR test servers."
							:"This application is now using Example AR production servers."), "Test mode");
				} else if(queryString.equals("dltestmodel/token/fwjfeijrf536")){
					//Test code to fetch the test models
					
					PlatformHelper.vibrate();
					PlatformHelper.showAlert("Test models will be downloaded. A new message will appear when the download is finished.", "Test mode");
					
					ArrayList<VDARPrior> tagTest = new ArrayList<VDARPrior>();
					tagTest.add(new VDARTagPrior("testmodel.dtzrnbzrutz45674564"));
					VDARRemoteController.getInstance().sycnRemoteModelsAsynchronouslyWithPriors(tagTest, new Observer(){
						@Override
						public void update(Observable observable, Object data) {
							VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo)data;
							if(info.isCompleted()){
								PlatformHelper.showAlert("Test models have been download. You can now follow the test procedure.", "Test mode");
							}	
						}
					});
				}
			}
		}
	}
	
	/**
	 * This method treat a new frame captured by the engine or the preview system.
	 * @param frame The frame to treat.
	 */
	private void treatFrame(VDARImage frame){
		//Recognize in real-time
		visionEngine.processNewFrame(frame, recResult);

		//We have a recognized model ?
		final VDARModelImpl recognized = recResult.getModel();
		
		if(recResult.getState().equals(RecognitionState.STATE_MODEL_DETECTED)){
			//If we were tracking something, make sure it is not that one
			VDARModel mm = null;

			synchronized (this) {
				if(currentModel != null){
					mm = currentModel;
				}
			}

			//Was tracking something, lost it first
			if(mm != null){
				//Signal old model is lost
				for(VDARModelManagerEventReceiver r : eventReceivers){
					r.onModelLost(currentModel);
				}

				synchronized(this){
					currentModel = null;
				}
			}

			//So signal the new model is recognized
			VDARModel m = getModel(recognized.getModelID());

			if(m == null){
				Log.e(TAG, "Internal error: model "+recognized.getModelID()+" was detected but not found.");				
			}else{
				//Update current pointer
				synchronized(this){
					currentModel = m;
				}

				//Send stat to the server if rights allow it
				if(getCertificateRights().getSendVisualClickNotifications()){
					VDARRemoteController.getInstance().sendDetectionHitForModel(m);
				}

				//Update some attribute of the model
				recognized.setLastDetectedTime((Calendar.getInstance().getTime().getTime())/1000);
				m.updateRuntimeAttributes(recognized);

				//Now call the receiver
				for(VDARModelManagerEventReceiver r : eventReceivers){
					r.onModelRecognized(m);
				}
			}
		}else if(recResult.getState().equals(RecognitionState.STATE_MODEL_LOST)){
			VDARModel m;
			synchronized(this){
				m = currentModel;
			}

			for(VDARModelManagerEventReceiver r : eventReceivers){
				r.onModelLost(m);
			}

			synchronized(this){
				currentModel = null;
			}
			
		}else if(recResult.getState().equals(RecognitionState.STATE_MODEL_TRACKING)){
			boolean hasModel;
			
			synchronized(this){
				hasModel = (currentModel!=null);
			}
			
			if(!hasModel){
				//So signal the new model is recognized
				VDARModel m = getModel(recognized.getModelID());

				if(m==null){
					Log.e(TAG, "Internal error: model "+recognized.getModelID()+" was detected but not found.");				
				}else{
					//Update current pointer
					synchronized(this){
						currentModel = m;
					}
	
					//Send stat to the server if rights allow it
					if(getCertificateRights().getSendVisualClickNotifications()){
						VDARRemoteController.getInstance().sendDetectionHitForModel(m);
					}
	
					//Update some attribute of the model
					recognized.setLastDetectedTime((Calendar.getInstance().getTime().getTime())/1000);
					m.updateRuntimeAttributes(recognized);
	
					//Signal a model is recognized
					for(VDARModelManagerEventReceiver r : eventReceivers){
						r.onModelRecognized(m);
					}
				}
			}
		}
		
		//Release candidate
		recResult.releaseModel();
		
		//Code recognition ?
		if(enableCodesRecognition){
			VDARCodeImplVector v = visionEngine.recognizeCodes();
			
			if(v!=null){
				codes.clear();
				
				for(VDARCodeImpl code : v){
					if(code!=null){
						codes.add(new VDARCode(code));
						code.delete();
					}
				}
				
				//Release the strut
				v.delete();
				
				//Treat them if required : notify the server and signal it back to the application
				if(codes.size()>0){
					final ArrayList<VDARCode> fc = (ArrayList<VDARCode>)codes.clone();
					new Thread(new Runnable(){
						@Override
						public void run() {
							//Treat the codes
							processSpecialCode(fc);
							
							//Now notify
							for(VDARCode c : fc){
								if(c!=null && c.getCodeType().equals(VDARCodeType.VDAR_CODE_TYPE_QRCODE) && c.getCodeData() != null){
									VDARRemoteController.getInstance().sendDetectionHitForQRCode(c.getCodeData());
								}
							}
						}
					}).start();
					
					synchronized (this) {
						for(VDARModelManagerEventReceiver r : eventReceivers){
							r.onCodesRecognized(codes);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Get the current pose matrix in Android matrix representation.
	 * This matrix holds the transformation matrix to apply to
	 * the current GL coordinate system to render OBJ and 3D models correctly.
	 * @return The pose matrix.
	 */
	private Matrix getPoseMatrixAndroid(){
		if(!isLoaded()){
			//we should return identity
			return poseMatrix;
		}

		return poseMatrix;
	}
	
	static{
		//Select the right engine for the right architecture
		Log.v(TAG, "Loading CPUFeature Shared library...");
		System.loadLibrary("CPUFeatureJava");
		
		if(CPUFeatures.android_getCpuFamily().equals(AndroidCpuFamily.ANDROID_CPU_FAMILY_ARM) && 
				((CPUFeatures.android_getCpuFeatures() & CPUFeatures.ANDROID_CPU_ARM_FEATURE_ARMv7) != 0) &&
				((CPUFeatures.android_getCpuFeatures() & CPUFeatures.ANDROID_CPU_ARM_FEATURE_NEON) == 0)){
			//Load no NEON if not available
			Log.v(TAG, "Loading VDARSDK Shared library without NEON support...");
			try{
				System.loadLibrary("VDARSDKEngineNoNEON");
			}catch(UnsatisfiedLinkError e){
				//Load normal engine (NEON)
				System.loadLibrary("VDARSDKEngine");	
			}
		}else{
			Log.v(TAG, "Loading VDARSDK Shared library...");
			System.loadLibrary("VDARSDKEngine");
		}
		
		Log.v(TAG, "VDARSDK Shared library loaded");
	}

	/* (non-Javadoc)
	 * @see com.ixtanix.android.vdarsdk.VDARImageReceiver#processNewImageFrame(com.ixtanix.android.vdarsdk.VDARFrame)
	 */
	@Override
	public void processNewImageFrame(final VDARFrame openGLFrame){
		if(isLoaded()){
			if(internalFrame == null){
				internalFrame = new VDARImage(openGLFrame.getWidth(), openGLFrame.getHeight());
				
				//Inform the camera of the frame size
				VDARCamera.get().setCameraDeviceFrameSize(internalFrame.height(), internalFrame.width());
			}

			synchronized (this) {
				//If preview, don't process for now.
				if(yPreviewFrame != null && uvPreviewFrame != null){
					return;
				}
			}
			
			//Create a task to process real time rendering
			Runnable r = new Runnable() {
				public void run() {
					//If frame buffer not empty, copy data
					if(openGLFrame.getFrameBuffer()!=null){
						internalFrame.setData(openGLFrame.getFrameBuffer());
					}

					treatFrame(internalFrame);
					
					//Done with the buffer
					internalFrame.unlock();
				}
			};
			
			//Obtain a lock for the frame to prevent concurrent access.
			if(renderingStarted.get()){
				if(openGLFrame.getFrameBuffer()==null){
					internalFrame.setDataNormalArray(openGLFrame.getStandardBuffer());
				}

				//Try to lock, if failed, frame render is not ready and it is not time to process a new one.
				if(internalFrame.tryLock()){
					//Process asynchronously only when no model is tracked and no task is queued
					boolean asyncUpdate = false;

					synchronized(VDARModelManager.this){
						if(currentModel==null && recognitionTask.getQueue().size()==0){
							asyncUpdate = true;
						}
					}

					//If requested, perform in the async task.
					if(asyncUpdate){
						recognitionTask.execute(r);
					}else{
						//Run right now in this thread.
						r.run();
					}
				}
			}

			//Send the frame to the connected annotation
			Matrix pose = getPoseMatrixAndroid();
			synchronized(frameReceivers){
				for(VDAROpenGLFrameRenderer rcv : frameReceivers){
					rcv.didCaptureAndProcessedFrame(openGLFrame, pose);
				}
			}
		}
	};
}
