/*
 * Registers the application and a creation listener on ShareDelegate. Each delegate reported
 * through onShareCreated then gets the app's text provider, error reporter, settings, detail
 * actions, story share handler and short-link launcher. Debug builds also install the summary
 * interceptor filter and a statistics handler, and they use a different share event handler.
 */
package com.ss.android.application.social.impl;

import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.application.article.share.delegate.ShareInitListener;
import com.ss.android.application.article.share.delegate.ShareSummaryTransformer;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.whatshot.R;

import java.util.ArrayList;
import java.util.List;

public class ShareInitializer {

  public static void initShareConfig() {
    ShareDelegate.application = ArticleApplication.getInstance();
    ShareDelegate.initListener = new ShareInitListener() {
      @Override
      public void onShareCreated(ShareDelegate delegate) {
        delegate.setShareTextProvider(new ShareContentImpl());
        delegate.setErrorReporter(new ShareErrorHandler());
        delegate.setShareSettings(new ShareConfigImpl());
        delegate.setDetailActionProvider(new ShareDetailProvider());
        if (AppConfig.IS_DEBUG) {
          delegate.setShareEventHandler(new WhatsAppShareActionImpl(R.drawable.icon));
          List<ShareSummaryTransformer> filters = new ArrayList<>(1);
          filters.add(new ShareSummaryInterceptor());
          delegate.setShareFilters(filters);
          delegate.setShareStatisticsHandler(new XenderShareAction(R.drawable.icon));
        } else {
          delegate.setShareEventHandler(new SocialDownloadSubscriber());
        }

        delegate.setShareActionHandler(new FacebookStoryShare());

        delegate.setShareLauncher(new ShortUrlShare());
      }
    };
  }
}
