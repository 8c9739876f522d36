/*
 * Builds the feed view holder for one row, choosing its class from the view type stored at
 * construction and the cell type passed on each call. Each factory instance is bound to a single
 * type and may carry listener options. createHolder passes these options to the holders whose
 * constructors accept them. The text holder gets null options, and several holders take no
 * options. For three cell types, triple-image and topic rows are built with the large-image holder
 * instead of their own.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.feed.venus.AbemaVideoCardHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleFollowHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleRightImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleLargeImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleSubscribeHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleNoImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleVideoLargeViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.GifLargeImageHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TopicLargeImageHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TripleImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusLargeImageHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VideoCardHolder;
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener;

public class ArticleHolderFactory {

  /**
   * Compared against the ArticleListAdapter TYPE_ constants in createHolder; an unmatched value
   * falls through to DefaultArticleHolder.
   */
  public int type;
  public Class<? extends BaseFeedHolder> holderClass;
  /**
   * Null when the two-argument constructor is used; it is passed to holders unchanged, so those
   * holders must accept null options.
   */
  public VenusArticleListener holderOptions;

  /**
   * Delegates to the two-argument constructor first, then adds the options, so both constructors
   * set type and holderClass the same way.
   */
  public ArticleHolderFactory(int type, Class<? extends BaseFeedHolder> holderClass,
      VenusArticleListener holderOptions) {
    this(type, holderClass);
    this.holderOptions = holderOptions;
  }

  public ArticleHolderFactory(int type, Class<? extends BaseFeedHolder> holderClass) {
    this.type = type;
    this.holderClass = holderClass;
  }

  /**
   * Returns a new holder on every call and never returns null. The choice depends only on the
   * stored type and, for triple-image and topic rows, on cellType. For example, with type
   * TYPE_TRIPLE_IMAGE, cellType 8 gives ArticleLargeImageVenusHolder, while cellType 1 gives
   * TripleImageVenusHolder.
   */
  public BaseFeedHolder createHolder(ViewGroup parent, ArticleListAdapter adapter, Context context,
      FeedListContext listener,
      int cellType) {
    // True only for cell types 9, 8 and 2; it is read only by the triple-image and topic branches
    // and ignored by every other type.
    boolean targetHolderDetermined = false;
    if (cellType == 9 || cellType == 8
        || cellType == 2) {
      targetHolderDetermined = true;
    }

    if (type == ArticleListAdapter.TYPE_RIGHT_IMAGE) {
      return new ArticleRightImageViewHolder(parent, adapter, context, listener, cellType, holderOptions);
    } else if (type == ArticleListAdapter.TYPE_TRIPLE_IMAGE) {
      if (targetHolderDetermined) {
        return new ArticleLargeImageVenusHolder(parent, adapter, context, listener, cellType, holderOptions);
      } else {
        return new TripleImageVenusHolder(parent, adapter, context, listener, cellType, holderOptions);
      }
    } else if (type == ArticleListAdapter.TYPE_SINGLE_IMAGE) {
      return new ArticleLargeImageVenusHolder(parent, adapter, context, listener, cellType, holderOptions);
    } else if (type == ArticleListAdapter.TYPE_SMALL_VIDEO) {
      // Small video rows share the right-image holder with TYPE_RIGHT_IMAGE.
      return new ArticleRightImageViewHolder(parent, adapter, context, listener, cellType, holderOptions);
    } else if (type == ArticleListAdapter.TYPE_LARGE_VIDEO) {
      return new ArticleVideoLargeViewHolder(parent, adapter, context, listener, cellType, holderOptions);
    } else if (type == ArticleListAdapter.TYPE_GIF) {
      return new GifLargeImageHolder(parent, adapter, context, listener, cellType, holderOptions);
    } else if (type == ArticleListAdapter.TYPE_LARGE_IMAGE) {
      return new VenusLargeImageHolder(parent, adapter, context, listener, cellType,
          holderOptions);
    } else if (type == ArticleListAdapter.TYPE_TEXT) {
      // The text holder always gets null options, even when holderOptions was set.
      return new ArticleNoImageVenusHolder(parent, adapter, context, listener, cellType, null);
    } else if (type == ArticleListAdapter.TYPE_SUBSCRIBE) {
      // This holder and the follow, topic, video card and external video card holders take no
      // options argument.
      return new ArticleSubscribeHolder(parent, adapter, context, listener, cellType);
    } else if (type == ArticleListAdapter.TYPE_FOLLOW) {
      return new ArticleFollowHolder(parent, adapter, context, listener, cellType);
    } else if (type == ArticleListAdapter.TYPE_TOPIC) {
      if (targetHolderDetermined) {
        return new ArticleLargeImageVenusHolder(parent, adapter, context, listener, cellType, holderOptions);
      } else {
        return new TopicLargeImageHolder(parent, adapter, context, listener, cellType);
      }
    } else if (type == ArticleListAdapter.TYPE_VIDEO_CARD){
      return new VideoCardHolder(parent, adapter, context, listener, cellType);
    } else if (type == ArticleListAdapter.TYPE_EXTERNAL_VIDEO_CARD) {
      return new AbemaVideoCardHolder(parent, adapter, context, listener, cellType);
    } else {
      // Fallback for any type not matched above.
      return new DefaultArticleHolder(parent, adapter, context, listener, cellType);
    }
  }
}
