/*
 * Fills the stories tab's floating window with a picture and a line of text, then hands the window
 * to GuideController to show. The view is built first, because show looks up the text and icon
 * views inside it.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.article.feed.view.FeedTab;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;

/**
 * The floating window over the stories tab: a picture and a line of text; a tap on it is action 1.
 */
public class StoriesGuide extends BaseNotiGuide {
    public StoriesGuide(Context context, FeedTab feedTab, ViewGroup rootView) {
        super(context, feedTab, rootView);
    }

    public void show(String url, String content) {
        initView();
        ((TextView) view.findViewById(R.id.text)).setText(content);
        ImageLoaderServiceManager.getDefaultLoader().forContext(context).loadUrl(url)
                .into((ImageView) view.findViewById(R.id.icon));
        GuideController.getInstance().register(this);
    }

    @Override
    protected ViewGroup createView() {
        // Uses the me tab tip's layout, so that layout must contain the views with ids text and
        // icon that show looks up.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.me_tab_tip, null);
        // Code 1 is the same code MeTabGuide passes when its tip is tapped.
        layout.setOnClickListener(v -> dismiss(1));
        return layout;
    }

    @Override
    public String getGuideName() {
        return "StoriesGuide";
    }
}
