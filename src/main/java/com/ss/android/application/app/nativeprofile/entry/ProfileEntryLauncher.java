/*
 * Opens the native profile screen for a user or a media account, and offers two checks against the
 * signed-in account id. Both open methods first add the click-by and position entries to the event
 * parameters, keeping any values already there. They then pass one id as both user id and media id
 * to ProfileIntentBuilder, which builds the intent and starts it. The launcher is a lazily created
 * singleton and holds no state of its own.
 */
package com.ss.android.application.app.nativeprofile.entry;

import android.content.Context;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.framework.statistic.article.EventParamHelper;

public class ProfileEntryLauncher {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ProfileEntryLauncher instance;

    public static ProfileEntryLauncher getInstance() {
        if (instance == null) {
            synchronized (ProfileEntryLauncher.class) {
                // Second check inside the lock, because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new ProfileEntryLauncher();
                }
            }
        }
        return instance;
    }

    private ProfileEntryLauncher() {
    }


    /**
     * 按用户id打开profile页,userId同时作为mediaId传递
     *
     * @param context    当前Context
     * @param userId     用户id
     * @param avatarUrl  头像地址
     * @param userName   用户名
     * @param clickBy    从哪个入口点击的
     * @param position   从哪个栏目被点击的
     * @param eventParam 事件参数
     */
    public void openProfileByUser(Context context, long userId, String avatarUrl, String userName,
                                  String clickBy, String position,
                                  EventParamHelper eventParam) {
        // A null eventParam skips the tagging but still opens the page, and the builder then
        // launches without event data.
        if (eventParam != null) {
            // An existing key wins, so a caller that already set the entry point is not
            // overwritten by clickBy or position.
            if (!eventParam.has("enter_profile_click_by")) {
                eventParam.put("enter_profile_click_by", clickBy);
            }
            if (!eventParam.has("enter_profile_position")) {
                eventParam.put("enter_profile_position", position);
            }
        }
        // Nothing opens if userId is 0 or negative, because buildIntent returns null when neither
        // id is positive and both ids here are userId.
        ProfileIntentBuilder.create(context)
                .setUserId(userId)
                .setMediaId(userId)
                .setAvatarUrl(avatarUrl)
                .setUserName(userName)
                .launch(eventParam);
    }

    /**
     * 按mediaId打开profile页,mediaId同时作为userId传递
     *
     * @param context    当前Context
     * @param mediaId    mediaId
     * @param avatarUrl  头像地址
     * @param userName   用户名
     * @param clickBy    从哪个入口点击的
     * @param position   从哪个栏目被点击的
     * @param eventParam 事件参数
     */
    public void openProfileByMedia(Context context, long mediaId, String avatarUrl, String userName,
                                   String clickBy, String position,
                                   EventParamHelper eventParam) {
        if (eventParam != null) {
            if (!eventParam.has("enter_profile_click_by")) {
                eventParam.put("enter_profile_click_by", clickBy);
            }
            if (!eventParam.has("enter_profile_position")) {
                eventParam.put("enter_profile_position", position);
            }
        }
        ProfileIntentBuilder.create(context)
                .setMediaId(mediaId)
                .setUserId(mediaId)
                .setAvatarUrl(avatarUrl)
                .setUserName(userName)
                .launch(eventParam);
    }

    /**
     * True for 0 as well as for the signed-in id, so isCurrentUserOrUnset(0) returns true without
     * reading the session.
     */
    public static boolean isCurrentUserOrUnset(long userId) {
        return userId == 0 || AccountSession.getInstance().getUserId() == userId;
    }

    public static boolean isCurrentUser(long userId) {
        // Unlike isCurrentUserOrUnset, a userId of 0 returns false here, even when the session id
        // is also 0.
        return AccountSession.getInstance().getUserId() == userId && userId!=0;
    }
}
