// Stands in for the push SDK's app manager: once the device ids are known, registers this device
// by uploading its push token (at most once per upload interval unless forced), then fetches the
// messages the backend queued for the token and hands each to the app's message handler.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.fcm.util.FcmPushUtil;
import com.jalnelin.token.SendGCMTokenThread;
import com.ss.android.application.app.notify.MessageShowHandler;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

public class MessageAppManager {
    private static final MessageAppManager sInstance = new MessageAppManager();

    public static MessageAppManager inst() {
        return sInstance;
    }

    public void handleAppLogUpdate(Context context, Map<String, String> ids, boolean forceHttp) {
        if (ids.get("device_id") != null) {
            SendGCMTokenThread.uploadGcmTokenUseSdk(context, 1, forceHttp);
            deliverQueued(context);
        }
    }

    /** At start (off the main thread): registers the device with the ids the app log already has. */
    public void initOnApplicationCanDelay(Context context) {
        Map<String, String> ids = new java.util.HashMap<>();
        com.ss.android.common.applog.AppLog.getSSidMap(ids);
        handleAppLogUpdate(context, ids, false);
    }

    public void handleAppLogUpdate(Context context, String allowPushList, Map<String, String> ids) {
        handleAppLogUpdate(context, ids, false);
    }

    private void deliverQueued(Context context) {
        try {
            String body = NetworkClient.getInstance().get(ApiPaths.buildUrl("/cloudpush/messages?token="
                    + URLEncoder.encode(FcmPushUtil.getToken(context), "UTF-8")));
            JSONArray messages = new JSONObject(body).optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                MessageShowHandler.show(context, messages.getJSONObject(i).toString());
            }
        } catch (Exception e) {
            // nothing delivered this time; the backend keeps the queue
        }
    }
}
