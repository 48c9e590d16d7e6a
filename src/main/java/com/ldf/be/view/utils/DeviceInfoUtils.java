/*
 * Reports device details: an identifier hashed from the Wi-Fi MAC address or the Android id, the
 * app's version name, the brand and model, and the Android release.
 */
package com.ldf.be.view.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public final class DeviceInfoUtils {

    public static String getDeviceId(Context context) {
        // get WIFI MAC address:
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddress = wifiInf.getMacAddress();
        // Android 6 and later hide the address behind this constant: the Android id stands for it
        if ("02:00:00:00:00:00".equals(macAddress)) {
            macAddress = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is MD5Utils.md5 of the address or id. A null address skips the fallback above
        // and gives null.
        if (macAddress != null) {
            return MD5Utils.md5(macAddress);
        }
        return null;
    }

    public static String getSoftVersion(Context context) {
        // "???" remains when the package lookup fails, since that exception is caught and ignored.
        String versionName = "???";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public static String getModelNamePrediction() {
        // Brand and model are joined by a single space.
        return String.format("%s %s", Build.BRAND, Build.MODEL);
    }

    public static String getOsVersion() {
        // The OS version is the release string prefixed with "Android ".
        return String.format("Android %s", Build.VERSION.RELEASE);
    }
}
