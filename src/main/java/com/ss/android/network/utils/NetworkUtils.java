package com.ss.android.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;

/** The device's connection state, and the encoding of text sent as a request part. */
public class NetworkUtils {
    public enum NetworkType {
        NONE, MOBILE, MOBILE_4G, WIFI
    }

    /** Called once at start-up; there is nothing to set up, as every call reads the connection state afresh. */
    public static void init() {
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        return info.getSubtype() == android.telephony.TelephonyManager.NETWORK_TYPE_LTE ? NetworkType.MOBILE_4G : NetworkType.MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NetworkType.NONE;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    public static boolean is4G(Context context) {
        return getNetworkType(context) == NetworkType.MOBILE_4G;
    }

    /** The connection's name for statistics: "wifi", "mobile" or "none". */
    public static String getNetworkAccessType(Context context) {
        return getNetworkType(context).name().toLowerCase(java.util.Locale.ROOT);
    }

    /** UTF-8 bytes of the text; null stays null. */
    public static byte[] encode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
