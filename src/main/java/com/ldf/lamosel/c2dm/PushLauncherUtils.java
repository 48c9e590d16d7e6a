package com.ldf.lamosel.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ldf.lamosel.R;

/**
 * Static helpers for push notifications and for sorting out phone numbers and URLs found in their
 * content.
 */
public class PushLauncherUtils {
	
	/** l'URI renseignée dans la notification (peut être null) */
	public static final String BUNDLE_URI = "message_url";
	/** le message renseigné dans la notification */
	public static final String BUNDLE_MESSAGE = "message_uri";
		
	/**
	 * Modifies and returns the given intent. The "u" and "message" extras are copied under the
	 * BUNDLE_* keys. NEW_TASK lets it start from a non-activity context, and CLEAR_TOP finishes
	 * activities above an existing launcher instance.
	 */
	public static Intent getLaunchIntent(Context context, String packageName, String launcherClassName, Intent intent) {
		intent.putExtra("push", true);
		intent.putExtra(BUNDLE_URI, intent.getStringExtra("u"));
		intent.putExtra(BUNDLE_MESSAGE, intent.getStringExtra("message"));
		return intent
				.setClassName(packageName, launcherClassName)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	public static void generateNotification(Context context, String message, String title, Intent intent) {
		// initialisation
		SharedPreferences settings = PushPrefs.get(context);
		// Ids cycle through 0..31. A 33rd pending notification reuses an id and replaces the older
		// one with that id.
		int notificationID = settings.getInt("notificationID", 0);

		Notification notification = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification(R.drawable.ic_launcher, title, System
					.currentTimeMillis());
			// The notification id is the request code, so an older notification still shown keeps
			// its PendingIntent; FLAG_CANCEL_CURRENT cancels only that of the one this replaces.
			PendingIntent p = PendingIntent.getActivity(context, notificationID, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title)
					.setContentText(message).setContentIntent(p).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_ALL;
		} else {
			Notification.Builder build = new Notification.Builder(context);
			build.setContentTitle(title);
			build.setContentText(message);
			build.setTicker(title);
			build.setSmallIcon(R.drawable.ic_launcher);
			build.setAutoCancel(true);
			build.setDefaults(Notification.DEFAULT_ALL);
			PendingIntent p = PendingIntent.getActivity(context, notificationID, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			build.setContentIntent(p);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				build.setPriority(Notification.PRIORITY_HIGH);
				notification = new Notification.BigTextStyle(build).bigText(message).build();
			} else {
				notification = build.getNotification();
			}

		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notificationID, notification);
		// MAJ de l'id de notification, afin d'éviter une surcharge
		SharedPreferences.Editor editor = settings.edit();
		// 32 notifications possibles à la fois en cascade
		notificationID++;
		// For example, stored 31 posts as 31 and then stores 0.
		editor.putInt("notificationID", notificationID % 32);
		editor.commit();

	}
	
	
	/**
	 * retourne un numéro de téléphone d'une chaine sous la forme : Tel: 30 30 / +33 (0)1 - xxxx yyyy.zzzz
	 * @return null si aucun numéro n'a été reconnu
	 */
	public static String parseTelephoneNumber(String sel) {
		String number = null;
		if (sel != null && sel.length() != 0) {
			// A single trailing code point 8206 is dropped, so it does not make the pattern below
			// fail.
			if (sel.codePointAt(sel.length() - 1) == 8206) {
				sel = sel.substring(0, sel.length() - 1);

			}
			if (sel.matches("([Tt]el[:]?)?\\s?[+]?(\\(?[0-9|\\s|\\-|\\.]\\)?)+")) {
				// "Tel: +33 (0)1 23" splits to ["", " +33 (0)1 23"]. Spaces are removed to give
				// "+33(0)123", then "(0)" is cut out to give "+33123". Dashes and dots are kept.
				String[] split = sel.split("([Tt]el[:]?)");
				if (split.length > 1) {
					number = split[1];
				} else {
					number = split[0];
				}
				number = number.replace(" ", "");
				if (number.matches("\\+[0-9]{2,3}\\(0\\).*")) {
					int indexOpen = number.indexOf('(');
					int indexClose = number.indexOf(')');
					number = number.substring(0, indexOpen)
							+ number.substring(indexClose + 1);
				}
			}
		}
		return number;
	}

	/**
	 * retourne vrai si l'URI vaut vers le maps de google. Concerne uniquement l'application finale, pas Maps
	 */
	public static boolean isMapsURL(String url) {
		// Only http URLs match. The url must not be null.
		return url
				.matches("http://maps\\.google\\.[a-z]{2,3}(\\.[a-z]{2})?[/?].*") || url
				.matches("http://www\\.google\\.[a-z]{2,3}(\\.[a-z]{2})?/maps.*");
	}

	/**
	 * retourne vrai si l'URI pointe vers YouTube
	 */
	public static boolean isYouTubeURL(String url) {
		return url.matches("http://www\\.youtube\\.[a-z]{2,3}(\\.[a-z]{2})?/.*");
	}

}
