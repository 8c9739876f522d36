/*
 * Handles taps on a profile's verification label and shows an informational dialog.
 * openProfileLink parses the user type into an auth type and looks up a description link in
 * NativeProfileSettings. Only when a link exists does it log a click event with a numeric code,
 * run a LinkTask and open the link in BrowserActivity on top of the current activity.
 * getLinkForAuthType and getAuthTypeCode branch on the same auth type strings, so the two must be
 * changed together. showPunsterDialog builds a type 8 dialog config and hands it to the app's
 * dialog manager.
 */
package com.ss.android.application.app.nativeprofile.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.alert.AlertHelper;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.nativeprofile.NativeProfileSettings;
import com.ss.android.article.whatshot.R;
import com.ss.android.common.util.TaskRunner;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.app.LinkTask;

public class ProfileLinkHelper {

    /**
     * 达人，认证类型文案的点击跳转
     *
     * @param userType 类型
     * @param clickBy  点击了哪里，点击事件使用
     * @param userId   用户id , 点击事件使用
     * @param owner    是否是自己的profile
     */
    public static void openProfileLink(String userType, String clickBy, String userId, boolean owner) {
        // The current top activity is the context for both the click event and startActivity.
        Activity activity = AppCore.getInstance().getTopActivity();
        String log_type = getLinkForAuthType(userType);
        // An empty link, from a missing setting or an auth type with no link, ends here before any
        // event is sent.
        if (TextUtils.isEmpty(log_type)) {
            return;
        }
        sendProfileEvent(activity, clickBy, userId, getAuthTypeCode(userType), owner);
        Intent intent = new Intent(activity, BrowserActivity.class);
        // LinkTask gets the same URL string that is then parsed into the intent's data.
        TaskRunner.run(new LinkTask(log_type));
        intent.setData(Uri.parse(log_type));
        activity.startActivity(intent);
    }

    private static void sendProfileEvent(Context ctx, String clickBy, String userId, int authTypeCode, boolean owner) {
        PageEvents.VerifyLinkClick ex = new PageEvents.VerifyLinkClick();
        ex.click_by = clickBy;
        ex.userId = userId;
        ex.vip_type = authTypeCode;
        // owner is reported as the text me or others.
        ex.owner = owner ? "me" : "others";
        StatisticManager.sendEvent(ctx, ex);
    }

    private static String getLinkForAuthType(String authText) {
        AppSettings.VerifiedUserDescriptionLink descriptionLink = NativeProfileSettings.getInstance().getVerifyLinkSetting();
        // Without the verify-link setting, no auth type has a link.
        if (descriptionLink == null) {
            return "";
        }
        String authType = UserTypeUtils.parseVerifyInfo(authText).auth_type;
        // Example: auth type 11 returns mSuperLink, and getAuthTypeCode gives 1 for it; 12 and any
        // unknown type return an empty string, so openProfileLink stops.
        if (TextUtils.equals(authType, "12")) {
            return "";
        } else if (TextUtils.equals(authType, "10")) {
            return descriptionLink.mNomalLink;
        } else if (TextUtils.equals(authType, "11")) {
            return descriptionLink.mSuperLink;
        } else if (TextUtils.equals(authType, "201")) {
            return descriptionLink.mCommentCreaterLink;
        } else {
            return "";
        }
    }

    private static int getAuthTypeCode(String authText) {
        String authType = UserTypeUtils.parseVerifyInfo(authText).auth_type;
        // Codes follow the link branches: 10 gives 0, 11 gives 1, 201 gives 2, and 12 or anything
        // else gives -1. A -1 never reaches sendProfileEvent, because those types have no link.
        if (TextUtils.equals(authType, "12")) {
            return -1;
        } else if (TextUtils.equals(authType, "10")) {
            return 0;
        } else if (TextUtils.equals(authType, "11")) {
            return 1;
        } else if (TextUtils.equals(authType, "201")) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * 展示认证用户的弹窗
     */
    public static void showPunsterDialog(Activity host, boolean isOwner) {
        AlertHelper.DialogConfig alertDialog = new AlertHelper.DialogConfig();

        alertDialog.type = 8;
        // The title depends on isOwner, while the message is the same for both.
        alertDialog.title = host.getResources().getString(
                isOwner ? R.string.profile_punster_dialog_title_self :
                R.string.profile_punster_dialog_title_others);
        alertDialog.message = host.getResources().getString(R.string.profile_punster_dialog_message);
        // The button text is a fixed English string, while the title and message come from
        // resources.
        alertDialog.positiveText = "Got it";
        AppCore.getInstance().getDialogManager().show(alertDialog, host);
    }
}
