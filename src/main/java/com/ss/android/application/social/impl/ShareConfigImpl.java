/*
 * Supplies share options backed by ShareConfig and by the application's resources. The
 * allow-sharing flag is read from and written to ShareConfig, and each write also sends an
 * AuthPermissionEvent.
 */
package com.ss.android.application.social.impl;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.application.article.share.base.ShareConfig;
import com.ss.android.application.article.share.delegate.ShareOptions;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.util.List;

public class ShareConfigImpl implements ShareOptions {
  @Override
  public boolean isAllowSharing() {
    return ShareConfig.getInstance().isPostedFbPublishPermission();
  }

  @Override
  public String getShareText() {
    return BaseApplication.getInstance().getString(R.string.one_key_share_default_content);
  }

  @Override
  public List<String> getShareTags() {
    return AdActionLogger.getShareTags();
  }

  @Override
  public void setAllowSharing(boolean isAllow) {
    ShareConfig.getInstance().setPostedFbPublishPermission(isAllow);
    reportAuthPermission(isAllow);
  }

  /**
   * The flag is sent as 1 or 0, once as the event itself and once in the form returned by
   * toV3(null).
   */
  private void reportAuthPermission(boolean mIsAuthPermission) {
    AppEvents.AuthPermissionEvent event = new AppEvents.AuthPermissionEvent();
    event.mIsAuthPermission = mIsAuthPermission ? 1 : 0;
    StatisticManager.sendEvent(BaseApplication.getInstance(), event);
    StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(null));
  }
}
