/*
 * Base dialog fragment that hands lifecycle bookkeeping to a PageLifecycleDelegate. The delegate
 * notifies registered listeners and holds the resumed and view-ready flags behind isPageResumed
 * and isAlive. In onCreate the delegate builds the EventParamHelper, and on a fresh start it
 * merges in the parameters of the parent fragment or host activity. That helper is saved with the
 * instance state. Both show overloads swallow exceptions. Activity results go to a HandlerRegistry
 * keyed by request code, but only while a context is attached.
 */
package com.ss.android.uilib.base.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamProvider;

/**
 * Base class of dialog fragments
 *
 */
public abstract class AbsDialogFragment extends DialogFragment
    implements EventParamProvider, ActivityLauncher, PageStateSource, LifecycleListenerHost {

  protected EventParamHelper eventParamHelper;
  private PageLifecycleDelegate pageLifecycle = new PageLifecycleDelegate();

  private HandlerRegistry activityResultDispatcher = new HandlerRegistry(this);

  /**
   * Arguments are made non-null so createEventParamHelper can merge parent parameters into them. A
   * later setArguments call replaces this bundle.
   */
  public AbsDialogFragment() {
    if (getArguments() == null) {
      setArguments(new Bundle());
    }
  }

  /**
   * Handles potential exceptions while showing, so derived classes don't have to.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      super.show(manager, tag);
    } catch (Exception e) {
      // The exception is printed and swallowed, so the caller learns nothing and the dialog simply
      // does not appear.
      e.printStackTrace();
    }
  }

  @Override
  public int show(FragmentTransaction transaction, String tag) {
    try {
      return super.show(transaction, tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // -1 stands in for the back-stack id when showing failed.
    return -1;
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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Listeners are notified, and the state flags reset, before the helper is built.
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
    // The delegate writes its marker and tells listeners before the parameters are saved and
    // before super runs.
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
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    pageLifecycle.dispatchDestroy();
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
    // A result that arrives while the fragment is detached has no context and is dropped.
    Context context = getContext();
    if (context != null) {
      activityResultDispatcher.dispatchResult(context, requestCode, resultCode, data);
    }
  }

  @Override
  public void startActivityForResult2(Intent intent, int requestCode, Bundle options) {
    // Goes straight to Fragment.startActivityForResult, with no resolvability check of its own.
    startActivityForResult(intent, requestCode, options);
  }

  @Override public boolean isPageResumed() {
    return pageLifecycle.resumed;
  }

  @Override
  public boolean isAlive() {
    // Follows the view rather than the fragment: true from onViewCreated until onDestroyView or
    // onDestroy.
    return pageLifecycle.viewReady;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    pageLifecycle.dispatchPermissionResult(this, requestCode, permissions, grantResults);
  }

  @Override
  public EventParamHelper getEventParamHelper() {
    return eventParamHelper;
  }
}
