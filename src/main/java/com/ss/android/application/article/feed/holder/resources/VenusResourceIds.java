/*
 * Central lookup of the layout, drawable and color resource ids used by the venus feed screens, so
 * callers fetch an id through a static getter instead of naming the generated R fields themselves.
 * Every getter is stateless and returns a constant id, and in one case two getters return the same
 * drawable.
 */
package com.ss.android.application.article.feed.holder.resources;

import com.ss.android.article.whatshot.R;

public class VenusResourceIds {

    public static int getHomeFragmentLayout() {
        return R.layout.bottom_tab_home_fragment_venus;
    }

    public static int getArticleListLayout() {
        return R.layout.article_list_venus;
    }

    public static int getBottomTabActivityLayout() {
        return R.layout.bottom_tab_activity_venus;
    }

    public static int getSubscribedSourcesLayout() {
        return R.layout.subscribed_sources_view_venus;
    }

    public static int getRightImageItemLayout() {
        return R.layout.opt_feed_item_article_right_image_venus;
    }

    public static int getTripleImageItemLayout() {
        return R.layout.opt_feed_item_article_triple_image_venus;
    }

    public static int getLargeImageItemLayout() {
        return R.layout.opt_feed_item_article_large_image_venus;
    }

    public static int getMultiItemScrollLayout() {
        return R.layout.article_multi_item_scroll_layout_venus;
    }

    public static int getCategoryTabLayout() {
        return R.layout.category_tab_venus;
    }

    /**
     * Unlike most getters here, this returns a drawable whose name carries no venus suffix.
     */
    public static int getPressableBackground() {
        return R.drawable.bg_pressable;
    }

    public static int getSubscribeSourceItemLayout() {
        return R.layout.subscribe_source_horizontal_item_venus;
    }

    public static int getBottomTabCustomViewLayout() {
        return R.layout.bottom_tab_custom_view_venus;
    }

    /**
     * Returns a color id, not a layout or drawable, so callers must resolve it as a color
     * resource.
     */
    public static int getTestColor() {
        return R.color.C4_test;
    }

    /** The venus image placeholder shown while a cover loads. */
    public static int getPlaceholderRes() {
        return R.drawable.venus_default_simple_image_placeholder;
    }

    /** The placeholder a topic card's background shows while it loads: the venus image one. */
    public static int getTopicPlaceholder() {
        // Shares its drawable with getPlaceholderRes, so changing one of the two getters does not
        // change what the other returns.
        return R.drawable.venus_default_simple_image_placeholder;
    }

    /**
     * The avatar fallback is taken from a drawable outside the venus-named set, unlike the image
     * placeholders above.
     */
    public static int getAvatarPlaceholder() {
        return R.drawable.buzz_ic_user_avatar_default;
    }

    public static int getSubscribeItemBackground() {
        return R.drawable.subscribe_item_default_bg_venus;
    }
}
