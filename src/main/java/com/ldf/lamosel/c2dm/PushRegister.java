package com.ldf.lamosel.c2dm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/**
 * Lazily created singleton that asks C2DM for a registration id when none is stored. The answer
 * comes back as a REGISTRATION broadcast to the app's PushReceiver, which sends it to the push
 * server.
 */
public class PushRegister {

	private static final String TAG = "PushRegister";
	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	/** le package du service C2DM de Google */
	public static final String GSF_PACKAGE = "com.google.android.gsf";
	private static PushRegister instance;

	public static PushRegister getInstance() {
		if (instance == null)
			instance = new PushRegister();

		return instance;
	}

	/**
	 * Sends one REGISTER intent when no id is stored. The sender id is the one given to the
	 * constructor of the PushReceiver that the manifest declares for REGISTRATION.
	 */
	public void checkPushRegister(Activity activity) {
		if (PushPrefs.get(activity).getString(PushPrefs.REGISTRATION_ID, null) != null)
			return;

		List<ResolveInfo> receivers = activity.getPackageManager().queryBroadcastReceivers(
				new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(activity.getPackageName()), 0);
		String sender;
		try {
			sender = ((PushReceiver) activity.getClassLoader().loadClass(receivers.get(0).activityInfo.name)
					.getDeclaredConstructor().newInstance()).mSenderId;
		} catch (Exception e) {
			Log.e(TAG, "No PushReceiver declared for " + PushReceiver.ACTION_REGISTRATION, e);
			return;
		}
		// "app" tells C2DM which package asks; "sender" is the account allowed to push to it.
		Intent register = new Intent(ACTION_REGISTER).setPackage(GSF_PACKAGE);
		register.putExtra("app", PendingIntent.getBroadcast(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		register.putExtra("sender", sender);
		activity.startService(register);
	}
}
