/*
 * Collects profile page extras in a Bundle through chained setters, then turns them into an Intent
 * for ProfileRouter.profileActivityClass and starts it. The setters may be called in any order.
 * launch calls buildIntent, which builds nothing when neither media_id nor user_id is positive.
 * When event parameters are given, buildIntent copies them into the extras and rewrites their
 * log_extra_v1 entry as JSON with added group, item, class and impression ids. A builder holds a
 * single Bundle, so a second buildIntent call reuses the same extras.
 */
package com.ss.android.application.app.nativeprofile.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.app.nativeprofile.init.ProfileRouter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.utils.CrashReporter;

import org.json.JSONObject;

/**
 * 基本包含profile页进入的必要参数,其他则为可选参数.
 */
public class ProfileIntentBuilder {
    private Context mContext;
    /**
     * Filled by the setters; setting the same key again replaces the earlier value.
     */
    private Bundle mExtras;

    private ProfileIntentBuilder(Context context) {
        mContext = context;
        mExtras = new Bundle();
    }

    public static ProfileIntentBuilder create(Context context) {
        return new ProfileIntentBuilder(context);
    }

    public ProfileIntentBuilder setUserId(long userId) {
        mExtras.putLong("user_id", userId);
        return this;
    }

    public ProfileIntentBuilder setMediaId(long mediaId) {
        mExtras.putLong("media_id", mediaId);
        return this;
    }

    public ProfileIntentBuilder setAvatarUrl(String avatarUrl) {
        mExtras.putString("avatar_url", avatarUrl);
        return this;
    }

    public ProfileIntentBuilder setUserName(String userName) {
        mExtras.putString("user_name", userName);
        return this;
    }

    public ProfileIntentBuilder setTargetTab(String targetTab) {
        mExtras.putString("target_tab", targetTab);
        return this;
    }

    public ProfileIntentBuilder setLogPb(String pb) {
        mExtras.putString("log_pb", pb);
        return this;
    }


    public void launch(EventParamHelper eventParams) {
        Intent intent = buildIntent(eventParams);
        // A null intent means the ids were not positive or the context was missing, and then
        // nothing is started and nothing is reported.
        if (intent != null && mContext != null) {
            // A non-Activity context, such as the application, has no task to join, so
            // startActivity needs FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on
            // the intent.
            if (!(mContext instanceof Activity)) {
                // need add new task flag when launch profile from context
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    //此处带上FromPage等事件数据
    public Intent buildIntent(EventParamHelper eventParams) {
        if (mContext != null && mExtras != null) {
            // A missing key reads as 0, which counts as unset.
            long mediaId = mExtras.getLong("media_id", 0l);
            long userId = mExtras.getLong("user_id", 0l);

            // Example: setUserId(5) without setMediaId gives mediaId 0 and userId 5, which passes;
            // an intent is refused only when both ids are 0 or below.
            if (mediaId <= 0l && userId <= 0l) {
                return null;
            }

            //创建intent
            Intent intent = new Intent(mContext, ProfileRouter.profileActivityClass);

            //带页面事件数据
            if (eventParams != null) {
                // Read before toBundle and put again after it, so a non-empty
                // recommend_card_impr_id from the event parameters is the value left in the
                // extras.
                String recomImprID = eventParams.getString("recommend_card_impr_id", "");
                String imprId = eventParams.getString("impr_id", "");

                //把事件参数写入extras
                eventParams.toBundle(mExtras);
                //带上recomImprID
                if (!TextUtils.isEmpty(recomImprID)) {
                    mExtras.putString("recommend_card_impr_id", recomImprID);
                }

                // Any failure while building the log extra is reported and skipped, and the intent
                // is still returned.
                try {
                    //带上log_extra
                    String logExtra = eventParams.getString("log_extra_v1", "");
                    JSONObject logExtraObject = null;
                    try {
                        // An empty or malformed log_extra_v1 fails to parse and falls back to an
                        // empty object, so the ids below are still added.
                        logExtraObject = new JSONObject(logExtra);
                    } catch (Exception e) {
                        logExtraObject = new JSONObject();
                    }
                    // Missing ids are written as empty strings rather than left out.
                    logExtraObject.put("Group ID", eventParams.getString("group_id", ""));
                    logExtraObject.put("Item ID", eventParams.getString("item_id", ""));
                    logExtraObject.put("Article Class", eventParams.getString("article_class", ""));
                    logExtraObject.put("article_sub_class", eventParams.getString("article_sub_class", ""));
                    logExtraObject.put("Impr ID", imprId);
                    // The enriched JSON is stored back into eventParams, the caller's object, and
                    // this happens after toBundle has already been called.
                    eventParams.put("log_extra_v1", logExtraObject.toString());
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }

            //将参数放到intent中
            intent.putExtras(mExtras);
            return intent;
        }
        return null;
    }
}
