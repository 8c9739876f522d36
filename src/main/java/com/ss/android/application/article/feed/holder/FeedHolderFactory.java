/*
 * Turns an integer view type into a view holder for the article list. Two static tables map types
 * to holder classes: article descriptors for feed holders and card factories for card holders.
 * Each table is indexed into a SparseArray when the class loads. createItemHolder and createHolder
 * first offer the type to the pluggable communityConfig factory, and createHolder also offers it
 * to the opinion hooks, before either consults its table. Creation failures are caught and logged;
 * createItemHolder then returns null, while createHolder substitutes a DefaultArticleHolder so its
 * caller always receives a holder.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.nativeprofile.OpinionUgcUploadVideoHolder;
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry;
import com.ss.android.application.app.weather.WeatherFeedViewHolder;
import com.ss.android.application.article.extra.ExtraCardHolder;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.holder.card.AdCardHolder;
import com.ss.android.application.article.feed.holder.card.BannerCardHolder;
import com.ss.android.application.article.feed.holder.card.BaseCardHolder;
import com.ss.android.application.article.feed.holder.card.CardHolderFactory;
import com.ss.android.application.article.feed.holder.card.CompactCardHolder;
import com.ss.android.application.article.feed.holder.card.FeedWebCardHolder;
import com.ss.android.application.article.feed.holder.card.GeneralCardHolder;
import com.ss.android.application.article.feed.holder.card.ListItemHolder;
import com.ss.android.application.article.feed.holder.card.SimpleCardHolder;
import com.ss.android.application.article.feed.holder.card.TextCardHolder;
import com.ss.android.application.article.feed.holder.card.TopicCardHolder;
import com.ss.android.application.article.feed.holder.card.lastread.LastReadNotifyHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleLargeImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleNoImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleRightImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleVideoLargeViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.AbemaVideoCardHolder;
import com.ss.android.application.article.feed.holder.feed.venus.GifLargeImageHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TopicLargeImageHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TripleImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusCardHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusLargeImageHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusLatestCardHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusSecondaryCardHolder;
import com.ss.android.application.article.feed.holder.feed.venus.listener.DefaultTitlePaintProvider;
import com.ss.android.application.article.feed.holder.feed.venus.listener.NarrowTitlePaintProvider;
import com.ss.android.application.article.feed.holder.feed.venus.listener.PlainTitlePaintProvider;
import com.ss.android.application.article.feed.holder.feed.venus.listener.TitlePaintProvider;
import com.ss.android.application.article.feed.holder.feed.venus.listener.WhiteTitlePaintProvider;
import com.ss.android.application.article.feed.holder.ugcupload.UgcUploadDetailHolder;
import com.ss.android.application.article.feed.holder.ugcupload.UgcUploadHolder;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.community.host.ViewHolderFactory;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.utils.CrashReporter;

public class FeedHolderFactory {
    /**
     * Optional override set from outside; while it is null, getCommunityConfig supplies a fresh
     * default factory on every call.
     */
    public static ViewHolderFactory communityConfig;

    /**
     * Type-indexed view of descriptors, filled by the static block below and read by createHolder.
     */
    private static SparseArray<ArticleHolderFactory> descriptorsByType;
    /**
     * Some entries carry a title paint provider and others use the two-argument constructor.
     * TYPE_VENUS_CARD appears twice: findDescriptor returns the first match, VenusCardHolder,
     * while descriptorsByType keeps the later VenusLatestCardHolder because SparseArray.append
     * replaces an existing key.
     */
    private static ArticleHolderFactory[] descriptors = new ArticleHolderFactory[]{
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_TITLE,
                    ArticleLargeImageVenusHolder.class, new TitlePaintProvider()),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_TRIPLE_IMAGE,
                    TripleImageVenusHolder.class, new PlainTitlePaintProvider()),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_NARROW_TITLE,
                    ArticleRightImageViewHolder.class, new NarrowTitlePaintProvider()),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_DEFAULT_TITLE,
                    ArticleNoImageVenusHolder.class, new DefaultTitlePaintProvider()),

            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_VIDEO_LARGE,
                    ArticleVideoLargeViewHolder.class, new WhiteTitlePaintProvider()),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_GIF_LARGE,
                    GifLargeImageHolder.class),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_TOPIC_LARGE,
                    TopicLargeImageHolder.class),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_LARGE_IMAGE,
                    VenusLargeImageHolder.class),

            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_CARD,
                    VenusCardHolder.class),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_SECONDARY_CARD,
                    VenusSecondaryCardHolder.class),
            new ArticleHolderFactory(ArticleListAdapter.TYPE_VENUS_CARD,
                    VenusLatestCardHolder.class),

            new ArticleHolderFactory(ArticleListAdapter.TYPE_EXTERNAL_VIDEO_CARD,
                    AbemaVideoCardHolder.class)
    };

    static {
        // Static initializers run in textual order, so this block must stay below the descriptors
        // array; placed above it, the loop would iterate a null array.
        descriptorsByType = new SparseArray<ArticleHolderFactory>();
        for (ArticleHolderFactory article : descriptors) {
            // append is cheapest for ascending keys but also accepts unordered or repeated ones,
            // falling back to an insert or a replace.
            descriptorsByType.append(article.type, article);
        }
    }

    /**
     * Card holder classes keyed by adapter view type; createItemHolder reads them through
     * factoriesByType.
     */
    private static CardHolderFactory[] factories = new CardHolderFactory[]{
            new CardHolderFactory(ArticleListAdapter.TYPE_AD_CARD,
                    AdCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_GENERAL_CARD,
                    GeneralCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_EXTRA_CARD,
                    ExtraCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_SIMPLE_CARD,
                    SimpleCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_COMPACT_CARD,
                    CompactCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_TEXT_CARD,
                    TextCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_LIST_ITEM,
                    ListItemHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_BANNER_CARD,
                    BannerCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_TOPIC_CARD,
                    TopicCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_UGC_UPLOAD,
                    UgcUploadHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_UGC_UPLOAD_DETAIL,
                    UgcUploadDetailHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_WEATHER,
                    WeatherFeedViewHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_WEB_CARD,
                    FeedWebCardHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_OPINION_UGC_VIDEO,
                    OpinionUgcUploadVideoHolder.class),
            new CardHolderFactory(ArticleListAdapter.TYPE_LAST_READ_NOTIFY,
                    LastReadNotifyHolder.class)
    };

    private static SparseArray<CardHolderFactory> factoriesByType;

    static {
        // The same ordering rule applies here: this block relies on factories having been assigned
        // before it runs.
        factoriesByType = new SparseArray<CardHolderFactory>();
        for (CardHolderFactory factory : factories) {
            factoriesByType.append(factory.type, factory);
        }
    }


    /**
     * Returns null when the type has no card factory or its construction throws, so callers must
     * handle a missing holder.
     */
    public static BaseCardHolder createItemHolder(int type,
                                                  ViewGroup parent,
                                                  Context context,
                                                  ArticleListAdapter adapter,
                                                  FeedListContext feedAdapter,
                                                  EventParamHelper category) {
        // The community factory gets the first chance at every type, so it can take over types
        // that also appear in the card table.
        BaseCardHolder cardHolder = getCommunityConfig().createViewHolder(type, parent, context, adapter, feedAdapter, category);
        if (cardHolder != null) {
            return cardHolder;
        }
        CardHolderFactory factory = factoriesByType.get(type);
        if (factory != null) {
            try {
                return factory.createHolder(parent, context, adapter, feedAdapter, category);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is printed and then sent to Crashlytics wrapped in a new
                // Throwable; execution then falls through to the null return.
                Crashlytics.logException(new Throwable(e));
            }
        }
        return null;
    }


    /**
     * Linear scan over descriptors in declaration order, so for a repeated type the earliest entry
     * wins; returns null for an unknown type.
     */
    public static ArticleHolderFactory findDescriptor(int type) {
        for (ArticleHolderFactory info : descriptors) {
            if (info.type == type) {
                return info;
            }
        }
        return null;
    }

    /**
     * Lookup order is the community loading holder, then the opinion hooks, then the descriptor
     * table, and the first non-null holder is returned. Unlike createItemHolder this never returns
     * null, because a DefaultArticleHolder covers unknown types and construction failures.
     */
    public static BaseFeedHolder createHolder(int type, ViewGroup parent, ArticleListAdapter adapter, Context context,
                                              FeedListContext feedAdapter, int position) {
        BaseFeedHolder holder = getCommunityConfig().createLoadingHolder(type, parent, adapter, context, feedAdapter, position);

        if (holder != null) {
            return holder;
        }

        BaseFeedHolder h = OpinionHooksRegistry.INSTANCE.getHooks().createViewHolder(type, parent, context, adapter, feedAdapter, position);
        if (h != null) {
            return h;
        }

        // Reads the SparseArray rather than scanning descriptors, which matters for the repeated
        // TYPE_VENUS_CARD entry.
        ArticleHolderFactory cardInfo = descriptorsByType.get(type);

        if (cardInfo != null) {
            try {
                h = cardInfo.createHolder(parent, adapter, context, feedAdapter, position);
            } catch (Exception e) {
                e.printStackTrace();
                // Logged through CrashReporter; the local stays null, so the default holder is
                // built below.
                CrashReporter.logException(new Throwable(e));
            }
        }

        // Only holders built from the table get the delete stub and expanded state below; holders
        // from the community factory or opinion hooks return earlier, and the default holder skips
        // both steps.
        if (h == null) {
            h = new DefaultArticleHolder(parent, adapter, context, feedAdapter, position);
        } else {
            // inflateDeleteStub is called only while the adapter reports edit mode.
            if (adapter.isEditMode()) {
                h.inflateDeleteStub();
            }
            // Copies the adapter's current expanded flag onto the new holder.
            h.setExpanded(adapter.expanded);
        }

        return h;
    }

    public static ViewHolderFactory getCommunityConfig() {
        // The default factory is not cached, so each call made while communityConfig is unset
        // allocates a new instance.
        return communityConfig != null ? communityConfig : new ViewHolderFactory.DefaultViewHolderFactory();
    }
}
