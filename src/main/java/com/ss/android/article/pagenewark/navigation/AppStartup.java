/*
 * AppInitializer callback whose onInit sets up permissions, share config, the start protector, the
 * ad manager, network utilities and RouterManager, then registers UGC modules. Router setup
 * follows an order: RouterManager.init runs before the scheme, redirect map and interceptors are
 * configured. initModules calls UgcRegistrar.initialize first and then constructs each UGC module
 * object without keeping it.
 */
package com.ss.android.article.pagenewark.navigation;

import android.app.Application;

import com.bytedance.router.RouterManager;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;
import com.ss.android.application.social.impl.ShareInitializer;
import com.ss.android.application.startprotector.StartProtector;
import com.ss.android.application.startup.AppInitializer;
import com.ss.android.application.ugc.UgcRegistrar;
import com.ss.android.application.ugc.modules.UgcCameraModule;
import com.ss.android.application.ugc.modules.UgcDraftModule;
import com.ss.android.application.ugc.modules.UgcEditorModule;
import com.ss.android.application.ugc.modules.UgcFeedModule;
import com.ss.android.application.ugc.modules.UgcMusicModule;
import com.ss.android.application.ugc.modules.UgcStickerModule;
import com.ss.android.application.ugc.modules.UgcTopicModule;
import com.ss.android.article.pagenewark.AppBuildConfig;
import com.ss.android.buzz.router.DeepLinkParamInterceptor;
import com.ss.android.buzz.router.EventInterceptor;
import com.ss.android.buzz.router.SuperTopicClickEventInterceptor;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.network.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppStartup implements AppInitializer.InitCallback {

    @Override
    public void onInit(Application application) {
        // The application is stored in a static field on PermissionHelper before any other setup.
        PermissionHelper.application = application;

        ShareInitializer.initShareConfig();

        // start runs before reportStoredCrashes on the same StartProtector instance.
        StartProtector.getInstance().start(application);
        StartProtector.getInstance().reportStoredCrashes();

        AdSymphonyManager.getInstance(application).init();

        RouterManager.init(application);

        NetworkUtils.init();
        // The main scheme is "snssdk" followed by AppBuildConfig.BUZZ_ROUTER_SCHEME, and sslocal
        // and snssdk are added as extra schemes.
        RouterManager.configScheme("snssdk" + AppBuildConfig.BUZZ_ROUTER_SCHEME).addSchemes(
                new String[]{"sslocal", "snssdk"});

        final Map<String, String> fallback = new HashMap<>();
        // Topic detail routes are redirected to their v2 form only in debug builds. Release builds
        // pass an empty map, so no redirect is added here.
        if (AppBuildConfig.IS_DEBUG) {
            fallback.put("snssdk1342://buzz/topic_detail", "snssdk1342://buzz/topic_detail_v2");
            fallback.put("sslocal://buzz/topic_detail", "sslocal://buzz/topic_detail_v2");
        }
        RouterManager.addRedirectMap(fallback);
        // Three interceptors are added in this order: deep-link params, event, then super topic
        // click.
        RouterManager.addInterceptor(new DeepLinkParamInterceptor());

        RouterManager.addInterceptor(new EventInterceptor());

        RouterManager.addInterceptor(new SuperTopicClickEventInterceptor());

        // Extra event params start as a new empty list each time onInit runs.
        EventParamHelper.instance.setExtraParams(new ArrayList<>());

        initModules();
    }

    private void initModules() {
        // The registrar is initialized before any module is constructed.
        UgcRegistrar.initialize();

        initUgcEditor();
        initUgcDraft();
        initUgcFeed();
        initUgcCamera();
        initUgcMusic();
        initUgcSticker();
        initUgcTopic();
    }


    private void initUgcEditor() {

        // The new instance is discarded, so only its constructor's effects remain; each init
        // method below follows the same pattern.
        new UgcEditorModule();
    }

    private void initUgcDraft() {

        new UgcDraftModule();
    }

    private void initUgcFeed() {

        new UgcFeedModule();
    }

    private void initUgcCamera() {

        new UgcCameraModule();
    }

    private void initUgcMusic() {

        new UgcMusicModule();
    }

    private void initUgcSticker() {

        new UgcStickerModule();
    }

    private void initUgcTopic() {

        new UgcTopicModule();
    }
}
