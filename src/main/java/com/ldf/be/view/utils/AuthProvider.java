package com.ldf.be.view.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthProvider {

    private static final String PREFERENCES_NAME = "auth";
    private static final String LOGIN = "login";
    private static final String PASSWORD = "password";
    private static final String PASSWORD_MD5 = "password_md5";
    private static final String ID = "id";

    private AuthProvider() {
    }

    public static void saveLogin(String login, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(LOGIN, login).commit();
    }

    public static String getLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(LOGIN, null);
    }

    /**
     * Keeps only the password's MD5, which is all the server's requests send, and drops a password
     * an earlier version kept in plain text.
     */
    public static void savePassword(String password, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PASSWORD_MD5, MD5Utils.md5(password)).remove(PASSWORD).commit();
    }

    /**
     * The MD5 of the saved password, also of one an earlier version kept in plain text; null when
     * none is saved.
     */
    public static String getPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PASSWORD_MD5, MD5Utils.md5(preferences.getString(PASSWORD, null)));
    }

    public static void saveId(int id, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(ID, id).commit();
    }

    public static Integer getId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(ID, -1);
    }

}
