/*
 * Gates community actions such as favorite, like, bury, follow and comment like behind sign-in.
 * requestSignIn either calls the action callback straight away or shows a sign-in dialog, and that
 * dialog's confirm handler chooses between onActionAllowed and onActionDenied. The static
 * shownOnce flag is reset each time a dialog is shown and is set on the first successful confirm,
 * so one dialog lets the action through at most once. After a successful sign-in it may post a
 * LoginEvent and open ModifyProxyActivity, after first storing the account's platform and user id
 * in GuideSettings.
 */
package com.ss.android.application.community.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.guide.GuideSettings;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.AccountInfo;
import com.ss.android.application.social.ModifyProxyActivity;
import com.ss.android.application.social.SigninDialogFactory;
import com.ss.android.application.social.SocialDialogBase;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.greenrobot.eventbus.EventBus;

public class SignInGuard {
  // Makes sure a successful sign-in from one dialog is handled only once.
  private static final int[] shownOnce = new int[1];

  /**
   * True only when no user is logged in and the community config forces sign-in before an action;
   * a logged-in user or a config that doesn't force it both skip the dialog.
   */
  public static boolean isSignInRequired() {
    return !AccountSession.getInstance().isLoggedIn() && CommunityConfig.INSTANCE.isForceSignInWhenAction();
  }

  public static void requestSignIn(
      String loginFrom,
      View view,
      Context context,
      EventParamHelper helper,
      CommunityActionCallback callback) {
    if (isSignInRequired()) {
      // Reset before each dialog, so the first successful confirm of this dialog counts even if an
      // earlier dialog already set the flag.
      shownOnce[0] = 0;
      SocialDialogBase dialog = SigninDialogFactory.create(context)
          .setHelper(helper)
          .setLoginFrom(loginFrom)
          .setAlertLabel(getSignInHint(context, loginFrom))
          .build();
      // The lambda captures the caller's view, loginFrom and callback, so the confirm handler can
      // replay the action once sign-in succeeds.
      dialog.setCallback(dialogInterface -> onDialogConfirmed(callback, view, loginFrom, context, dialogInterface));
      dialog.show();
    } else {
      // No dialog is needed, so the action is allowed at once, synchronously on the caller's
      // thread.
      callback.onActionAllowed(view, loginFrom);
    }
  }

  private static void onDialogConfirmed(
      CommunityActionCallback callback,
      View view,
      String loginFrom,
      Context context,
      DialogInterface dialogInterface) {
    // Both conditions must hold: a confirm without a logged-in session, or any confirm after this
    // dialog's first success, falls through to onActionDenied.
    if (AccountSession.getInstance().isLoggedIn() && shownOnce[0] == 0) {
      shownOnce[0] = 1;
      callback.onActionAllowed(view, loginFrom);
      // Compares the exact runtime class, so a subclass of the main page activity does not trigger
      // the LoginEvent.
      if (context.getClass() == MainPageInit.mainPageActivity) {
        EventBus.getDefault().post(new LoginEvent(true));
      }
      if (context instanceof Activity) {
        openModifyProxy((Activity)context);
      }
    } else {
      callback.onActionDenied(loginFrom);
    }
  }

  private static void openModifyProxy(Activity activity) {
    AccountInfo accountInfo = new AccountInfo();
    if (AccountSession.getInstance().getCurrentPlatform() != null) {
      accountInfo.platform = AccountSession.getInstance().getCurrentPlatform().name;
    } else {
      // Used as the platform name when the session has no current platform.
      accountInfo.platform = "unKnown";
    }
    accountInfo.userid = AccountSession.getInstance().getUserId();
    // Stored before ModifyProxyActivity starts; the intent carries no extras, so that activity
    // falls back to "comment" as its enter_from.
    GuideSettings.getInstance().guideModifyProfileDialog.set(accountInfo);
    Intent intent = new Intent(activity, ModifyProxyActivity.class);
    if (activity.getClass() == MainPageInit.mainPageActivity) {
      // Only the main page activity starts it for a result, with request code 9898; any other
      // activity starts it without expecting one.
      activity.startActivityForResult(intent, 9898);
    } else {
      activity.startActivity(intent);
    }
  }

  private static String getSignInHint(Context context, String loginFrom) {
    String hint = "";
    // Maps loginFrom to a localized hint; any value not listed leaves the hint empty, e.g. "share"
    // yields "" as the dialog's alert label.
    switch (loginFrom) {
      case "favorite":
        hint = context.getString(R.string.favor_sign_in_hint);
        break;
      case "like":
        hint = context.getString(R.string.dig_sign_in_hint);
        break;
      case "bury":
        hint = context.getString(R.string.bury_sign_in_hint);
        break;
      case "follow":
        hint = context.getString(R.string.follow_sign_in_hint);
        break;
      case "comment_like":
        hint = context.getString(R.string.like_comment_sign_in_hint);
        break;
    }
    return hint;
  }

  /**
   * Posted on the default EventBus after a successful sign-in from the main page activity; the
   * only construction here passes true.
   */
  public static class LoginEvent {
    public boolean loggedIn;

    public LoginEvent(boolean loggedIn) {
      this.loggedIn = loggedIn;
    }
  }
}
