/*
 * Handles install broadcasts in two steps: it first consumes a Play install referrer, then hands
 * the same intent to receivers listed in this receiver's manifest meta-data. The referrer step
 * runs at most once per process. It parses the referrer as a URI, routes any deep link either to
 * the cricket service or to SchemeRouter, and reports empty, unparseable or invalid referrers
 * through SchemaUtils. It then stores inviter details in InviterPrefs. Forwarding runs afterwards
 * on every broadcast, whatever its action.
 */
package com.ss.android.application.app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.service.locator.ServiceLocator;
import com.ss.android.application.app.schema.SchemaUtils;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.buzz.dynamic.ICricketService;
import com.ss.android.buzz.event.Events;
import com.ss.android.buzz.invite.InviterPrefs;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;

public class InstallBroadcastReceiver extends BroadcastReceiver {
  private static final String TAG = InstallBroadcastReceiver.class.getSimpleName();
  /**
   * The guard is static, so it lasts for the lifetime of the process and resets when the process
   * restarts.
   */
  private static boolean firstLaunch = true;

  @Override
  public void onReceive(Context context, Intent intent) {
    handleInstallReferrer(context, intent);
    forwardToReceivers(context, intent);
  }

  private void handleInstallReferrer(Context context, Intent intent) {
    Logger.debug("bbc", intent.getAction());
    if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
      Logger.debug(TAG, "handleDeepLink called");

      // 只处理第一次收到的 referrer
      if (!firstLaunch) {
        return;
      }
      SchemaUtils.onOpenUrlStart(context, "source_deeplink");
      // The flag is cleared right after the start is reported and before the referrer is checked.
      // An empty or unparseable referrer therefore also uses up the single attempt.
      firstLaunch = false;

      String referrer = intent.getStringExtra("referrer");
      Logger.debug(TAG, "referrer-->" + referrer);
      if (TextUtils.isEmpty(referrer)) {
        SchemaUtils.onOpenUrlEmpty(context, "source_deeplink");
        return;
      }

      Uri referrerUri = SchemaUtils.parseUri(referrer);
      if (referrerUri == null) {
        SchemaUtils.onOpenUrlFailed(context, "source_deeplink", referrer);
        return;
      }

      String deeplink = SchemaUtils.getQueryParameter(referrerUri, "af_dp");
      String ampExtra = SchemaUtils.getQueryParameter(referrerUri, "amp_extra");
      String inviter = SchemaUtils.getQueryParameter(referrerUri, "af_sub2");
      // Unlike the other values, the token is read from the raw referrer string with "" as its
      // default, not from the parsed URI.
      String inviteToken = SchemaUtils.getReferrerParam(referrer, "af_sub3", ""); // 邀请 token
      String mobileUserId = SchemaUtils.getQueryParameter(referrerUri, "af_sub5"); // 手机用户id

      String scheme = SchemaUtils.buildScheme(deeplink, referrerUri);
      if (!StringUtils.isEmpty(scheme)) {
        Logger.debug(TAG, "scheme-->" + scheme);
        // Cricket links go to ICricketService and then return early, so the validity check and
        // inviter storage below are skipped for them. Exceptions from the service are printed and
        // swallowed.
        if ("cricket".equals(Uri.parse(scheme).getHost())) {
          try {
            ServiceLocator.get(ICricketService.class)
              .handleOpenUrl(scheme, false);
            StatisticManager.onEvent(new Events.CricketOnelinkMsg(""));
          } catch (Exception e) {
            e.printStackTrace();
          }
          return;
        } else {
          // Any other scheme is URL-decoded, tagged with the deeplink source and opened with no
          // event parameters.
          scheme = SchemaUtils.appendSource(context, URLDecoder.decode(scheme), "source_deeplink");
          SchemeRouter.getInstance().openScheme(context, scheme, (EventParamHelper) null);
        }
      }

      // This check also runs when no scheme was built, so a referrer without a usable deep link is
      // reported as failed before the inviter data is stored.
      if (!SchemaUtils.isValidScheme(scheme)) {
        SchemaUtils.onOpenUrlFailed(context, "source_deeplink", referrer);
      }

      // 安装后首次启动存邀请人
      if (!StringUtils.isEmpty(inviter)) {
        // The inviter goes to both AppCore and InviterPrefs. Each of the three values is stored
        // only when it is non-empty.
        AppCore.getInstance().saveInviter(inviter);
        InviterPrefs.INSTANCE.getInviterUserIdPref().setValue(inviter);
      }
      if (!StringUtils.isEmpty(inviteToken)) {
        InviterPrefs.INSTANCE.getInviteTokenPref().setValue(inviteToken);
      }
      if (!StringUtils.isEmpty(mobileUserId)) {
        InviterPrefs.INSTANCE.getUserMobileIdPref().setValue(mobileUserId);
      }
    }
  }

  private void forwardToReceivers(Context context, Intent intent) {
    String className;
    PackageManager pm = context.getPackageManager();
    ActivityInfo info;
    try {
      info = pm.getReceiverInfo(new ComponentName(context, InstallBroadcastReceiver.class.getName()),
        PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return;
    }

    // Without meta-data on this receiver there is nothing to forward.
    if (info == null || info.metaData == null) {
      return;
    }

    // Keys are read in order from INSTALL_ACTION_FORWARD_0 upward, and the loop stops at the first
    // missing or empty value. For example, if _0 and _1 are set and _2 is absent, two receivers
    // run and idx stops at 2; a _3 after that gap is never read.
    int idx = 0;
    while (true) {
      String key = "INSTALL_ACTION_FORWARD_" + idx;
      className = info.metaData.getString(key);
      if (className != null && className.contains("|")) {
        className = ComponentName.unflattenFromString(className).getClassName();
      }

      if (TextUtils.isEmpty(className)) {
        break;
      }

      try {
        // Each target is created through its no-argument constructor on every broadcast and gets
        // its own copy of the intent, so changes one receiver makes to its intent do not reach the
        // next.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(className).newInstance();
        Intent forwardIntent = new Intent(intent);
        receiver.onReceive(context, forwardIntent);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

      ++idx;
    }
  }
}
