/*
 * Persists the cookies of an HttpClient CookieStore in Android SharedPreferences and rebuilds them
 * from there. Each cookie gets a key prefix made of the caller's prefix plus its position, with a
 * boolean marker under that bare prefix and one entry per field. Loading walks the positions from
 * 0 until a marker is missing. The Context overloads use a named private preferences file and an
 * empty prefix, so a save and the matching load agree.
 */
package com.zalvetia.android.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Represent util class which help you to work with cookie store
 */
public final class CookieUtils {

    private static final String DEFAULT_PREFERENCES_NAME = "cookie-store.preferences";

    private static final String KEY_COOKIE_NAME = "name";
    private static final String KEY_COOKIE_VALUE = "value";
    private static final String KEY_COOKIE_DOMAIN = "domain";
    private static final String KEY_COOKIE_EXPIRY_DATE = "expiry_date";
    private static final String KEY_COOKIE_PATH = "path";
    private static final String KEY_COOKIE_VERSION = "version";

    private CookieUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Save all stored cookie from <code>CookieStore</code> to shared preferences storage
     *
     * @param ctx Context instance which associate with shared preferences
     * @param store instance of cookie store which used for extracting cookie for saving
     */
    public static void saveCookieStore(Context ctx, CookieStore store) {
        saveCookieStore(ctx, DEFAULT_PREFERENCES_NAME, store);
    }

    public static void saveCookieStore(Context context, String name, CookieStore store) {
        saveCookieStore(context.getSharedPreferences(name, Context.MODE_PRIVATE), "", store);
    }

    /**
     * Replaces the stored set rather than merging with it: clear() drops every key in the file,
     * even keys under other prefixes. With prefix "" and two cookies, the keys are "0", "0name",
     * "0value", "0domain", "0path" and "0version", the same set under "1", and "0expiry_date" only
     * if that cookie expires.
     */
    public static void saveCookieStore(SharedPreferences sharedPreferences, String prefix, CookieStore store) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        sharedPreferencesEditor.clear();
        int i = 0;
        for (Cookie cookie : store.getCookies()) {
            // A null prefix is written as an empty one.
            String keyPrefix = String.format("%s%d", ((prefix == null) ? "" : prefix), i++);

            sharedPreferencesEditor.putBoolean(keyPrefix, true);

            sharedPreferencesEditor.putString(keyPrefix + KEY_COOKIE_NAME, cookie.getName());
            sharedPreferencesEditor.putString(keyPrefix + KEY_COOKIE_VALUE, cookie.getValue());

            // A session cookie has no expiry, so its key is simply left out.
            if (cookie.getExpiryDate() != null) {
                sharedPreferencesEditor.putLong(keyPrefix + KEY_COOKIE_EXPIRY_DATE, cookie.getExpiryDate().getTime());
            }

            sharedPreferencesEditor.putString(keyPrefix + KEY_COOKIE_DOMAIN, cookie.getDomain());
            sharedPreferencesEditor.putString(keyPrefix + KEY_COOKIE_PATH, cookie.getPath());
            sharedPreferencesEditor.putInt(keyPrefix + KEY_COOKIE_VERSION, cookie.getVersion());

        }
        // commit() writes synchronously on the calling thread.
        sharedPreferencesEditor.commit();
    }

    /**
     * Extract all cookie stored in shared preferences and add stored cookie to <code>CookieStore</code>
     *
     * @param ctx Context instance which associate with shared preferences
     * @param store instance of cookie store which used for adding extracted cookie
     */
    public static void loadCookieStore(Context ctx, CookieStore store) {
        loadCookieStore(ctx, DEFAULT_PREFERENCES_NAME, store);
    }

    public static void loadCookieStore(Context context, String name, CookieStore store) {
        loadCookieStore(context.getSharedPreferences(name, Context.MODE_PRIVATE), "", store);
    }

    /**
     * Empties the store first; with no marker at index 0, the store stays empty.
     */
    public static void loadCookieStore(SharedPreferences sharedPreferences, String prefix, CookieStore store) {
        store.clear();
        int i = 0;
        // The condition reads marker i and advances i; the body steps back to that index, and its
        // closing i++ moves on again. Each pass therefore handles one cookie, and the loop stops
        // at the first gap.
        while (sharedPreferences.getBoolean(String.format("%s%d", prefix, i++), false)) {
            String keyPrefixListIndex = String.format("%s%d", prefix, --i);

            String name = sharedPreferences.getString(keyPrefixListIndex + KEY_COOKIE_NAME, null);
            String value = sharedPreferences.getString(keyPrefixListIndex + KEY_COOKIE_VALUE, null);

            BasicClientCookie cookie = new BasicClientCookie(name, value);

            // Uses contains() because a stored 0 would be a real date, the epoch, not a missing
            // one.
            if (sharedPreferences.contains(keyPrefixListIndex + KEY_COOKIE_EXPIRY_DATE)) {
                cookie.setExpiryDate(new Date(sharedPreferences.getLong(keyPrefixListIndex + KEY_COOKIE_EXPIRY_DATE, 0)));
            }

            cookie.setDomain(sharedPreferences.getString(keyPrefixListIndex + KEY_COOKIE_DOMAIN, null));
            cookie.setPath(sharedPreferences.getString(keyPrefixListIndex + KEY_COOKIE_PATH, null));
            cookie.setVersion(sharedPreferences.getInt(keyPrefixListIndex + KEY_COOKIE_VERSION, 0));

            store.addCookie(cookie);
            i++;
        }
    }

}
