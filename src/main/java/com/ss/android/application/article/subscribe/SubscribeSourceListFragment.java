/*
 * Shows a scrollable list of users or sources in one of four modes set by the fragment arguments:
 * a category's sources, a user's followers, a user's followings, or, when none of those apply, the
 * viewer's subscribed sources (the anonymous list). onActivityCreated connects a RecyclerView to
 * the inner SourceAdapter and to a SubscribeListPresenter. Every load, whether first page, next
 * page or refresh, reports back through the one loadCallback, which replaces the adapter's rows.
 * Follow buttons pass login and sign-in checks before presenter.follow runs, and the presenter's
 * answer arrives in onFollowedUserId, which updates the matching row. EventBus block results
 * remove rows, and statistics combine eventParamHelper with the host activity's parameters.
 */
package com.ss.android.application.article.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.MainPageHost;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.nativeprofile.follow.FollowRequester;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.TouchSlopListener;
import com.ss.android.application.article.subscribe.view.ProfileEmptyLayout;
import com.ss.android.application.article.subscribe.view.ProfileVisibilityListener;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.action.CommunityActionCallback;
import com.ss.android.application.community.action.SignInGuard;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.DeepLinkRouter;
import com.ss.android.article.pagenewark.navigation.RouterProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.page.PageLifecycleListener;
import com.ss.android.uilib.base.page.SSLabelImageView;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.ProfileIcons;
import com.ss.android.uilib.utils.UserTypeLabeler;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class SubscribeSourceListFragment extends BaseFragmentPage implements
    SubscribeListPresenter.SubscribeView, ProfileVisibilityListener {
  LinearLayoutManager layoutManager;
  SourceAdapter adapter;
  SubscribeListPresenter presenter;
  /**
   * Set in onActivityCreated from getActivity(); updateFollowButton and trackEvent read it, so
   * they must not run before that.
   */
  Context context;
  private CircularProgressView progressView;
  private RecyclerView recyclerView;
  private CategoryItem categoryItem;
  SubscribeListPresenter.LoadCallback loadCallback;
  long categoryId;
  /**
   * Count of followers who are not listed one by one, read from the arguments; when it is nonzero
   * on a follower list, one text row stating it is appended after the last page.
   */
  int anonymousFollowers;
  protected long userId;
  String userName;
  boolean isFollower;
  boolean isFollowing;
  boolean isAnonymousList;
  /**
   * Set once that text row has been appended, so later loads such as a forced refresh do not add
   * it a second time.
   */
  boolean hasShownAnonymous = false;
  boolean isMyself = false;
  /**
   * A header row appears only if this is true and getHeaderLayout returns a positive layout id;
   * with the base value of -1 no header is ever shown.
   */
  protected boolean hasHeader = false;

  protected ProfileEmptyLayout emptyLayout;

  /**
   * Optional observer told about view creation and resume; may be null.
   */
  private PageLifecycleListener lifecycleListener;
  /**
   * Receives the new follow state of whichever user the presenter reports in onFollowedUserId; may
   * be null.
   */
  private FollowChangeListener followChangeListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments every flag stays false and the ids stay zero, so isAnonymousList is false
    // as well and loadData falls through to loadCategorySources with id 0.
    Bundle bundle = getArguments();
    if (bundle != null) {
      categoryId = bundle.getLong("category_id");
      anonymousFollowers = bundle.getInt("anonymous_followers");

      userId = bundle.getLong("user_id");
      userName = bundle.getString("user_name");
      isFollower = bundle.getBoolean("is_follower");

      isFollowing = bundle.getBoolean("is_following");

      isMyself = bundle.getBoolean("is_myself");

      // Example: category_id 0 with both flags false gives an anonymous list; category_id 5 never
      // does, whatever the flags say.
      isAnonymousList = categoryId <= 0 && !isFollowing && !isFollower;
    }
    // Must run after the arguments are parsed, because it reads isFollower, isFollowing and
    // isMyself.
    trackFollowSource();
    // greenrobot EventBus throws if the same subscriber registers twice, so registration happens
    // only when it has not happened yet.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (lifecycleListener != null) {
      lifecycleListener.onPageViewCreated();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View contentView = inflater.inflate(R.layout.subscribe_source_list_fragment, container, false);
    recyclerView = contentView.findViewById(R.id.recycler_view);
    progressView = contentView.findViewById(R.id.progressbar);
    emptyLayout = contentView.findViewById(R.id.empty_view);
    return contentView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    context = getActivity();
    Bundle bundle = getArguments();
    // Without arguments categoryItem stays null.
    if (bundle != null) {
      //category name
      String categoryName = bundle.getString("category");
      String subscribeFollowStr = getString(R.string.subscribe_follow);
      categoryItem = new CategoryItem(categoryName, subscribeFollowStr);
    }
    // Adapter, presenter and callback are created here, after onCreateView has found recyclerView;
    // loadData below depends on presenter and loadCallback already being set.
    adapter = new SourceAdapter(context);
    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    presenter = new SubscribeListPresenter(context, eventParamHelper, this);
    // The same callback serves the first load, paging and refreshes, so every result ends in
    // setData replacing the rows.
    loadCallback = new SubscribeListPresenter.LoadCallback() {
      @Override
      public void onSuccess(List<SubscribeListItem> items) {
        // Appends one description-only item when the follower list has anonymous followers and the
        // presenter reports no further pages. The wording for the user's own profile leaves out
        // the user name. Example: 3 anonymous followers of another user selects the plural form
        // for 3, with userName filled in.
        if (hasAnonymousFollowers() && !hasShownAnonymous) {
          hasShownAnonymous = true;
          SubscribeListItem footItem = new SubscribeListItem();
          if (isMyself) {
            footItem.setDescription(getResources().getQuantityString(R.plurals.subscribe_anonymous_users_follow_you, anonymousFollowers, anonymousFollowers));
          } else {
            footItem.setDescription(getResources().getQuantityString(R.plurals.subscribe_anonymous_users_follow, anonymousFollowers, anonymousFollowers, userName));
          }
          items.add(footItem);
        }
        // setData clears and copies the list, then a full refresh redraws every row.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        // Only following lists switch between the empty and content hooks; the other modes never
        // call them.
        if (isFollowing){
          if (items.size() == 0){
            showEmptyView();
          }else{
            showContent();
          }
        }
      }

      @Override
      public void onError(Throwable throwable) {
        // Failures are only printed, and the list keeps whatever rows it already had.
        throwable.printStackTrace();
      }
    };
    loadData(false, true);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Paging is checked only once scrolling stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Example: with 20 adapter positions, a last visible position of 19 gives 20 and
          // requests the next page. The adapter count includes any header or footer row.
          int itemPos = SubscribeSourceListFragment.this.layoutManager.findLastVisibleItemPosition();
          if (itemPos + 1 == adapter.getItemCount()) {
            // Paging precedence differs from loadData: category comes first, and the anonymous
            // list has no branch, so it never pages. Followings use loadMoreFollowingList, while
            // followers use loadFollowerList again.
            if (categoryId > 0) {
              presenter.loadCategorySources(categoryId, loadCallback);
            } else if (isFollower) {
              presenter.loadFollowerList(userId, loadCallback);
            } else if (isFollowing) {
              presenter.loadMoreFollowingList(userId, loadCallback);
            }
          }
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
        super.onScrolled(recyclerView, deltaX, deltaY);
      }
    });

    // Passes the device's scaled touch slop, in pixels, to TouchSlopListener.
    recyclerView.setOnTouchListener(new TouchSlopListener(ViewConfiguration.get(getContext()).getScaledTouchSlop()));
  }

  /**
   * Stores the follow_source value that reportFollowAction reads later. Follower wins over
   * following if both flags are set, and category and anonymous lists share follow_page.
   */
  private void trackFollowSource() {
    if (isFollower) {
      eventParamHelper.put("follow_source", isMyself ? "own_follower_list" : "other_follower_list");
    } else if (isFollowing) {
      eventParamHelper.put("follow_source", isMyself ? "own_following_list" : "other_following_list");
    } else {
      eventParamHelper.put("follow_source", "follow_page");
    }
  }

  /**
   * The order of checks sets precedence: anonymous, then following, then follower, then category.
   * forceRefresh only reaches the following request.
   */
  private void loadData(boolean forceRefresh, boolean isVisible) {
    if (isAnonymousList) {
      loadAnonymousFollowers();
    } else if (isFollowing) {
      presenter.loadFollowingList(userId, loadCallback, forceRefresh);
    } else if (isFollower) {
      presenter.loadFollowerList(userId, loadCallback);
    } else {
      presenter.loadCategorySources(categoryId, loadCallback);
    }
  }

  /**
   * True only for follower lists with a nonzero anonymous count once the presenter has no more
   * pages. That is when the text row is added, and when onBindViewHolder treats the last position
   * as that row.
   */
  boolean hasAnonymousFollowers(){
    return anonymousFollowers != 0 && isFollower && !presenter.hasMore();
  }

  /**
   * Does nothing unless this is the anonymous list, so onFollowedUserId and onActivityResult can
   * call it in any mode.
   */
  public void loadAnonymousFollowers() {
    if (isAnonymousList) {
      presenter.loadSubscribedSources(loadCallback);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (lifecycleListener != null) {
      lifecycleListener.onPageResume();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // presenter is still null if the fragment is destroyed before onActivityCreated ran.
    if (presenter != null) {
      presenter.release();
    }
    // Mirrors the guarded registration in onCreate.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Empty in this class; onSuccess calls it for a following list with no rows, so a subclass
   * decides what is shown.
   */
  protected void showEmptyView() {

  }

  /**
   * Empty here; called from onSuccess when a following list has at least one row.
   */
  protected void showContent() {

  }

  /**
   * Holds the views of one source row. The loading spinner is styled white with thickness 4 here,
   * and its color is set again on each follow click.
   */
  public static class SourceViewHolder extends RecyclerView.ViewHolder {
    public SSImageView icon;
    public TextView titleText;
    public SSTextView followButton;
    public TextView descText;
    public TextView followerNumText;
    public View divider;
    public ShiningView shiningView;
    public CircularProgressView loadingView;
    public boolean flagged = false;

    public SourceViewHolder(Context context, View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.icon);
      titleText = itemView.findViewById(R.id.title_txt);
      descText = itemView.findViewById(R.id.desc_txt);
      followerNumText = itemView.findViewById(R.id.follower_num_txt);
      followButton = itemView.findViewById(R.id.follow_btn);
      shiningView = itemView.findViewById(R.id.shining_view);
      divider = itemView.findViewById(R.id.divider);
      loadingView = itemView.findViewById(R.id.loading_progress_view);
      loadingView.setColor(Color.WHITE);
      loadingView.setThickness(4);
    }
  }

  /**
   * Binds no views; the header content is whatever layout getHeaderLayout inflates.
   */
  public static class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(Context context, View itemView) {
      super(itemView);
    }
  }

  /**
   * Footer holding the find-more link, shown only on the anonymous list when display settings do
   * not hide the explore entry.
   */
  public static class FooterViewHolder extends RecyclerView.ViewHolder {
    public View findMoreView;

    public FooterViewHolder(Context context, View itemView) {
      super(itemView);
      findMoreView = itemView.findViewById(R.id.find_more_sources);
    }
  }

  /**
   * Adapter positions are an optional header at 0, then the items, then an optional footer.
   * getItemAt and onBindViewHolder turn positions back into item indexes by removing the header
   * offset.
   */
  public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public LayoutInflater inflater;

    public List<SubscribeListItem> items = new ArrayList<>();

    public SourceAdapter(Context context){
      inflater = LayoutInflater.from(context);
      this.context = context;
    }

    /**
     * Copies the given references into the adapter's own list, so later changes to the caller's
     * list reach the adapter only through another setData call.
     */
    public void setData(List<SubscribeListItem> items){
      this.items.clear();
      this.items.addAll(items);
    }

    /**
     * Returns null for positions that are not items: the header, whose index becomes -1, or the
     * footer position on the anonymous list. Example with a header and 5 items: position 3 maps to
     * items.get(2).
     */
    public SubscribeListItem getItemAt(int index) {
      if (hasHeader && getHeaderLayout() > 0) {
        index--;
      }
      if (index < 0 || items == null || (isAnonymousList && index == items.size())) {
        return null;
      }
      return items.get(index);
    }

    /**
     * Searches by adapter position, so selectedIndex already includes the header offset that
     * notifyItemRemoved needs. Only the first row with that source id is removed, and an unknown
     * id changes nothing.
     */
    void removeItem(long itemId) {
      SubscribeListItem selectedItem = null;
      if (items == null || adapter == null) {
        return;
      }
      int selectedIndex = -1;
      for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
        SubscribeListItem item = adapter.getItemAt(i);
        if (item != null && (itemId == item.getSourceId())) {
          selectedItem = item;
          selectedIndex = i;
          break;
        }
      }
      if (selectedItem != null) {
        items.remove(selectedItem);
        notifyItemRemoved(selectedIndex);
      }
    }

    /**
     * Type 0 is the header, 2 the find-more footer and 1 every source row; onCreateViewHolder uses
     * the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
      if (hasHeader && getHeaderLayout() > 0 && position == 0) {
        return 0;
      } else if (isAnonymousList && !DisplaySettings.getInstance().hideExploreFollowEntry.getValue() && position == items.size()) {
        return 2;
      } else {
        return 1;
      }
    }

    @Override
    public int getItemCount() {
      if (items == null) {
        return 0;
      }
      int count = items.size();
      if (hasHeader && getHeaderLayout() > 0) {
        count++;
      }
      // Example: 10 items with no header on an anonymous list whose footer is shown gives 11, and
      // position 10 is the footer.
      if (isAnonymousList && !DisplaySettings.getInstance().hideExploreFollowEntry.getValue()) {
        count++;
      }
      return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 0) {
        return new HeaderViewHolder(context, inflater.inflate(getHeaderLayout(), parent, false));
      } else if (viewType == 1) {
        return new SourceViewHolder(context, inflater.inflate(R.layout.subscribe_source_list_item, parent, false));
      } else {
        return new FooterViewHolder(context, inflater.inflate(R.layout.subscribe_source_list_footer_layout, parent, false));
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
      // Only source rows bind item data; header rows bind nothing.
      if (holder instanceof SourceViewHolder) {
        SourceViewHolder vh = (SourceViewHolder) holder;
        // Removes the header offset so pos indexes items directly.
        if (hasHeader && getHeaderLayout() > 0){
          pos = pos - 1;
        }
        SubscribeListItem item = items.get(pos);
        // Blank or whitespace-only descriptions hide the text view instead of leaving empty space.
        if (item.getDescription() != null && item.getDescription().trim().length() != 0) {
          ViewUtils.setVisibility(vh.descText, View.VISIBLE);
          vh.descText.setText(item.getDescription());
        } else {
          ViewUtils.setVisibility(vh.descText, View.GONE);
        }

        // The appended anonymous-follower row is text only: it has no follow button and no click,
        // and the early return skips the icon, title and counters.
        if (hasAnonymousFollowers() && pos == (getItemCount() - 1)) {
          ViewUtils.setVisibility(vh.followButton, View.GONE);
          vh.itemView.setOnClickListener(null);
          return;
        } else {
          ViewUtils.setVisibility(vh.followButton, View.VISIBLE);
          // A row click opens the profile through onFollowClicked, throttled to one click per 300
          // ms.
          vh.itemView.setOnClickListener(new ThrottledClickListener(300L) {
            @Override
            public void onThrottledClick(View v) {
              onFollowClicked(item);
            }
          });
        }

        // A server flag can hide the button on normal rows too; the check comes after the row
        // listener is set, so row clicks still work.
        if (item.getHideFollowButton() == 1) {
          ViewUtils.setVisibility(vh.followButton, View.GONE);
        }

        // img
        vh.icon.placeholder(R.drawable.ic_user_avatar_default).circleCrop().load(item.getIconUrl());
        vh.titleText.setText(item.getSourceName());
        AuthorVerifyInfo authorVerifyInfo = UserTypeUtils.getAuthorVerifyInfo(item.getAuthInfos());
        // 16 dp converted to pixels for the bounds of the verification icon.
        final int size = (int) ViewUtils.dpToPx(16);
        Drawable authIcon = ProfileIcons.getVectorIcon(getResources(), authorVerifyInfo.auth_type, size, size);
        vh.titleText.setCompoundDrawables(null, null, authIcon, null);
        // Debug builds with a labeled image view show the raw auth type label and hide the shining
        // view; showShining below still runs afterwards.
        if (AppConfig.IS_DEBUG && vh.icon instanceof SSLabelImageView) {
          ((SSLabelImageView) vh.icon).setLabel(item.getAuthType());
          vh.shiningView.setVisibility(View.GONE);
        } else if (CommunityConfig.INSTANCE.isCommunityVersion()) {
          UserTypeLabeler.label(vh.titleText, authorVerifyInfo);
        }
        ImageUtils.showShining(vh.shiningView, authorVerifyInfo);
        ViewUtils.setVisibility(vh.loadingView, View.GONE);

        // Counts of zero or less hide the follower number.
        if (item.getFollowCount() > 0) {
          ViewUtils.setViewVisibility(vh.followerNumText, View.VISIBLE);
          vh.followerNumText.setText(NumberFormatter.format(item.getFollowCount()));
        } else {
          ViewUtils.setViewVisibility(vh.followerNumText, View.GONE);
        }

        // Button state is reset on every bind because holders are reused; hasSubscribed uses 1 for
        // followed.
        updateFollowButton(vh.followButton, item.getHasSubscribed() == 1);
        vh.followButton.setEnabled(true);
        vh.followButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (getContext() == null) {
              return;
            }
            // The click toggles: an unfollowed item (0) means follow, and any other value means
            // unfollow.
            final boolean followAction = item.getHasSubscribed() == 0;
            // Reported before login, so the event is sent even if login or sign-in is refused
            // later.
            reportFollowAction(followAction, item);
            String key = followAction ? "follow" : "unfollow";
            // Two gates run in order, account login and then the community sign-in check. The
            // request goes out only when both pass.
            AccountSession.getInstance().requestLogin(getContext(), key, eventParamHelper, success -> {
              if (success) {
                SignInGuard.requestSignIn("follow", view, getContext(), eventParamHelper, new CommunityActionCallback() {
                  @Override
                  public void onActionAllowed(View view, String fromSource) {
                    // The button is disabled and shown in the target state, with a spinner and
                    // blank text, until onFollowedUserId reports the result and enables it again.
                    view.setEnabled(false);
                    vh.loadingView.setColor(followAction ?
                        getContext().getResources().getColor(R.color.follow_btn_loading) : getContext().getResources().getColor(R.color.c0));
                    updateFollowButton(vh.followButton, followAction);
                    ViewUtils.setVisibility(vh.loadingView, View.VISIBLE);
                    vh.followButton.setText("");
                    presenter.follow(followAction, item);
                  }

                  @Override
                  public void onActionDenied(String fromSource) {
                  }
                });
              }
            });
          }
        });
      } else if (holder instanceof FooterViewHolder) {
        ((FooterViewHolder) holder).findMoreView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The footer passes isHalf true, so setEmpty either closes the page when nothing is
            // followed or opens the category list.
            setEmpty(true);
          }
        });
      }
    }
  }

  /**
   * Required by the view interface; it has no effect here.
   */
  @Override
  public void setFollowable(boolean followable) {
  }

  /**
   * Both loading methods accept a null progressView, which is its value before onCreateView.
   */
  @Override
  public void showLoading() {
    if (progressView != null) {
      ViewUtils.setVisibility(progressView, View.VISIBLE);
    }

  }

  @Override
  public void hideLoading() {
    if (progressView != null) {
      ViewUtils.setVisibility(progressView, View.GONE);
    }
  }

  /**
   * Reads the current state from FollowManager and updates rows in three tiers. A row on screen is
   * changed in place without rebinding. A row off screen gets its flag updated and a rebind
   * request. If no row has that id, the anonymous list reloads.
   */
  @Override
  public void onFollowedUserId(long userId) {
    boolean followed = FollowManager.getInstance().isFollowed(userId);
    if (followChangeListener != null) {
      followChangeListener.onFollowChanged(followed);
    }
    boolean found = false;
    for (int i = 0, len = recyclerView.getChildCount(); i < len; i++) {
      View child = recyclerView.getChildAt(i);
      // getItemAt turns these positions into items and returns null for header or footer children,
      // and for NO_POSITION (-1); the null check below skips those.
      int pos = recyclerView.getChildAdapterPosition(child);
      SubscribeListItem item = adapter.getItemAt(pos);
      if (item != null && item.getSourceId() == userId) {
        SSTextView followBtn = child.findViewById(R.id.follow_btn);
        CircularProgressView loadingView = child.findViewById(R.id.loading_progress_view);
        if (followBtn != null && loadingView != null) {
          followBtn.setEnabled(true);
          ViewUtils.setVisibility(loadingView, View.GONE);
          updateFollowButton(followBtn, followed);
          // The model flag changes too, so a later rebind shows the same state.
          item.setHasSubscribed(followed ? 1 : 0);
          found = true;
          break;
        }
      }
    }
    if (!found) {
      for (int i = 0; i < adapter.getItemCount(); i++) {
        SubscribeListItem item = adapter.getItemAt(i);
        if (item != null && userId == item.getSourceId()) {
          item.setHasSubscribed(followed ? 1 : 0);
          adapter.notifyItemChanged(i);
          found = true;
          break;
        }
      }
    }
    // Reloads only on the anonymous list; the other modes ignore an unknown id.
    if (!found) {
      loadAnonymousFollowers();
    }
  }

  /**
   * Selected state, label and text color all follow the followed flag; the color lookup uses the
   * fragment's context set in onActivityCreated.
   */
  void updateFollowButton(SSTextView followBtn, boolean followed) {
    followBtn.setSelected(followed);
    followBtn.setText(followed ? R.string.subscribe_following : R.string.subscribe_follow);
    followBtn.setTextColor(ContextCompat.getColor(context, followed ? R.color.C3_test : R.color.C0_test));
    if (AppConfig.IS_DEBUG) {
      followBtn.setBackgroundResource(R.drawable.buzz_follow_btn_bg);
    }
  }

  /**
   * Subclasses return a layout id above zero to add a header row; -1 keeps the list without a
   * header.
   */
  protected int getHeaderLayout() {
    return -1;
  }

  void onFollowClicked(SubscribeListItem item) {
    // The profile opens only after the page event's observable emits on the main thread. Each
    // emitted JSON object triggers one navigation, and errors are ignored. The subscribe click
    // event below is tracked at once and does not wait for that emission.
    createPageEvent(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
      @Override public void onCompleted() {}

      @Override public void onError(Throwable e) {}

      @Override public void onNext(Object jsonObject) {
        handleResponse((JSONObject) jsonObject);
      }

      public void handleResponse(JSONObject stringEntityResponse) {
        // With a profile URL, the profile opens through the deep-link router only when both the
        // router provider and the router exist; otherwise nothing opens. Without a URL the profile
        // opens by media id, with subscribe_page for category lists and user_homepage for the
        // others.
        if (!StringUtils.isEmpty(item.profileUrl) && getContext() != null) {
          reportSubscribeClick(item);
          RouterProvider routerProvider = AppConfigManager.getInstance().getStartupOptions();
          if (routerProvider != null) {
            DeepLinkRouter router = routerProvider.getDeepLinkRouter();
            if (router != null) {
              router.openProfile(getContext(), eventParamHelper, item.profileUrl, item.getSourceId());
            }
          }
        } else {
          // Fills log_extra_v1 and the shared event parameters with neutral values before the
          // launcher reads eventParamHelper.
          String logExtra = FollowRequester.buildLogExtra(null, "0", 0, 0, null);
          eventParamHelper.put("log_extra_v1", logExtra);
          FollowRequester.fillEventParams(eventParamHelper, null, "0", 0, 0, null);
          ProfileEntryLauncher.getInstance().openProfileByMedia(
              context, item.getSourceId(), item.getIconUrl(), item.getSourceName(), getHomepageSource(), categoryId > 0 ? "subscribe_page" : "user_homepage", eventParamHelper);
        }
      }
    });
    AppEvents.SubscribeClickEvent subscribeClickEvent = new AppEvents.SubscribeClickEvent();
    subscribeClickEvent.mSubscribeSourceId = String.valueOf(item.getSourceId());
    trackEvent(subscribeClickEvent, null);
  }

  /**
   * Click-by, position and owner are fixed values; only the target user id changes.
   */
  void reportSubscribeClick(SubscribeListItem item) {
    final PageEvents.ProfileClickEvent profileClickEvent =
        new PageEvents.ProfileClickEvent();
    profileClickEvent.mClickBy = "subscribe_tab_following_detail_list";
    profileClickEvent.mPosition = "subscribe_page";
    profileClickEvent.mOwner = "other";
    profileClickEvent.mToUserID = item.getSourceId();
    StatisticManager.report(profileClickEvent);
  }

  /**
   * Follower takes precedence over following, as in trackFollowSource.
   */
  String getHomepageSource() {
    if (isFollower) {
      return "homepage_followers_list";
    } else if (isFollowing) {
      return "homepage_following_list";
    }
    return "subscribe_tab_following_detail_list";
  }

  /**
   * isHalf true with no followed sources finishes the host activity with the enter and exit
   * animation. Otherwise a page event is tracked and the category list opens for request code 123,
   * whose result onActivityResult handles.
   */
  @Override public void setEmpty(boolean isHalf) {
    if (FollowManager.getInstance().getCount() <= 0 && isHalf) {
      getActivity().finish();
      getActivity().overridePendingTransition(ArticleAbsActivity.ENTER_ANIM, ArticleAbsActivity.EXIT_ANIM);
    } else {
      Map<String, Object> eventMap = new HashMap<String, Object>();
      eventMap.put("View", "Subscribed Source Page");
      trackEvent(new AppEvents.SubscribedPageEvent(), eventMap);
      startActivityForResult(new Intent(getActivity(), SubscribeCategoryListActivity.class), 123);
    }
  }

  /**
   * Every tracked event gets the source parameters from createSourceEvent merged in before the
   * optional map; onFollowClicked passes null for the map.
   */
  public void trackEvent(StatisticEvent event, Map<String, Object> eventMap) {
    event.combineEvent(createSourceEvent());
    event.combineMapV3(eventMap);
    StatisticManager.report(context, event);
  }

  /**
   * Starts from an empty CityViewEvent and adds the host's parameters only when the activity is a
   * MainPageHost; enterFrom is passed on to the host.
   */
  private StatEvent createPageEvent(boolean enterFrom) {
    FragmentActivity context = getActivity();
    CityViewEvent pageEvent = new CityViewEvent();
    if (context instanceof MainPageHost) {
      pageEvent.combineEvent(((MainPageHost) context).getEventParam(enterFrom));
    }
    return pageEvent;
  }

  /**
   * Combines the host's source parameters with a page event built with enterFrom true; outside a
   * MainPageHost it returns an empty AdStatEvent.
   */
  public StatEvent createSourceEvent() {
    FragmentActivity context = getActivity();
    AdStatEvent defaultParams = new AdStatEvent();
    if (context instanceof MainPageHost) {
      defaultParams.combineEvent(((MainPageHost) context).getSourceParam(), createPageEvent(true));
    }
    return defaultParams;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The page closes if the category list reports a subscription change (ignored on following
    // lists) or if FollowManager reports any follow change. Otherwise an unfollow there reloads
    // non-category lists, which has an effect only in anonymous mode.
    if (requestCode == 123) {
      if ((resultCode == Activity.RESULT_OK && data != null
          && !isFollowing && data.getBooleanExtra("has_subscribe_changed", false))
          || FollowManager.getInstance().hasFollowChanged()) {
        getActivity().finish();
        getActivity().overridePendingTransition(ArticleAbsActivity.ENTER_ANIM, ArticleAbsActivity.CLOSE_ANIM);
      } else {
        if (FollowManager.getInstance().hasUnfollowed() && categoryId <= 0) {
          loadAnonymousFollowers();
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Must be set before onViewCreated to receive the first callback.
   */
  public void setLifecycleListener(PageLifecycleListener lifecycleListener) {
    this.lifecycleListener = lifecycleListener;
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public void setFollowChangeListener(FollowChangeListener followChangeListener) {
    this.followChangeListener = followChangeListener;
  }

  /**
   * Runs for visibility changes in either direction: it scrolls to the top and reloads with
   * forceRefresh true.
   */
  @Override public void onVisibilityChanged(boolean isVisiable) {
    recyclerView.scrollToPosition(0);
    loadData(true, isVisiable);
  }

  /**
   * login_status is 1 when logged in, else 0. media_id and login_status are written into the
   * shared eventParamHelper and stay there for later events. Each action is reported twice:
   * through trackEvent with the map, and as a V3 event built from eventParamHelper.
   */
  void reportFollowAction(boolean followAction, SubscribeListItem item) {
    int loginStatus = AccountSession.getInstance().isLoggedIn() ? 1 : 0;
    Map<String, Object> eventMap = new HashMap<>();
    eventMap.put("Subscribe Source ID", String.valueOf(item.getSourceId()));
    eventMap.put("View", "Subscribe Category Page");

    FollowRequester.fillEventParams(eventParamHelper, null, "0", 0, 0, null);
    String logExtra = FollowRequester.buildLogExtra(null, "0", 0, 0, null);
    eventParamHelper.put("media_id", item.getSourceId());
    eventParamHelper.put("login_status", loginStatus);
    if (followAction) {
      AppEvents.FollowEvent followEvent = new AppEvents.FollowEvent();
      followEvent.mSubscribeSourceId = String.valueOf(item.getSourceId());
      // follow_source comes from trackFollowSource; the empty default applies only if it was never
      // set.
      followEvent.mSource = eventParamHelper.getString("follow_source", "");
      followEvent.combineJsonObjectV3(logExtra);
      followEvent.mPosition = "subscribe_page";
      trackEvent(followEvent, eventMap);
      StatisticManager.report(BaseApplication.getInstance(), followEvent.toV3(eventParamHelper));
    } else {
      AppEvents.UnfollowEvent unfollowEvent = new AppEvents.UnfollowEvent();
      unfollowEvent.mSubscribeSourceId = String.valueOf(item.getSourceId());
      unfollowEvent.mSource = eventParamHelper.getString("follow_source", "");
      unfollowEvent.combineJsonObjectV3(logExtra);
      unfollowEvent.mPosition = "subscribe_page";
      trackEvent(unfollowEvent, eventMap);
      StatisticManager.report(BaseApplication.getInstance(), unfollowEvent.toV3(eventParamHelper));
    }
  }

  /**
   * Receives the follow state that onFollowedUserId reads from FollowManager.
   */
  public interface FollowChangeListener {
    void onFollowChanged(boolean followed);
  }

  /**
   * Runs on the main thread. It ignores events that arrive before the adapter exists, after the
   * fragment is detached, or when blocking failed, and unblock results change nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBockUserResultEvent(BlockUserResultEvent event) {
    if (event == null || adapter == null || !isAdded()) {
      return;
    }
    if (!event.isSuccess()) {
      return;
    }
    if (event.isBlocked()) {
      adapter.removeItem(event.getUserId());
    }
  }
}
