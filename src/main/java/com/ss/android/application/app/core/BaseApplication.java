/*
 * Application base class that wires up process startup. attachBaseContext runs the early steps:
 * attaching the base context, multidex, the context holder, split APK install, safe-mode
 * monitoring and activity tracking. onCreate then, unless AppEnvironment says to skip, creates the
 * custom shared-preferences context and starts several init chains whose members depend on whether
 * this is the main process. tryWaitInit lets callers block on the optional initWaiter before
 * AppCore is initialized. The memory callbacks pass trimming on to the image loader only after its
 * initialization has started.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.ss.android.application.app.core.init.dynamics.DynamicFeatureModuleHelper;
import com.ss.android.application.app.core.init.multidex.MultiDexInstaller;
import com.ss.android.application.app.core.preferences.CustomSharedPrefsContext;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.startup.background.BackgroundTaskChain;
import com.ss.android.article.pagenewark.startup.background.BackgroundTasksInit;
import com.ss.android.article.pagenewark.init.action.AccountBuzzInitAction;
import com.ss.android.article.pagenewark.init.action.AppsFlyerInitAction;
import com.ss.android.article.pagenewark.init.action.BlinkFeedInitAction;
import com.ss.android.article.pagenewark.launch.core.CommonInitAction;
import com.ss.android.article.pagenewark.init.action.PageNewarkCoreChain;
import com.ss.android.article.pagenewark.init.action.PageTrackInitAction;
import com.ss.android.article.pagenewark.init.action.UtilsInitAction;
import com.ss.android.article.pagenewark.init.action.WebDebugInitAction;
import com.ss.android.article.pagenewark.init.AsyncInitTask;
import com.ss.android.article.pagenewark.init.ConfigInitTask;
import com.ss.android.article.pagenewark.init.CoreInitTask;
import com.ss.android.article.pagenewark.init.DeferredInitTask;
import com.ss.android.article.pagenewark.init.LocaleInitializer;
import com.ss.android.article.pagenewark.init.ModuleInitTask;
import com.ss.android.article.pagenewark.init.PageNewarkFeatureChain;
import com.ss.android.article.pagenewark.init.PostLaunchTask;
import com.ss.android.article.pagenewark.init.SocialInitTask;
import com.ss.android.article.pagenewark.init.WebViewInitTask;
import com.ss.android.article.pagenewark.init2.DefaultModuleInit;
import com.ss.android.article.pagenewark.init2.InitializerChain;
import com.ss.android.article.pagenewark.init2.MonitorInitializer;
import com.ss.android.article.pagenewark.init2.SdkInitializer;
import com.ss.android.article.pagenewark.init2.SimpleModuleInit;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.framework.core.init.InitAwaitable;
import com.ss.android.framework.imageloader.base.ImageLoader;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.lifecycle.activity.ActivityLifecycleTracker;
import com.ss.android.framework.safemode.SafeModeMonitor;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.page.PageLogger;

public abstract class BaseApplication extends AbsApplication implements InitAwaitable {
  /**
   * This is assigned in the constructor, so it holds the most recently constructed application and
   * is null until the framework creates one.
   */
  protected static BaseApplication instance;
  // 延后初始化
  public InitWaiter initWaiter = null;
  /**
   * This stays null until onCreate passes the skip check, and getSharedPreferences uses it only
   * when it is non-null.
   */
  protected Context customSpContext;

  public BaseApplication() {
    super();

    instance = this;
  }

  public static BaseApplication getInstance() {
    return instance;
  }

  @Override
  protected void attachBaseContext(Context base) {
    // The super call must come first so that the installers and holders below receive a context
    // that is already attached.
    super.attachBaseContext(base);
    MultiDexInstaller.install(this);
    AppContextHolder.init(base);

    // install split apk
    SplitCompat.install(this);
    SafeModeMonitor.init(this);
    ActivityLifecycleTracker.init(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // When this returns true, nothing below runs. customSpContext stays null, so preferences come
    // from the default implementation, and no init chain starts.
    if (AppEnvironment.shouldSkipInit()) {
      return;
    }

    initDynamics();
    // The custom context is created before the chains run, so any initializer that calls
    // getSharedPreferences already goes through it.
    customSpContext = new CustomSharedPrefsContext(getBaseContext());
    // LocaleInitializer, ModuleInitTask and MonitorInitializer are added under the isMainProcess()
    // condition. SdkInitializer, DefaultModuleInit and SimpleModuleInit are added unconditionally.
    // The chain then initializes with this application.
    InitializerChain.getInstance()
        .addInitializerIf(new LocaleInitializer(), AppEnvironment.isMainProcess())
        .addInitializer(new SdkInitializer())
        .addInitializerIf(new ModuleInitTask(), AppEnvironment.isMainProcess())
        .addInitializer(new DefaultModuleInit())
        .addInitializerIf(new MonitorInitializer(), AppEnvironment.isMainProcess())
        .addInitializer(new SimpleModuleInit())
        .init(this);

    // The core chain runs in every process. The optional chain runs only in the main process and
    // the legacy chain only in other processes, so each process runs exactly one of those two.
    initCoreModules();
    initOptionalModules();
    initLegacyModules();

    // The tag is emitted after all three chains have been started.
    InitializerChain.getInstance().onTag("monitorApplicationInit");
  }

  private void initDynamics() {
    DynamicFeatureModuleHelper.INSTANCE.init(this);
  }

  @Override
  public SharedPreferences getSharedPreferences(String name, int mode) {
    return customSpContext != null ? customSpContext.getSharedPreferences(name, mode) :
            super.getSharedPreferences(name, mode);
  }

  private void initCoreModules() {
    // Actions are added in the order they are started. AccountBuzzInitAction is created only in
    // debug builds, and release builds pass null to add instead.
    PageNewarkCoreChain.getInstance()
        .add(new WebDebugInitAction())
        .add(new UtilsInitAction())
        .add(new PageTrackInitAction())
        .add(new AppsFlyerInitAction())
        .add(new BlinkFeedInitAction())
        .add(new CommonInitAction())
        .add(AppConfig.IS_DEBUG ? new AccountBuzzInitAction() : null)
        .start(this);
  }

  private void initOptionalModules() {
    // Non-main processes skip the whole feature chain.
    if (!AppEnvironment.isMainProcess()) {
      return;
    }

    PageNewarkFeatureChain.getInstance()
        .add(new WebViewInitTask())
        .add(new AsyncInitTask())
        .add(new CoreInitTask())
        .add(new SocialInitTask())
        .add(new PostLaunchTask())
        .add(new ConfigInitTask())
        .add(AppConfig.IS_DEBUG ? new DeferredInitTask() : null)
        .add((ModuleInitializer) null)
        .start(this);
  }

  private void initLegacyModules() {
    // This is the mirror of initOptionalModules: only non-main processes run the background task
    // chain.
    if (AppEnvironment.isMainProcess()) {
      return;
    }

    BackgroundTaskChain.getInstance().addInitializer(new BackgroundTasksInit()).init(this);
  }

  @Override
  public void tryWaitInit(Context context) {
    // After one await the waiter is dropped, so only the first caller that finds it blocks.
    if (initWaiter != null) {
      initWaiter.await();
      PageLogger.log("BaseApp.tryWaitInit");
      initWaiter = null;
    }

    // ensureInit runs on every call, whether or not a wait happened.
    AppCore.getInstance().ensureInit(context);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Any Throwable from the image loader is swallowed, so a memory callback never fails back into
    // the framework.
    try {
      // 未启动不予处理
      if (!ImageLoaderServiceManager.initStarted.get()) {
        return;
      }
      ImageLoader imageLoader = ImageLoaderServiceManager.getDefaultLoader();
      // Only a loader that reports isReady receives the trim level.
      if (imageLoader.isReady()) {
        imageLoader.trimMemory(level);
      }
    } catch (Throwable t) { // no throw
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    try {
      // 未启动不予处理
      if (!ImageLoaderServiceManager.initStarted.get()) {
        return;
      }
      // Unlike onTrimMemory, this clears the whole memory cache and does not check isReady.
      ImageLoaderServiceManager.getDefaultLoader().clearMemoryCache();
    } catch (Throwable t) { // no throw
    }
  }

  @Override
  public Context getApplicationContext() {
    // This returns the application itself rather than the base context, so code that holds the
    // application context reaches this class's getSharedPreferences override.
    return this;
  }
}
