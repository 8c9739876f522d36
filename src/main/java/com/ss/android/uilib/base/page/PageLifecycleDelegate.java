/*
 * Holds the lifecycle state shared by the fragment base classes and fans each callback out to
 * registered LifecycleListener objects, skipping null entries. The host calls each dispatch method
 * after its own super call. resumed is set on resume and cleared on stop. viewReady spans
 * markViewCreated to destroy view, and destroyed is set on destroy; all three are reset in
 * dispatchCreate. createEventParamHelper builds the fragment's EventParamHelper, and on a fresh
 * start it first copies in the parameters of the parent fragment or, when there is no parent, of
 * the host activity.
 */
package com.ss.android.uilib.base.page;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamProvider;
import com.ss.android.utils.kit.collection.AdViewList;

import java.util.List;

class PageLifecycleDelegate implements LifecycleListenerHost {

  protected boolean resumed;
  protected boolean viewReady;
  protected boolean destroyed;

  protected AdViewList<LifecycleListener> listeners = new AdViewList<>();
  /**
   * Emptied in dispatchDestroy; nothing in this class adds to it.
   */
  protected List<Object> cachedObjects;

  @Override
  public void addLifecycleListener(LifecycleListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeLifecycleListener(LifecycleListener listener) {
    listeners.remove(listener);
  }

  public void dispatchCreate(Bundle savedInstanceState) {
    // The flags are reset so a recreated instance starts as neither resumed, view-ready nor
    // destroyed.
    resumed = false;
    viewReady = false;
    destroyed = false;
    if (!listeners.isEmpty()) {
      for (LifecycleListener listener : listeners) {
        if (listener != null) {
          listener.onCreate();
        }
      }
      // On recreation, every listener hears onRestoreInstanceState after all of them have heard
      // onCreate.
      if (savedInstanceState != null) {
        for (LifecycleListener listener : listeners) {
          if (listener != null) {
            listener.onRestoreInstanceState();
          }
        }
      }
    }
  }

  public EventParamHelper createEventParamHelper(Fragment fragment, Bundle savedInstanceState) {
    // Merging happens only on a fresh start, and only when the Guard does not skip the fragment. A
    // parent fragment that is not an EventParamProvider contributes nothing and also blocks the
    // activity fallback. putAll overwrites argument keys that clash with parent keys.
    if (savedInstanceState == null && !EventParamHelper.Guard.isSkipped(fragment)) {
      Bundle parentEventParamBundle = new Bundle();
      Fragment parentFragment = fragment.getParentFragment();
      if (parentFragment != null) {
        if (parentFragment instanceof EventParamProvider) {
          EventParamHelper eventParamHelper = ((EventParamProvider) parentFragment).getEventParamHelper();
          // Called for its effect on parentEventParamBundle; the return value is not used.
          eventParamHelper.toBundle(parentEventParamBundle);
        }
      } else if (fragment.getActivity() != null) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof EventParamProvider) {
          EventParamHelper eventParamHelper = ((EventParamProvider) activity).getEventParamHelper();
          eventParamHelper.toBundle(parentEventParamBundle);
        }
      }

      if (fragment.getArguments() != null) {
        fragment.getArguments().putAll(parentEventParamBundle);
      }
    }
    // The helper is built from the arguments, merged or not, together with any saved state.
    return new EventParamHelper(fragment.getArguments(), savedInstanceState, fragment.getClass().getName());
  }

  public void markViewCreated(View view, Bundle savedInstanceState) {
    viewReady = true;
  }

  public void dispatchResume() {
    resumed = true;
    if (!listeners.isEmpty()) {
      for (LifecycleListener listener : listeners) {
        if (listener != null) {
          listener.onResume();
        }
      }
    }
  }

  public void dispatchStart() {
    if (!listeners.isEmpty()) {
      for (LifecycleListener listener : listeners) {
        if (listener != null) {
          listener.onStart();
        }
      }
    }
  }

  /**
   * resumed is left alone here and only drops in dispatchStop.
   */
  public void dispatchPause() {
    if (!listeners.isEmpty()) {
      for (LifecycleListener listener : listeners) {
        if (listener != null) {
          listener.onPause();
        }
      }
    }
  }

  public void dispatchStop() {
    resumed = false;
    if (!listeners.isEmpty()) {
      for (LifecycleListener listener : listeners) {
        if (listener != null) {
          listener.onStop();
        }
      }
    }
  }

  public void dispatchDestroyView() {
    // Only the flag changes here; listeners are not told of view destruction.
    viewReady = false;
  }

  public void dispatchDestroy() {
    viewReady = false;
    destroyed = true;

    if (!listeners.isEmpty()) {
      for (LifecycleListener listener : listeners) {
        if (listener != null) {
          listener.onDestroy();
        }
      }
      // Listeners are cleared after hearing onDestroy, so a page created again must register them
      // anew.
      listeners.clear();
    }

    if (cachedObjects != null) {
      cachedObjects.clear();
    }
  }

  public void dispatchPermissionResult(Fragment fragment, int requestCode, String[] permissions,
      int[] grantResults) {
    // Reaches PermissionManager through the host activity, which is null if the fragment is
    // detached. requestCode is not forwarded.
    PermissionManager.getInstance()
      .onRequestPermissionsResult(fragment.getActivity(), permissions, grantResults);
  }

  public void dispatchSaveState(Bundle outState) {
    if (outState != null) {
      // The same marker flag the activity base writes, put into every non-null outState.
      outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
    }

    if (!listeners.isEmpty()) {
      for (LifecycleListener listener : listeners) {
        if (listener != null) {
          listener.onSaveInstanceState();
        }
      }
    }
  }

}
