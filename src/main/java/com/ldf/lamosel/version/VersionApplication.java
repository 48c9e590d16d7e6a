/*
 * Checks whether a newer build of the app is published and, if so, opens an update popup;
 * otherwise it may open a voting popup. A caller gets the shared instance from getInstance and
 * calls a checkVersion overload, which stores the activity, context and optional URL or
 * orientation, then starts a background task. The task downloads a JSON document, fills the
 * version, market link and alert fields, and broadcasts the raw JSON. Back on the main thread it
 * compares versions and posts a delayed message to a handler that starts a popup activity, which
 * reads the same instance through its getters.
 */
package com.ldf.lamosel.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ldf.lamosel.R;
import com.ldf.lamosel.voting.VotingApplication;
import com.ldf.lamosel.voting.VotingApplicationPopup;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionApplication {
	
	/**
	 * Milliseconds; used for both the connection timeout and the socket read timeout.
	 */
	private final int TIMEOUT = 10000;
	/**
	 * Created on the first getInstance call and reused afterwards, so popup activities see the
	 * fields the background task filled.
	 */
	private static VersionApplication instance;
	private Handler startUpdatePopup;
	private Handler startVotingPopup;
	private boolean mException;
	private int mVersionCode;
	private String mMarketLink = "";
	private Context mContext;
	private Activity mActivity;
	private String mUrl = "";
	private String mAlertText;
	private String mAlertTitle;
	/**
	 * -1 means no orientation is forced; VersionApplicationPopup only applies the value when it
	 * differs from -1.
	 */
	private int screenOrientation = -1;
	/**
	 * First object of the server's "voting" array, or null when that array is empty or absent;
	 * handed to VotingApplication to decide on the voting popup.
	 */
	private JSONObject jsonVoting;
	
	
	/**
	 * The no-argument Handler constructor binds to the looper of the calling thread, so the first
	 * getInstance call must run on a thread that has one. The messages are handled there. Both
	 * handlers use mActivity, so checkVersion must have run before either fires.
	 */
	public VersionApplication() {
		
		// Used For Versionning
		this.startUpdatePopup = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mActivity.startActivity(new Intent(mActivity, VersionApplicationPopup.class));
			}
		};
		
		this.startVotingPopup = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mActivity.startActivity(new Intent(mActivity, VotingApplicationPopup.class));
			}
		};
	}
	
	
	/**
	 * The fields are set before execute() because the background task and onPostExecute read
	 * mContext, mActivity and mUrl. An empty mUrl makes the task use the URL_VERSION resource
	 * instead.
	 */
	public void checkVersion(Activity activity, Context applicationContext){
		this.mContext = applicationContext;
		mActivity = activity;		
		new CheckVersionTask().execute();
	}
	
	public void checkVersion(Activity activity, Context applicationContext, int screenOrientation){
		this.setScreenOrientation(screenOrientation);
		checkVersion(activity, applicationContext);
	}
	
	public void checkVersion(Activity activity, Context applicationContext, String url){
		this.mUrl = url;
		checkVersion(activity, applicationContext);
	}
	
	public void checkVersion(Activity activity, Context applicationContext, String url, int screenOrientation){
		this.mUrl = url;
		this.setScreenOrientation(screenOrientation);
		checkVersion(activity, applicationContext);
	}
	
	/**
	 * Detects the store by looking up its package. NameNotFoundException means it is not installed
	 * and the result stays false. Needs mContext, so checkVersion must have run first.
	 */
	public boolean isIntentAvailable() {
		// La ligne suivante détermine si le market est installé :
		boolean isAvailable = false;
	    try
	    {
	        mContext.getPackageManager().getApplicationInfo("com.android.vending", 0 );
	        isAvailable =  true;
	    }
	    catch( PackageManager.NameNotFoundException ignoreE ) { }
	    return isAvailable;

	}
	
	public static VersionApplication getInstance(){
		if(instance == null)
			instance = new VersionApplication();
		
		return instance;
	}
	
	/**
	 * When the server sets "exception" to true, this reports up to date, so no update popup is
	 * shown. Example: installed versionCode 12 and server versionCode 13 gives false; 13 against
	 * 13 gives true.
	 */
	public boolean versionIsUpToDate() throws PackageManager.NameNotFoundException{
		if (mException)
			return true; // Gestion du cas ou il y a une erreur, -> desactivation
		
		boolean isUpToDate = true;
		
		PackageInfo infos = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		int iVersionCodeAppli = infos.versionCode;
		
		if(iVersionCodeAppli < mVersionCode)
			isUpToDate = false;
		
		return isUpToDate;
	}

	public String getmMarketLink() {
		return mMarketLink;
	}

	public String getmAlertText() {
		return mAlertText;
	}

	
	public Context getContext() {
		return mContext;
	}

	public String getmAlertTitle() {
		return mAlertTitle;
	}

	public void setmAlertTitle(String mAlertTitle) {
		this.mAlertTitle = mAlertTitle;
	}
	
	private class CheckVersionTask extends AsyncTask<Context, Object, Boolean>{

		@Override
		public Boolean doInBackground(Context... params) {
			try {
				
				HttpParams my_httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT);
				HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT);

				// Uses the system proxy host on the system proxy port.
				String proxyHost = android.net.Proxy.getHost(mContext);
				if (proxyHost != null) {
					my_httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, android.net.Proxy.getPort(mContext)));
				}
				
				DefaultHttpClient client = new DefaultHttpClient(my_httpParams);
				HttpUriRequest request;
				if(!"".equals(mUrl)){
					request = new HttpGet(mUrl);
				}
				else {
					request = new HttpGet(
						mActivity.getString(R.string.URL_VERSION));
				}
				HttpResponse resp = client.execute(request);

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				resp.getEntity().writeTo(os);
				// ByteArrayOutputStream.toString decodes the body with the platform default
				// charset.
				String responseStr = os.toString();
      			JSONObject oJson = new JSONObject(responseStr);

      			// If any of these three keys is missing, JSONException reaches the outer catch and
      			// the task returns false, so no popup is shown.
      			mException = oJson.getBoolean("exception");
      			mVersionCode = oJson.getInt("versionCode");
      			mMarketLink = oJson.getString("marketLink");
				
	      		
      			try{
      				
      				// Alert text is chosen in this order: the "langue" entry for the default
      				// locale (for example "en_US"), else its "fr_FR" entry, else top-level
      				// alertText and alertTitle, else the app's string resources.
      				if(oJson.has("langue")){
						Locale locals = Locale.getDefault();
						
						if(oJson.getJSONObject("langue").has(locals.toString())){
							mAlertText = oJson.getJSONObject("langue").getJSONObject(locals.toString()).getString("alertText");
							mAlertTitle = oJson.getJSONObject("langue").getJSONObject(locals.toString()).getString("alertTitle");
						} else {
							mAlertText = oJson.getJSONObject("langue").getJSONObject("fr_FR").getString("alertText");
							mAlertTitle = oJson.getJSONObject("langue").getJSONObject("fr_FR").getString("alertTitle");
						}
	      			} else {
	      				mAlertText = oJson.getString("alertText");
	      				mAlertTitle = oJson.getString("alertTitle");
	      			}
      			} catch (JSONException e){
      				e.printStackTrace();
      				try{
      					mAlertText = oJson.getString("alertText"); 
      					mAlertTitle = oJson.getString("alertTitle");
      				} catch (JSONException e2) {
          				e.printStackTrace();
      					mAlertText = mContext.getString(R.string.alert_version);
      					mAlertTitle = mContext.getString(R.string.alert_dialog_update_title);
      				}
      			}
				// getJSONArray throws when "voting" is missing; that case also leaves jsonVoting
				// null.
				try{
					if(oJson.getJSONArray("voting").length() != 0)
						jsonVoting = oJson.getJSONArray("voting").getJSONObject(0);
					else 
						jsonVoting = null;
				} catch (JSONException e) {
					jsonVoting = null;
				}
	      		
      			// The action is the package name with the suffix appended and no separator. A
      			// receiver must register that exact string to get the JSON.
      			Intent updateDone = new Intent(mContext.getPackageName() + "LamoselVersionningUpdateDone");
				updateDone.putExtra("json", oJson.toString());
      			mContext.sendBroadcast(updateDone);
      			
			} catch (Exception e) {
				// Any failure, network or parsing, returns false, and onPostExecute then does
				// nothing.
				return false;
			}

			return true;
		}
	      
		@Override
		public void onPostExecute(Boolean isLoaded){
	    	
	           try {
               
	    		   // Checks run in order: no store only logs; an outdated version schedules the
	    		   // update popup after 10 seconds; otherwise VotingApplication decides whether
	    		   // the voting popup follows after the same delay.
	    		   if(isLoaded){
	    			   // TESTS POUR LANCER LES FONCTIONNALITES
	    			   if(!isIntentAvailable())
	    				   Log.i("VersionApplication","No market available");							   
						else if(!versionIsUpToDate())
		                     startUpdatePopup.sendEmptyMessageDelayed(0, 10000L);
	                     else {
	                    	 if(VotingApplication.getInstance().checkPopupVoting(mContext, jsonVoting)){
		                    	 startVotingPopup.sendEmptyMessageDelayed(0, 10000L);
	                    	 }
	                     }
				   
	    		   }
	           }catch(Exception e){}
		}

	}


	public int getScreenOrientation() {
		return screenOrientation;
	}


	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

}
