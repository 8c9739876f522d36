/*
 * Drives the follow area of a native profile header, where a card of recommended accounts drops
 * down below the follow button, and offers static helpers that fetch recommendation data for a
 * hybrid web bridge. Most view work expects bindHeaderView to have run first, since it takes the
 * button, arrow, arrow background and view stub from the header. Follow results arrive through
 * updateFollowState and onFollowChanged and are kept in fields until syncFollowButton hands them
 * to the follow button, which happens when the card shows, hides or fails to load. Requests run as
 * RxJava Observables on the network scheduler and are observed on the main thread, where the card
 * is inflated, resized by value animators and themed.
 */
package com.ss.android.application.app.nativeprofile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.nativeprofile.helper.RecommendFollowHelper;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.application.article.feed.holder.card.RecommendFollowAdapter;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.hybird.HybridBridge;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.nativeprofile.RecommendFollowModel;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewAnimUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecommendFollowPresenter extends ThrottledClickListener {

  public static final String TAG = "com.ss.android.application.app.nativeprofile.p";

  /**
   * Cubic path easing applied only to the height animators in showRecommend and hideRecommend;
   * expandRecommend and collapseRecommend keep the default interpolator.
   */
  private static final Interpolator ARROW_INTERPOLATOR =
      PathInterpolatorCompat.create(0.39f, 0.575f, 0.565f, 1f);

  /**
   * Open card height in dp, converted to pixels with dpToPx each time an animator is built, so the
   * pixel height follows screen density.
   */
  private final int recommendHeight = 266;

  private Context context;

  RecommendFollowHelper recommendHelper;

  private RecommendFollowAdapter recommendAdapter;

  RecyclerView recyclerView;
  View recommendView;
  SSImageView followArrowView;

  private View followArrowBackground;
  private ViewStub recommendStub;
  private FollowButton followButton;

  private NativeProfileHeaderViewOpt headerView;

  /**
   * Set only after a non-null model has been shown; from then on loadRecommendFollows only
   * delivers the pending follow result.
   */
  boolean recommendLoaded = false;
  /**
   * Set before a fetch is subscribed and cleared in handleModel or onError, so clicks or updates
   * made during a load are dropped.
   */
  AtomicBoolean loading = new AtomicBoolean(false);

  /**
   * Pending follow result written by updateFollowState and onFollowChanged and read by
   * syncFollowButton; a followUserId of -1 means nothing is pending.
   */
  private boolean followed = false;
  private boolean followChanged = false;
  private boolean followState = false;
  private long followUserId = -1L;

  RecommendFollowPresenter(Context context, EventParamHelper mEventParamHelper) {
    super(0L);
    recommendHelper = new RecommendFollowHelper(mEventParamHelper);
    this.context = context;
  }

  /**
   * Caches the header's subviews and routes arrow background clicks to onThrottledClick; the
   * follow button gets this presenter so it can call back into it.
   */
  public void bindHeaderView(NativeProfileHeaderViewOpt headerView) {
    this.headerView = headerView;
    followButton = this.headerView.getFollowBtn();
    followArrowBackground = this.headerView.getFollowArrowBackground();
    followArrowView = this.headerView.getFollowArrowView();
    recommendStub = this.headerView.getRecommendWrapperLayoutViewStub();
    followButton.setPresenter(this);
    followArrowBackground.setOnClickListener(this);
  }

  /**
   * The status's verified flag serves as the followed flag here, and onFollowChanged keeps it in
   * step by writing isFollow into it.
   */
  public void onFollowStatusUpdated(SocialAccountState status) {
    applyFollowTheme(status.verified);
  }

  /**
   * The request runs on whatever scheduler the caller subscribes on, and each subscription sends a
   * fresh request.
   */
  public static Observable<RecommendFollowModel> fetchRecommendFollow(long followUserId) {
    Map<String, Object> params = new HashMap<>();
    params.put("follow_user_id", followUserId);

    return Observable.create(
        subscriber -> {
          subscribeRecommendFollow(params, subscriber);
        });
  }

  /**
   * Emits null rather than an error when the body parses to null, the message is not "success" or
   * data is missing, so subscribers must handle a null model; thrown exceptions go to onError.
   */
  private static void subscribeRecommendFollow(
      Map<String, Object> params, Subscriber<? super RecommendFollowModel> subscriber) {
    try {
      String jsonStr = ArticleApiClient.getInstance().getFollowRecommendSupplementItem(params);
      ApiResponse<RecommendFollowModel> r =
          GsonProvider.getGson()
              .fromJson(
                  jsonStr, new TypeToken<ApiResponse<RecommendFollowModel>>() {}.getType());
      if (r == null || !"success".equals(r.message) || r.getData() == null) {
        subscriber.onNext(null);
      } else {
        subscriber.onNext(r.getData());
      }
    } catch (Exception exception) {
      subscriber.onError(exception);
    }
    subscriber.onCompleted();
  }

  /**
   * Returns true only when the event was consumed. toUserId is passed through as is, and
   * both events use page type 34.
   */
  public static boolean handleFollowSchema(
      SchemaUrlHandler handler, String toUserId, String event, String schemaUrl) {
    if (TextUtils.equals(event, "RequestRecommendCard")) {
      callRecommendCard(handler, event, toUserId, 34);
      return true;
    }
    if (TextUtils.equals(event, "FollowInRecommendCard")) {
      callFollowInRecommendCard(handler, event, toUserId, 34);
      return true;
    }
    return false;
  }

  /**
   * Same pattern as fetchRecommendFollow but calls the list endpoint with to_user_id and
   * page_type; loadRecommendFollows subscribes to it on the network scheduler.
   */
  private static Observable<RecommendFollowModel> fetchRecommendFollowPage(
      long toUserId, int pageType) {
    Map<String, Object> params = new HashMap<>();
    params.put("to_user_id", toUserId);
    params.put("page_type", pageType);

    return Observable.create(
        subscriber -> {
          subscribeRecommendFollowPage(params, subscriber);
        });
  }

  private static void subscribeRecommendFollowPage(
      Map<String, Object> params, Subscriber<? super RecommendFollowModel> subscriber) {
    try {
      String jsonStr = ArticleApiClient.getInstance().getFollowRecommendList(params);
      ApiResponse<RecommendFollowModel> r =
          GsonProvider.getGson()
              .fromJson(
                  jsonStr, new TypeToken<ApiResponse<RecommendFollowModel>>() {}.getType());
      if (r == null || !"success".equals(r.message) || r.getData() == null) {
        // Uses the server's errorMsg when present, else the no_network string; the toast is shown
        // from the thread the observable is subscribed on.
        if (r == null || TextUtils.isEmpty(r.errorMsg)) {
          // show error toast
          ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT);
        } else {
          ToastUtils.show(r.errorMsg, Toast.LENGTH_SHORT);
        }
        subscriber.onNext(null);
      } else {
        subscriber.onNext(r.getData());
      }
    } catch (Exception exception) {
      subscriber.onError(exception);
    }
    subscriber.onCompleted();
  }

  /**
   * toUserId stays a String here, unlike the long in fetchRecommendFollowPage; the same map later
   * becomes the failure reply to the bridge.
   */
  private static void callRecommendCard(
      HybridBridge hybridBridge, String event, String toUserId, int pageType) {

    Map<String, Object> params = new HashMap<>();
    params.put("to_user_id", toUserId);
    params.put("page_type", pageType);

    sendRequestAndCallback(hybridBridge, params, event, toUserId);
  }

  private static void callFollowInRecommendCard(
      HybridBridge hybridBridge, String event, String toUserId, int pageType) {

    Map<String, Object> params = new HashMap<>();
    params.put("follow_user_id", toUserId);
    params.put("page_type", pageType);

    sendFollowRequestAndCallback(hybridBridge, params, event, toUserId);
  }

  /**
   * The list request runs on the network scheduler and the bridge callback is delivered on the
   * main thread.
   */
  private static void sendRequestAndCallback(
      HybridBridge hybridBridge, Map<String, Object> params, String event, String toUserId) {
    Observable.create(
            (Observable.OnSubscribe<JSONObject>)
                subscriber -> {
                  subscribePostJson(params, subscriber);
                })
        .subscribeOn(ThreadPools.networkScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(createJsCallbackSubscriber(hybridBridge, params, event, toUserId));
  }

  /**
   * Passes the raw body to JSONObject without checking it; an unparsable body becomes onError and
   * so a "fail" reply.
   */
  private static void subscribePostJson(
      Map<String, Object> params, Subscriber<? super JSONObject> subscriber) {
    try {
      String jsonStr = ArticleApiClient.getInstance().getFollowRecommendList(params);
      subscriber.onNext(new JSONObject(jsonStr));
    } catch (Exception exception) {
      subscriber.onError(exception);
    }
    subscriber.onCompleted();
  }

  /**
   * Same flow as sendRequestAndCallback but hits the supplement item endpoint through
   * subscribeGetJson.
   */
  private static void sendFollowRequestAndCallback(
      HybridBridge hybridBridge, Map<String, Object> params, String event, String toUserId) {
    Observable.create(
            (Observable.OnSubscribe<JSONObject>)
                subscriber -> {
                  subscribeGetJson(params, subscriber);
                })
        .subscribeOn(ThreadPools.networkScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(createJsCallbackSubscriber(hybridBridge, params, event, toUserId));
  }

  private static void subscribeGetJson(
      Map<String, Object> params, Subscriber<? super JSONObject> subscriber) {
    try {
      String jsonStr = ArticleApiClient.getInstance().getFollowRecommendSupplementItem(params);
      subscriber.onNext(new JSONObject(jsonStr));
    } catch (Exception exception) {
      subscriber.onError(exception);
    }
    subscriber.onCompleted();
  }

  /**
   * On success the server object is echoed with "key" set to toUserId; otherwise the request
   * params are sent back with message "fail" and key. For example, a failed RequestRecommendCard
   * for "123" sends {to_user_id: "123", page_type: 34, message: "fail", key: "123"}.
   */
  private static Subscriber<JSONObject> createJsCallbackSubscriber(
      final HybridBridge hybridBridge,
      final Map<String, Object> params,
      final String event,
      final String toUserId) {
    return new Subscriber<JSONObject>() {
      @Override
      public void onCompleted() {}

      @Override
      public void onError(Throwable throwable) {
        params.put("message", "fail");
        params.put("key", toUserId);
        hybridBridge.sendCallback(event, params);
      }

      @Override
      public void onNext(JSONObject jsonObject) {
        handleResult(jsonObject);
      }

      public void handleResult(JSONObject jsonObject) {
        // A JSON body whose message is not "success" takes the same failure reply as an error.
        if (TextUtils.equals("success", jsonObject.optString("message"))) {
          try {
            jsonObject.put("key", toUserId);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          hybridBridge.sendCallback(event, jsonObject);
        } else {
          params.put("message", "fail");
          params.put("key", toUserId);
          hybridBridge.sendCallback(event, params);
        }
      }
    };
  }

  /**
   * Three cases: once loaded, only the pending result is delivered; while a load is in flight the
   * call is ignored; otherwise the page is fetched with page type 27. A null model is reported and
   * the pending result delivered without a card.
   */
  private void loadRecommendFollows(long followUserId) {
    if (recommendLoaded) {
      syncFollowButton();
      return;
    }
    if (loading.get()) {
      return;
    }
    loading.set(true);
    fetchRecommendFollowPage(followUserId, 27)
        .subscribeOn(ThreadPools.networkScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Subscriber<RecommendFollowModel>() {
              public void handleModel(RecommendFollowModel model) {
                loading.set(false);
                if (model != null) {
                  showRecommendCard(model, recommendHelper);
                  recommendLoaded = true;
                  if (followArrowView != null) {
                    // 180 degrees marks the open state, matching the 0 to 180 rotation in
                    // expandRecommend, since showRecommend animates height only.
                    followArrowView.setRotation(180);
                  }
                } else {
                  ErrorReporter.reportException(new RuntimeException("follow recommends empty"));
                  syncFollowButton();
                }
              }

              @Override
              public void onCompleted() {}

              @Override
              public void onError(Throwable e) {
                ErrorReporter.reportException(e);
                loading.set(false);
                syncFollowButton();
              }

              @Override
              public void onNext(RecommendFollowModel recommendFollowModel) {
                handleModel(recommendFollowModel);
              }
            });
  }

  /**
   * Adapter and view are built once; the stub is inflated only while recommendView is null,
   * because a ViewStub cannot be inflated again after it replaces itself. Data is rebound on every
   * call, then the card opens and the theme is read from the button's status, false when there is
   * none.
   */
  void showRecommendCard(RecommendFollowModel model, RecommendFollowHelper helper) {
    if (recommendAdapter == null) {
      recommendAdapter = new RecommendFollowAdapter(context, helper);
    }

    if (recommendView == null) {
      recommendView = recommendStub.inflate();
      recommendAdapter.bindView(recommendView);
      recyclerView = recommendView.findViewById(R.id.multi_item_recycleview);
    }
    recommendAdapter.bindData(model);
    showRecommend();
    applyFollowTheme(followButton != null && followButton.getStatus() != null && followButton
        .getStatus().verified);
  }

  /**
   * Rotates the arrow 0 to 180 and grows the card from 0 to 266 dp together over 250 ms; it does
   * nothing while the card is already visible or the views are missing.
   */
  private void expandRecommend() {
    if (recommendView == null || followArrowView == null) {
      return;
    }
    if (recommendView.getVisibility() == View.VISIBLE) {
      return;
    }

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ViewAnimUtils.createRotationAnimator(followArrowView, 0f, 180f),
        createHeightAnimator(0, (int) ViewUtils.dpToPx(context, recommendHeight)));

    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        // Made visible at the start so the height growth from 0 can be seen; at the end the
        // adapter is refreshed so items laid out at partial height are bound again.
        ViewUtils.setVisibility(recommendView, View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        ViewUtils.setVisibility(recommendView, View.VISIBLE);
        if (recyclerView != null) {
          RecyclerView.Adapter adapter = recyclerView.getAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
      }
    });
    animatorSet.setDuration(250L);
    animatorSet.start();
  }

  /**
   * The reverse of expandRecommend; the card becomes GONE only at the end so the shrink is
   * visible, and its layout height is left at 0.
   */
  private void collapseRecommend() {
    if (recommendView == null || followArrowView == null) {
      return;
    }
    if (recommendView.getVisibility() == View.GONE) {
      return;
    }
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ViewAnimUtils.createRotationAnimator(followArrowView, 180f, 0f),
        createHeightAnimator((int) ViewUtils.dpToPx(context, recommendHeight), 0));
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        ViewUtils.setVisibility(recommendView, View.GONE);
      }
    });
    animatorSet.setDuration(250L);
    animatorSet.start();
  }

  /**
   * Animates height only; the pending follow result is delivered when the animation starts, or at
   * once when the views are not there.
   */
  private void showRecommend() {
    if (recommendView != null && followArrowView != null) {
      Animator a =
          createHeightAnimator(0, (int) ViewUtils.dpToPx(context, recommendHeight));

      a.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animator) {
          recommendView.setVisibility(View.VISIBLE);
          syncFollowButton();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          recommendView.setVisibility(View.VISIBLE);
          if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
        }
      });
      a.setDuration(250L);
      a.setInterpolator(ARROW_INTERPOLATOR);
      a.start();
    } else {
      syncFollowButton();
    }
  }

  /**
   * With the card already hidden, a non-instant call resets the arrow and delivers the pending
   * result while an instant call does nothing. With it visible, height animates to 0 and at the
   * end the arrow is reset and the card hidden; instant only skips the delivery at the start.
   */
  private void hideRecommend(boolean instant) {
    if (recommendView == null || recommendView.getVisibility() == View.GONE) {
      if (!instant) {
        if (followArrowView != null) {
          followArrowView.setRotation(0f);
        }
        syncFollowButton();
      }
      return;
    }

    Animator a =
        createHeightAnimator((int) ViewUtils.dpToPx(context, recommendHeight), 0);
    a.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        followArrowView.setRotation(0f);
        ViewUtils.setVisibility(recommendView, View.GONE);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (!instant) {
          syncFollowButton();
        }
      }
    });
    a.setDuration(250L);
    a.setInterpolator(ARROW_INTERPOLATOR);
    a.start();
  }

  /**
   * Each frame's int value becomes recommendView's layout height, so callers must ensure
   * recommendView exists before starting it.
   */
  private Animator createHeightAnimator(int from, int to) {
    ValueAnimator animator = ValueAnimator.ofInt(from, to);

    animator.addUpdateListener(animation -> RecommendFollowPresenter.this
        .applyRecommendHeight(animation));
    return animator;
  }

  private void applyRecommendHeight(ValueAnimator animator) {
    ViewGroup.LayoutParams layoutParams = recommendView.getLayoutParams();
    layoutParams.height = (int) animator.getAnimatedValue();
    recommendView.setLayoutParams(layoutParams);
  }

  /**
   * Chooses the direction from current visibility; before the card is inflated a click does
   * nothing.
   */
  private void toggleRecommend() {
    if (recommendView != null) {
      if (recommendView.getVisibility() == View.VISIBLE) {
        collapseRecommend();
      } else {
        expandRecommend();
      }
    }
  }

  /**
   * The first click loads the card, passing status.updateTime as the id; after a load, or when
   * there is no status, clicks toggle the card, which is a no-op until it exists.
   */
  @Override
  public void onThrottledClick(View v) {
    if (v == followArrowBackground) {
      if (!recommendLoaded && followButton != null && followButton.getStatus() != null) {
        loadRecommendFollows(followButton.getStatus().updateTime);
      } else {
        toggleRecommend();
      }
    }
  }

  /**
   * followState is left as it was; only the flags and the id marking a pending result are cleared.
   */
  private void resetFollowState() {
    followed = false;
    followChanged = false;
    followUserId = -1L;
  }

  /**
   * Delivers only when a result is pending and then clears it, so each result reaches the button
   * at most once even though several paths call this.
   */
  void syncFollowButton() {
    if (followButton != null && followUserId != -1L) {
      followButton.handleFollowResult(followed, followChanged, followUserId, followState);
      resetFollowState();
    }
  }

  /**
   * Followed shows the following arrow background with the C3 tint; not followed shows the follow
   * background with the C0 tint.
   */
  private void applyFollowTheme(boolean followed) {
    followArrowBackground
        .setBackgroundResource(
            followed
                ? R.drawable.bg_profile_following_arrow_venus
                : R.drawable.bg_profile_follow_arrow_venus);
    ImageViewCompat.setImageTintList(
        followArrowView,
        ColorStateList
            .valueOf(ContextCompat.getColor(context,
                followed ? R.color.C3_test : R.color.C0_test)));
  }

  /**
   * Stores the result, then acts only when the button and header are bound and followed is true.
   * For example, (true, true, 42, true) on a first call starts a fetch, and the result reaches the
   * button when the card starts opening or the load fails; followState false removes the theme and
   * hides the card. All other calls deliver at once.
   */
  public void updateFollowState(
      boolean followed, boolean followChanged, long followUserId, boolean followState) {
    this.followed = followed;
    this.followChanged = followChanged;
    this.followUserId = followUserId;
    this.followState = followState;

    if (followButton != null && followed && headerView != null) {
      if (followState) {
        loadRecommendFollows(followUserId);
      } else {
        applyFollowTheme(false);
        hideRecommend(false);
      }
    } else {
      syncFollowButton();
    }
  }

  /**
   * Header theme and status change only when the changed user matches status.updateTime.
   * changedButton is refreshed in every case where both buttons and a status exist.
   */
  public void onFollowChanged(FollowButton changedButton, long followUserId, boolean isFollow) {
    if (followButton != null && changedButton != null && followButton.getStatus() != null) {
      SocialAccountState status = followButton.getStatus();
      // After a reset, followed and followChanged are false, so a later syncFollowButton delivers
      // (false, false, followUserId, isFollow).
      if (status.updateTime == followUserId) {
        this.followUserId = followUserId;
        this.followState = isFollow;
        status.verified = isFollow;
        applyFollowTheme(isFollow);
        if (!isFollow) {
          // Instant hide skips delivery at animation start, so the result stored above stays
          // pending for a later syncFollowButton.
          hideRecommend(true);
        }
      }

      changedButton.refreshAfterBlockCheck(followUserId, isFollow);
    }
  }

  /**
   * Compares by reference, so only the exact button bound from the header matches.
   */
  public boolean isFollowButton(FollowButton button) {
    return button == followButton;
  }
}
