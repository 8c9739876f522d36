/*
 * Shows a list of subscription categories in which each row is a header, a category name or a
 * four-column grid of sources; which one depends on the row's count value. A presenter delivers
 * the categories through a LoadCallback, and the fragment hands them to CategoryAdapter. For each
 * grid row, CategoryAdapter builds a nested SourceAdapter and remembers it, so refreshFollowState
 * can later sync one source's follow flag with FollowManager and redraw only that cell. Tapping a
 * follow icon first waits for a login result and then goes to the presenter. Every statistics
 * event merges tab and source parameters that come from the host activity only when it implements
 * MainPageHost.
 */
package com.ss.android.application.article.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.mainpage.MainPageHost;
import com.ss.android.application.app.mainpage.init.MainPageInitHelper;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.SearchEvent;
import com.ss.android.application.app.stats.events.SubscribeCategoryEvent;
import com.ss.android.application.app.stats.events.SubscribeSourceEvent;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.nativeprofile.follow.FollowRequester;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.article.feed.TouchSlopListener;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.VectorImageHelper;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Fragment page that also serves as the presenter's ViewCallback, so the presenter can ask it to
 * refresh one source's follow state, toggle the start-reading button and send statistics.
 */
public class SubscribeListFragment extends BaseFragmentPage implements SubscribePresenter.ViewCallback {
  /**
   * Outer list adapter; it is created in onActivityCreated, so it is null before that point.
   */
  CategoryAdapter categoryAdapter;
  private RecyclerView recyclerView;
  private TextView startReadingView;
  private LinearLayoutManager layoutManager;
  /**
   * Ids of sources whose titles were measured wider than their view. bindSourceHolder reads this
   * list so that a recycled cell starts at 10sp without waiting for another layout pass. An id can
   * be added more than once, which does not change the contains check.
   */
  ArrayList<Long> shrunkSourceIds = new ArrayList<>();

  Context context;
  SubscribePresenter presenter;
  /**
   * Set from the "from_intent" argument. It decides what the start-reading button does and whether
   * it may appear after loading even when the follow set is unchanged.
   */
  boolean fromIntent;

  private SubscribePresenter.LoadCallback listener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
    eventParamHelper.put("follow_source", "follow_page");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.subscribe_category_list_fragment, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_categories);
    startReadingView = (TextView) view.findViewById(R.id.subscribe_list_start_reading);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    context = getActivity();
    Bundle args = getArguments();
    if (args != null) {
      fromIntent = args.getBoolean("from_intent", false);
    }

    categoryAdapter = new CategoryAdapter(context);
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(categoryAdapter);

    // add the presenter
    presenter = new SubscribePresenter(context, eventParamHelper, this);
    // Kept in a field and passed to the presenter; load errors are only printed.
    listener = new SubscribePresenter.LoadCallback() {
      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onCategoriesLoaded(List<SubscribeSourceInfo> categories) {
        categoryAdapter.setCategories(categories);
        categoryAdapter.notifyDataSetChanged();

        // Shows the button only when at least one source is followed and either the follow set
        // changed or the page came from an intent. For example, with 2 follows, nothing changed
        // and fromIntent false, the button stays as it was.
        if (FollowManager.getInstance().getFollowCount() > 0
            && (FollowManager.getInstance().isFollowChanged() || fromIntent)) {
          updateStartReadingVisibility(true);
        }
      }
    };
    presenter.setCallback(listener);
    // Sets a TouchSlopListener built with the platform's scaled touch slop as the touch listener
    // of the outer list.
    recyclerView.setOnTouchListener((new TouchSlopListener(ViewConfiguration.get(getContext()).getScaledTouchSlop())));
    startReadingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onStartReadingClicked();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when onActivityCreated never ran.
    if (presenter != null) {
      presenter.release();
    }
  }

  @Override
  public void refreshFollowState(long sourceId) {
    List<SubscribeSourceInfo> categories = categoryAdapter.getCategories();
    if (categories == null) return;

    boolean changed = false;
    int sourceItemPos = -1;
    for (SubscribeSourceInfo sourceInfo : categories) {
      // only grid rows hold sources
      if (sourceInfo.count != 3) continue;

      if (sourceInfo.items != null && !sourceInfo.items.isEmpty()) {
        for (int i = 0; i < sourceInfo.items.size(); i++) {
          SubscribeListItem item = sourceInfo.items.get(i);
          if (item.getSourceId() == sourceId) {
            boolean newIsFollow = FollowManager.getInstance().isFollowing(sourceId);
            int hasSubscribed = item.getHasSubscribed();
            // A mismatch exists only for the pairs following/0 and not following/1; any other
            // hasSubscribed value counts as in sync.
            if ((newIsFollow && hasSubscribed == 0) || (!newIsFollow && hasSubscribed == 1)) {
              // update necessary.
              item.setHasSubscribed(hasSubscribed == 0 ? 1 : 0);
              sourceItemPos = i;
              changed = true;
              break;
            } else {
              sourceItemPos = i;
              break;
            }
          }
        }
      }
      // A match that was already in sync sets only sourceItemPos, so no redraw happens for it.
      if (changed && sourceItemPos >= 0) {
        SourceAdapter adapter = categoryAdapter.getSourceAdapter(sourceInfo);
        // Null when this grid row has never been bound.
        if (adapter != null) {
          adapter.notifyItemChanged(sourceItemPos);
        }
      }
    }
  }

  @Override
  public void updateStartReadingVisibility(boolean visible) {
    if (visible) {
      boolean HasNavTabShowing = getParentFragment() != null && MainPageInitHelper.isInitPending(getParentFragment());
      ViewUtils.setMargins(startReadingView, -3, -3, -3,
          (int) ViewUtils.dpToPx(getContext(), (HasNavTabShowing) ? 60 : 10));
    }
    ViewUtils.setVisibility(startReadingView, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Takes one of three paths: run the pending main-page init and hide the button; restart the main
   * activity on the Subscribe tab when opened from an intent; or otherwise return a result to the
   * caller and finish.
   */
  void onStartReadingClicked() {
    if (MainPageInitHelper.isInitPending(getParentFragment())) {
      MainPageInitHelper.runInit(getParentFragment());
      updateStartReadingVisibility(false);
    } else {
      if (fromIntent) {
        // CLEAR_TASK together with NEW_TASK makes the main activity start in a fresh task, and
        // this activity is finished afterwards.
        Intent intent = AppCore.getInstance().getMainActivityIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("open_tab_name", "Subscribe");
        startActivity(intent);
        getActivity().finish();
      } else {
        // The caller receives RESULT_OK with has_subscribe_changed = true.
        Intent intent = new Intent();
        intent.putExtra("has_subscribe_changed", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    }
  }

  /**
   * Open search page.
   */
  public void openSearch() {
    // Waits for the tab-parameter observable and handles each emission on the main thread. The
    // emission is cast to JSONObject, a SearchEvent is sent, and then the search page opens.
    buildTabParam(false).getObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((new rx.Subscriber() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {
            handleSearchResult((JSONObject) o);
          }


          public void handleSearchResult(JSONObject param) {
            SearchEvent cityEvent = new SearchEvent();
            cityEvent.combineEvent(buildSourceParam(), buildTabParam(true));
            StatisticManager.sendEvent(getContext(), cityEvent);

            Intent intent = new Intent();
            // When the emitted value is null, the search_source extra is left out and only the tab
            // source is sent.
            if (param != null) {
              intent.putExtra("search_source", param.toString());
            }
            intent.putExtra("search_tab_source", "Subscribe");
            intent.setClass(getContext(), SearchRouter.searchActivityClass);
            startActivity(intent);
          }
        }));
  }

  /**
   * Opens the full source list of one category; category.updateTime is passed as category_id and
   * recorded on the statistics event.
   */
  void logSourceTap(SubscribeSourceInfo category) {
    Intent intent = new Intent(getContext(), SubscribeSourceListActivity.class);
    intent.putExtra("category_name", category.title);
    intent.putExtra("category_id", category.updateTime);
    getContext().startActivity(intent);

    SubscribeCategoryEvent event = new SubscribeCategoryEvent();
    event.mSubscribeSourceCategory = category.updateTime;
    reportStatistic(event, null);
  }


  @Override
  public void reportStatistic(StatisticEvent event, Map<String, Object> params) {
    event.combineEvent(buildCommonParam());
    event.combineMapV3(params);
    StatisticManager.sendEvent(context, event);
  }

  @Override
  public void onViewShown() {

  }

  @Override
  public void onViewHidden() {

  }

  /**
   * Returns an empty CityViewEvent unless the host activity implements MainPageHost, in which case
   * it carries the host's tab parameters.
   */
  StatEvent buildTabParam(boolean isSearchSource) {
    FragmentActivity activity = getActivity();
    CityViewEvent cityEvent = new CityViewEvent();
    if (activity instanceof MainPageHost) {
      cityEvent.combineEvent(
          ((MainPageHost) activity).getTabParam(isSearchSource)
      );
    }
    return cityEvent;
  }

  StatEvent buildSourceParam() {
    FragmentActivity activity = getActivity();
    CityViewEvent cityEvent = new CityViewEvent();
    if (activity instanceof MainPageHost) {
      cityEvent.combineEvent(
          ((MainPageHost) activity).getSourceParam()
      );
    }
    return cityEvent;
  }

  /**
   * Builds an AdStatEvent from the host's source parameters plus tab parameters, asked for with
   * isSearchSource true. It stays empty when the host is not a MainPageHost.
   */
  private StatEvent buildCommonParam() {
    FragmentActivity activity = getActivity();
    AdStatEvent adEvent = new AdStatEvent();
    if (activity instanceof MainPageHost) {
      adEvent.combineEvent(
          ((MainPageHost) activity).getSourceParam(),
          buildTabParam(true)
      );
    }

    return adEvent;
  }

  /**
   * The SubscribeSourceEvent is sent right after subscribing, while the profile page opens only
   * when the observable emits.
   */
  void openSourceProfile(SubscribeListItem sourceData) {
    buildTabParam(false).getObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((new rx.Subscriber() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {
            onProfileOpen((JSONObject) o);
          }

          public void onProfileOpen(JSONObject cid) {
            // Writes log extras built from null and zero arguments into eventParamHelper, which is
            // then passed to the profile launcher.
            eventParamHelper.put("log_extra_v1",
                FollowRequester.buildLogExtra(null, "0", 0L, 0L, null)
            );
            FollowRequester.fillEventParams(eventParamHelper, null, "0", 0L, 0L, null);
            ProfileEntryLauncher.getInstance().openProfileByMedia(context,
                sourceData.getSourceId(), sourceData.getIconUrl(), sourceData.getSourceName(),
                "subscribe_tab_first_time", "subscribe_page", eventParamHelper);
          }
        }));
    SubscribeSourceEvent event = new SubscribeSourceEvent();
    // The source id is sent as a string.
    event.mSubscribeSourceId = "" + sourceData.getSourceId();
    reportStatistic(event, null);
  }

  /**
   * Holder for a header row: a category title and an optional "view more" link.
   */
  private class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerTitleView;
    public TextView viewMoreView;

    public HeaderViewHolder(Context context, View itemView) {
      super(itemView);
      headerTitleView = (TextView) itemView.findViewById(R.id.header_category_name);
      viewMoreView = (TextView) itemView.findViewById(R.id.header_category_view_more);
    }
  }

  private class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;

    public CategoryViewHolder(Context context, View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.category_name);
    }
  }

  /**
   * Holder for a grid row; the nested list has 4 spans, orientation 1 (vertical) and no reverse
   * layout.
   */
  private class GridViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView gridView;

    public GridViewHolder(Context context, View itemView) {
      super(itemView);
      gridView = (RecyclerView) itemView.findViewById(R.id.subscribe_source_grid);
      gridView.setLayoutManager(new GridLayoutManager(context, 4, 1, false));
      gridView.setHasFixedSize(true);
      // Spacing between grid cells. A left-column cell gets 5dp on the left and other cells 0. The
      // right side is 2dp, or 5dp in the right column. The top is 2dp except in the first row.
      // Example with 4 spans: pos 0 gives left 5, right 2, top 0; pos 3 gives left 0, right 5, top
      // 0; pos 4 gives left 5, right 2, top 2.
      gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
        // Gaps are turned into pixels once per decoration, using the fragment's context.
        private int smallGap = (int) ViewUtils.dpToPx(getContext(), 2);
        private int largeGap = (int) ViewUtils.dpToPx(getContext(), 5);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
          GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
          int itemCount = layoutManager.getItemCount();
          int pos = parent.getChildAdapterPosition(view);

          int orientation = layoutManager.getOrientation();
          // Offsets are only set for vertical grids; in other orientations outRect is left
          // unchanged.
          if (orientation == GridLayoutManager.VERTICAL) {
            // fix left
            outRect.left = 0;
            // left column
            if (pos % layoutManager.getSpanCount() == 0) {
              outRect.left = largeGap;
            }
            outRect.right = smallGap;
            // right column
            if ((pos + 1) % layoutManager.getSpanCount() == 0) {
              outRect.right = largeGap;
            }

            outRect.top = 0;
            if (pos >= layoutManager.getSpanCount()) {
              // not top row
              outRect.top = smallGap;
            }
            return;
          }
        }
      });
    }
  }

  /**
   * Holder for one source cell: icon, follow badge, title and the auth shine overlay.
   */
  private class SourceViewHolder extends RecyclerView.ViewHolder {
    public View sourceItem;
    public SSImageView sourceIcon;
    public ImageView followStatusIcon;
    public TextView titleView;
    public ShiningView shiningView;

    public SourceViewHolder(Context context, View itemView) {
      super(itemView);
      sourceItem = itemView.findViewById(R.id.source_list_item);
      sourceIcon = (SSImageView) (itemView.findViewById(R.id.subscribe_source_icon));
      followStatusIcon = (ImageView) (itemView.findViewById(R.id.subscribe_source_follow_status));
      titleView = (TextView) (itemView.findViewById(R.id.subscribe_source_title));
      shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
    }
  }

  /**
   * Adapter for the sources of one grid row; a new one is created each time its row is bound.
   */
  public class SourceAdapter extends RecyclerView.Adapter {
    public List<SubscribeListItem> sources = new ArrayList<>();
    public LayoutInflater inflater;
    private Context context;

    public SourceAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      this.context = context;
    }

    /**
     * Copies the given items into this adapter's own list; the caller must notify afterwards.
     */
    public void setSources(List<SubscribeListItem> srcs) {
      sources.clear();
      sources.addAll(srcs);
    }

    @Override
    public int getItemCount() {
      return sources == null ? 0 : sources.size();
    }

    public SourceViewHolder createSourceHolder(ViewGroup parent, int viewType) {
      return new SourceViewHolder(context,
          inflater.inflate(R.layout.subscribe_source_list_grid_item, parent, false));
    }

    /**
     * Fills one source cell. The text size is reset to 12sp on every bind, because holders are
     * recycled, and then set to 10sp for ids that were shrunk before. The id is stored as a string
     * tag so the overflow check can parse it back.
     */
    public void bindSourceHolder(final SourceViewHolder holder, final int position) {
      final SubscribeListItem source = sources.get(position);
      // fill title
      holder.titleView.setText(source.getSourceName());
      holder.titleView.setTextSize(12);
      holder.titleView.setTag(Long.toString(source.getSourceId()));
      if (shrunkSourceIds.contains(source.getSourceId())) {
        holder.titleView.setTextSize(10);
      }
      ImageUtils.setupShiningView(holder.shiningView, source.getAuthInfos());
      // Measures after the next layout pass, once the title has a real width.
      shrinkTextIfOverflow(holder.titleView);

      float rad = ViewUtils.dpToPx(getContext(), 4);
      holder.sourceIcon.roundCorner(rad).placeholder(R.drawable.ic_pgc_empty).load(source.getIconUrl());
      // fill subscribe state
      final boolean isFollowed = source.getHasSubscribed() == 1;
      if (isFollowed) {
        VectorImageHelper.INSTANCE
            .setPaddedImage(holder.followStatusIcon, R.drawable.vector_done_write, 5);
      } else {
        VectorImageHelper.INSTANCE
            .setPaddedImage(holder.followStatusIcon, R.drawable.vector_add_bule, 6);
      }

      holder.followStatusIcon.setBackgroundResource(isFollowed ? R.drawable.subscribe_source_flag_following : R.drawable.subscribe_source_flag_unfollow);
      holder.followStatusIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The follow request and the local icon state wait for the login result (at once when
          // signed in) and run only if it is true.
          String action = isFollowed ? "unfollow" : "follow";
          AccountSession.getInstance().requestLogin(getContext(), action, eventParamHelper,
              loginResult -> applyFollowAfterLogin(isFollowed, holder, source, loginResult));
        }

        // Does nothing if login failed. Otherwise it submits the opposite of the current state
        // (follow when unfollowed) and then updates the cell.
        private void applyFollowAfterLogin(boolean followed, SourceViewHolder holder, SubscribeListItem source, boolean isLogined) {
          if (isLogined) {
            presenter.submitFollow(followed ? false : true, source);
            applyFollowState(followed, holder, source);
          }
        }
      });
      // A followed badge is not clickable, so taps on it normally come only while the source is
      // unfollowed.
      holder.followStatusIcon.setClickable(!isFollowed);

      // add click listener
      holder.sourceItem.setOnClickListener(new ThrottledClickListener(300) {
        @Override
        public void onThrottledClick(View v) {
          openSourceProfile(source);
        }
      });
    }

    /**
     * For an unfollowed source, the badge switches to the following state at once and is disabled.
     * hasSubscribed is set to 1, so later binds and refreshFollowState see it as followed. An
     * already-followed source instead triggers the cell's own click, which opens the profile
     * through the throttled listener.
     */
    void applyFollowState(boolean isFollowed, SourceViewHolder holder, SubscribeListItem source) {
      if (!isFollowed) {
        // set followed state icon
        VectorImageHelper.INSTANCE
            .setPaddedImage(holder.followStatusIcon, R.drawable.vector_done_write, 5);
        // change the background of the status icon
        holder.followStatusIcon.setBackgroundResource(R.drawable.subscribe_source_flag_following);
        // disable the followStatusIcon
        holder.followStatusIcon.setClickable(false);
        source.setHasSubscribed(1);

        presenter.submitFollowAction(23, source);
      } else {
        // traverse to source profile page
        holder.sourceItem.performClick();
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createSourceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindSourceHolder((SourceViewHolder) holder, position);
    }

    /**
     * One-shot layout listener that removes itself on first call. It compares the text width
     * measured with the view's current paint against the view width. Example: a width of 80px and
     * a measured text of 95px gives 10sp, and the id is recorded for later binds.
     */
    private void shrinkTextIfOverflow(final TextView textView) {
      textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          int availableWidth = textView.getWidth();
          Paint paint = textView.getPaint();
          float size = paint.measureText(textView.getText().toString());
          if (size > availableWidth) {
            textView.setTextSize(10);
            shrunkSourceIds.add(Long.parseLong((String) textView.getTag()));
          }
        }
      });
    }
  }

  /**
   * Outer adapter; the view type of each row is the count field of its SubscribeSourceInfo.
   */
  public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SubscribeSourceInfo> categories = new ArrayList<>();
    /**
     * The latest SourceAdapter bound for each grid category; it is overwritten on every rebind so
     * that refreshFollowState reaches the adapter currently attached.
     */
    private HashMap<SubscribeSourceInfo, SourceAdapter> sourceAdapters = new HashMap<>();
    public LayoutInflater inflater;
    private Context context;

    public CategoryAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      this.context = context;
    }

    /**
     * Replaces the contents of the list in place; the caller must call notifyDataSetChanged, as
     * onCategoriesLoaded does.
     */
    public void setCategories(List<SubscribeSourceInfo> cats) {
      categories.clear();
      categories.addAll(cats);
    }

    public List<SubscribeSourceInfo> getCategories() {
      return categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // 1: header row, 2: category name row, otherwise: source grid
      if (viewType == 1) {
        return new HeaderViewHolder(context,
            inflater.inflate(R.layout.subscribe_category_list_header, parent, false));
      } else if (viewType == 2) {
        return new CategoryViewHolder(context,
            inflater.inflate(R.layout.subscribe_category_list_name, parent, false));
      } else {
        return new GridViewHolder(context,
            inflater.inflate(R.layout.subscribe_source_list_grid, parent, false));
      }
    }

    @Override
    public int getItemViewType(int position) {
      return categories.get(position).count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final SubscribeSourceInfo category = categories.get(position);
      if (holder instanceof HeaderViewHolder) {
        HeaderViewHolder hvh = (HeaderViewHolder) holder;
        hvh.headerTitleView.setText(category.title);
        // A selected category shows "view more"; otherwise the link is INVISIBLE, so it still
        // keeps its layout space.
        if (category.selected) {
          ViewUtils.setVisibility(hvh.viewMoreView, View.VISIBLE);
          hvh.viewMoreView.setOnClickListener(new ThrottledClickListener(300) {
            @Override
            public void onThrottledClick(View v) {
              logSourceTap(category);
            }
          });
        } else {
          ViewUtils.setVisibility(hvh.viewMoreView, View.INVISIBLE);
        }
      } else if (holder instanceof CategoryViewHolder) {
        CategoryViewHolder lvh = (CategoryViewHolder) holder;
        lvh.nameView.setText(category.title);
        lvh.itemView.setOnClickListener(new ThrottledClickListener(300) {
          @Override
          public void onThrottledClick(View v) {
            logSourceTap(category);
          }
        });
      } else if (holder instanceof GridViewHolder) {
        GridViewHolder gvh = (GridViewHolder) holder;
        ArrayList<SubscribeListItem> data = category.items;
        // Each bind makes a new adapter for the nested grid and registers it in the map before it
        // is attached and filled.
        SourceAdapter gridAdapter = new SourceAdapter(getContext());
        sourceAdapters.put(category, gridAdapter);
        gvh.gridView.setAdapter(gridAdapter);
        gridAdapter.setSources(data);
        gridAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public int getItemCount() {
      return categories == null ? 0 : categories.size();
    }

    /**
     * Returns null for a category whose grid row has not been bound yet.
     */
    public SourceAdapter getSourceAdapter(SubscribeSourceInfo category) {
      return sourceAdapters.get(category);
    }
  }

}
