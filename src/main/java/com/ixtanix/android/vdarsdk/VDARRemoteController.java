/*
 * Talks to the remote API through one process-wide instance. Each operation builds a JSON request
 * with buildRequest, posts it with VDARDownload, and reports progress and results to the caller's
 * Observer through one ObserverUpdateInfo that it keeps updating. Model syncs and queued model
 * fetches run on a one-thread executor. Each queued task blocks its worker on its own lock object
 * until a download callback notifies it, so these jobs run one after another. nbTaskDone and
 * nbTotalTask, guarded by the controller's monitor, turn per-task progress into a global
 * percentage that updateGlobalProgress posts to listeners on the UI thread.
 */
package com.ixtanix.android.vdarsdk;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.ixtanix.android.vdarsdk.jni.VDARModelImpl;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class VDARRemoteController extends Observable  {

	/**
	 * Sent as the "apiVersion" string in every payload built by buildRequest, as API_VERSION+""
	 * gives "3".
	 */
	static final int API_VERSION=3;
	
	/**
	 * Listeners for global progress; the list is also its own lock for adding, removing and the
	 * UI-thread loop, so that loop never sees a concurrent change.
	 */
	private ArrayList<VDARRemoteControllerListener> progressListeners=new ArrayList<VDARRemoteControllerListener>();
	
	private static final String TEST_DEFAULT_REMOTE_API_SERVER="staging.sdkserver.example/api/api.php";
	private static final String DEFAULT_REMOTE_API_SERVER="main.sdkserver.example/api/api.php";

	/**
	 * sendDetectionHitForModel sends nothing when model.getTimeSinceLastDetection() is below this
	 * value.
	 */
	private static final int DETECTION_TIME_HIT_THRESHOLD=15;
	
	/**
	 * Report object handed to observers. Each operation creates one and updates the same instance
	 * on every callback, so an observer that keeps the reference sees later changes.
	 */
	public final class ObserverUpdateInfo
	{
		/**
		 * Starts at 0, which equals COMPLETED, so a fresh info reads as completed until an
		 * operation sets IN_PROGRESS.
		 */
		int status;
		/**
		 * A percentage from 0 to 100 in the sync and model-fetch paths. It starts at 1 until an
		 * operation resets it.
		 */
		float progress=1.0f;
		/**
		 * Stays null on success. A COMPLETED status with a null error is the only success signal,
		 * because failures also complete.
		 */
		String error=null;
		/**
		 * Its type depends on the operation: a byte array for images and certificates, a String
		 * for the device report data and the startup script.
		 */
		private Object result=null;
		/**
		 * Sync fills this with every model kept or downloaded. A single model fetch adds the model
		 * looked up after insertion.
		 */
		ArrayList<VDARModel> fetchedModels=new ArrayList<VDARModel>();
		
		public ArrayList<VDARModel> getFetchedModels() {
			return fetchedModels;
		}
		Object getResult()
		{
			return result;
		}
		public float getProgress() {
			return progress;
		}
		public String getError() {
			return error;
		}
		public int getStatus() {
			return status;
		}
		
		public static final int IN_PROGRESS=1;
		public static final int COMPLETED=0;
		
		/**
		 * Also true after a failure, so callers must check getError as well.
		 */
		public boolean isCompleted()
		{
			return status==COMPLETED;
		}
	}
	
	
	private static final String TAG="VDARRemoteController";

	/**
	 * One worker with an unbounded queue. Each submitted wrapper blocks until its download ends,
	 * so queued syncs and fetches run strictly in submission order.
	 */
	private final ThreadPoolExecutor fetchAndSyncTasks = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
	
	/**
	 * A percentage from 0 to 100, read by getProgress and written only under the controller's
	 * monitor.
	 */
	private float currentProgress=0;
	/**
	 * Both counters grow as tasks are queued and finished, and both reset to 0 when the last
	 * counted task completes.
	 */
	private int nbTaskDone=0;
	private int nbTotalTask=0;
	
	/**
	 * volatile so that the double-checked read in getInstance sees a fully built instance.
	 */
	private static volatile VDARRemoteController instance=null;
	
	/**
	 * Used only when the loaded certificate grants a custom server; otherwise the built-in hosts
	 * are chosen.
	 */
	private String remoteAPIServer=DEFAULT_REMOTE_API_SERVER;
	/**
	 * Read each time a URL is built, so a change affects requests started afterwards, not
	 * downloads already running.
	 */
	private boolean useTestServer=false;

	/**
	 * Private; the only instance comes from getInstance.
	 */
	private VDARRemoteController()
	{
	}
	
	public void setUseRemoteTestServer(boolean useTestServer)
	{
		this.useTestServer=useTestServer;
	}
	
	public boolean isUsingRemoteTestServer()
	{
		return useTestServer;
	}
	
	/**
	 * Reads under the same monitor that updateGlobalProgress writes under.
	 */
	public float getProgress()
	{
		synchronized (this) {
			return currentProgress;	
		}
	}
	
	/**
	 * Combines the finished-task fraction with the current task's share and pushes the result to
	 * listeners on the UI thread. It needs VDARModelManager.getAndroidActivity() to return an
	 * activity.
	 */
	final void updateGlobalProgress(float currentTaskProgress)
	{
		fetchAndSyncTasks.getQueue().size();
		
		final float p;
		synchronized (this) {
			// With nbTotalTask 4, nbTaskDone 1 and currentTaskProgress 50, the result is (1/4 +
			// 0.5*1/4)*100 = 37.5. When both counters are 0 the else branch gives 100 and avoids a
			// division by zero.
			if(nbTaskDone!=nbTotalTask)
			{
				currentProgress=(float)nbTaskDone/(float)nbTotalTask+(currentTaskProgress/100.f)*(1.f/(float)nbTotalTask);
				currentProgress=currentProgress*100.f;
			}
			else
				currentProgress=100;
			// Copied under the lock so that the posted runnable reports this call's value even if
			// another update runs first.
			p=currentProgress;
		}
		
		// Listener callbacks always arrive on the UI thread, whatever thread called this method.
		VDARModelManager.getAndroidActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (progressListeners) {
					for(VDARRemoteControllerListener l:progressListeners)
					{
						l.onSyncProgress(VDARRemoteController.this, p);
					}
				}
				
			}
		});		
	}
	
	/**
	 * Counts the task before queuing it, so progress computed while it waits already includes its
	 * share. The wrapper runs r on the single worker thread.
	 */
	private void addNewRemoteTask(final Runnable r)
	{
		synchronized (this) {
			nbTotalTask++;
		}
		fetchAndSyncTasks.execute(new Runnable() {
			
			@Override
			public void run() {
				r.run();
				// Reported before nbTaskDone grows, so the formula adds this task's full share:
				// with 2 tasks and none done, 0/2 + 1*(1/2) gives 50%.
				updateGlobalProgress(100);
				synchronized (VDARRemoteController.this) {
					nbTaskDone++;
				}
				synchronized (VDARRemoteController.this) {
					// When the last counted task ends, progress goes to 100 and both counters
					// reset so that the next batch starts from zero. Any queued task would already
					// have raised nbTotalTask, so the queue is expected to be empty here.
					if(nbTaskDone==nbTotalTask)
					{
						updateGlobalProgress(100);
						if(fetchAndSyncTasks.getQueue().size()!=0)
						{
							throw new InternalError("When no more task are counted, the queue should be empty.");
						}
						nbTaskDone=nbTotalTask=0;
					}
				}
			}
		});
	}
	
	String getRemoteAPIServer(boolean needSecureConnection) {
		String prefix;
		
		if(needSecureConnection) prefix="https://";
		else prefix="http://";
		
		if(!VDARModelManager.getInstance().isLoaded())
		{
			if(useTestServer) return prefix+TEST_DEFAULT_REMOTE_API_SERVER;
			else return prefix+DEFAULT_REMOTE_API_SERVER;
		}
		
		if(VDARModelManager.getInstance().getCertificateRights().getCustomServer())
			return prefix+remoteAPIServer;
		else
		{
			if(useTestServer) return prefix+TEST_DEFAULT_REMOTE_API_SERVER;
			else return prefix+DEFAULT_REMOTE_API_SERVER;
		}
	}

	/**
	 * Silently ignored unless the certificate grants a custom server. It reads the certificate
	 * rights, so the model manager must already exist.
	 */
	void setRemoteAPIServer(String server) {
		if(VDARModelManager.getInstance().getCertificateRights().getCustomServer())
			remoteAPIServer=server;
	}

	/**
	 * contains() blocks duplicates by equals, so registering twice still gives one callback.
	 */
	public void addProgressListener(VDARRemoteControllerListener listener) {
		synchronized (progressListeners) {
			if(!progressListeners.contains(listener))
				progressListeners.add(listener);
		}
	}
	
	public void removeProgressListener(VDARRemoteControllerListener listener) {
		synchronized (progressListeners) {
			progressListeners.remove(listener);
		}
	}
	
	/**
	 * Returns a map whose only key is "request", holding the JSON text. The fixed client, OS, app,
	 * SDK, key and version fields are put after the caller's parameters, so they replace any
	 * entries with the same names.
	 */
	private HashMap<String,String> buildRequest(Map<String, Object> parameters, Map<String, Object> reqData, boolean includeLocalizationInfo)
	{
		String apiKey=VDARModelManager.getInstance().getAPIKey();
		// Without an API key no request is built, and the caller receives null as its request map.
		if(apiKey==null) return null;
		
		// A caller's map is used as given, so userLang and the location fields are added to that
		// same map.
		if(reqData==null) reqData=new HashMap<String, Object>();
		
		JSONObject endMap=new JSONObject(parameters);
		endMap.put("clientID","android/"+PlatformHelper.getDeviceUUID());
		endMap.put("osVersion","android/"+Build.VERSION.CODENAME+"/"+Build.VERSION.RELEASE);
		endMap.put("remoteAppID","android/"+PlatformHelper.getAppID());
		endMap.put("remoteAppVersion",PlatformHelper.getAppVersion());
		endMap.put("sdkVersion",VDARModelManager.getSDKVersion());
		endMap.put("remoteAPIKey", apiKey);
		endMap.put("apiVersion", API_VERSION+"");
		
		// A single entry with an empty key is sent as the raw request data
		if(reqData.size()!=1 || !reqData.entrySet().iterator().next().getKey().contentEquals(""))
			reqData.put("userLang",Locale.getDefault().getLanguage());
		// Location is added only when asked for and when the app holds fine or coarse location
		// permission. A null estimate adds nothing, and precision is added only when the fix
		// reports an accuracy.
		if(includeLocalizationInfo)
		{
			PackageManager p = VDARModelManager.getAndroidActivity().getPackageManager();
			if( p.checkPermission("android.permission.ACCESS_FINE_LOCATION", VDARModelManager.getAndroidActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED || 
					p.checkPermission("android.permission.ACCESS_COARSE_LOCATION", VDARModelManager.getAndroidActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED ) {
				
				Location loc = VDARModelManager.getInstance().getLocalizationManager().getCurrentBestLocationEstimate();
				if (loc != null) {
					reqData.put("latitude", loc.getLatitude());
					reqData.put("longitude", loc.getLongitude());

					if (loc.hasAccuracy())
						reqData.put("precision", loc.getAccuracy());
				}
			}
		}
		
		// Checked after the location step: an entry with an empty key plus latitude and longitude
		// no longer has size 1, so it would go out nested. The image fetch passes false, which
		// keeps its bare ID.
		if(reqData.size()==1 && reqData.entrySet().iterator().next().getKey().contentEquals(""))
			endMap.put("reqData",reqData.entrySet().iterator().next().getValue());
		else
			endMap.put("reqData",reqData);
		
		 // The "request" entry is the request map that every caller passes to
		 // VDARDownload.createDownloader.
		 HashMap<String, String> req = new HashMap<String, String>();
		 req.put("request",endMap.toJSONString());
		 
		 return req;
	}
	
	/**
	 * Turns a server timestamp with a zone offset into whole seconds since the epoch by dividing
	 * milliseconds by 1000. Text that doesn't match throws ParseException, which the sync loop
	 * catches and turns into 0.
	 */
	final long parseDate(String serverDate) throws ParseException
	{
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = formatter.parse(serverDate);

		return date.getTime()/1000;
	}
	
	/**
	 * Prefers the app's external "remoteTemp" directory and falls back to the internal cache when
	 * getExternalFilesDir returns null. It returns null on IOException, and the model fetch
	 * reports that to its observer as lack of space.
	 */
	private File createTempFile()
	{
		File extCache=VDARModelManager.getAndroidActivity().getExternalFilesDir("remoteTemp");
		if(extCache==null)
			extCache=VDARModelManager.getAndroidActivity().getCacheDir();
		
		File tmp = null;
		try {
			 tmp = File.createTempFile( "fetchmodel", ".dat", extCache); 
		} catch (IOException e) {
			Log.e(TAG,"Error while creating temporary file for model download:");
			Log.e(TAG, Log.getStackTraceString(e));
			
            return null;
        }
		return tmp;
	}

	/**
	 * Sync the remote models available on the remote server for the given priors and the application prior.
	 * The list received from the server replaces the current model list. This means that:
	 * - All models which are not in the local database, or for which the local database should be updated according to the server date, will be downloaded and imported.
	 * - All other models of the list are taken from the local database.
	 * When the download of the models is complete, the index is recomputed to reflect the changes.
	 * @param priors the priors sent to the server, may be null
	 * @param observer the observer notified during the update of the list. The status can be: IN_PROGRESS if the download has just started, or COMPLETED if the download is finished. Be aware that even if the server returned a bad answer, the status will be set to COMPLETED. 
	 */
	public void sycnRemoteModelsAsynchronouslyWithPriors(ArrayList<VDARPrior> priors, final Observer observer)
	{
		// Without the remote-fetch right the call only logs; the observer is never called.
		if(!VDARModelManager.getInstance().getCertificateRights().getRemoteModelFetch())
		{
			Log.e(TAG,"Unable to start models synchronization due to bad certificate rights.");
			return;
		}

		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		reqParameters.put("classType", "QueryRequest");
		
		// The prior objects are kept for deleteModelsForPriors at the end, while reqPriors carries
		// their data into the JSON.
		final ArrayList<VDARPrior> reqPriors_obj=new ArrayList<VDARPrior>();
		ArrayList<Map<String,String>> reqPriors=new ArrayList<Map<String,String>>();
		
		if(priors!=null)
		{
			reqPriors_obj.addAll(priors);
			for(VDARPrior p:priors)
			{
				reqPriors.add(p.getPriorData());
			}
		}
		// The application prior is always appended last, so even a null priors argument sends one
		// prior.
		reqPriors_obj.add(new VDARApplicationPrior());
		reqPriors.add(new VDARApplicationPrior().getPriorData());
		reqParameters.put("priors", reqPriors);
		
		final HashMap<String, String> reqString=buildRequest(reqParameters,null,true);
		
		// One info object serves the whole sync, including every nested model download.
		final ObserverUpdateInfo obsInfo=new ObserverUpdateInfo();
		
		final URL url;
		try{
			url=new URL(getRemoteAPIServer(true));
		} catch (MalformedURLException e) {
        	Log.e(TAG,"Error while syncing remote models due to bad remote API server URL:");
			Log.e(TAG, Log.getStackTraceString(e));
			
			// A bad URL is reported at once on the caller's thread, before anything is queued.
			obsInfo.status=ObserverUpdateInfo.COMPLETED;
			obsInfo.error="Error while fetching remote model due to bad remote API server URL.";
			observer.update(this,obsInfo);
            return;
        }
		// Monitor between the queued wrapper and the download callbacks. Every final branch
		// notifies it to release the blocked worker.
		final Object lockObject=new Object();
		final Runnable r=new Runnable() {
			
			@Override
			public void run() {
				// Runs on the worker thread each time the sync starts, resetting the shared info
				// before the list request.
				obsInfo.progress=0;
				obsInfo.status=ObserverUpdateInfo.IN_PROGRESS;
				updateGlobalProgress(0);
				
				VDARDownload.createDownloader(url, reqString, true,null, new Observer() {
					
					@Override
					public void update(Observable observable, Object data) {
						VDARDownload d=(VDARDownload)observable;
						
						// Progress plan: the list request covers 0 to 5%, model downloads share
						// the next 90%, and completion sets 100.
						if(d.getStatus()==VDARDownload.COMPLETE && d.getContent()!=null)
						{
							JSONParser parser=new JSONParser();
							
							obsInfo.progress=5;
							updateGlobalProgress(5);
							if(observer!=null)
								observer.update(VDARRemoteController.this, obsInfo);
							
							try {
								JSONObject o=(JSONObject)parser.parse(d.getContentAsString());
								int answerCode=0;
								JSONObject data2=null;
								JSONArray arrayModel = null;
								JSONArray arrayModelPriors=null;
								Object arrayModelPriorsContent=null;
								JSONObject arrayTimestamps=null;
								// Each field is read in its own try, so a missing or wrongly typed
								// status leaves answerCode at 0 and fails the ANSWER_OK check
								// below.
								try
								{
									answerCode=((Long)o.get("status")).intValue();
								}catch (Exception e) {}
								// If "data" is absent, data2.get throws and all four model fields
								// stay null, which also fails the check below.
								try
								{
									data2=(JSONObject)o.get("data");
									arrayModel=(JSONArray)data2.get("models");
									arrayModelPriors=(JSONArray)data2.get("modelPriors");
									arrayModelPriorsContent=data2.get("modelPriorsContent");
									arrayTimestamps=(JSONObject)data2.get("modelsTimestamp");
								}
								catch (Exception e) {}
								
								// Success needs the OK code plus both the model ID array and the
								// timestamp object.
								if(answerCode==ANSWER_OK && data2!=null && arrayModel!=null && arrayTimestamps!=null)
								{
									final ArrayList<String> errors=new ArrayList<String>();

									// An empty model list jumps to the else branch further down,
									// which completes at once without touching the local database.
									if(arrayModel.size()>0)
									{
										/*
										 * We parse the returned remote ID and dates. 
										 * For each model, if it is not in the local DB or if it should be updated, queue it for download.
										 * All models kept from the local DB are added to downloadedModels
										 */
										final ArrayList<VDARModel> downloadedModels=new ArrayList<VDARModel>();
										final ArrayList<Integer> modelsToDL=new ArrayList<Integer>();
										// Each ID is queued for download when shouldUpdateModel
										// says so for the server date, or when no local model is
										// found. Every other ID reuses the local model.
										for(int currentModelIndex=0; currentModelIndex<arrayModel.size(); currentModelIndex++)
										{
											if(arrayModel.get(currentModelIndex)==null && !(arrayModel.get(currentModelIndex) instanceof String))
											{
					        					Log.e(TAG,"Got unknown model ID from server: "+arrayModel.get(currentModelIndex)+". Ignoring it.");
					        					continue;
											}

											final String modelID=(String)arrayModel.get(currentModelIndex);
											// Stays 0 when the timestamp is missing or unparsable,
											// and that 0 is what shouldUpdateModel receives.
											long dateServer=0;
											try{
			        							dateServer=parseDate((String)arrayTimestamps.get(modelID));
			        						}catch (Exception e) {}
											
											if(VDARModelManager.getInstance().shouldUpdateModel(modelID, dateServer))
											{
												// Stores the index into arrayModel, not the ID; the
												// ID is read back from the array when its download
												// starts.
												modelsToDL.add(currentModelIndex);
											}
											else
											{
												VDARModel m=VDARModelManager.getInstance().getModel(modelID);
												if(m!=null)
												{
													
													downloadedModels.add(m);
												}
												else
												{
													modelsToDL.add(currentModelIndex);
												}
											}
										}
										
										if(modelsToDL.size()>0)
										{
											/*
											 * The models to download are fetched one after the other.
											 */
											final Integer[] currentDLModel=new Integer[1];
											final int nbToDownload=modelsToDL.size();
											// With 3 models to download, each gets 30 percentage
											// points of the 90 available.
											final float singleModelStep=90.f/(float)modelsToDL.size();
											final JSONArray modelArray=arrayModel;
											
											currentDLModel[0]=modelsToDL.get(0);
											final Observer dlObserver=new Observer() {
												
												@Override
												public void update(Observable dlObservable, Object dlData) {
													ObserverUpdateInfo info=(ObserverUpdateInfo)dlData;
													
													// The head of modelsToDL is removed only after
													// completion, so this counts finished models. With 3
													// in total, 2 left and the current one at 50%: 5 +
													// 1*30 + 0.5*30 = 50.
													int nbDone=nbToDownload-modelsToDL.size();
													obsInfo.progress=5+nbDone*singleModelStep+(info.getProgress()/100.f)*singleModelStep;
													updateGlobalProgress(obsInfo.progress);
													if(observer!=null)
														observer.update(VDARRemoteController.this, obsInfo);
													
													// Intermediate reports only move the progress; the
													// chain advances on completion alone.
													if(!info.isCompleted())
														return;
													
													// A failed model is recorded and skipped. The sync
													// goes on with the next one, and the failed model
													// never joins downloadedModels.
													if(info.getError()!=null)
														errors.add(info.getError());
													else
														downloadedModels.addAll(info.getFetchedModels());
													
													modelsToDL.remove(0);
													
													if(modelsToDL.size()>0)
													{
														currentDLModel[0]=modelsToDL.get(0);
														// The next download starts from this callback, so
														// downloads run one at a time. useTaskQueue must be
														// false because the single worker is blocked in this
														// sync's wait, and a queued fetch would never start.
														// deferIndexComputations is true and
														// recomputeDBIndex runs once after the last one.
														VDARRemoteController.this.fetchRemoteModelAsynchronously((String)modelArray.get(currentDLModel[0]), this,true,false);
													}
													else
													{
														// This four-step finish also runs in the no-download
														// branch. downloadedModels holds every model kept
														// locally plus each one fetched without error.
														VDARModelManager.getInstance().deleteModelsForPriors(reqPriors_obj, downloadedModels);
														VDARModelManager.getInstance().pruneModels();
														VDARModelManager.getInstance().recomputeDBIndex();
														VDARModelManager.getInstance().saveModels();
														
														obsInfo.status=ObserverUpdateInfo.COMPLETED;
														obsInfo.progress=100;
														updateGlobalProgress(100);
														
														// Partial success still completes: the error lists
														// the failures while fetchedModels carries every
														// model obtained.
														if(errors.size()>0)
															obsInfo.error="Unable to download some models: "+errors;
														
														obsInfo.fetchedModels.addAll(downloadedModels);
														if(observer!=null)
															observer.update(VDARRemoteController.this, obsInfo);
														
														// The wrapper holds lockObject from before the
														// download starts until its wait, so this notify
														// cannot run before the wait begins.
														synchronized (lockObject) {
															lockObject.notify();
														}
													}
												}
											};
											// Only the first download starts here; dlObserver
											// starts each later one.
											VDARRemoteController.this.fetchRemoteModelAsynchronously((String)arrayModel.get(modelsToDL.get(0)), dlObserver,true,false);
										}
										else
										{
											/*
											 * If no models should be downloaded, we finished.
											 */
											VDARModelManager.getInstance().deleteModelsForPriors(reqPriors_obj, downloadedModels);
		        							VDARModelManager.getInstance().pruneModels();
		        							VDARModelManager.getInstance().recomputeDBIndex();
		        							VDARModelManager.getInstance().saveModels();
		        							
		        							obsInfo.status=ObserverUpdateInfo.COMPLETED;
											obsInfo.progress=100;
				        					updateGlobalProgress(100);
				        					
				        					obsInfo.fetchedModels.addAll(downloadedModels);
				        					if(observer!=null)
				        						observer.update(VDARRemoteController.this, obsInfo);
				        					
					        				synchronized (lockObject) {
												lockObject.notify();
											}
										}
									}
									else
									{
										// An empty model list ends with no error and no models and
										// leaves the local database as it was.
										obsInfo.status=ObserverUpdateInfo.COMPLETED;
										obsInfo.progress=100;
	        							updateGlobalProgress(100);
	        							if(observer!=null)
	        								observer.update(VDARRemoteController.this, obsInfo);
	        							
				        				synchronized (lockObject) {
											lockObject.notify();
										}
									}
								}
								else if(answerCode==ERROR_NO_RESULT) // no model for this priors on the server
								{
									// A no-result answer ends without an error and without
									// changing the local database.
									obsInfo.status=ObserverUpdateInfo.COMPLETED;
    			                	obsInfo.progress=100;
			                		updateGlobalProgress(100);
			                		
			                		if(observer!=null)
			                			observer.update(VDARRemoteController.this, obsInfo);
			                		
			        				synchronized (lockObject) {
										lockObject.notify();
									}
								}
								else
								{
									// Any other code, including 0 from an unreadable status, is
									// logged and reported as a bad answer; local models stay
									// unchanged.
									Log.e(TAG,"Error from the server: "+answerCode);
									obsInfo.status=ObserverUpdateInfo.COMPLETED;
									obsInfo.progress=100;
			                		updateGlobalProgress(100);
			                		obsInfo.error="Unable to download model list for syncing: Bad server answer";
			                		if(observer!=null)
			                			observer.update(VDARRemoteController.this, obsInfo);
			                		
			        				synchronized (lockObject) {
										lockObject.notify();
									}
								}
							}
							catch (org.json.simple.parser.ParseException e) {
								Log.e(TAG,"Bad server answer (not JSON compliant):");
								Log.e(TAG, Log.getStackTraceString(e));
								Log.d(TAG,d.getContentAsString());
								
								// A non-JSON answer completes with an error, and the worker is
								// still released below.
								obsInfo.status=ObserverUpdateInfo.COMPLETED;
								obsInfo.error="Unable to download model list for syncing: Bad server answer";
								if(observer!=null)
									observer.update(VDARRemoteController.this, obsInfo);
								updateGlobalProgress(100);
								
			    				synchronized (lockObject) {
									lockObject.notify();
								}
							}
						}
						else if(d.getStatus()==VDARDownload.DOWNLOADING)
						{
							// Maps the list download's 0 to 100 onto the first 5%; for example, 60
							// becomes 3.
							obsInfo.progress=(d.getProgress()/100.f)*5.f;
							updateGlobalProgress(obsInfo.progress);
							
							if(observer!=null)
								observer.update(VDARRemoteController.this, obsInfo);
						}
						else if(d.getStatus()==VDARDownload.CANCELLED || d.getStatus()==VDARDownload.ERROR)
						{
							if(observer!=null)
							{
								// The error reaches the observer only when one was given, but the
								// worker is released in every case.
								obsInfo.status=ObserverUpdateInfo.COMPLETED;
								obsInfo.error="Unable to download model list for syncing: "+d.getErrorMessage();
								observer.update(VDARRemoteController.this, obsInfo);
							}
		    				synchronized (lockObject) {
								lockObject.notify();
							}
						}
					}
				});
			}
		};
		
		// The worker runs r, which only starts the download, then waits on lockObject until a
		// callback branch notifies, so it stays blocked for the whole sync. It holds the lock from
		// before the download starts, so a callback that finishes at once cannot notify too early.
		addNewRemoteTask(new Runnable() {
			
			@Override
			public void run() {
				synchronized (lockObject) {
					r.run();
					try {
						// An interrupt ends the wait and frees the worker even if the download is
						// still running.
						lockObject.wait();
					} catch (InterruptedException e) {}
				}
			}
			
		});
	}
	
	/**
	 * Each value selects one image request code in fetchRemoteModelImageAsynchronously.
	 */
	enum VDARModelImageType {
		VDAR_IMAGE_THUMBNAIL,
		VDAR_IMAGE_NORMAL,
		VDAR_IMAGE_TRACKING,
	}
	
	/**
	 * Not queued and no global progress: the answer body is returned raw as the result byte array.
	 * The ID is sent as the bare reqData value through the empty-key entry.
	 */
	void fetchRemoteModelImageAsynchronously(final String remoteID, VDARModelImageType imageType, final Observer observer)
	{
		// Requires the model manager singleton to exist; otherwise it fails fast before any
		// request is built.
		if(VDARModelManager.getInstance()==null)
			throw new RuntimeException("The VDARModelManager should be started before using VDARRemoteController");
		
		if(!VDARModelManager.getInstance().getCertificateRights().getRemoteModelFetch())
		{
			Log.e(TAG,"Unable to start model fetching due to bad certificate rights.");
			return;
		}
		
		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		HashMap<String, Object> reqData=new HashMap<String, Object>();
		
		reqData.put("", remoteID);
		
		reqParameters.put("classType","ManageRequest");
		// VDAR_IMAGE_NORMAL maps to the device-screen image request, not REQUEST_GET_IMAGE.
		switch (imageType) {
		case VDAR_IMAGE_NORMAL:
			reqParameters.put("requestType", REQUEST_GET_IMAGE_DEVICE_SCREEN+"");
			break;
		case VDAR_IMAGE_THUMBNAIL:
			reqParameters.put("requestType", REQUEST_GET_IMAGE_THUMBNAIL+"");
			break;
		case VDAR_IMAGE_TRACKING:
			reqParameters.put("requestType", REQUEST_GET_TRACKING_REF_IMAGE+"");
			break;
		default:
			break;
		}
		
		// Location is left out here, which keeps the single empty-key entry so that buildRequest
		// sends the ID unwrapped.
		HashMap<String, String> reqString=buildRequest(reqParameters,reqData,false);
		
		final ObserverUpdateInfo obsInfo=new ObserverUpdateInfo();
		obsInfo.status=ObserverUpdateInfo.IN_PROGRESS;
		URL url;
		try {
			url=new URL(getRemoteAPIServer(true));
			
			VDARDownload.createDownloader(url, reqString, true,null, new Observer() {
				
				@Override
				public void update(Observable observable, Object data) {
					VDARDownload d=(VDARDownload)observable;
					
					if(d.getStatus()==VDARDownload.COMPLETE)
					{
						// The raw response bytes, not parsed JSON, become the result.
						byte[] b=d.getContent();
						obsInfo.status=ObserverUpdateInfo.COMPLETED;
						obsInfo.result=b;
						observer.update(VDARRemoteController.this,obsInfo);
					}
					else if(d.getStatus()==VDARDownload.DOWNLOADING)
					{
						if(observer!=null)
						{
							// The downloader's progress value is passed through without rescaling.
							obsInfo.progress=d.getProgress();
							observer.update(VDARRemoteController.this, obsInfo);
						}
					}
					else if(d.getStatus()==VDARDownload.CANCELLED || d.getStatus()==VDARDownload.ERROR)
					{
						if(observer!=null)
						{
							obsInfo.status=ObserverUpdateInfo.COMPLETED;
							obsInfo.error="Unable to download the model thumbnail: "+d.getErrorMessage();
							observer.update(VDARRemoteController.this, obsInfo);
						}
					}
				}
			});
		} catch (MalformedURLException e1) {
        	Log.e(TAG,"Error while fetching remote model due to bad remote API server URL:");
			Log.e(TAG, Log.getStackTraceString(e1));
			
			obsInfo.status=ObserverUpdateInfo.COMPLETED;
			obsInfo.error="Error while fetching remote model due to bad remote API server URL.";
			observer.update(this,obsInfo);
            return;
        }
	}
	
	/**
	 * Fetch asynchronously a model from the application library stored on the server based on its remote ID.
	 * @param remoteID the model ID (retrieved from the sycnRemoteModelsAsynchronouslyWithPriors() command)
	 * @param observer the observer notified during the update of the list. The status can be: IN_PROGRESS if the download has just started or has made progress, or in case of error or at the end of the download, status set to COMPLETED
	 */
	public void fetchRemoteModelAsynchronously(String remoteID, Observer observer)
	{
		// The public form queues the fetch on the worker and lets the manager compute index data
		// during insertion.
		fetchRemoteModelAsynchronously(remoteID,observer,false,true);
	}
	
	/**
	 * deferIndexComputations is passed to insertNewModelFromArchive. With useTaskQueue false the
	 * download starts on the caller's thread and global progress is not touched, which is what
	 * keeps a sync's nested fetches from overwriting the sync's progress.
	 */
	final void fetchRemoteModelAsynchronously(final String remoteID, final Observer observer, final boolean deferIndexComputations, final boolean useTaskQueue)
	{
		if(VDARModelManager.getInstance()==null)
			throw new RuntimeException("The VDARModelManager should be started before using VDARRemoteController");
		
		if(!VDARModelManager.getInstance().getCertificateRights().getRemoteModelFetch())
		{
			Log.e(TAG,"Unable to start model fetching due to bad certificate rights.");
			return;
		}

		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		HashMap<String, Object> reqData=new HashMap<String, Object>();

		reqData.put("id", remoteID);
		reqParameters.put("classType","ManageRequest");
		reqParameters.put("requestType", REQUEST_GET_MODEL_PACKAGE+"");
		
		// The remote ID goes in the "id" entry, with location added when permitted.
		final HashMap<String, String> reqString=buildRequest(reqParameters,reqData,true);
		
		final ObserverUpdateInfo obsInfo=new ObserverUpdateInfo();
		obsInfo.status=ObserverUpdateInfo.IN_PROGRESS;
		// The temp file is created before anything is queued. Without it the observer, if any,
		// gets an error and no download starts.
		final File output=createTempFile();
		if(output==null)
		{
			if(observer!=null)
			{
				obsInfo.status=ObserverUpdateInfo.COMPLETED;
				obsInfo.error="Unable to create temporary file for model download. It seems that the device is running out of space.";
				observer.update(this, obsInfo);
			}
		}
		else
		{
			final URL url;
			try{
				url=new URL(getRemoteAPIServer(true));
			} catch (MalformedURLException e) {
	        	Log.e(TAG,"Error while fetching remote model due to bad remote API server URL:");
				Log.e(TAG, Log.getStackTraceString(e));
				
				obsInfo.status=ObserverUpdateInfo.COMPLETED;
				obsInfo.error="Error while fetching remote model due to bad remote API server URL.";
				observer.update(this,obsInfo);
	            return;
	        }
			
			// The same wrapper-and-notify scheme as the sync, used only when the fetch is queued.
			final Object lockObject=new Object();
			final Runnable r=new Runnable() {
				
				@Override
				public void run() {
					// The observer hears a 0% report before the download request is made.
					obsInfo.progress=0;
					if(observer!=null)
						observer.update(VDARRemoteController.this, obsInfo);
					
					if(useTaskQueue)
						updateGlobalProgress(obsInfo.progress);
					
					Log.v(TAG,"Starting to download model "+remoteID+"...");
					
					// The answer is written to the temp file, whose path is later passed to the
					// manager for import.
					VDARDownload.createDownloader(url, reqString, true,output, new Observer() {
						
						@Override
						public void update(Observable observable, Object data) {
							VDARDownload d=(VDARDownload)observable;
							
							if(d.getStatus()==VDARDownload.COMPLETE)
							{
								try{
		        					// Progress plan: the download covers 0 to 90%, 90 marks the
		        					// start of insertion, and 100 marks a stored model.
		        					obsInfo.progress=90;
		        					if(useTaskQueue)
		        						updateGlobalProgress(obsInfo.progress);
		        					if(observer!=null)
		        						observer.update(VDARRemoteController.this, obsInfo);
		        					
		        					// Insertion failures surface as RuntimeException and are
		        					// caught below.
		        					VDARModelImpl m=VDARModelManager.getInstance().insertNewModelFromArchive(output.getAbsolutePath(),remoteID,deferIndexComputations);
		        					
		        					if(m==null)
		        					{
				        				synchronized (lockObject) {
											lockObject.notify();
										}
			        					throw new InternalError("If no error is generated, the insertion of a model should return a valid model.");
		        					}
		        					else
		        						Log.v(TAG,"Model "+remoteID+" downloaded and inserted.");
		        					obsInfo.progress=100;
		        					if(useTaskQueue)
		        						updateGlobalProgress(obsInfo.progress);
		        					
		        					if(observer!=null)
		        					{
			        					// Observers receive the manager's model found by m's model
			        					// ID; m itself is passed to delete() after they are
			        					// notified.
			        					VDARModel m2=VDARModelManager.getInstance().getModel(m.getModelID());
			        					if(m2==null)
			        					{
			        						Log.e(TAG, "Model was inserted but unable to retrive it on our side.");
			        					}
			        					
			        					obsInfo.status=ObserverUpdateInfo.COMPLETED;
			        					obsInfo.fetchedModels.add(m2);
			        					
			        					observer.update(VDARRemoteController.this, obsInfo);
		        					}
		        					
		        					m.delete();
		        					
			        				synchronized (lockObject) {
										lockObject.notify();
									}
								}
								catch (RuntimeException e) {
									// A failed insertion still completes the global task share
									// when queued and reports the exception message.
									if(useTaskQueue)
										updateGlobalProgress(100);
									if(observer!=null)
									{
										obsInfo.status=ObserverUpdateInfo.COMPLETED;
										obsInfo.error="Unable to insert the downloaded model: "+e.getMessage();
										observer.update(VDARRemoteController.this, obsInfo);
									}
								}
								finally{
			        				// Notifies on every path out of the completion branch. When a
			        				// notify has already woken the waiter, this one finds no
			        				// waiter and does nothing.
			        				synchronized (lockObject) {
										lockObject.notify();
									}
								}
							}
							else if(d.getStatus()==VDARDownload.DOWNLOADING)
							{
								// Maps the download's 0 to 100 onto 0 to 90; for example, 50
								// becomes 45.
								obsInfo.progress=(d.getProgress()/100.f)*90.f;
								if(useTaskQueue)
									updateGlobalProgress(obsInfo.progress);
								if(observer!=null)
									observer.update(VDARRemoteController.this, obsInfo);
							}
							else if(d.getStatus()==VDARDownload.CANCELLED || d.getStatus()==VDARDownload.ERROR)
							{
								if(observer!=null)
								{
									obsInfo.status=ObserverUpdateInfo.COMPLETED;
									obsInfo.error="Unable to download the model: "+d.getErrorMessage();
									if(observer!=null) observer.update(VDARRemoteController.this, obsInfo);
								}
								// Only queued fetches move global progress, so a failed nested
								// sync fetch leaves the sync's value alone.
								if(useTaskQueue) updateGlobalProgress(100);
								
			    				synchronized (lockObject) {
									lockObject.notify();
								}
							}
						}
					});
				}
			};
			
			// Queued fetches block the single worker until they finish. Direct runs start the
			// download on the current thread and return at once.
			if(useTaskQueue)
			{
				addNewRemoteTask(new Runnable() {
					
					@Override
					public void run() {
						synchronized (lockObject) {
							r.run();
							try {
								lockObject.wait();
							} catch (InterruptedException e) {}
						}
					}
					
				});
			}
			else
			{
				r.run();
			}
		}
	}

	/**
	 * Not queued and no certificate check; the observer is optional. A bad URL is only logged, and
	 * the observer hears nothing.
	 */
	void sendDeviceReport(final String report, final Observer observer) {
		if(VDARModelManager.getInstance()==null)
			throw new RuntimeException("The VDARModelManager should be started before using VDARRemoteController");
		
		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		HashMap<String, Object> reqData=new HashMap<String, Object>();
		
		reqData.put("report", report);
		reqParameters.put("classType","ManageRequest");
		reqParameters.put("requestType", REQUEST_DEVICE_INFO_REPORT+"");
		
		HashMap<String, String> reqString=buildRequest(reqParameters,reqData,true);
		URL url;
		try {
			url = new URL(getRemoteAPIServer(true));
		} catch (MalformedURLException e) {
			Log.e(TAG,"Error while sending device report due to bad remote API server URL:");
			Log.e(TAG, Log.getStackTraceString(e));
			return;
		}
		final ObserverUpdateInfo obsInfo=new ObserverUpdateInfo();
		
		VDARDownload.createDownloader(url, reqString, true,null, new Observer() {
			
			@Override
			public void update(Observable observable, Object data2) {
				VDARDownload d=(VDARDownload)observable;
				
				/*
				 * We check if the download completed
				 */
				if(d.getStatus()==VDARDownload.COMPLETE)
				{
					String strJSON=d.getContentAsString();
					JSONObject dictAnswer=null;
					// The status defaults to 0 and is replaced only by a parsed value.
					int status=0;
					try
					{
						dictAnswer=(JSONObject)new JSONParser().parse(strJSON);
					} 
					catch(org.json.simple.parser.ParseException e)
					{
						Log.e(TAG,"Error while sending device report due to a bad answer of the server: ");
						Log.d(TAG, strJSON);
		        		Log.e(TAG, Log.getStackTraceString(e));
		        		
		        		if(observer!=null)
		        		{
		        			obsInfo.status=ObserverUpdateInfo.COMPLETED;
							obsInfo.error="Server bad answer";
							observer.update(VDARRemoteController.this, obsInfo);
		        		}
		        		return;
					}
					
					try	{
            			// json-simple parses JSON integers as Long, so any other type or a missing
            			// status lands in the catch.
            			status=((Long)dictAnswer.get("status")).intValue();
            		} catch (Exception e) {
            			Log.e(TAG,"Error while sending device report due to a bad answer of the server: ");
            			Log.d(TAG, strJSON);
			    		Log.e(TAG, Log.getStackTraceString(e));
			    		
			    		if(observer!=null)
			    		{
			    			obsInfo.status=ObserverUpdateInfo.COMPLETED;
							obsInfo.error="Server bad answer";
							observer.update(VDARRemoteController.this, obsInfo);
			    		}
			    		
            			return;
					}
					
					if(status!=ANSWER_OK)
					{
						/*
						 * The server returned an error. To detect the error, we check the status flag. If it is not 4, we received an error. 
						 * The error message is given as the error item of the JSON answer.
						 */
						Log.e(TAG,"Error while sending device report due to a bad answer of the server: The server returned " + status+", "+dictAnswer.get("error"));
    					
						if(observer!=null)
        				{
							obsInfo.status=ObserverUpdateInfo.COMPLETED;
        					// The error text comes from the server's "error" field.
        					obsInfo.error=(String)dictAnswer.get("error");
        					observer.update(VDARRemoteController.this, obsInfo);
        				}
					}
					else
					{
						if(observer!=null)
        				{
        					obsInfo.status=ObserverUpdateInfo.COMPLETED;
        					obsInfo.error=null;
        					// toString gives JSON text for an object or array, and the plain text
        					// for a string.
        					obsInfo.result=dictAnswer.get("data").toString();
        					observer.update(VDARRemoteController.this, obsInfo);
        				}
					}
				}
				
				/*
				 * If the download failed, we report the error
				 */
				else if(d.getStatus()==VDARDownload.CANCELLED ||d.getStatus()==VDARDownload.ERROR)
				{
					Log.e(TAG,"Unable to send device report: "+d.getErrorMessage());
					if(observer!=null)
    				{
						obsInfo.status=ObserverUpdateInfo.COMPLETED;
    					obsInfo.error=d.getErrorMessage();
    					observer.update(VDARRemoteController.this, obsInfo);
    				}
				}
			}
		});
	}
	
	/**
	 * Fire and forget: results are only logged. A model without a remote ID is refused with an
	 * exception before the time check.
	 */
	void sendDetectionHitForModel(VDARModel model) {
		if(VDARModelManager.getInstance()==null)
			throw new RuntimeException("The VDARModelManager should be started before using VDARRemoteController");
		
		if(model.getRemoteID()==null)
		{
			throw new RuntimeException("Only remote models can be used for hits. The following model has been received: "+model);
		}
		
		// With the threshold of 15, a value of 10 sends nothing and a value of 20 sends the hit.
		if(model.getTimeSinceLastDetection()<DETECTION_TIME_HIT_THRESHOLD)
			return;
		
		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		HashMap<String, Object> reqData=new HashMap<String, Object>();
		
		// The model's remote ID is sent under "publicID".
		reqData.put("publicID", model.getRemoteID());
		reqParameters.put("classType","ManageRequest");
		reqParameters.put("requestType", REQUEST_STATS_MODEL_DETECTED+"");
		
		HashMap<String, String> reqString=buildRequest(reqParameters,reqData,true);
		URL url;
		try {
			url = new URL(getRemoteAPIServer(true));
		} catch (MalformedURLException e) {
			Log.e(TAG,"Error while sending model hit due to bad remote API server URL:");
			Log.e(TAG, Log.getStackTraceString(e));
			return;
		}

		VDARDownload.createDownloader(url, reqString, true,null, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				VDARDownload d=(VDARDownload)observable;
				
				/*
				 * We check if the download completed
				 */
				if(d.getStatus()==VDARDownload.COMPLETE)
				{
					String strJSON=d.getContentAsString();
					JSONObject dictAnswer=null;
					int status=0;
					try
					{
						dictAnswer=(JSONObject)new JSONParser().parse(strJSON);
					} 
					catch(org.json.simple.parser.ParseException e)
					{
						Log.e(TAG,"Error while sending hit due to a bad answer of the server: ");
						Log.d(TAG, strJSON);
		        		Log.e(TAG, Log.getStackTraceString(e));
		        		
		        		return;
					}
					
					try	{
            			status=((Long)dictAnswer.get("status")).intValue();
            			
            			if(status==ANSWER_OK)
            				return;
            			else {
            				/*
            				 * The server returned an error. To detect the error, we check the status flag. If it is not 4, we received an error. 
            				 * The error message is given as the error item of the JSON answer.
            				 */
            				Log.e(TAG,"Error while sending hit due to a bad answer of the server: The server returned "+status+", "+dictAnswer.get("error"));
            				return;
            				
            			}
            			
            		} catch (Exception e) {
            			Log.e(TAG,"Error while sending hit due to a bad answer of the server: ");
            			Log.d(TAG, strJSON);
			    		Log.e(TAG, Log.getStackTraceString(e));
			    		
            			return;
					}
				}
				
				/*
				 * If the download failed, we report the error
				 */
				else if(d.getStatus()==VDARDownload.CANCELLED ||d.getStatus()==VDARDownload.ERROR)
				{
					Log.e(TAG,"Unable to send model detection hit: "+d.getErrorMessage());
				}
			}
		});
	}

	/**
	 * Reports a scanned QR code URL. A null URL is ignored, and server results are only logged.
	 */
	void sendDetectionHitForQRCode(final String url) {
		if(VDARModelManager.getInstance()==null)
			throw new RuntimeException("The VDARModelManager should be started before using VDARRemoteController");
		
		if(url==null)
			return;
		
		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		HashMap<String, Object> reqData=new HashMap<String, Object>();
		
		reqData.put("url", url);
		reqParameters.put("classType","ManageRequest");
		reqParameters.put("requestType", REQUEST_STATS_QRCODE_DETECTED+"");
		
		HashMap<String, String> reqString=buildRequest(reqParameters,reqData,true);
		URL urlC;
		try {
			urlC = new URL(getRemoteAPIServer(true));
		} catch (MalformedURLException e) {
			Log.e(TAG,"Error while sending QRCode hit due to bad remote API server URL:");
			Log.e(TAG, Log.getStackTraceString(e));
			return;
		}

		VDARDownload.createDownloader(urlC, reqString, true,null, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				VDARDownload d=(VDARDownload)observable;
				
				/*
				 * We check if the download completed
				 */
				if(d.getStatus()==VDARDownload.COMPLETE)
				{
					String strJSON=d.getContentAsString();
					JSONObject dictAnswer=null;
					int status=0;
					try
					{
						dictAnswer=(JSONObject)new JSONParser().parse(strJSON);
					} 
					catch(org.json.simple.parser.ParseException e)
					{
						Log.e(TAG,"Error while sending QRCode hit due to a bad answer of the server: ");
						Log.d(TAG, strJSON);
		        		Log.e(TAG, Log.getStackTraceString(e));
		        		
		        		return;
					}
					
					try	{
            			status=((Long)dictAnswer.get("status")).intValue();
            			
            			if(status==ANSWER_OK)
            				return;
            			else {
            				/*
            				 * The server returned an error. To detect the error, we check the status flag. If it is not 4, we received an error. 
            				 * The error message is given as the error item of the JSON answer.
            				 */
            				Log.e(TAG,"Error while sending QRCode hit due to a bad answer of the server: The server returned "+status+", "+dictAnswer.get("error"));
            				return;
            				
            			}
            			
            		} catch (Exception e) {
            			Log.e(TAG,"Error while sending QRCode hit due to a bad answer of the server: ");
            			Log.d(TAG, strJSON);
			    		Log.e(TAG, Log.getStackTraceString(e));
			    		
            			return;
					}
				}
				
				/*
				 * If the download failed, we report the error
				 */
				else if(d.getStatus()==VDARDownload.CANCELLED ||d.getStatus()==VDARDownload.ERROR)
				{
					Log.e(TAG,"Unable to send QRCode detection hit: "+d.getErrorMessage());
				}
			}
		});
	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops a second construction.
	 */
	public static final VDARRemoteController getInstance()
	{
		if (instance == null) {
		    synchronized (VDARRemoteController.class) {
		    	if (instance == null) {
		    		instance = new VDARRemoteController();
		    	}
		    }
		}
		return instance;
	}

	/**
	 * Sent without a certificate-rights check. The result is the base64-decoded "data" string as a
	 * byte array.
	 */
	void fetchRemoteCertificateSignatureAsynchronously(String certificateRequest, final Observer observer)
	{
		if(VDARModelManager.getInstance()==null)
			throw new RuntimeException("The VDARModelManager should be started before using VDARRemoteController");
		
		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		HashMap<String, Object> reqData=new HashMap<String, Object>();
		reqData.put("certificateRequest", certificateRequest);
		reqParameters.put("classType", "ManageRequest");
		reqParameters.put("requestType", "18");
		
		HashMap<String, String> reqString=buildRequest(reqParameters,reqData,true);
		
		final ObserverUpdateInfo obsInfo=new ObserverUpdateInfo();
		try {
			// The host comes from useTestServer alone instead of getRemoteAPIServer, so neither
			// loaded state nor the custom-server right changes where this request goes.
			URL url=new URL(useTestServer?"https://staging.sdkserver.example/api/api.php":"https://main.sdkserver.example/api/api.php");
			
			VDARDownload.createDownloader(url, reqString, true,null, new Observer() {
				
				@Override
				public void update(Observable observable, Object data) {
					VDARDownload d=(VDARDownload)observable;
					
					if(d.getStatus()==2)
					{
						JSONParser parser=new JSONParser();
						
						try {
							JSONObject o=(JSONObject)parser.parse(d.getContentAsString());
							int answerCode=0;
							
							String base64String=null;
							try
							{
								answerCode=((Long)o.get("status")).intValue();
							}catch (Exception e) {}
							try{
								base64String=(String)o.get("data");
							}catch (Exception e) {}
							
							// Success needs the OK code and a non-empty data string; anything else
							// completes with an error that names the code.
							if(answerCode==ANSWER_OK && base64String!=null && base64String.length()>0)
							{
								byte[] dataByte=Base64.decode(base64String, Base64.DEFAULT);
								
								obsInfo.status=ObserverUpdateInfo.COMPLETED;
								obsInfo.result=dataByte;
								observer.update(VDARRemoteController.this,obsInfo);
							}
							else
							{
								Log.e(TAG,"Error from the server while fetching certificate: "+answerCode);
								Log.v(TAG,"Answer: "+d.getContent());
								
								obsInfo.status=ObserverUpdateInfo.COMPLETED;
								obsInfo.error="Error from the server while fetching certificate: "+answerCode;
								if(observer!=null)
									observer.update(VDARRemoteController.this, obsInfo);
							}
						}
						catch (org.json.simple.parser.ParseException e) {
							Log.e(TAG,"Bad server answer from server for certificate fetching (not JSON compliant):");
							Log.e(TAG, Log.getStackTraceString(e));
							Log.d(TAG,d.getContentAsString());
							
							obsInfo.error="Bad server answer from server for certificate fetching";
							obsInfo.status=ObserverUpdateInfo.COMPLETED;
							if(observer!=null)
								observer.update(VDARRemoteController.this, obsInfo);
						}
					}
					else if(d.getStatus()==3 ||d.getStatus()==4)
					{
						if(observer!=null)
						{
							Log.e(TAG,"Unable to get certificate: "+d.getErrorMessage());
							obsInfo.error="Unable to fetch certificate: "+d.getErrorMessage();
							obsInfo.status=ObserverUpdateInfo.COMPLETED;
							if(observer!=null)
								observer.update(VDARRemoteController.this, obsInfo);
						}
					}
				}
			});
		} catch (MalformedURLException e1) {
        	Log.e(TAG,"Error while fetching certificate due to bad remote API server URL:");
			Log.e(TAG, Log.getStackTraceString(e1));
			
			obsInfo.status=ObserverUpdateInfo.COMPLETED;
			obsInfo.error="Error while fetching certificate due to bad remote API server URL.";
			if(observer!=null)
				observer.update(this,obsInfo);
            return;
        }
	}

	/**
	 * Asks for the startup script. The result is the "data" string, and location is included when
	 * permitted.
	 */
	void fetchStartupScriptAsynchronously(final Observer observer)
	{
		if(VDARModelManager.getInstance()==null)
			throw new RuntimeException("The VDARModelManager should be started before using VDARRemoteController");
		
		HashMap<String, Object> reqParameters=new HashMap<String, Object>();
		reqParameters.put("classType", "ManageRequest");
		reqParameters.put("requestType", REQUEST_STARTUP_SCRIPT+"");
		
		HashMap<String, String> reqString=buildRequest(reqParameters,null,true);
		
		final ObserverUpdateInfo obsInfo=new ObserverUpdateInfo();
		try {
			URL url=new URL(getRemoteAPIServer(true));
			
			VDARDownload.createDownloader(url, reqString, true,null, new Observer() {
				
				@Override
				public void update(Observable observable, Object data) {
					VDARDownload d=(VDARDownload)observable;
					
					if(d.getStatus()==VDARDownload.COMPLETE)
					{
						JSONParser parser=new JSONParser();
						
						try {
							JSONObject o=(JSONObject)parser.parse(d.getContentAsString());
							int answerCode=0;
							
							String script=null;
							try
							{
								answerCode=((Long)o.get("status")).intValue();
							}catch (Exception e) {}
							try{
								script=(String)o.get("data");
							}catch (Exception e) {}
							
							// An OK answer completes successfully even when data is absent or not
							// a string, leaving the result null.
							if(answerCode==ANSWER_OK)
							{
								obsInfo.status=ObserverUpdateInfo.COMPLETED;
								obsInfo.result=script;
								observer.update(VDARRemoteController.this,obsInfo);
							}
							else
							{
								Log.e(TAG,"Error from the server while fetching the startup script: "+answerCode);
								Log.v(TAG,"Answer: "+d.getContent());
								
								obsInfo.status=ObserverUpdateInfo.COMPLETED;
								obsInfo.error="Error from the server while fetching startup script: "+answerCode;
								if(observer!=null)
									observer.update(VDARRemoteController.this, obsInfo);
							}
						}
						catch (org.json.simple.parser.ParseException e) {
							Log.e(TAG,"Bad server answer from server for startup script fetching (not JSON compliant):");
							Log.e(TAG, Log.getStackTraceString(e));
							Log.d(TAG,d.getContentAsString());
							
							obsInfo.error="Bad server answer from server for startup script fetching";
							obsInfo.status=ObserverUpdateInfo.COMPLETED;
							if(observer!=null)
								observer.update(VDARRemoteController.this, obsInfo);
						}
					}
					else if(d.getStatus()==VDARDownload.CANCELLED ||d.getStatus()==VDARDownload.ERROR)
					{
						if(observer!=null)
						{
							Log.e(TAG,"Unable to get startup script: "+d.getErrorMessage());
							obsInfo.error="Unable to fetch startup script: "+d.getErrorMessage();
							obsInfo.status=ObserverUpdateInfo.COMPLETED;
							if(observer!=null)
								observer.update(VDARRemoteController.this, obsInfo);
						}
					}
				}
			});
		} catch (MalformedURLException e1) {
        	Log.e(TAG,"Error while fetching startup script due to bad remote API server URL:");
			Log.e(TAG, Log.getStackTraceString(e1));
			
			obsInfo.status=ObserverUpdateInfo.COMPLETED;
			obsInfo.error="Error while fetching startup script due to bad remote API server URL.";
			if(observer!=null)
				observer.update(this,obsInfo);
            return;
        }
	}
		
	/**
	 * Request codes, sent as decimal strings in the "requestType" parameter.
	 */
	private static final int REQUEST_NOTHING=0;
	private static final int REQUEST_ADD_IMAGE=1;
	private static final int REQUEST_DELETE_IMAGE=2;
	private static final int REQUEST_GET_MODEL_PACKAGE=4;
	private static final int REQUEST_ADD_IMAGE_PACKAGE=7;
	private static final int REQUEST_GET_ANNOTATIONS_LIST=8;
	private static final int REQUEST_GET_IMAGE_THUMBNAIL=9;
	private static final int REQUEST_GET_IMAGE=12;
	private static final int REQUEST_STARTUP_SCRIPT=20;
	private static final int REQUEST_CERTIFICATE_SIGNATURE=18;
	private static final int REQUEST_GET_PARTIAL_MODEL_PACKAGE=21;
	private static final int REQUEST_DEVICE_INFO_REPORT=22;
	private static final int REQUEST_STATS_QRCODE_DETECTED=23;
	private static final int REQUEST_GET_IMAGE_DEVICE_SCREEN=24;
	private static final int REQUEST_GET_TRACKING_REF_IMAGE=25;
	private static final int REQUEST_STATS_MODEL_DETECTED=17;
	
	/**
	 * Codes read from the answer's "status" field. The methods here compare only against ANSWER_OK
	 * and ERROR_NO_RESULT.
	 */
	private static final int ERROR_INVALID_ANSWER=0;
	private static final int ERROR_INVALID_REQUEST=1;
	private static final int ERROR_NO_RESULT=2;
	private static final int ERROR_INTERNAL_ERROR=3;
	private static final int ANSWER_OK=4;
	private static final int ERROR_IMAGE_NOT_ACCEPTABLE=5;
	private static final int ERROR_UNAUTHORIZED=6;
}
