/*
 * Sends a follow or unfollow request through FollowManager and reports the outcome to one
 * FollowResultListener. sendFollowRequest returns false without sending when the context is null,
 * the network is down (a toast is shown then) or the status is null. Otherwise doFollow builds a
 * SubscribeListItem and returns true before the outcome is known. The static helpers write
 * category, impression, item and group ids into event parameters or into a log extra JSON string,
 * and replace an empty category or sub category with unknown.
 */
package com.ss.android.application.app.nativeprofile.follow;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.ad.splash.utils.WeakHandler;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送关注/取消关注请求
 */
public class FollowRequester implements WeakHandler.IHandler {

    /**
     * Taken from the FollowManager singleton in the constructor; the context argument is not kept.
     */
    private FollowManager mFollowManager;

    /**
     * A single listener that setCallback replaces; results are dropped while it is null.
     */
    FollowResultListener mCallback;

    public FollowRequester(Context context) {
        mFollowManager = FollowManager.getInstance();
    }

    /**
     * 外部调用关注行为
     */
    public boolean sendFollowRequest(SocialAccountState status, boolean isSubscribed, Context context) {
        // Each early return means no request was made, and the caller treats it as a failure at
        // once.
        if (context == null || mFollowManager == null) {
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
            return false;
        }
        if (status == null) {
            return false;
        }

        // isSubscribed is the target state; updateTime is the user followed.
        return doFollow(status.updateTime,
            status.displayName,
            status.accountId,
            status.avatarUrl,
            status.verified,
            isSubscribed);
    }

    /**
     * Returns true once the request is handed to FollowManager. The outcome arrives later through
     * mCallback. The item carries the user's id and name, the description (AvatarUrl) and the
     * avatar (accountId), and the state asked for.
     */
    private boolean doFollow(final long followId, String followName, String accountId, String AvatarUrl, boolean isVerified, boolean subscribed) {
        SubscribeListItem item = new SubscribeListItem();
        item.setDescription(AvatarUrl);
        item.setIconUrl(accountId);
        item.setSourceId(followId);
        item.setSourceName(followName);
        // subscribed is the target state, written into the item as 1 or 0 and passed to the
        // manager.
        item.setHasSubscribed(subscribed ? 1 : 0);
        mFollowManager.updateSubscription(subscribed, item, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean ok, long mediaId, boolean subscribe) {
                // Forwards the manager's outcome with isBanned always false.
                if (mCallback != null) {
                    mCallback.onFollowResult(ok, false, mediaId, subscribe);
                }
            }

            /**
             * 确认被屏蔽
             */
            @Override
            public void onDone() {
                // Shows a toast and reports failure with isBanned true, using the requested id and
                // state captured from this call.
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                if (mCallback != null) {
                    mCallback.onFollowResult(false, true, followId, subscribed);
                }
            }
        });
        return true;
    }

    @Override
    public void handleMsg(Message msg) {
    }

    public static void fillEventParams(EventParamHelper eventParamHelper, String category, String impr_Id, long group_id, long item_id,
        String subCategory) {
        // A null helper is ignored. Empty category or sub category becomes unknown; for example
        // category "" is stored as unknown under article_class.
        if (eventParamHelper == null) {
            return;
        }

        if (TextUtils.isEmpty(category)) {
            category = "unknown";
        }
        if (TextUtils.isEmpty(subCategory)) {
            subCategory = "unknown";
        }

        eventParamHelper.put("article_class", category);
        eventParamHelper.put("impr_id", impr_Id);
        eventParamHelper.put("item_id", item_id);
        eventParamHelper.put("article_sub_class", subCategory);
        eventParamHelper.put("group_id", group_id);
    }

    /**
     * Uses the same five keys that buildIntent writes into log_extra_v1: Article Class, Impr ID,
     * Item ID, article_sub_class and Group ID.
     */
    public static String buildLogExtra(String category, String impr_Id, long group_id, long item_id,
        String subCategory) {
        if (TextUtils.isEmpty(category)) {
            category = "unknown";
        }
        if (TextUtils.isEmpty(subCategory)) {
            subCategory = "unknown";
        }

        JSONObject logExtras = new JSONObject();
        try {
            logExtras.put("Article Class", category);
            logExtras.put("Impr ID", impr_Id);
            logExtras.put("Item ID", item_id);
            logExtras.put("article_sub_class", subCategory);
            logExtras.put("Group ID", group_id);
        } catch (JSONException e) {
            // On a failure the entries added so far are kept, and the string is still returned.
            e.printStackTrace();
        }

        return logExtras.toString();
    }

    public void setCallback(FollowResultListener callback) {
        mCallback = callback;
    }

    public interface FollowResultListener {
        void onFollowResult(boolean success, boolean isBanned, long mediaId, boolean follow);
    }
}
