/*
 * Opens the main page class registered in MainPageInit for a news deep link, passing the link's
 * category and tab as extras, and returns whether it started anything.
 */
package com.ss.android.framework.router.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.mainpage.init.MainPageInit;

/** The news hosts (flow, news, catalog): the main page opened on the uri's category and tab. */
public final class NewsSchemeHandler {
    private NewsSchemeHandler() {
    }

    public static boolean handle(Context context, Uri uri) {
        Class<? extends Activity> mainPage = MainPageInit.mainPageActivity;
        // Returns false and starts nothing when an input or the registered page is missing.
        if (context == null || uri == null || mainPage == null) {
            return false;
        }
        String category = uri.getQueryParameter("category");
        if (TextUtils.isEmpty(category)) {
            // channel_id stands in when category is absent or empty.
            category = uri.getQueryParameter("channel_id");
        }
        Intent intent = new Intent(context, mainPage);
        // A main page already on top is reused, and activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that isn't an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("open_category_name", category);
        intent.putExtra("open_tab_name", uri.getQueryParameter("tab"));
        context.startActivity(intent);
        return true;
    }
}
