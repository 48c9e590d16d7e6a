package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.File;
import java.util.UUID;

/**
 * The services of the device which the SDK uses, through the activity of the model manager.
 */
final class PlatformHelper {

	private static final String PREFERENCES_NAME = "VDARSDK";
	private static final String PREFERENCE_DEVICE_UUID = "deviceUUID";

	/**
	 * Length of the vibration which acknowledges a special code, in milliseconds.
	 */
	private static final long VIBRATION_TIME = 200;

	private PlatformHelper(){}

	/**
	 * @return the package name of the application.
	 */
	static String getAppID(){
		return VDARModelManager.getAndroidActivity().getPackageName();
	}

	/**
	 * @return the version name of the application, or "Unknown".
	 */
	static String getAppVersion(){
		Activity activity = VDARModelManager.getAndroidActivity();
		try{
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			return "Unknown";
		}
	}

	/**
	 * Return the identifier of this installation, made at the first call and kept in the preferences.
	 * @return the identifier.
	 */
	static synchronized String getDeviceUUID(){
		SharedPreferences preferences = VDARModelManager.getAndroidActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String uuid = preferences.getString(PREFERENCE_DEVICE_UUID, null);
		if(uuid == null){
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString(PREFERENCE_DEVICE_UUID, uuid).commit();
		}
		return uuid;
	}

	static void vibrate(){
		Vibrator vibrator = (Vibrator)VDARModelManager.getAndroidActivity().getSystemService(Context.VIBRATOR_SERVICE);
		if(vibrator != null){
			vibrator.vibrate(VIBRATION_TIME);
		}
	}

	/**
	 * Show a message in a dialog with an OK button. Callable from any thread.
	 */
	static void showAlert(final String text, final String title){
		final Activity activity = VDARModelManager.getAndroidActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/**
	 * Open a URL.
	 * @param url the URL; in the internal browser it may be relative to internalBrowserPath.
	 * @param internalBrowser true to open it in the web view activity of the model manager, false for the browser of the device.
	 * @param fullScreen true to show the internal browser without the status bar.
	 * @param internalBrowserPath the local directory relative URLs are taken from, or null.
	 */
	static void openURL(String url, boolean internalBrowser, boolean fullScreen, String internalBrowserPath){
		Activity activity = VDARModelManager.getAndroidActivity();
		Intent intent;
		if(internalBrowser){
			intent = new Intent(activity, VDARModelManager.getInstance().getCustomWebviewActivityClass());
			intent.setData(Uri.parse(url));
			intent.putExtra("internalBrowserPath", internalBrowserPath != null ? internalBrowserPath : "");
			intent.putExtra("fullScreen", fullScreen);
		}else{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		activity.startActivity(intent);
	}

	/**
	 * Play a movie full screen in the MoviePlayerActivity.
	 * @param url the URL of the movie, or its path relative to basePath.
	 * @param basePath the local directory relative paths are taken from, or null.
	 * @param startTime the position to start from, in seconds.
	 */
	static void playMovie(String url, String basePath, double startTime){
		Activity activity = VDARModelManager.getAndroidActivity();
		Uri uri = Uri.parse(url);
		if(uri.getScheme() == null && basePath != null){
			uri = Uri.fromFile(new File(basePath, url));
		}
		Intent intent = new Intent(activity, MoviePlayerActivity.class);
		intent.setData(uri);
		intent.putExtra("startTime", startTime);
		activity.startActivity(intent);
	}
}
