package com.ldf.lamosel.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ldf.lamosel.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Receives the C2DM broadcasts. The app extends it with its sender id and the activity that a tap
 * on a notification opens.
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	final String mSenderId;
	private String mPackageName;
	private String mClassName;

	public PushReceiver(String senderId) {
		this.mSenderId = senderId;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public void setmClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			if (registrationId != null)
				sendRegistration(context, registrationId);
			else
				Log.e(TAG, "C2DM registration failed: " + intent.getStringExtra("error"));
		} else if (ACTION_RECEIVE.equals(intent.getAction()) && intent.hasExtra("message")) {
			// "message" est le texte affiché, "u" l'URI de l'écran à ouvrir
			Intent launch = PushLauncherUtils.getLaunchIntent(context, mPackageName, mClassName,
					new Intent().putExtras(intent));
			PushLauncherUtils.generateNotification(context, intent.getStringExtra("message"),
					context.getString(R.string.app_name), launch);
		}
	}

	/**
	 * Posts the id to PUSH_URL on a background thread. The id is stored only once the server
	 * accepted it, so that PushRegister asks again on a later start otherwise.
	 */
	private static void sendRegistration(Context context, final String registrationId) {
		final SharedPreferences settings = PushPrefs.get(context);
		final String url = context.getString(R.string.PUSH_URL);
		final String packageName = context.getPackageName();
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("registration_id", registrationId));
					params.add(new BasicNameValuePair("package", packageName));
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse resp = new DefaultHttpClient().execute(post);
					int status = resp.getStatusLine().getStatusCode();
					if (status / 100 == 2)
						settings.edit().putString(PushPrefs.REGISTRATION_ID, registrationId).commit();
					else
						Log.e(TAG, "Push server refused the registration: " + status);
				} catch (Exception e) {
					Log.e(TAG, "Push server unreachable", e);
				}
			}
		}.start();
	}
}
