/*
 * Follow-tab feed that puts a horizontal strip of followed sources in a list header above the
 * feed. initData registers the header (type 103) and a FollowManager listener. The strip is
 * rebuilt from FollowManager's current sources whenever the header view is bound or a follow state
 * changes, and onDestroy unregisters the listener. The scroll overrides move the feed past the
 * header rows after refreshes and when the tab becomes visible.
 */
package com.ss.android.application.article.subscribe;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.opinions.entrance.OpinionEntrance;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.holder.common.ViewBoundListener;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.feed.FeedLayoutUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubscribedSourcesFragment extends ArticleRecentFragment
    implements ViewBoundListener, BaseSubscribeManager.SubscribeListener {

  /**
   * Fixed at 2 by the instance initializer below and returned by getFeedType.
   */
  private final int feedType;
  {
    feedType = 2;
  }

  @Override
  protected int getFeedType() {
    return feedType;
  }

  private View sourcesView;
  private SourceSelectionListener mListener;
  /**
   * This field shadows the parent class's feed list. The strip uses this field, while the scroll
   * code reaches the feed through super.mRecyclerView.
   */
  private RecyclerView mRecyclerView;
  private SubscribeSourceAdapter mSubscribeSourceAdapter;

  /**
   * The adapter copies the listener when it is first built, so this must be called before the
   * header is first bound for strip clicks to reach it.
   */
  public void setSourceSelectionListener(SourceSelectionListener listener) {
    mListener = listener;
  }

  @Override
  public void initData() {
    super.initData();
    mAdapter.addHeader(103, true, this);
    FollowManager.getInstance().addListener(this);
  }

  @Override
  public void onViewBound(View view) {
    sourcesView = view;
    isHeadlineCategory();
  }

  @Override
  protected void reportOpinionEntrance() {
    OpinionEntrance.INSTANCE.showEntrance((ViewGroup) mRootView, getChannelPair().first, getChannelPair().second,
        eventParamHelper);
  }

  @Override
  public Pair<String, String> getChannelPair() {
    return new Pair<String, String>("channel_follow", "");
  }

  /**
   * Returns early until the header view is bound. Keeps only sources with an id above 0 and a
   * non-empty name, in the map's iteration order, and a null map gives an empty strip. The
   * RecyclerView and adapter are set up once, then refreshed with the new list on every call.
   */
  public void isHeadlineCategory() {
    if (sourcesView == null) return;

    HashMap<Long, SubscribeListItem> subscribeSources = FollowManager.getInstance().getSubscribedSources();
    ArrayList<SubscribeListItem> subscribedSources = new ArrayList<>();
    if (subscribeSources != null) {
      for (Map.Entry<Long, SubscribeListItem> entry : subscribeSources.entrySet()) {
        SubscribeListItem source = entry.getValue();
        if (source.getSourceId() > 0 && !TextUtils.isEmpty(source.getSourceName())) {
          subscribedSources.add(source);
        }
      }
    }

    if (mRecyclerView == null) {
      mRecyclerView = sourcesView.findViewById(R.id.subscribed_source_list);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
      mRecyclerView.setLayoutManager(layoutManager);
      mRecyclerView.setFadingEdgeLength(0);
      mRecyclerView.setHorizontalFadingEdgeEnabled(false);
      mSubscribeSourceAdapter = new SubscribeSourceAdapter(getContext(), mListener);
      mRecyclerView.setAdapter(mSubscribeSourceAdapter);
    }
    mSubscribeSourceAdapter.setSources(subscribedSources);
  }

  @Override
  protected void onRefreshDone(boolean fromUser) {
    super.onRefreshDone(fromUser);
    // Only a user-triggered refresh redraws the whole feed adapter.
    if (fromUser) {
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    if (visible && sourcesView != null) {
      // The scroll to position 2 with offset 0 waits 50 ms and happens only after the header view
      // has been bound.
      sourcesView.postDelayed(new Runnable() {
        @Override
        public void run() {
          FeedLayoutUtils.scrollToPositionWithOffset(SubscribedSourcesFragment.super.mRecyclerView, 2, 0);
        }
      }, 50);
    }
  }

  @Override
  protected int getFirstVisibleIndex() {
    // With a header present, the first feed item sits at index 2; otherwise it sits at 0.
    return mAdapter.getHeaderCount() > 0 ? 2 : 0;
  }

  @Override
  protected void onListDataRefreshed() {
    int offestY = 0;
    // Refresh type 9 scrolls to position 2 with no offset. Any other type scrolls to position 1,
    // shifted up by head_move_height_follow, and sets pendingScrollToTop.
    if (lastRefreshType == 9) {
      FeedLayoutUtils.scrollToPositionWithOffset(SubscribedSourcesFragment.super.mRecyclerView, 2, offestY);
      Logger.d("ArticleRecentFragment",
          "refreshList scrollToPositionWithOffset-1-3 pos 2 offset " + offestY + " -- " + getCurrentCategory().category);
    } else {
      offestY = -(int) getResources().getDimension(R.dimen.head_move_height_follow);
      pendingScrollToTop = true;
      FeedLayoutUtils.scrollToPositionWithOffset(SubscribedSourcesFragment.super.mRecyclerView, 1, offestY);
      Logger.d("ArticleRecentFragment",
          "refreshList scrollToPositionWithOffset-1-4 pos 1 offset " + offestY
              + " -- " + getCurrentCategory().category);
    }
  }

  @Override
  public void onSubscribeChanged(long mediaId, boolean followed) {
    isHeadlineCategory();
  }

  @Override
  public void onDestroy() {
    // Unregisters before the parent teardown, matching the registration made in initData.
    FollowManager.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  protected boolean isFollowTab() {
    return true;
  }
}
