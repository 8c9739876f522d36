/*
 * Shows the users who liked a comment, opened as a back-stack fragment whose comment ids and
 * counts travel in the arguments Bundle. onCreate requests the first page of 50; the request runs
 * on a background scheduler and its parsed LikeListResponse reaches this fragment's Observer
 * methods on the main thread. The adapter merges each page into one accumulated response, asks for
 * the next page as the user nears the end, and appends a footer for likes not listed. A swipe, or
 * the slide started by the close button, ends in onDragged, which pops this entry and posts a
 * dismiss event.
 */
package com.ss.android.application.commentbusiness.likelist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.util.ApiUrls;
import com.ss.android.application.app.event.Events;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailData;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.likes.LikeListException;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.page.SSLabelImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.UserTypeLabeler;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LikeListFragment2 extends BaseFragmentPage implements View
    .OnClickListener, CommentRootView.CommentRootListener, LikeListDragWrapper.OnDragListener,
    Observer<Object> {

  /**
   * Names the back-stack entry added in show, so dismissFragment can pop back to exactly this
   * fragment.
   */
  private static final String TAG = "com.ss.android.application.commentbusiness.likelist.d";

  private final LikeAdapter adapter = new LikeAdapter();

  private LikeListDragWrapper dragWrapper;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  /**
   * True after a drag dismissal, so the pop uses a zero-length animation instead of sliding a view
   * that has already moved off.
   */
  private boolean skipExitAnimation;

  public static LikeListFragment2 show(CommentItem commentItem, FragmentManager
      fragmentManager, int containerId) {
    LikeListFragment2 fragment = LikeListFragment2.newInstance(commentItem);
    // The same slide-in/slide-out pair covers entering, exiting and the matching pop transitions.
    fragmentManager.beginTransaction()
        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
            R.anim.slide_in_right, R.anim.slide_out_right)
        .replace(containerId, fragment)
        .addToBackStack(TAG)
        .commit();
    return fragment;
  }

  long groupId;
  long commentId;
  int likeCount;
  private int unsignLikeCount;
  private boolean userDigg;

  private Comment comment;

  public static LikeListFragment2 newInstance(CommentItem comment) {
    LikeListFragment2 fragment = new LikeListFragment2();
    Bundle args = new Bundle();
    args.putLong("group_id", comment.mGroupId);
    args.putLong("comment_id", comment.mId);
    args.putInt("like_count", comment.mDiggCount);
    args.putInt("unsign_like_count", comment.mAnonymousDiggCount);
    args.putBoolean("user_digg", comment.mUserDigg);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // Each read falls back to the field's current value, 0 or false, when a key is missing.
      groupId = args.getLong("group_id", groupId);
      commentId = args.getLong("comment_id", commentId);
      likeCount = args.getInt("like_count", likeCount);
      unsignLikeCount = args.getInt("unsign_like_count", unsignLikeCount);
      userDigg = args.getBoolean("user_digg", userDigg);
    }
    // The first page is requested before any view exists; the adapter is a field, so an early
    // result is still stored and shown once the list attaches.
    loadLikes(0, 50);

    // Only commentId comes from this fragment; the remaining constructor arguments are fixed, and
    // this object tags the holder and dismiss events posted on EventBus.
    comment = new Comment(commentId, 0L, "", "", "", "", 0L, 0, 0L, 0, 0,
        0, 0, 0, null, 0, 1, 0, null, null);
    EventBus.getDefault().post(new LikeListPresenter
        .LikedCommentHolder(comment));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_like_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    TextView text = (TextView) view.findViewById(R.id.title_text);
    // The title uses the count passed in, not a fetched one, and likeCount also picks the plural
    // form.
    text.setText(getResources().getQuantityString(
        R.plurals.comment_detail_like_with_param, likeCount, NumberFormatter
            .format(getContext(), likeCount)));
    view.findViewById(R.id.btn_close).setOnClickListener(this);
    // The root view must be a LikeListDragWrapper; the listener goes on the view with id
    // drag_wrapper, which findViewById can match as the root itself or a descendant.
    dragWrapper = (LikeListDragWrapper) view;
    recyclerView = (RecyclerView) view.findViewById(R.id.comment_list);
    layoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    ((LikeListDragWrapper) view.findViewById(R.id.drag_wrapper))
        .setOnDragListener(this);

    // Reset with each new view, and again in onResume, so a later normal pop animates.
    skipExitAnimation = false;
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter,
      int nextAnim) {
    // Only a drag dismissal gets the zero-duration animation; otherwise the custom animations set
    // in show apply.
    if (skipExitAnimation) {
      // This a fake animation to do nothing.
      Animation fakeAnimation = new Animation() {};
      fakeAnimation.setDuration(0);
      return fakeAnimation;
    }
    return super.onCreateAnimation(transit, enter, nextAnim);
  }

  @Override
  public void onResume() {
    super.onResume();
    Events.LikeListShowEvent showEvent = new Events.LikeListShowEvent();
    StatisticManager.report(getContext(), showEvent);
    skipExitAnimation = false;
  }

  void loadLikes(final int offset, final int count) {
    Observable.create(new Observable.OnSubscribe<LikeListResponse>() {
      @Override
      public void call(Subscriber<? super LikeListResponse> subscriber) {
        subscribe(subscriber);
      }

      public void subscribe(Subscriber<? super LikeListResponse> subscriber) {
        Context context = getContext();
        // With no network the error is emitted and the stream ends here without any request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
          subscriber.onError(
              new LikeListException(context.getString(R.string.ss_error_no_connections)));
          subscriber.onCompleted();
          return; // no network

        }
        UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.commentStatsUrl);
        urlBuilder.addParam("group_id", groupId);
        urlBuilder.addParam("comment_id", commentId);
        urlBuilder.addParam("digg_offset", offset);
        urlBuilder.addParam("digg_count", count);
        String response = null;
        try {
          response = RetrofitApiClient.getInstance().get(urlBuilder.build());
        } catch (Exception e) {
          // a failed request leaves the response empty and is reported as a server error
        }
        // A null or empty body, whether from a thrown request or a blank reply, counts as a server
        // error.
        boolean error = TextUtils.isEmpty(response);
        if (!error) {
          JSONObject result;
          try {
            result = new JSONObject(response);
            // Only a message of exactly "success" is accepted; any other or missing message
            // becomes the generic server error.
            error = !"success".equals(result.optString("message"));
            if (!error) {
              JSONObject data = result.getJSONObject("data");
              error = (data == null);
              // fromJson throws JSONException on a missing or mistyped field, which the catch
              // below turns into the server error.
              subscriber.onNext(LikeListResponse.fromJson(data));
              subscriber.onCompleted();
            }
          } catch (JSONException e) {
            e.printStackTrace();
            error = true;
          }
        }
        if (error) {
          subscriber.onError(
              new LikeListException(context.getString(R.string.ss_error_server_error)));
          subscriber.onCompleted();
        }
      }
    }).subscribeOn(ThreadPools.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(this);
  }

  @Override
  public void onError(Throwable e) {
    // Expected failures carry a user-readable message and become a toast; anything else only goes
    // to the crash reporter.
    if (e instanceof LikeListException) {
      ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
    } else {
      CrashReporter.logException(e);
    }
  }

  @Override
  public void onNext(Object response){
    onLikesLoaded((LikeListResponse) response);
  }


  @Override
  public void onCompleted() {

  }
  public void onLikesLoaded(LikeListResponse response) {
    // A result arriving after the fragment is detached is dropped.
    if (isAdded()) {
      adapter.setData(response);
    }
  }

  @Override
  public void onClick(View v) {
    if (!isAdded()) {
      return;
    }
    // Close reuses the swipe: the drag view slides out, and reaching the edge calls onDragged,
    // which dismisses.
    dragWrapper.revealDragView();
  }

  @Override
  public boolean canDrag(View view) {
    // A view with id comment_drag_view may drag only when the list has no children or its first
    // item is fully visible at the top; drag_view always may, and any other id is refused.
    if (view.getId() == R.id.comment_drag_view) {
      return (recyclerView.getChildCount() == 0)
          || ((layoutManager.findFirstVisibleItemPosition() <= 0)
          && (layoutManager.findFirstCompletelyVisibleItemPosition() == 0));
    } else if (view.getId() == R.id.drag_view) {
      return true;
    }
    return false;
  }

  @Override
  public boolean canDismissOnDrag(View view) {
    return canDrag(view);
  }

  @Override
  public void onDragDismiss(View view) {
    onDragged(view);
  }

  @Override
  public void onDragged(View view) {
    // Passing false skips the exit animation because the view has already slid away.
    dismissFragment(false);
  }

  private void dismissFragment(boolean animation) {
    try {
      // 1: pops the back stack up to and including the entry named TAG
      getFragmentManager().popBackStack(TAG, 1);
      EventBus.getDefault().post(new LikeListPresenter
          .LikeListDismissEvent(comment));
      // popBackStack is asynchronous, so setting this flag after the call still takes effect
      // before the exit animation is created.
      skipExitAnimation = !animation;
    } catch (Exception e) {
      Log.e("", "", e);
      CrashReporter.logException(e);
    }
  }

  /**
   * Keeps one accumulated LikeListResponse; rows are its items, plus one footer once no pages
   * remain and fewer users are listed than likeCount.
   */
  private class LikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final LikeListResponse data = new LikeListResponse();
    /**
     * Cursor of the last page requested, so rebinding the trigger row doesn't fetch the same page
     * twice.
     */
    private int lastRequestedCursor;

    void setData(LikeListResponse response) {
      data.mergeFrom(response);
      notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
      // Type 1 is a user row and type 2 the trailing footer; both use LikeViewHolder.
      return position < data.getItems().size() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
        viewType) {
      return new LikeViewHolder(parent, getEventParamHelper());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (getItemViewType(position)) {
        case 1:
          ((LikeViewHolder) holder).bind(
              data.getItems().get(position),
              position < data.getItems().size() - 1);
          break;
        case 2:
          ((LikeViewHolder) holder).bindFooter(
              likeCount - data.getItems().size());
          break;
        default:
          break;
      }
      // Prefetch fires when the bound row is exactly 20 from the end: with 50 rows, binding
      // position 29 requests 50 more from the current cursor.
      if (data.hasMore() && (lastRequestedCursor != data.getCursor())
          && ((getItemCount() - position - 1) == 20)) {
        lastRequestedCursor = data.getCursor();
        loadLikes(data.getCursor(), 50);
      }
    }

    @Override
    public int getItemCount() {
      // The footer row exists only after the last page: 30 items, hasMore false and likeCount 35
      // give 31 rows.
      return data.getItems().size()
          + (!data.hasMore()
          && (data.getItems().size() < likeCount) ? 1 : 0);
    }
  }

  /**
   * Binds one liking user to an avatar, name and badge row and opens that user's profile on tap;
   * the same holder draws the footer row.
   */
  private static class LikeViewHolder extends RecyclerView.ViewHolder {

    final SSLabelImageView avatarView;
    final TextView userNameView;
    Context context;
    CommentDetailData.LikeUser item;
    ShiningView shiningView;
    EventParamHelper eventParamHelper;
    /**
     * Reads item when clicked, so the one listener always opens the user bound most recently.
     */
    private View.OnClickListener clickListener
        = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openProfile(item);
      }
    };

    public LikeViewHolder(ViewGroup parent, EventParamHelper
        eventParamHelper) {
      super(LayoutInflater.from(parent.getContext()).inflate(
          AppConfig.IS_DEBUG ? R.layout.buzz_comm_like_list_item
              : R.layout.comm_like_list_item, parent, false));
      context = parent.getContext();
      avatarView = (SSLabelImageView) itemView.findViewById
          (R.id.ss_avatar);
      userNameView = (TextView) itemView.findViewById(R.id.ss_user);
      shiningView = (ShiningView) itemView.findViewById(R.id
          .shining_view);
      this.eventParamHelper = eventParamHelper;
    }

    void bind(CommentDetailData.LikeUser item, boolean hasNext) {
      // A null item returns early, leaving the row's earlier content and click target in place.
      if (item == null) {
        return;
      }
      this.item = item;
      int resId = AppConfig.IS_DEBUG ? R.drawable.headportrait_loading
          : R.drawable.vector_pic_face;
      avatarView.setPlaceholder(Integer.valueOf(resId)).loadUrl(item.avatarUrl);
      if (AppConfig.IS_DEBUG) {
        avatarView.setLabel(item.getLabel());
      }
      userNameView.setText(item.userName);
      AuthorVerifyInfo info = UserTypeUtils.parseVerifyInfo(item.authInfo);
      // The name label is applied only in the community version, while the shining effect is set
      // for every row.
      if (CommunityConfig.INSTANCE.isCommunityVersion()) {
        UserTypeLabeler.label(userNameView, info);
      }
      ImageUtils.showShining(shiningView, info);
      itemView.setOnClickListener(clickListener);
    }

    void bindFooter(int count) {
      int resId = AppConfig.IS_DEBUG ? R.drawable.headportrait_loading
          : R.drawable.vector_pic_face;
      androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(avatarView.getResources(), resId, null);
      // The footer shows the placeholder icon instead of loading an avatar.
      avatarView.setImageDrawable(drawable);
      userNameView.setText(userNameView.getResources()
          .getQuantityString(R.plurals.unsigned_like_count_with_param,
              count, NumberFormatter.format(userNameView.getContext(), count)));
    }

    void openProfile(CommentDetailData.LikeUser item) {
      String param = eventParamHelper.getString("enter_profile_position", "");
      // An empty or missing entry position in the event params defaults to "detail".
      if (StringUtils.isEmpty(param)) {
        param = "detail";
      }
      ProfileEntryLauncher.getInstance().openProfileByUser(context,
          item.userId, item.avatarUrl, item.userName,
          "comment_detail_page_likes", param, eventParamHelper);
    }
  }
}
