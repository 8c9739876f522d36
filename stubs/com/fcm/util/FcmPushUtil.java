// Stands in for the FCM push helper: keeps this device's push token and uploads it to the app's
// backend, then hands the outcome to the app's token-send handler.
package com.fcm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelin.token.SendGcmTokenUtil;
import com.ss.android.framework.finder.ApiPaths;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Keeps a random hex token made on first call in private prefs and posts it form-encoded to the
 * backend's update-token path; a transport failure reports 10 and -2, a JSON reply reports 11 and
 * 0 only when its message is "success", else 10 and -1.
 */
public class FcmPushUtil {
    public static final String UPDATE_TOKEN_PATH = "/cloudpush/update_token/";

    /** The token made for this install on first use, kept in prefs like FCM's instance id. */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fcm_token", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        return token;
    }

    public static void sendToken(Context context, int triggeredBy) throws Exception {
        String token = getToken(context);
        String request = "token=" + URLEncoder.encode(token, "UTF-8")
                + "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ApiPaths.buildUrl(UPDATE_TOKEN_PATH)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getBytes("UTF-8"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            body = bytes.toString("UTF-8");
        } catch (Exception e) {
            SendGcmTokenUtil.handleTokenSendResponse(10, -2, e.getMessage(), triggeredBy, request);
            return;
        }
        JSONObject json = new JSONObject(body);
        boolean ok = "success".equals(json.optString("message"));
        SendGcmTokenUtil.handleTokenSendResponse(ok ? 11 : 10, ok ? 0 : -1, json.optString("message"), triggeredBy, request);
    }
}
