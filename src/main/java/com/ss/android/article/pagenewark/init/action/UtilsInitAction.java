/*
 * Initializes shared utilities in a fixed order: app utils, toast utils, the handler crash hook,
 * then the base API client, passing the application to each one that takes it; trackPageEvent is
 * empty.
 */
package com.ss.android.article.pagenewark.init.action;

import android.app.Application;

import com.ss.android.application.app.core.util.crash.hook.HandlerHook;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.AppUtils;

public class UtilsInitAction implements ModuleInitializer {
  @Override
  public void initBuzzAccount(Application application) {
    AppUtils.init(application);
    ToastUtils.init(application);
    HandlerHook.install();
    BaseApiClient.init(application);
  }

  @Override
  public void trackPageEvent(String pageName) {

  }
}
