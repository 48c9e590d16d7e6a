package com.ldf.lamosel.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push library's own preferences: the C2DM registration id accepted by the push server and the
 * id of the next notification (see PushLauncherUtils).
 */
public class PushPrefs {

	/** l'id d'enregistrement C2DM, stocké une fois envoyé au serveur de push */
	public static final String REGISTRATION_ID = "registration_id";

	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences("lamosel_push", Context.MODE_PRIVATE);
	}
}
