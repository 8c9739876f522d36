// Stands in for the push SDK's app manager: once the device ids are known, registers this device
// by uploading its push token (at most once per upload interval unless forced), then fetches the
// messages the backend queued for the token, then keeps fetching them while the app runs, and hands
// each to the app's message handler.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.fcm.util.FcmPushUtil;
import com.jalnelin.token.SendGCMTokenThread;
import com.ss.android.application.app.notify.MessageShowHandler;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

public class MessageAppManager {
    private static final MessageAppManager sInstance = new MessageAppManager();
    private Context mConnected;

    public static MessageAppManager inst() {
        return sInstance;
    }

    public void handleAppLogUpdate(Context context, Map<String, String> ids, boolean forceHttp) {
        if (ids.get("device_id") != null) {
            SendGCMTokenThread.uploadGcmTokenUseSdk(context, 1, forceHttp);
            deliverQueued(FcmPushUtil.getToken(context), context);
            keepConnected(FcmPushUtil.getToken(context));
        }
    }

    /** The SDK's connection: while this process's app runs, what the backend queues for the token is fetched every 2 s. */
    private synchronized void keepConnected(final String token) {
        final Context app = BaseApplication.getInstance();
        if (app == null || app == mConnected) {
            return;
        }
        mConnected = app;
        Thread connection = new Thread(() -> {
            for (;;) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                if (BaseApplication.getInstance() != app) {
                    return;
                }
                deliverQueued(token, app);
            }
        }, "push-connection");
        connection.setDaemon(true);
        connection.start();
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

    private void deliverQueued(String token, Context context) {
        try {
            String body = NetworkClient.getInstance().get(ApiPaths.buildUrl("/cloudpush/messages?token="
                    + URLEncoder.encode(token, "UTF-8")));
            JSONArray messages = new JSONObject(body).optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                MessageShowHandler.show(context, messages.getJSONObject(i).toString());
            }
        } catch (Exception e) {
            // nothing delivered this time; the backend keeps the queue
        }
    }
}
