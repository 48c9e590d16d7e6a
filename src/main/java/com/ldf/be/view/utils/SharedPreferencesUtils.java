package com.ldf.be.view.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class provide methods for working with Application preferences.
 */
public final class SharedPreferencesUtils {

    /**
     * Keep all sharedPreferences under this name
     */
    public static final String PREFERENCES_NAME = SharedPreferencesUtils.class.getName();

    /**
     * Keys are prefixed with the class name, for example
     * "com.ldf.be.view.utils.SharedPreferencesUtils.isFirstLaunch". Renaming or moving the class
     * changes both the file name and the keys, and flags that were stored earlier would no longer
     * be found.
     */
    public static final String IS_FIRST_LAUNCH = PREFERENCES_NAME + ".isFirstLaunch";

    public static final String IS_FIRST_LAUNCH_FEED = PREFERENCES_NAME + ".isFirstLaunchFeed";

    public static final String IS_FIRST_LAUNCH_MENU = PREFERENCES_NAME + ".isFirstLaunchMenu";

    private SharedPreferencesUtils() {
    }

    /**
     * Return boolean property value associated with key name
     *
     * @param context application context
     * @param key     string property key name
     * @return <b>true</b> if this is first application launch. <b>false</b>-otherwise.
     */
    public static boolean isFirstLaunch(Context context, String key) {
        // A key that was never written reads as true, so a fresh install counts as a first launch.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, true);
    }

    /**
     * Set preference to the specified value.
     *
     * @param context - application context
     * @param key     - preference key
     * @param value   - preference value
     */
    public static void setIsFirstLaunch(Context context, String key, boolean value) {
        // access Application preferences
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    /**
     * All three flags are set. Each one is committed separately, so this makes three disk writes.
     */
    public static void setFirstLaunch(Context context, boolean value) {
        setIsFirstLaunch(context, IS_FIRST_LAUNCH_FEED, value);
        setIsFirstLaunch(context, IS_FIRST_LAUNCH_MENU, value);
        setIsFirstLaunch(context, IS_FIRST_LAUNCH, value);
    }
}
