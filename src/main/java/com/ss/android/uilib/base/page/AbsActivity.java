/*
 * Base activity that tracks resumed and destroyed flags and forwards each lifecycle callback to
 * registered LifecycleListener objects. In onCreate it builds an EventParamHelper from the launch
 * extras and any saved state, and saves that helper again with the instance state. Outgoing
 * intents get those event parameters merged into their extras unless the intent is marked as
 * skipped or as a reboot. A launch is dropped, with an exception logged, when no activity resolves
 * its intent. Activity results go to handlers registered by request code in a HandlerRegistry, and
 * permission results go to PermissionManager. The base context is adjusted per SDK level so the
 * app locale applies, and SplitCompat is installed afterwards.
 */
package com.ss.android.uilib.base.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bytedance.router.IntentDecoder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.ss.android.application.startup.AppInitializer;
import com.ss.android.common.util.ScreenshotObserver;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamProvider;
import com.ss.android.launch.LaunchState;
import com.ss.android.launch.LaunchTracker;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.kit.collection.AdViewList;

import java.util.List;
import java.util.Locale;

/**
 * 所有activity的基类
 *
 */
public abstract class AbsActivity extends AppCompatActivity
    implements EventParamProvider, ActivityLauncher, PageStateSource, LifecycleListenerHost {

  private boolean resumed = false;
  private boolean destroyed = false;
  protected EventParamHelper eventParamHelper;
  /**
   * Intent extra name checked in startActivityForResult: when its boolean value is true, no event
   * parameters are merged into that intent. Being public and non-final, it can be reassigned from
   * anywhere.
   */
  public static String rebootExtraKey = "isReboot";

  /**
   * Listeners called back from every lifecycle method below. Only listeners present at the time of
   * a callback hear it.
   */
  private AdViewList<LifecycleListener> listeners = new AdViewList<>();
  /**
   * Keeps ResultHandlers by request code; onActivityResult hands every result to it after super
   * has run.
   */
  private HandlerRegistry activityResultDispatcher = new HandlerRegistry(this);
  /**
   * A new observer is created on each resume and stopped on pause, so screenshots are watched only
   * while the page is in the foreground.
   */
  private ScreenshotObserver screenshotObserver;

  @Override
  public void addLifecycleListener(LifecycleListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeLifecycleListener(LifecycleListener listener) {
    listeners.remove(listener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The app locale is applied before super.onCreate, so whatever super creates already sees it.
    AppLocaleManager.applyLocale(this);
    // The extras come through the overridden getIntent, so the intent is decoded before the helper
    // reads its event parameters.
    eventParamHelper = new EventParamHelper(
        getIntent().getExtras(),
        savedInstanceState,
        getClass().getName());
    super.onCreate(savedInstanceState);

    // Listeners must be added before this point to be told of creation.
    for (LifecycleListener listener : listeners) {
      listener.onCreate();
    }

    LaunchTracker.INSTANCE.addActivityName(this.getClass().getSimpleName());
    activityResultDispatcher.observeLifecycle();
    // Reset here so a page is reported alive again from creation until onDestroy.
    destroyed = false;
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content view set, by either overload, also calls AppInitializer.init with the
    // application held by AppContextHolder.
    AppInitializer.init(AppContextHolder.application);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    AppInitializer.init(AppContextHolder.application);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      // A marker flag is written into every non-null outState before super saves it.
      outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
    }

    // The saved parameters come back as savedInstanceState in onCreate, where they rebuild the
    // helper after the activity is recreated.
    if (eventParamHelper != null) {
      eventParamHelper.saveState(outState);
    }

    super.onSaveInstanceState(outState);

    for (LifecycleListener listener : listeners) {
      listener.onSaveInstanceState();
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    for (LifecycleListener listener : listeners) {
      listener.onRestoreInstanceState();
    }
  }


  /**
   * Merges this page's event parameters into the fragment's existing arguments and sets the result
   * back as its arguments. It returns the same fragment, or null for a null fragment. With no
   * helper, the arguments are left untouched.
   */
  public Fragment attachEventParams(AbsFragment fragment) {
    if (fragment == null) {
      return null;
    }
    if (eventParamHelper != null) {
      Bundle args = eventParamHelper.toBundle(fragment.getArguments());
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public Intent getIntent() {
    // Decodes the intent through IntentDecoder on first access and stores the result with
    // setIntent, so later calls find it already decoded and skip the work. A null intent is
    // returned as is.
    Intent intent = super.getIntent();
    if (intent != null) {
      boolean isDecoded = IntentDecoder.isDecoded(intent);
      if (!isDecoded) {
        intent = IntentDecoder.decode(intent);
        setIntent(intent);
      }
    }
    return intent;
  }

  /**
   * Return event parameters injected intent, or a new Intent if inital intent is null
   *
   * @param intent this can be <code>null</code>
   */
  public Intent injectEventParams(Intent intent) {
    if (intent == null) {
      intent = new Intent();
    }
    if (eventParamHelper != null) {
      // The cast picks the Bundle overload of toBundle. putExtras then merges the resulting bundle
      // over any extras with the same keys.
      Bundle bundle = eventParamHelper.toBundle((Bundle) null);
      intent.putExtras(bundle);
    }
    return intent;
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // A null intent is dropped silently and never reaches super.
    if (intent == null) {
      return;
    }
    // An unresolvable intent is dropped after hasActivityToHandle has logged it.
    if (!hasActivityToHandle(intent)) return;
    // eventParamHelper is read without a null check, so this path relies on onCreate having
    // already built it.
    if (!intent.getBooleanExtra(rebootExtraKey, false) &&
        !EventParamHelper.Guard.isSkipped(intent)) {
      Bundle bundle = eventParamHelper.toBundle(intent.getExtras());
      intent.putExtras(bundle);
    }
    super.startActivityForResult(intent, requestCode, options);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    if (intent == null) {
      return;
    }
    // From Jelly Bean on, the framework's two-argument method calls the three-argument override
    // above, which does the checks and the merge. Below that level this overload does them itself.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      if (!hasActivityToHandle(intent)) return;
      if (!intent.getBooleanExtra(rebootExtraKey, false) &&
          !EventParamHelper.Guard.isSkipped(intent)) {
        Bundle bundle = eventParamHelper.toBundle(intent.getExtras());
        intent.putExtras(bundle);
      }
    }
    super.startActivityForResult(intent, requestCode);
  }


  @Override
  public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
    if (intent == null) {
      return;
    }
    if (!hasActivityToHandle(intent)) return;
    // For a fragment launch, the parameters come from the fragment's own helper rather than the
    // activity's, and the reboot extra is not consulted.
    if (fragment instanceof EventParamProvider && !EventParamHelper.Guard.isSkipped(intent)) {
      EventParamProvider provider = (EventParamProvider) fragment;
      Bundle bundle = provider.getEventParamHelper().toBundle(intent.getExtras());
      intent.putExtras(bundle);
    }
    super.startActivityFromFragment(fragment, intent, requestCode, options);
  }

  /**
   * Counts every matching activity, with MATCH_ALL lifting the platform's default result
   * filtering. A null or empty result logs an IllegalStateException to CrashReporter and returns
   * false without throwing.
   */
  private boolean hasActivityToHandle(Intent intent) {
    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
        PackageManager.MATCH_ALL);
    boolean has = list != null && list.size() > 0;
    if (!has) {
      CrashReporter.logException(new IllegalStateException("no activity to handle this intent!"));
    }
    return has;
  }

  /** The page itself, for code shared with fragments that asks for "the activity". */
  public Activity getActivity() {
    return this;
  }

  @Override
  public EventParamHelper getEventParamHelper() {
    return eventParamHelper;
  }

  @Override
  public boolean isPageResumed() {
    return resumed;
  }

  @Override
  public boolean isAlive() {
    // Turns false in onDestroy and true again in onCreate.
    return !destroyed;
  }

  /** True until onDestroy, while the activity's views may still be touched. */
  public boolean isViewValid() {
    return isAlive();
  }

  public boolean isActivityDestroyed() {
    return destroyed;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // PageManager is told of the page by its simple class name, on start here and on stop in
    // onStop.
    com.ss.android.framework.page.PageManager.getInstance().onPageStart(getClass().getSimpleName());
    for (LifecycleListener listener : listeners) {
      listener.onStart();
    }
  }

  @Override
  protected void onResume() {
    // An IllegalArgumentException anywhere in this block, including one from super, is logged and
    // finishes the activity. The steps after the throw are skipped, so listeners may not hear
    // onResume.
    try {
      super.onResume();
      resumed = true;
      screenshotObserver = new ScreenshotObserver(this);
      screenshotObserver.startObserving();

      for (LifecycleListener listener : listeners) {
        listener.onResume();
      }

      // Global flag recording that some page has reached onResume.
      LaunchState.getInstance().resumed = true;
    } catch (IllegalArgumentException e) {
      CrashReporter.logException(e);
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // resumed is cleared on both pause and stop, so either callback ends the resumed state.
    resumed = false;
    com.ss.android.framework.page.PageManager.getInstance().onPageStop(getClass().getSimpleName());

    for (LifecycleListener listener : listeners) {
      listener.onStop();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    if (screenshotObserver != null) {
      screenshotObserver.stopObserving();
    }

    for (LifecycleListener listener : listeners) {
      listener.onPause();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyed = true;

    for (LifecycleListener listener : listeners) {
      listener.onDestroy();
    }
  }

  protected boolean shouldReportPageShow() {
    return true;
  }

  protected boolean shouldReportPageStay() {
    return true;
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
    // Handlers receive this activity as their context, after super has processed the result.
    activityResultDispatcher.dispatchResult(this, requestCode, resultCode, data);
  }

  /** The system's answer to a permission request goes to the PermissionManager request that asked. */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the permissions and grant results are forwarded; PermissionManager does not receive
    // requestCode.
    PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
  }

  @Override
  public void startActivityForResult2(Intent intent, int requestCode, Bundle options) {
    // check before launching
    if (!hasActivityToHandle(intent)) return;
    ActivityCompat.startActivityForResult(this, intent, requestCode, options);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // From N on, the base is replaced by a context configured with the app locale. Below M, it is
    // wrapped so that AUDIO_SERVICE comes from the application context. M itself uses newBase
    // unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      super.attachBaseContext(createLocaleContext(newBase));
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      super.attachBaseContext(new ContextWrapper(newBase) {
        @Override
        public Object getSystemService(String name) {
          // Only AUDIO_SERVICE is redirected; every other service name resolves through newBase as
          // usual.
          if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
          } else {
            return super.getSystemService(name);
          }
        }
      });
    } else {
      super.attachBaseContext(newBase);
    }
    // Runs after the base context is attached on every branch.
    SplitCompat.install(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Re-apply the app locale whenever the configuration changes
    AppLocaleManager.applyLocale(this);
  }

  @TargetApi(Build.VERSION_CODES.N)
  private Context createLocaleContext(Context newBase) {
    // Both the single locale and a one-entry LocaleList are set to the app locale, and the result
    // becomes the context returned for attaching.
    final Resources res = newBase.getResources();
    final Locale config = AppLocaleManager.getLocale();

    Configuration configuration = res.getConfiguration();
    configuration.setLocale(config);
    LocaleList localeList = new LocaleList(config);
    configuration.setLocales(localeList);

    return newBase.createConfigurationContext(configuration);
  }
}
