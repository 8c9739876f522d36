/*
 * Shows one native ad inside a feed card and handles its clicks. bindData loads the ad through the
 * native ad manager while the ad's proxy is unchanged and reports a show. It binds a view only
 * once the proxy has changed; otherwise it hides the card content. One ad view per type code from
 * the AdViewFactory is cached in a SparseArray. The current view is shown and the other cached
 * views are set GONE. Clicks go through 600 ms throttled listeners to detail, dialog or target
 * actions. Recycling and destroying unbind every cached view, and destroying also resets the ad.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.a.b.d;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.application.article.ad.config2.AdConfig;
import com.ss.android.application.article.ad.factory.AdViewFactory;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;
import com.ss.android.application.article.ad.symphony.NativeAdManager;
import com.ss.android.application.article.ad.util.AdIntentHelper;
import com.ss.android.application.article.ad.util.AdStateHelper;
import com.ss.android.application.article.ad.view.AdClickHandler;
import com.ss.android.application.article.ad.view.AdClickListeners;
import com.ss.android.application.article.ad.view.AdView;
import com.ss.android.application.article.ad.view.VideoAdDetailActivity;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.video.download.VideoDownloadHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This holder can show all type of single card ad.
 */
public class AdCardHolder extends BaseCardHolder implements RecyclerItemCallback,
    RecyclerItemLifecycle {

  private static final String TAG = "a";
  private Context context;

  /**
   * Set together with ad on each bind that has an ad; the click listeners read both fields.
   */
  CellRef article;
  NativeAd ad;
  FeedListContext listener;
  private EventParamHelper eventParamHelper;
  private AdViewFactory adTypeResolver;
  private NativeAdManager adLoader;
  /**
   * Keyed by the type code returned by adTypeResolver.getErrorCode, so each type's view is created
   * at most once per holder while the factory returns non-null.
   */
  private SparseArray<AdView> adViews = new SparseArray<>();
  private ViewGroup contentsWrapper;
  View itemView;
  private View divider;
  private View dividerBold;
  /**
   * Set by skipNextUnbind() and cleared by the next onShown, which then skips exactly one
   * onAdShown callback.
   */
  private boolean skipNextUnbind = false;
  private AdClickListeners adClickListeners;
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Stays empty when the adapter has no category, so applyCategoryOverrides then changes nothing.
   */
  private String category = "";

  public AdCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter,
      FeedListContext listener,
      EventParamHelper eventParamHelper) {
    super(parent, context, adapter, listener, eventParamHelper);
    this.context = context;
    this.listener = listener;
    this.eventParamHelper = eventParamHelper;
    if (adapter.category != null) {
      Logger.d(TAG, "category:" + adapter.category.getName());
      category = adapter.category.category;
    }
    adTypeResolver = AdStateHelper.getAdManager();
    adLoader = AdSymphonyManager.getInstance(context).getNativeAdManager();
  }

  @Override
  public void bindViews(View itemView, EventParamHelper eventParamHelper) {
    // Must run before bindData, because bindAdView and updateVisibility use contentsWrapper and
    // both dividers without null checks.
    this.itemView = itemView;
    contentsWrapper = (ViewGroup) this.itemView.findViewById(R.id.contents_wrapper);
    divider = this.itemView.findViewById(R.id.divider);
    dividerBold = this.itemView.findViewById(R.id.divider_bold);
  }

  public void skipNextUnbind() {
    skipNextUnbind = true;
  }

  @Override
  public View getPinView() {
    // Null when no ad has been bound or no view can be made for its type; resolving may create and
    // cache a view as a side effect.
    if (ad == null) {
      return null;
    }
    AdView adView = resolveAdView();
    if (adView != null) {
      return adView.getPinView();
    }

    return null;
  }

  @Override
  public void bindData(CellRef ref, int srcPos, AtomicBoolean isDynamicRanking) {
    // A missing cell or a cell without an ad hides the content and keeps the previously bound ad
    // fields.
    if (ref == null || ref.ad == null) {
      hideContents();
      return;
    }

    article = ref;
    ad = ref.ad;
    final NativeAd tempAd = ad;

    // Applied on every bind, before the ad is loaded or its view is resolved.
    applyCategoryOverrides();
    tempAd.setStatistic(eventParamHelper);

    if (!tempAd.isProxyChanged()) {
      // A load is requested only while the proxy is unchanged; a null request leaves the ad
      // unbound.
      final d request = adLoader.loadNativeAd(tempAd);
      if (request != null) {
        tempAd.bindAd(request, "embeded_ad");
      }
    }

    // The show is reported whether or not a view ends up bound.
    tempAd.reportShow();

    // Checked again because bindAd above may have changed the proxy; if it is still unchanged, the
    // card stays hidden.
    if (!tempAd.isProxyChanged()) {
      hideContents();
      return;
    }

    bindAdView();

    // Notified only when the bind path reached bindAdView.
    if (adapter.cellBindListener != null) {
      adapter.cellBindListener.onCellBound(ref, itemView);
    }

    Logger.info("TimeLogger", "=========================\n");
  }

  private void applyCategoryOverrides() {
    // Forces substyle 301 and display type 0 for this one category value only.
    if ("52".equals(category)) {
      ad.adSubstyle = 301;
      ad.displayType = 0;
    }
  }

  private void bindAdView() {
    if (!ad.isProxyChanged()) {
      return;
    }

    Logger.d(TAG, "bindAd, setViewVisible. adId-->" + ad.extraText);
    final AdView currentAdView = resolveAdView();
    // A factory result that is not a View is never bound, and content visibility is left as it
    // was.
    if (!(currentAdView instanceof View)) {
      return;
    }

    for (int i = 0; i < adViews.size(); i++) {
      final AdView view = adViews.valueAt(i);
      if (view instanceof View) {
        UIUtils.setViewVisibility((View) view, currentAdView == view ? View.VISIBLE : View.GONE);
      }
    }

    View.OnClickListener dialogClickListener = null;
    // Only video ads get a dialog listener. A browser-open contract gets downloadClickListener,
    // any other contract gets actionClickListener, and non-video ads get null.
    if (ad.isVideoAdBound()) {
      VideoDownloadHelper.preDownloadVideo(context, ad.getInHouseAd());
      if (((AdContract) ad.getProxyAd()).isBrowserOpen()) {
        dialogClickListener = downloadClickListener;
      } else {
        dialogClickListener = actionClickListener;
      }
    }

    adClickListeners =
        new AdClickListeners(null, detailClickListener, null, dialogClickListener);
    currentAdView.setAdClickListeners(adClickListeners);

    // An empty AdContext with no overridden members is passed to the view.
    currentAdView.setFromContext(new AdView.AdContext() {
    });
    if (ad.getProxyAd() instanceof AdContract) {
      ((AdContract) ad.getProxyAd())
          .setClickListener(new AdClickHandler(context, ad));
    }
    currentAdView.bindAd(ad);

    Logger.info(TAG, "bind ad-->" + ad + ", ref-->" + article);

    final View view = (View) currentAdView;
    // A view is added at index 0 only while detached, so later binds reuse the attached view.
    if (view.getParent() == null) {
      contentsWrapper.addView(view, 0);
    }
    UIUtils.setViewVisibility(view, View.VISIBLE);

    updateVisibility(article);
  }

  /**
   * Example: the first call with type code 3 creates a view and stores it under 3, and later calls
   * with 3 return that same view. A null result is not cached, so the next call tries to create a
   * view again.
   */
  AdView resolveAdView() {
    final int type = adTypeResolver.getErrorCode(ad);
    Logger.d(TAG, "ad type-->" + type);
    AdView adView = adViews.get(type);
    if (adView != null) {
      return adView;
    }

    adView = adTypeResolver.createAdView(context, ad);
    if (adView != null) {
      adViews.put(type, adView);
    }

    return adView;
  }

  @Override
  public void onMovedToRecycle() {
    unbindAds(true);
    Logger.d(TAG, "onMovedToRecycle, mIsTTAdShowEventSent = false");
  }

  @Override
  public void onShown() {
    // Returns early only through skipNextUnbind; otherwise the listener hears of the current ad,
    // which may be null.
    if (skipNextUnbind) {
      skipNextUnbind = false;
    } else if (listener != null) {
      listener.onAdShown(ad);
    }
  }

  private void updateVisibility(CellRef refer) {
    if (refer.ad.isCardStyle()) {
      divider.setVisibility(View.GONE);
      dividerBold.setVisibility(refer.hideDivider ? View.GONE : View.VISIBLE);
    } else {
      dividerBold.setVisibility(View.GONE);
      divider.setVisibility(refer.hideDivider ? View.GONE : View.VISIBLE);
    }

    // These calls run after the branch above, so both dividers end up GONE on every bind and the
    // content becomes visible.
    UIUtils.setViewVisibility(divider, View.GONE);
    UIUtils.setViewVisibility(dividerBold, View.GONE);
    UIUtils.setViewVisibility(contentsWrapper, View.VISIBLE);
  }

  private void hideContents() {
    UIUtils.setViewVisibility(contentsWrapper, View.GONE);
    Logger.d(TAG, "setViewVisible, gone");
  }

  @Override
  public void onDestroy() {
    unbindAds(false);
  }

  /**
   * Every cached view is unbound, not only the one currently visible.
   */
  private void unbindAds(boolean movedToRecycle) {
    for (int i = 0; i < adViews.size(); i++) {
      final AdView view = adViews.valueAt(i);
      if (view instanceof View) {
        Logger.info(TAG, "unbindAd at destroy " + movedToRecycle);
        view.unbind(movedToRecycle);
      }
    }

    // Only on destroy does the ad fall back to its default binding.
    if (ad != null && !movedToRecycle) {
      ad.bindDefaultAd();
    }
  }

  /**
   * Runs only for in-house ads; the detail activity receives the contract through intent extras.
   */
  private void openVideoDetail(AdContract ttAdObject) {
    if (!NativeAd.isInHouseAd(ad)) {
      return;
    }

    final Intent intent = new Intent();
    intent.setClass(context, VideoAdDetailActivity.class);
    AdIntentHelper.putAdExtra(context, intent, ttAdObject);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.common_ad_item;
  }

  /**
   * Reports cell action 5 with the ad's statistics helper, or with null when no ad is bound.
   */
  public final View.OnClickListener detailClickListener = new ThrottledClickListener(600) {
    @Override
    public void onThrottledClick(View v) {
      if (listener != null) {
        final EventParamHelper helper = ad != null ? ad.getStatistic() : null;
        listener.onCellAction(article, v, 5, helper);
      }
    }
  };

  /**
   * A browser-open contract opens the video detail screen; otherwise its target is opened. The
   * click is tracked in both cases.
   */
  void handleDownloadClick(NativeAd ad) {
    if (!NativeAd.isInHouseAd(this.ad)) {
      return;
    }

    AdContract ttAd = ad.getInHouseAd();

    if (ttAd.isBrowserOpen()) {
      openVideoDetail(ttAd);
    } else {
      ttAd.openTarget();
    }
    ttAd.trackClick();
  }

  public boolean isCurrentAd(NativeAd ad) {
    // Compares by reference, so an equal but separate NativeAd object does not match.
    return ad == this.ad;
  }

  public final View.OnClickListener downloadClickListener = new ThrottledClickListener(600) {
    @Override
    public void onThrottledClick(View v) {
      // Runs only when an ad is bound, a view exists for it, the ad is in-house and the view has a
      // pin view.
      if (ad == null || resolveAdView() == null) {
        return;
      }

      if (!NativeAd.isInHouseAd(ad) || getPinView() == null) {
        return;
      }

      handleDownloadClick(ad);
    }
  };

  public final View.OnClickListener actionClickListener = new ThrottledClickListener(600) {
    @Override
    public void onThrottledClick(View v) {
      if (ad == null || resolveAdView() == null) {
        return;
      }

      // Needs a video ad with a pin view. It reports the cell click first, then shows the action
      // dialog.
      if (!NativeAd.isVideoAd(ad) || getPinView() == null) {
        return;
      }

      if (listener != null) {
        listener.onCellClick(article, itemView, (Bundle) null);
        // Passed to the dialog as true when the device is not on Wi-Fi.
        boolean wifi = !com.ss.android.network.utils.NetworkUtils.isWifi(context);
        listener.showAdActionDialog(getPinView(), ad, false, wifi, null,
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                handleDownloadClick(ad);
              }
            },
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                handleDownloadClick(ad);
              }
            },
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                handleDownloadClick(ad);
              }
            });
      }
    }
  };
}
