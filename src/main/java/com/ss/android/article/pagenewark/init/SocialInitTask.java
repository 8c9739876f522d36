/*
 * Sets up social sign-in and core startup in one synchronous pass. It initializes TwitterManager
 * with the two API keys from AppConfig, registers the SigninDialog.Builder constructor as the
 * sign-in dialog provider, installs LeakCanary and runs CoreStartupInit. It then builds an
 * InitWaiter holding a MainInitTask, starts it, and stores it on BaseApplication.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.InitWaiter;
import com.ss.android.application.app.core.init.CoreStartupInit;
import com.ss.android.application.app.core.init.MainInitTask;
import com.ss.android.application.social.SigninDialog;
import com.ss.android.application.social.SigninDialogFactory;
import com.ss.android.application.social.TwitterManager;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

public class SocialInitTask implements ModuleInitializer {

    @Override
    public void run(Application application) {
        TwitterManager.init(ArticleApplication.getInstance(), AppConfig.API_KEY_PRIMARY, AppConfig.API_KEY_SECONDARY);
        // A constructor reference, so each call to the provider creates a new Builder.
        SigninDialogFactory.INSTANCE.setProvider(SigninDialog.Builder::new);
        com.squareup.leakcanary.LeakCanary.install(application);
        CoreStartupInit.init();

        InitWaiter waiter = new InitWaiter();
        waiter.add(new MainInitTask());
        waiter.start();
        // The waiter is started before it is stored, so code that reads initWaiter before this
        // line sees the old value even though the waiter is already running.
        BaseApplication.getInstance().initWaiter = waiter;
    }

    @Override
    public void onEvent(String event) {
    }
}
