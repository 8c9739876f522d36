package com.ss.android.article.pagenewark.init.blinkfeed;

import android.content.Context;
import android.content.Intent;

import com.htc.blinkfeed.plugin.BlinkFeedProvider;
import com.ss.android.application.app.mainpage.init.MainPageInit;

/** A tile of the app's launcher feed opens the app's main page. */
public class BlinkFeedProviderImpl implements BlinkFeedProvider {
    @Override
    public Intent getLaunchIntent(Context context) {
        Class<?> page = MainPageInit.mainPageActivity;
        return page != null ? new Intent(context, page) : null;
    }
}
