package com.ldf.be.view.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthProvider {

    private static final String PREFERENCES_NAME = "auth";
    private static final String LOGIN = "login";
    private static final String PASSWORD = "password";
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

    public static void savePassword(String password, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PASSWORD, password).commit();
    }

    public static String getPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PASSWORD, null);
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
