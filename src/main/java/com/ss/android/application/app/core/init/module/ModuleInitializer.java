/*
 * Sets up the app's feature modules at startup. initAll runs each init step in a fixed order,
 * starting with community constants, the feed service and base settings, then UGC, detail and the
 * other feature modules. Most steps build a module's init object with get() and hand it to that
 * module's own loader, initializer or runner. A few steps only construct a class, so any setup
 * they do happens in its constructor. The lock screen module goes through ModuleRegistrar to
 * ModuleManager. Some steps, such as initBase and initDebug, are public and can also be called
 * outside initAll.
 */
package com.ss.android.application.app.core.init.module;

import com.ss.android.application.app.debug.DebugModuleLoader;
import com.ss.android.application.app.debug.init.DebugModuleInit;
import com.ss.android.application.app.feedback.init.FeedBackMoudleInit;
import com.ss.android.application.app.mainpage.init.BottomTabMainModuleInit;
import com.ss.android.application.app.mainpage.init.FollowModuleInit;
import com.ss.android.application.app.mainpage.init.FollowModuleLoader;
import com.ss.android.application.app.mine.locale.init.LocalModuleInit;
import com.ss.android.application.app.nativeprofile.init.NativeProfileModuleInit;
import com.ss.android.application.app.nativeprofile.init.NativeProfileModuleLoader;
import com.ss.android.application.app.opinions.init.OpinionModuleInit;
import com.ss.android.application.app.search.ModuleInitRunner;
import com.ss.android.application.app.search.init.SearchModuleInit;
import com.ss.android.application.article.detail.init.DetailModuleInit;
import com.ss.android.application.article.detail.newdetail.topic.init.TopicModuleInit;
import com.ss.android.application.article.favor.init.FavorModuleInit;
import com.ss.android.application.article.feed.service.TopBuzzModuleServiceImpl;
import com.ss.android.application.article.history.init.HistoryModuleInit;
import com.ss.android.application.article.liked.init.LikedModuleInit;
import com.ss.android.application.article.local.CityModuleInit;
import com.ss.android.application.article.notification.init.NotificationModuleInit;
import com.ss.android.application.article.notification.init.NotificationModuleLoader;
import com.ss.android.application.article.subscribe.init.SubscribeModuleInit;
import com.ss.android.application.community.CommunityConstants;
import com.ss.android.application.community.comment.CommunityItem;
import com.ss.android.application.constants.AppConstants;
import com.ss.android.application.feed.Placeholder;
import com.ss.android.application.ugc.bridge.AppContextBinder;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.ugc.init.UgcAppInitializer;
import com.ss.android.buzz.browser2.BuzzRegistry;

public class ModuleInitializer {

  /**
   * The calls run strictly in this sequence, so moving one changes which modules exist when later
   * steps run; initBase, which sets the BuzzRegistry debug flag, comes third, after community and
   * feed service.
   */
  public static void initAll() {
    initCommunity();
    initFeedService();
    initBase();
    initUgc();
    initDetail();
    initNativeProfile();
    initNotification();
    initPlaceholder();
    initFeedback();
    initSearch();
    initCity();
    initMine();
    initDebug();
    initBottomTab();
    initFollow();
    initSubscribe();
    initTopic();
    initMisc();
    initFavor();
    initHistory();
    initLiked();
    initMyPosts();
    initReserved();
    initLockScreen();
    initExtras();
    initOpinions();
    initCommunityPosts();
  }

  /**
   * UGC setup consists only of binding the UGC app initializer.
   */
  private static void initUgc() {
    initUgcPosts();
  }

  /**
   * The debug flag is copied from AppConfig.IS_DEBUG before initAppSettings, which only constructs
   * Placeholder.
   */
  public static void initBase() {
    BuzzRegistry.INSTANCE.setDebug(AppConfig.IS_DEBUG);
    initAppSettings();
  }

  /**
   * The loader is constructed and discarded; whatever it sets up is done in its constructor.
   */
  private static void initMisc() {
    new com.ss.android.application.misc.MiscModuleLoader();
  }

  private static void initExtras() {
    new AppConstants();
  }

  /**
   * Opinions uses its own package's ModuleInitializer, a different class with the same simple name
   * as this one, so it is written fully qualified.
   */
  private static void initOpinions() {
    (new com.ss.android.application.app.opinions.init.ModuleInitializer()).initModule(
        new OpinionModuleInit().get());
  }

  private static void initCommunityPosts() {
    new CommunityItem();
  }

  public static void initDebug() {
    new DebugModuleLoader().load(new DebugModuleInit().get());
  }


  public static void initBottomTab() {
    new com.ss.android.application.app.mainpage.init.BottomTabModuleLoader().load(new BottomTabMainModuleInit().get());
  }

  public static void initFollow() {
    new FollowModuleLoader().load(new FollowModuleInit().get());
  }

  public static void initSubscribe() {
    (new com.ss.android.application.article.subscribe.ModuleInitializer()).initModule(
        new SubscribeModuleInit().get());
  }

  public static void initFavor() {
    new com.ss.android.application.article.favor.FavorModuleLoader().load(new FavorModuleInit().get());
  }

  public static void initHistory() {
    new com.ss.android.application.article.history.HistoryModuleLoader().load(new HistoryModuleInit().get());
  }

  public static void initLiked() {
    new com.ss.android.application.article.liked.LikedModuleLoader().load(new LikedModuleInit().get());
  }

  /**
   * Unlike favor, history and liked, the my-posts loader is only constructed; load is never
   * called.
   */
  public static void initMyPosts() {
    new com.ss.android.application.article.myposts.MyPostsModuleLoader();
  }

  /**
   * Lock screen takes a Module object from its provider and registers it through ModuleRegistrar
   * instead of a module-specific loader.
   */
  public static void initLockScreen() {
    new ModuleRegistrar().register(new com.ss.android.lockscreen.wrapper.LockScreenModuleProvider().getModule());
  }

  private static void initAppSettings() {
    new Placeholder();
  }

  private static void initCommunity() {
    new CommunityConstants();
  }

  private static void initFeedService() {
    (new com.ss.android.application.article.feed.service.ModuleInitializer()).initModule(
        new TopBuzzModuleServiceImpl().get());
  }

  private static void initUgcPosts() {
    new AppContextBinder().bind(new UgcAppInitializer().getInitializer());
  }

  private static void initDetail() {
    (new com.ss.android.application.article.detail.module.DetailModuleLoader()).load(
        new DetailModuleInit().get());
  }

  private static void initTopic() {
    (new com.ss.android.application.app.topic.ModuleInitializer()).initModule(
        new TopicModuleInit().get());
  }

  private static void initNativeProfile() {
    (new NativeProfileModuleLoader()).load(
        new NativeProfileModuleInit().get());
  }

  /**
   * Empty, so its call in initAll has no effect.
   */
  private static void initPlaceholder() {
  }

  private static void initNotification() {
    (new NotificationModuleLoader()).load(
        new NotificationModuleInit().get());
  }

  private static void initFeedback() {
    (new com.ss.android.application.app.feedback.FeedbackModuleLoader()).load(
        new FeedBackMoudleInit().get());
  }

  /**
   * Empty, so its call in initAll has no effect.
   */
  private static void initReserved() {
  }

  /**
   * Search goes through ModuleInitRunner.runInit rather than a load method.
   */
  private static void initSearch() {
    (new ModuleInitRunner()).runInit(
        new SearchModuleInit().get());
  }

  private static void initMine() {
    (new com.ss.android.application.app.mine.loader.LocaleModuleLoader()).load(new LocalModuleInit().get());
  }

  private static void initCity() {
    (new com.ss.android.application.article.local.CityModuleLoader()).load(
        new CityModuleInit().get());
  }
}
