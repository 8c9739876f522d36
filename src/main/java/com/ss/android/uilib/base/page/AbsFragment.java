/*
 * Base fragment built on the same PageLifecycleDelegate pattern as the dialog base. The delegate
 * notifies listeners, tracks the resumed, view-ready and destroyed flags, and builds the
 * EventParamHelper in onCreate from the arguments plus any parent parameters. Activity results are
 * dispatched through a HandlerRegistry, and permission results pass through the delegate to
 * PermissionManager. The fragment also keeps a CompositeSubscription that is cleared whenever the
 * view is destroyed, an ImageLoader fetched at construction, and a keyCodePressed flag set from
 * KeyCodeEvent on the main thread.
 */
package com.ss.android.uilib.base.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.framework.imageloader.base.ImageLoader;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有 fragment 的基类，处理了参数注入等逻辑
 *
 */
public abstract class AbsFragment extends Fragment
    implements EventParamProvider, ActivityLauncher, PageStateSource, LifecycleListenerHost {

  private final PageLifecycleDelegate pageLifecycle = new PageLifecycleDelegate();
  protected EventParamHelper eventParamHelper;
  /**
   * Cleared rather than unsubscribed in onDestroyView, so the same composite accepts new
   * subscriptions for the next view.
   */
  protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
  /**
   * Written only by onKeyCodeEvent; starts false until the first event arrives.
   */
  protected boolean keyCodePressed = false;

  protected boolean dataLoaded;
  protected int loadingState = 1;
  protected int pendingRequestCode = -1;
  protected String pendingKey = null;
  protected ImageLoader imageLoader;

  private HandlerRegistry activityResultDispatcher = new HandlerRegistry(this);

  public AbsFragment() {
    // The default loader is fetched once per instance, at construction.
    imageLoader = ImageLoaderServiceManager.getDefaultLoader();

    // Arguments are made non-null so the delegate can merge parent event parameters into them in
    // onCreate.
    if (getArguments() == null) {
      setArguments(new Bundle());
    }
  }

  @Override
  public void addLifecycleListener(LifecycleListener listener) {
    pageLifecycle.addLifecycleListener(listener);
  }

  @Override
  public void removeLifecycleListener(LifecycleListener listener) {
    pageLifecycle.removeLifecycleListener(listener);
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageLifecycle.dispatchCreate(savedInstanceState);
    eventParamHelper = pageLifecycle.createEventParamHelper(this, savedInstanceState);
    activityResultDispatcher.observeLifecycle();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    pageLifecycle.markViewCreated(view, savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    pageLifecycle.dispatchSaveState(outState);
    if (eventParamHelper != null) {
      eventParamHelper.saveState(outState);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onResume() {
    super.onResume();
    pageLifecycle.dispatchResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    pageLifecycle.dispatchStart();
  }

  @Override
  public void onPause() {
    super.onPause();
    pageLifecycle.dispatchPause();
  }

  @Override
  public void onStop() {
    super.onStop();
    pageLifecycle.dispatchStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    pageLifecycle.dispatchDestroyView();
    // Subscriptions tied to the old view are cancelled once the delegate has marked the view gone.
    if (subscriptions != null) { subscriptions.clear(); }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    pageLifecycle.dispatchDestroy();
  }

  @Override
  public boolean isPageResumed() {
    // Set true in onResume and false only in onStop, so the flag stays true while the fragment is
    // paused.
    return pageLifecycle.resumed;
  }

  @Override
  public boolean isAlive() {
    return pageLifecycle.viewReady;
  }

  /** True while the fragment's view is created and not yet destroyed. */
  public boolean isViewValid() {
    return isAlive();
  }

  /**
   * True after onDestroy; the next dispatchCreate resets it.
   */
  public boolean isPageDestroyed() {
    return pageLifecycle.destroyed;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    pageLifecycle.dispatchPermissionResult(this, requestCode, permissions, grantResults);
  }

  /**
   * Subscribe KeyCodeEvent in derived classes when you want the keyCode state information while
   * receiving touch events.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onKeyCodeEvent(KeyCodeEvent event) {
    // A null event is ignored and leaves the current flag as it was.
    if (event == null) {
      return;
    }
    this.keyCodePressed = event.enabled;
  }

  @Override
  public EventParamHelper getEventParamHelper() {
    return eventParamHelper;
  }

  @Override
  public void registerHandler(int requestCode, ResultHandler handler) {
    activityResultDispatcher.register(requestCode, handler);
  }

  @Override
  public boolean unregisterHandler(ResultHandler handler) {
    return activityResultDispatcher.unregister(handler);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Handlers receive whatever getContext returns at this moment.
    activityResultDispatcher.dispatchResult(getContext(), requestCode, resultCode, data);
  }

  @Override
  public void startActivityForResult2(Intent intent, int requestCode, Bundle options) {
    startActivityForResult(intent, requestCode, options);
  }

  /**
   * Returns currentTime minus ttsAutoPlayTime, or 0 when either value is non-positive or the
   * current time comes first. For example, 5000 and 3000 give 2000, 2000 and 3000 give 0, and 5000
   * and 0 give 0.
   */
  public long computeElapsed(long currentTime, long ttsAutoPlayTime) {
    if (currentTime <= 0 || ttsAutoPlayTime <= 0) {
      return 0;
    } else if (currentTime < ttsAutoPlayTime) {
      return 0;
    } else {
      return currentTime - ttsAutoPlayTime;
    }
  }

  /**
   * Event payload read by onKeyCodeEvent; enabled starts true unless the sender changes it.
   */
  public static class KeyCodeEvent {
    public boolean enabled = true;

  }
}
