package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.ActionCallbacks;
import com.ss.android.detailaction.ActionEvent;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.SSThreadPoolProvider;

import org.json.JSONObject;

/** Sends the user's actions on items (digg, undigg...) to the server off the main thread. */
public class BatchActionHelper {
    static final String URL_COMMENT_ACTION = ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/comment/action");

    private final Context context;
    private final AppCore appCore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BatchActionHelper(Context context, AppCore appCore) {
        this.context = context;
        this.appCore = appCore;
    }

    /** Sends an action on a comment; the listener hears on the main thread whether the server took it. */
    public void performAction(String action, long commentId, ItemIdInfo itemIdInfo,
                              ActionCallbacks.OnActionListener listener) {
        ActionEvent event = new ActionEvent(itemIdInfo, ActionEvent.codeOf(action), 2, "", System.currentTimeMillis());
        SSThreadPoolProvider.API_EXECUTOR.execute(() -> {
            boolean success;
            try {
                JSONObject body = new JSONObject();
                body.put("action", action);
                body.put("comment_id", commentId);
                body.put("group_id", itemIdInfo.getGroupId());
                String resp = NetworkClient.getInstance().post(URL_COMMENT_ACTION, body.toString(), null);
                success = "success".equals(new JSONObject(resp).optString("message"));
            } catch (Exception e) {
                success = false;
            }
            final boolean ok = success;
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onAction(ok, event, 0);
                }
            });
        });
    }
}
