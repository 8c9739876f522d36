/*
 * Serves share actions from ShareProvider and, for one dialog style, records a tapped share
 * channel as a new action.
 */
package com.ss.android.application.social.impl;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.share.ShareActionFactory;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.share.delegate.ShareDetailActionProvider;
import com.ss.android.detailaction.ActionData;
import com.ss.android.share.ShareContent2;

import java.util.List;

public class ShareDetailProvider implements ShareDetailActionProvider {
  @Override
  public ActionData getDetailAction(int type) {
    return ShareProvider.getInstance().getActionById(type);
  }

  @Override
  public void trackShare(String category, String label, String channel) {
    DisplaySettings displaySettings = DisplaySettings.getInstance();
    // Runs only when DisplaySettings exists and shareDialogStyle460 is 2; otherwise nothing is
    // recorded.
    if (displaySettings == null ||
        (displaySettings.shareDialogStyle460.getValue()).intValue() != 2) {
      return;
    }
    final ActionData actionData = ShareActionFactory.createAction(8);
    ShareContent2 shareContent2 = new ShareContent2(category, label, channel);
    actionData.setExtraShareChannel(shareContent2);
    // Action type 8, carrying the category, label and channel, is passed to insertAction at
    // position 0.
    ShareProvider.getInstance().insertAction(actionData, 0);
  }

  @Override
  public List<ActionData> getDetailActions() {
    return ShareProvider.getInstance().getStoryActions();
  }

}
