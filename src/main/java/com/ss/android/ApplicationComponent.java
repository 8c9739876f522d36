/*
 * Builds the application's dependency graph by hand. A Builder takes the AbsApplication and an
 * optional NetworkModule, and build() runs initialize once. initialize creates a provider for each
 * binding, and most are wrapped in DoubleCheck so each yields one shared instance.
 * inject(AbsApplication) gives the application three dispatching injectors keyed by activity or
 * fragment class; their map values hand out fresh subcomponent builders, each of which must be
 * seeded with its activity or fragment before build. Five subcomponent Impls bind a new
 * BuzzBlockManager made from the shared network client and API config. createSocialUtils assembles
 * a SocialUtils from the application and the singleton social providers.
 */
package com.ss.android;

import android.app.Activity;
import android.app.Fragment;

import com.ss.android.network.NetworkClient;
import com.ss.android.BlockUserListModule.BlockUserListSubcomponent;
import com.ss.android.BottomTabModule.BottomTabSubcomponent;
import com.ss.android.DetailModule.DetailSubcomponent;
import com.ss.android.DiscoveryModule.DiscoverySubcomponent;
import com.ss.android.FeedModule.FeedSubcomponent;
import com.ss.android.NativeProfileModule.NativeProfileSubcomponent;
import com.ss.android.NewVideoDetailModule.NewVideoDetailSubcomponent;
import com.ss.android.OpinionDetailModule.OpinionDetailSubcomponent;
import com.ss.android.ProfileModule.ProfileSubcomponent;
import com.ss.android.SubscribeModule.SubscribeSubcomponent;
import com.ss.android.application.app.block.list.BlockUserListActivity;
import com.ss.android.application.app.block.list.BlockUserListInjector;
import com.ss.android.application.app.core.AccountInfoFactory;
import com.ss.android.application.app.core.AccountServiceFactory;
import com.ss.android.application.app.core.BuzzServiceFactory;
import com.ss.android.application.app.core.CoreServiceFactory;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.nativeprofile.NativeProfileFragment;
import com.ss.android.application.app.nativeprofile.NativeProfileInjector;
import com.ss.android.application.app.nativeprofile.NativeProfilePostsFragment;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;
import com.ss.android.application.app.opinions.detail.OpinionDetailInjector;
import com.ss.android.application.article.detail.DetailInjector;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.discovery.DiscoveryFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.subscribe.SubscribedSourcesFragment;
import com.ss.android.application.social.account.SocialAccount;
import com.ss.android.application.social.account.client.binding.SocialClientBinding;
import com.ss.android.application.social.account.client.common.SocialClient;
import com.ss.android.application.social.account.client.email.SocialEmail;
import com.ss.android.application.social.account.client.friends.SocialFriends;
import com.ss.android.application.social.account.client.profile.SocialProfile;
import com.ss.android.application.social.account.model.session.AccountSession;
import com.ss.android.application.social.account.model.user.UserInfo;
import com.ss.android.application.social.account.store.SocialAccountStore;
import com.ss.android.application.social.di.SocialAccountStoreFactory;
import com.ss.android.application.social.utils.AccountSessionFactory;
import com.ss.android.application.social.utils.SocialClientBindingFactory;
import com.ss.android.application.social.utils.SocialClientFactory;
import com.ss.android.application.social.utils.SocialEmailFactory;
import com.ss.android.application.social.utils.SocialFriendsFactory;
import com.ss.android.application.social.utils.SocialProfileFactory;
import com.ss.android.application.social.utils.SocialUtils;
import com.ss.android.application.social.utils.SocialUtilsFactory;
import com.ss.android.application.social.utils.UserInfoFactory;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.buzz.host.BuzzHost;
import com.ss.android.buzz.login.BuzzLoginManagerFactory;
import com.ss.android.buzz.login.LoginModel;
import com.ss.android.framework.finder.ApiConfigFactory;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.page.PageInjector;
import com.ss.android.framework.retrofit.ApiClientProviderFactory;
import com.ss.android.framework.retrofit.NetworkModule;
import com.ss.android.utils.ApiConfig;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class ApplicationComponent implements AppComponent {
  /**
   * Copied from the builder in initialize and passed as the first argument of every SocialUtils
   * built by createSocialUtils.
   */
  private AbsApplication application;

  /**
   * Each of these ten providers returns a new, unseeded subcomponent builder on every get(). They
   * are not DoubleCheck-wrapped, so no builder is shared between two injections.
   */
  private Provider<BottomTabSubcomponent.Builder> bottomTabSubcomponentBuilderProvider;

  private Provider<BlockUserListSubcomponent.Builder> blockUserListSubcomponentBuilderProvider;

  private Provider<DetailSubcomponent.Builder> newDetailSubcomponentBuilderProvider;

  private Provider<NewVideoDetailSubcomponent.Builder> newVideoDetailSubcomponentBuilderProvider;

  private Provider<OpinionDetailSubcomponent.Builder> opinionDetailSubcomponentBuilderProvider;

  private Provider<FeedSubcomponent.Builder> feedSubcomponentBuilderProvider;

  private Provider<SubscribeSubcomponent.Builder> subscribeSubcomponentBuilderProvider;

  private Provider<DiscoverySubcomponent.Builder> discoverySubcomponentBuilderProvider;

  private Provider<ProfileSubcomponent.Builder> profileSubcomponentBuilderProvider;

  private Provider<NativeProfileSubcomponent.Builder> nativeProfileSubcomponentBuilderProvider;

  /**
   * This is the unscoped factory. Only socialAccountProvider caches what it produces, so code that
   * needs the shared SocialAccount must go through that provider.
   */
  private SocialUtilsFactory socialUtilsFactory;

  /**
   * A single ApiConfig shared by loginModelProvider and every createBlockHandler in the
   * subcomponents below.
   */
  Provider<ApiConfig> apiConfigProvider;

  private Provider<BuzzHost> buzzHostProvider;

  /**
   * A single NetworkClient shared by loginModelProvider and every BuzzBlockManager the
   * subcomponents create.
   */
  Provider<NetworkClient> networkClientProvider;

  private Provider<LoginModel> loginModelProvider;

  /**
   * These social providers back createSocialUtils. Each builds its object on the first get() and
   * returns that same object afterwards.
   */
  private Provider<SocialAccount> socialAccountProvider;

  private Provider<AccountSession> accountSessionProvider;

  private Provider<UserInfo> userInfoProvider;

  private Provider<SocialClient> socialClientProvider;

  private Provider<SocialClientBinding> socialClientBindingProvider;

  private Provider<SocialFriends> socialFriendsProvider;

  private Provider<SocialEmail> socialEmailProvider;

  private Provider<SocialProfile> socialProfileProvider;

  private Provider<SocialAccountStore> socialAccountStoreProvider;

  /**
   * Only Builder.build calls this, after it has checked the application and filled in a default
   * network module. The builder's fields are read once here and the builder itself is not kept.
   */
  private ApplicationComponent(Builder builder) {

    initialize(builder);
  }

  /**
   * Returns a new, unseeded Builder. Calling build() before seedInstance throws
   * IllegalStateException.
   */
  public static AppComponent.Builder create() {
    return new Builder();
  }

  /**
   * The factory form of create(): builds the component for the given application, seeded as
   * create() then seedInstance and build do.
   */
  public static AndroidInjector.Factory<AbsApplication> factory() {
    return application -> {
      AppComponent.Builder builder = create();
      builder.seedInstance(application);
      return builder.build();
    };
  }

  /**
   * Maps five activity classes to the providers of their subcomponent builders. The raw Provider
   * casts are needed because a Provider of a specific builder type is not generically assignable
   * to a Provider of AndroidInjector.Factory. The map is rebuilt on every call, and 5 is its
   * expected entry count.
   */
  private Map<
          Class<? extends Activity>,
          Provider<AndroidInjector.Factory<? extends Activity>>
      >
  activityInjectorMap() {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
        newMapBuilder(5)
        .put(BottomTabMainActivity.class, (Provider) bottomTabSubcomponentBuilderProvider)
        .put(BlockUserListActivity.class, (Provider) blockUserListSubcomponentBuilderProvider)
        .put(NewDetailActivity.class, (Provider) newDetailSubcomponentBuilderProvider)
        .put(NewVideoDetailActivity.class, (Provider) newVideoDetailSubcomponentBuilderProvider)
        .put(OpinionDetailActivity.class, (Provider) opinionDetailSubcomponentBuilderProvider)
        .build();
  }

  /**
   * Each call builds a new dispatcher over the class-keyed activity map plus an empty second map.
   * Only the five classes listed above have factories.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance((Map) activityInjectorMap(), Collections.emptyMap());
  }

  /**
   * Both maps are empty, so no android.app.Fragment class has a factory in this dispatcher.
   */
  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
  }

  /**
   * Same shape as activityInjectorMap, but for five androidx fragment classes.
   */
  private Map<
          Class<? extends androidx.fragment.app.Fragment>,
          Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>
      >
  fragmentInjectorMap() {
    return MapBuilder
        .<
            Class<? extends androidx.fragment.app.Fragment>,
            Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>
            newMapBuilder(5)
        .put(ArticleRecentFragment.class, (Provider) feedSubcomponentBuilderProvider)
        .put(SubscribedSourcesFragment.class, (Provider) subscribeSubcomponentBuilderProvider)
        .put(DiscoveryFragment.class, (Provider) discoverySubcomponentBuilderProvider)
        .put(NativeProfilePostsFragment.class, (Provider) profileSubcomponentBuilderProvider)
        .put(NativeProfileFragment.class, (Provider) nativeProfileSubcomponentBuilderProvider)
        .build();
  }

  /**
   * A new dispatcher per call over the androidx fragment map, with an empty second map.
   */
  private DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector() {
    return DispatchingAndroidInjector_Factory.newInstance((Map) fragmentInjectorMap(), Collections.emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // These anonymous providers read no other field when they are created. The builders they
    // return reach outer providers such as networkClientProvider only when an Impl injects, and by
    // then initialize has finished. That is why they can come first.
    this.bottomTabSubcomponentBuilderProvider =
        new Provider<BottomTabSubcomponent.Builder>() {
          @Override
          public BottomTabSubcomponent.Builder get() {
            return new BottomTabSubcomponentBuilder();
          }
        };
    this.blockUserListSubcomponentBuilderProvider =
        new Provider<BlockUserListSubcomponent.Builder>() {
          @Override
          public BlockUserListSubcomponent.Builder get() {
            return new BlockUserListSubcomponentBuilder();
          }
        };
    this.newDetailSubcomponentBuilderProvider =
        new Provider<DetailSubcomponent.Builder>() {
          @Override
          public DetailSubcomponent.Builder get() {
            return new DetailSubcomponentBuilder();
          }
        };
    this.newVideoDetailSubcomponentBuilderProvider =
        new Provider<NewVideoDetailSubcomponent.Builder>() {
          @Override
          public NewVideoDetailSubcomponent.Builder get() {
            return new VideoDetailSubcomponentBuilder();
          }
        };
    this.opinionDetailSubcomponentBuilderProvider =
        new Provider<OpinionDetailSubcomponent.Builder>() {
          @Override
          public OpinionDetailSubcomponent.Builder get() {
            return new OpinionDetailSubcomponentBuilder();
          }
        };
    this.feedSubcomponentBuilderProvider =
        new Provider<FeedSubcomponent.Builder>() {
          @Override
          public FeedSubcomponent.Builder get() {
            return new FeedSubcomponentBuilder();
          }
        };
    this.subscribeSubcomponentBuilderProvider =
        new Provider<SubscribeSubcomponent.Builder>() {
          @Override
          public SubscribeSubcomponent.Builder get() {
            return new SubscribeSubcomponentBuilder();
          }
        };
    this.discoverySubcomponentBuilderProvider =
        new Provider<DiscoverySubcomponent.Builder>() {
          @Override
          public DiscoverySubcomponent.Builder get() {
            return new DiscoverySubcomponentBuilder();
          }
        };
    this.profileSubcomponentBuilderProvider =
        new Provider<ProfileSubcomponent.Builder>() {
          @Override
          public ProfileSubcomponent.Builder get() {
            return new ProfileSubcomponentBuilder();
          }
        };
    this.nativeProfileSubcomponentBuilderProvider =
        new Provider<NativeProfileSubcomponent.Builder>() {
          @Override
          public NativeProfileSubcomponent.Builder get() {
            return new NativeProfileSubcomponentBuilder();
          }
        };
    // Non-null here, because build() throws before construction if no application was seeded.
    this.application = builder.application;
    // DoubleCheck builds the value on the first get() under a lock and returns that same instance
    // on every later call from any thread.
    this.apiConfigProvider = DoubleCheck.provider(ApiConfigFactory.create());
    this.buzzHostProvider = DoubleCheck.provider(BuzzServiceFactory.create());
    // builder.networkModule is never null at this point, because build() substitutes a default
    // NetworkModule.
    this.networkClientProvider = DoubleCheck.provider(ApiClientProviderFactory.create(builder.networkModule));
    // Must come after apiConfigProvider, buzzHostProvider and networkClientProvider, which it
    // captures. Moving it above them would pass null providers.
    this.loginModelProvider =
        DoubleCheck.provider(
            BuzzLoginManagerFactory.create(
                apiConfigProvider,
                buzzHostProvider,
                AccountServiceFactory.create(),
                AccountInfoFactory.create(),
                networkClientProvider));
    // Depends on loginModelProvider, so it has to follow it. The unwrapped factory is
    // stored, and socialAccountProvider wraps it so the SocialAccount is built once.
    this.socialUtilsFactory =
        SocialUtilsFactory.create(loginModelProvider, CoreServiceFactory.create());
    this.socialAccountProvider = DoubleCheck.provider(socialUtilsFactory);
    // The remaining seven providers take no constructor dependencies, so their order among
    // themselves is free. They only have to exist before createSocialUtils first runs.
    this.accountSessionProvider = DoubleCheck.provider(AccountSessionFactory.create());
    this.userInfoProvider = DoubleCheck.provider(UserInfoFactory.create());
    this.socialClientProvider = DoubleCheck.provider(SocialClientFactory.create());
    this.socialClientBindingProvider = DoubleCheck.provider(SocialClientBindingFactory.create());
    this.socialFriendsProvider = DoubleCheck.provider(SocialFriendsFactory.create());
    this.socialEmailProvider = DoubleCheck.provider(SocialEmailFactory.create());
    this.socialProfileProvider = DoubleCheck.provider(SocialProfileFactory.create());
    this.socialAccountStoreProvider = DoubleCheck.provider(SocialAccountStoreFactory.create());
  }

  /**
   * Delegates to injectApplication and discards the returned instance.
   */
  @Override
  public void inject(AbsApplication application) {
    injectApplication(application);
  }

  /**
   * Each call returns a new SocialUtils, but its nine provider-backed collaborators are the same
   * objects on every call. The first call builds the SocialAccount, which pulls
   * loginModelProvider, which in turn builds the ApiConfig, BuzzHost and NetworkClient if they do
   * not exist yet.
   */
  public SocialUtils createSocialUtils() {
    return new SocialUtils(
        application,
        socialAccountProvider.get(),
        accountSessionProvider.get(),
        userInfoProvider.get(),
        socialClientProvider.get(),
        socialClientBindingProvider.get(),
        socialFriendsProvider.get(),
        socialEmailProvider.get(),
        socialProfileProvider.get(),
        socialAccountStoreProvider.get());
  }

  /**
   * Hands the application three freshly built dispatchers in this order: activities, framework
   * fragments, then support fragments. The instance is returned unchanged.
   */
  private AbsApplication injectApplication(AbsApplication instance) {
    PageInjector.injectActivities(instance, activityInjector());
    PageInjector.injectFragments(instance, fragmentInjector());
    PageInjector.injectSupportFragments(instance, supportFragmentInjector());
    return instance;
  }

  /**
   * Builder for the root component. networkModule is optional; the application is required.
   */
  private static final class Builder extends AppComponent.Builder {
    /**
     * Read once by initialize to create networkClientProvider.
     */
    NetworkModule networkModule;

    AbsApplication application;

    /**
     * checkNotNull throws at once on null, so a missing application fails here rather than at
     * build().
     */
    @Override
    public void seedInstance(AbsApplication absApplication) {
      this.application = Preconditions.checkNotNull(absApplication);
    }

    /**
     * Each successful build creates a new ApplicationComponent with its own DoubleCheck providers.
     * Two builds therefore never share singletons such as the NetworkClient. The default module is
     * assigned before the application check, so a build that throws still leaves networkModule
     * set.
     */
    @Override
    public AppComponent build() {
      // With no module supplied, a default NetworkModule is used.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (application == null) {
        throw new IllegalStateException(AbsApplication.class.getCanonicalName() + " must be set");
      }
      return new ApplicationComponent(this);
    }
  }

  /**
   * Like every subcomponent builder below, seedInstance stores the target and build() checks it
   * was seeded, throwing IllegalStateException otherwise. The stored instance serves only this
   * check, because the Impl constructor ignores its builder argument.
   */
  private final class BottomTabSubcomponentBuilder extends BottomTabSubcomponent.Builder {
    private BottomTabMainActivity activity;

    @Override
    public AndroidInjector<BottomTabMainActivity> build() {
      return getBottomTabSubcomponent();
    }

    /**
     * Does the same as build() but returns the subcomponent type instead of AndroidInjector.
     */
    public BottomTabSubcomponent getBottomTabSubcomponent() {
      if (activity == null) {
        throw new IllegalStateException(
            BottomTabMainActivity.class.getCanonicalName() + " must be set");
      }
      return new BottomTabSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(BottomTabMainActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Nothing is bound into BottomTabMainActivity, so inject leaves the activity unchanged.
   */
  private final class BottomTabSubcomponentImpl implements BottomTabSubcomponent {
    private BottomTabSubcomponentImpl(BottomTabSubcomponentBuilder builder) {}

    @Override
    public void inject(BottomTabMainActivity instance) {
    }
  }

  /**
   * Same seed-then-build contract as BottomTabSubcomponentBuilder, for BlockUserListActivity.
   */
  private final class BlockUserListSubcomponentBuilder
      extends BlockUserListSubcomponent.Builder {
    private BlockUserListActivity activity;

    @Override
    public AndroidInjector<BlockUserListActivity> build() {
      return getBlockUserListSubcomponent();
    }

    public BlockUserListSubcomponent getBlockUserListSubcomponent() {
      if (activity == null) {
        throw new IllegalStateException(
            BlockUserListActivity.class.getCanonicalName() + " must be set");
      }
      return new BlockUserListSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(BlockUserListActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Gives each injected BlockUserListActivity its own BuzzBlockManager.
   */
  private final class BlockUserListSubcomponentImpl implements BlockUserListSubcomponent {
    private BlockUserListSubcomponentImpl(BlockUserListSubcomponentBuilder builder) {}

    /**
     * A new manager on every call. Its NetworkClient and ApiConfig are the component-wide
     * singletons, so two activities get distinct managers over the same client and config.
     */
    private BuzzBlockManager createBlockHandler() {
      return new BuzzBlockManager(networkClientProvider.get(), apiConfigProvider.get());
    }

    @Override
    public void inject(BlockUserListActivity activity) {
      injectBlockUserList(activity);
    }

    /**
     * Creates the handler and passes it to BlockUserListInjector, then returns the same instance.
     */
    private BlockUserListActivity injectBlockUserList(BlockUserListActivity instance) {
      BlockUserListInjector.bindBlockHandler(instance, createBlockHandler());
      return instance;
    }
  }

  /**
   * Same seed-then-build contract, for NewDetailActivity.
   */
  private final class DetailSubcomponentBuilder extends DetailSubcomponent.Builder {
    private NewDetailActivity activity;

    @Override
    public AndroidInjector<NewDetailActivity> build() {
      return getDetailSubcomponent();
    }

    public DetailSubcomponent getDetailSubcomponent() {
      if (activity == null) {
        throw new IllegalStateException(
            NewDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new DetailSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NewDetailActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Binds a block handler into NewDetailActivity through DetailInjector, the same injector the
   * video detail subcomponent uses.
   */
  private final class DetailSubcomponentImpl implements DetailSubcomponent {
    private DetailSubcomponentImpl(DetailSubcomponentBuilder builder) {}

    /**
     * A fresh BuzzBlockManager per injection, over the shared NetworkClient and ApiConfig.
     */
    private BuzzBlockManager createBlockHandler() {
      return new BuzzBlockManager(networkClientProvider.get(), apiConfigProvider.get());
    }

    @Override
    public void inject(NewDetailActivity activity) {
      injectDetail(activity);
    }

    /**
     * Passes a new handler to DetailInjector.bindBlockHandler and returns the same activity.
     */
    private NewDetailActivity injectDetail(NewDetailActivity instance) {
      DetailInjector.bindBlockHandler(instance, createBlockHandler());
      return instance;
    }
  }

  /**
   * Same seed-then-build contract, for NewVideoDetailActivity.
   */
  private final class VideoDetailSubcomponentBuilder
      extends NewVideoDetailSubcomponent.Builder {
    private NewVideoDetailActivity activity;

    @Override
    public AndroidInjector<NewVideoDetailActivity> build() {
      return getVideoDetailSubcomponent();
    }

    public NewVideoDetailSubcomponent getVideoDetailSubcomponent() {
      if (activity == null) {
        throw new IllegalStateException(
            NewVideoDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new VideoDetailSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NewVideoDetailActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Identical in behaviour to DetailSubcomponentImpl, but for NewVideoDetailActivity.
   */
  private final class VideoDetailSubcomponentImpl implements NewVideoDetailSubcomponent {
    private VideoDetailSubcomponentImpl(VideoDetailSubcomponentBuilder builder) {}

    /**
     * A fresh BuzzBlockManager per injection, over the shared NetworkClient and ApiConfig.
     */
    private BuzzBlockManager createBlockHandler() {
      return new BuzzBlockManager(networkClientProvider.get(), apiConfigProvider.get());
    }

    @Override
    public void inject(NewVideoDetailActivity activity) {
      injectVideoDetail(activity);
    }

    /**
     * Uses DetailInjector, not a video-specific injector, to bind the handler.
     */
    private NewVideoDetailActivity injectVideoDetail(NewVideoDetailActivity instance) {
      DetailInjector.bindBlockHandler(instance, createBlockHandler());
      return instance;
    }
  }

  /**
   * Same seed-then-build contract, for OpinionDetailActivity.
   */
  private final class OpinionDetailSubcomponentBuilder
      extends OpinionDetailSubcomponent.Builder {
    private OpinionDetailActivity activity;

    @Override
    public AndroidInjector<OpinionDetailActivity> build() {
      return getOpinionDetailSubcomponent();
    }

    public OpinionDetailSubcomponent getOpinionDetailSubcomponent() {
      if (activity == null) {
        throw new IllegalStateException(
            OpinionDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new OpinionDetailSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OpinionDetailActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Binds a new block handler into OpinionDetailActivity through OpinionDetailInjector.
   */
  private final class OpinionDetailSubcomponentImpl implements OpinionDetailSubcomponent {
    private OpinionDetailSubcomponentImpl(OpinionDetailSubcomponentBuilder builder) {}

    /**
     * A fresh BuzzBlockManager per injection, over the shared NetworkClient and ApiConfig.
     */
    private BuzzBlockManager createBlockHandler() {
      return new BuzzBlockManager(networkClientProvider.get(), apiConfigProvider.get());
    }

    @Override
    public void inject(OpinionDetailActivity activity) {
      injectOpinionDetail(activity);
    }

    /**
     * Hands the new handler to OpinionDetailInjector and returns the same activity.
     */
    private OpinionDetailActivity injectOpinionDetail(OpinionDetailActivity instance) {
      OpinionDetailInjector.bindBlockHandler(instance, createBlockHandler());
      return instance;
    }
  }

  /**
   * Same seed-then-build contract, for ArticleRecentFragment.
   */
  private final class FeedSubcomponentBuilder extends FeedSubcomponent.Builder {
    private ArticleRecentFragment fragment;

    @Override
    public AndroidInjector<ArticleRecentFragment> build() {
      return getFeedSubcomponent();
    }

    public FeedSubcomponent getFeedSubcomponent() {
      if (fragment == null) {
        throw new IllegalStateException(
            ArticleRecentFragment.class.getCanonicalName() + " must be set");
      }
      return new FeedSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ArticleRecentFragment instance) {
      this.fragment = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * inject does nothing, so the fragment receives no bindings.
   */
  private final class FeedSubcomponentImpl implements FeedSubcomponent {
    private FeedSubcomponentImpl(FeedSubcomponentBuilder builder) {}

    @Override
    public void inject(ArticleRecentFragment instance) {
    }
  }

  /**
   * Same seed-then-build contract, for SubscribedSourcesFragment.
   */
  private final class SubscribeSubcomponentBuilder extends SubscribeSubcomponent.Builder {
    private SubscribedSourcesFragment fragment;

    @Override
    public AndroidInjector<SubscribedSourcesFragment> build() {
      return getSubscribeSubcomponent();
    }

    public SubscribeSubcomponent getSubscribeSubcomponent() {
      if (fragment == null) {
        throw new IllegalStateException(
            SubscribedSourcesFragment.class.getCanonicalName() + " must be set");
      }
      return new SubscribeSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SubscribedSourcesFragment instance) {
      this.fragment = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * inject does nothing for SubscribedSourcesFragment.
   */
  private final class SubscribeSubcomponentImpl implements SubscribeSubcomponent {
    private SubscribeSubcomponentImpl(SubscribeSubcomponentBuilder builder) {}

    @Override
    public void inject(SubscribedSourcesFragment instance) {
    }
  }

  /**
   * Same seed-then-build contract, for DiscoveryFragment.
   */
  private final class DiscoverySubcomponentBuilder extends DiscoverySubcomponent.Builder {
    private DiscoveryFragment fragment;

    @Override
    public AndroidInjector<DiscoveryFragment> build() {
      return getDiscoverySubcomponent();
    }

    public DiscoverySubcomponent getDiscoverySubcomponent() {
      if (fragment == null) {
        throw new IllegalStateException(
            DiscoveryFragment.class.getCanonicalName() + " must be set");
      }
      return new DiscoverySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(DiscoveryFragment instance) {
      this.fragment = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * inject does nothing for DiscoveryFragment.
   */
  private final class DiscoverySubcomponentImpl implements DiscoverySubcomponent {
    private DiscoverySubcomponentImpl(DiscoverySubcomponentBuilder builder) {}

    @Override
    public void inject(DiscoveryFragment instance) {
    }
  }

  /**
   * Same seed-then-build contract, for NativeProfilePostsFragment.
   */
  private final class ProfileSubcomponentBuilder extends ProfileSubcomponent.Builder {
    private NativeProfilePostsFragment fragment;

    @Override
    public AndroidInjector<NativeProfilePostsFragment> build() {
      return getProfileSubcomponent();
    }

    public ProfileSubcomponent getProfileSubcomponent() {
      if (fragment == null) {
        throw new IllegalStateException(
            NativeProfilePostsFragment.class.getCanonicalName() + " must be set");
      }
      return new ProfileSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NativeProfilePostsFragment instance) {
      this.fragment = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * inject does nothing for NativeProfilePostsFragment.
   */
  private final class ProfileSubcomponentImpl implements ProfileSubcomponent {
    private ProfileSubcomponentImpl(ProfileSubcomponentBuilder builder) {}

    @Override
    public void inject(NativeProfilePostsFragment instance) {
    }
  }

  /**
   * Same seed-then-build contract, for NativeProfileFragment.
   */
  private final class NativeProfileSubcomponentBuilder
      extends NativeProfileSubcomponent.Builder {
    private NativeProfileFragment fragment;

    @Override
    public AndroidInjector<NativeProfileFragment> build() {
      return getNativeProfileSubcomponent();
    }

    public NativeProfileSubcomponent getNativeProfileSubcomponent() {
      if (fragment == null) {
        throw new IllegalStateException(
            NativeProfileFragment.class.getCanonicalName() + " must be set");
      }
      return new NativeProfileSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NativeProfileFragment instance) {
      this.fragment = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * The only fragment subcomponent that binds anything: a block handler through
   * NativeProfileInjector.
   */
  private final class NativeProfileSubcomponentImpl implements NativeProfileSubcomponent {
    private NativeProfileSubcomponentImpl(NativeProfileSubcomponentBuilder builder) {}

    /**
     * A fresh BuzzBlockManager per injection, over the shared NetworkClient and ApiConfig.
     */
    private BuzzBlockManager createBlockHandler() {
      return new BuzzBlockManager(networkClientProvider.get(), apiConfigProvider.get());
    }

    @Override
    public void inject(NativeProfileFragment fragment) {
      injectNativeProfileFields(fragment);
    }

    /**
     * Creates the handler, hands it to NativeProfileInjector and returns the same fragment.
     */
    private NativeProfileFragment injectNativeProfileFields(NativeProfileFragment instance) {
      NativeProfileInjector.bindBlockHandler(instance, createBlockHandler());
      return instance;
    }
  }
}
