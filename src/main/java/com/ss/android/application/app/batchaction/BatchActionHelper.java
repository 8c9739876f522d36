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
    static final String URL_ITEM_ACTION = ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/item/action");

    private final Context context;
    private final AppCore appCore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BatchActionHelper(Context context, AppCore appCore) {
        this.context = context;
        this.appCore = appCore;
    }

    /** Sends an action on an article (ActionEvent's codes: 1 digg, 4 favorite, 5 unfavorite, 21 undigg...), off the main thread. */
    public void addAction(int action, com.ss.android.application.article.article.Article article) {
        addAction(action, article, null);
    }

    /** As addAction; on a repin the user's bound platforms (null when none) go with it, by name. */
    public void addAction(int action, com.ss.android.application.article.article.Article article,
                          java.util.List<com.ss.android.coremodel.CoreUser> platforms) {
        String extJson = "";
        if (platforms != null && !platforms.isEmpty()) {
            try {
                org.json.JSONArray names = new org.json.JSONArray();
                for (com.ss.android.coremodel.CoreUser user : platforms) {
                    names.put(user.name);
                }
                extJson = new JSONObject().put("platforms", names).toString();
            } catch (Exception ignored) {
                extJson = "";
            }
        }
        sendItemAction(new ActionEvent(article, action, 1, extJson, System.currentTimeMillis()));
    }

    /** As addAction, from a share panel: the panel's scene goes with it (a report, 29). */
    public void addAction(int action, int scene, com.ss.android.application.article.article.Article article) {
        String extJson;
        try {
            extJson = new JSONObject().put("scene", scene).toString();
        } catch (Exception e) {
            extJson = "";
        }
        sendItemAction(new ActionEvent(article, action, 1, extJson, System.currentTimeMillis()));
    }

    /** Sends an action (ActionEvent's codes) on an item of the given target type (1 article...), off the main thread. */
    public void performAction(int action, int targetType, com.ss.android.application.article.article.Article article) {
        sendItemAction(new ActionEvent(article, action, targetType, "", System.currentTimeMillis()));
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

    /**
     * Sends the outcome of a share of an item (result -1 shared, 0 cancelled, 2 failed) as its share action
     * ("share_" + the platform's channel name where ActionEvent has one, else "share"); the result, platform and
     * channel go with it, after extJson's fields.
     */
    public void reportShareResult(String channelName, int result, int channel, ItemIdInfo item, String extJson) {
        int action = ActionEvent.codeOf("share_" + channelName);
        if (action == 0) {
            action = ActionEvent.codeOf("share");
        }
        try {
            JSONObject ext = extJson != null && !extJson.isEmpty() ? new JSONObject(extJson) : new JSONObject();
            ext.put("share_result", result);
            ext.put("platform", channelName);
            ext.put("channel", channel);
            sendItemAction(item, action, ext.toString());
        } catch (org.json.JSONException e) {
            sendItemAction(item, action, "");
        }
    }

    /** Sends an action (ActionEvent's codes) on an item from a share or more panel; the channel goes with it. */
    public void reportAction(int action, int channel, com.ss.android.coremodel.SpipeItem item, String extJson) {
        try {
            JSONObject ext = extJson != null && !extJson.isEmpty() ? new JSONObject(extJson) : new JSONObject();
            ext.put("channel", channel);
            sendItemAction(item, action, ext.toString());
        } catch (org.json.JSONException e) {
            sendItemAction(item, action, "");
        }
    }

    /** Posts an action on an article (target 1) off the main thread; nothing without an item or for an unknown action. */
    private void sendItemAction(ItemIdInfo item, int action, String extJson) {
        if (item == null) {
            return;
        }
        sendItemAction(new ActionEvent(item, action, 1, extJson, System.currentTimeMillis()));
    }

    private void sendItemAction(ActionEvent event) {
        final String body = event.toJson();
        if (body == null) {
            return;
        }
        SSThreadPoolProvider.API_EXECUTOR.execute(() -> {
            try {
                NetworkClient.getInstance().post(URL_ITEM_ACTION, body, null);
            } catch (Exception ignored) {
                // A lost action is not sent again: the item's state on screen has already changed.
            }
        });
    }
}
