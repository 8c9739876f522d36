package com.ss.android.application.article.feed;

import com.ss.android.application.article.category.CategoryManager;

import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * One channel's feed on a page of its own, opened from a channel link: the "category" extra names
 * the channel, "channel_name" is its title and "channel_detail_source" the source of the link.
 */
public class CategoryActivity extends AbsSlideBackActivity {

    private String category;
    private String channelName;
    private String detailSource;
    private SourceParamEvent sourceParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getStringExtra("category");
            channelName = intent.getStringExtra("channel_name");
            detailSource = intent.getStringExtra("channel_detail_source");
        }
        super.onCreate(savedInstanceState);
        // A link without a channel has nothing to show.
        if (StringUtils.isEmpty(category)) {
            finish();
            return;
        }
        if (!StringUtils.isEmpty(channelName)) {
            setTitle(channelName);
        }
        // After a re-creation the fragment manager brings the list back itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("category", category);
            ArticleRecentFragment fragment = new ArticleRecentFragment();
            fragment.setCurrentCategory(new CategoryItem(category, channelName));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CategoryManager.getInstance(this).setArticleCategoryMode(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CategoryManager.getInstance(this).setArticleCategoryMode(false);
    }

    /** Where the link came from, read once from the channel_detail_source JSON. */
    public StatEvent getSourceParam() {
        if (sourceParam == null) {
            sourceParam = new SourceParamEvent();
            sourceParam.combineJsonObject(detailSource);
        }
        return sourceParam;
    }

    /**
     * The channel as the page being viewed (forView) or as the source of what is opened from it.
     */
    public StatEvent getEventParam(boolean forView) {
        if (forView) {
            CityViewEvent event = new CityViewEvent();
            event.mView = "Channel";
            event.mViewChannel = category;
            return event;
        }
        SourceParamEvent event = new SourceParamEvent();
        event.mSource = "Channel";
        event.mSourceChannel = category;
        return event;
    }
}
