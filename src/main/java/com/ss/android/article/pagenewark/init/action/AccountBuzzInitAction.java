/*
 * Connects a BuzzSessionManager taken from the service locator: in the main process it listens for
 * account changes, and seven seconds after init it syncs the session and, in the main process,
 * registers it with the device id, install id, normalized cookie and app language. When a
 * logged-in account change arrives, the same four values go through update instead. Both paths
 * stop silently if the device or install id is empty. buzzSessionManager is set once in
 * initBuzzAccount and read later by the delayed task and the listener.
 */
package com.ss.android.article.pagenewark.init.action;

import android.app.Application;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.service.locator.ServiceLocator;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.article.ugc.prefs.CookieUrlStore;
import com.ss.android.buzz.frontier.BuzzSessionManager;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.framework.finder.ContextFinder;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.kit.Logger;

public class AccountBuzzInitAction implements AccountChangeListener,
    ModuleInitializer {
  /**
   * Left null when the process is neither main nor buzz-enabled; syncBuzzSession checks for that,
   * while registerHeloChannel and onAccountChanged only run in the main process, where it is
   * assigned.
   */
  private BuzzSessionManager buzzSessionManager = null;

  @Override
  public void initBuzzAccount(Application application) {
    boolean isBuzzEnabled = AppEnvironment.isBuzzEnabled();
    boolean isMainProcess = AppEnvironment.isMainProcess();
    if (isMainProcess) {
      AccountSession.getInstance().addAccountListener(this);
    }

    if (isMainProcess || isBuzzEnabled) {
      buzzSessionManager = ServiceLocator.get(BuzzSessionManager.class);
    }

    // Delayed initialization
    ThreadPools.getMainHandler().postDelayed(() -> syncBuzzSession(isMainProcess), 7000L);
  }

  /**
   * isMainProcess is captured when initBuzzAccount runs, so the delayed task uses the flag from
   * that moment.
   */
  private void syncBuzzSession(boolean isMainProcess) {
    if (null != buzzSessionManager) {
      buzzSessionManager.sync();
    }

    if (isMainProcess) {
      registerHeloChannel();
    }
  }

  private void registerHeloChannel(){

    Logger.info("AllProcessBuzzInitAction","start registerHeloChannel");

    // Skips registration when already connected, so a repeat call does not register a second time.
    if (buzzSessionManager.isConnected()) {
      Logger.info("Frontier", "Frontier is Connected, no need to registerHeloChannel again!!!");
      return;
    }

    String deviceId = null;
    String installId = null;

    deviceId = AdActionLogger.getDeviceId();
    if (TextUtils.isEmpty(deviceId)) {
      return;
    }

    installId = AdActionLogger.getInstallId();
    if (TextUtils.isEmpty(installId)) {
      return;
    }

    // With no cookie manager, cookie stays null and is passed on as null.
    String cookie = null;
    CookieManager cookieManager = BaseApiClient.getCookieManager();
    if (cookieManager != null) {
      cookie = cookieManager.getCookie(CookieUrlStore.getUrl(com.ss.android.framework.AppContextHolder.appContext));
      cookie = BaseApiClient.normalizeCookie(cookie);
    }

    buzzSessionManager.register(
        deviceId,
        installId,
        cookie,
        ContextFinder.find(com.ss.android.framework.AppContextHolder.appContext).getLanguage()
    );
  }

  @Override
  public void onAccountChanged(boolean status,int valueType,AccountInfo info) {
    // Ignores any change seen while logged out; status, valueType and info are never read.
    if (!AccountSession.getInstance().isLoggedIn()) {
      return;
    }

    Logger.info("AllProcessBuzzInitAction","Frontier onAccountRefresh : user Login, maybe session id changed!!!");
    String deviceId = null;
    String installId = null;
    deviceId = AdActionLogger.getDeviceId();
    if (TextUtils.isEmpty(deviceId)) {
      return;
    }
    installId = AdActionLogger.getInstallId();
    if (TextUtils.isEmpty(installId)) {
      return;
    }

    String cookie = null;
    CookieManager cookieManager = BaseApiClient.getCookieManager();
    if (cookieManager != null) {
      cookie = cookieManager.getCookie(CookieUrlStore.getUrl(com.ss.android.framework.AppContextHolder.appContext));
      cookie = BaseApiClient.normalizeCookie(cookie);
    }

    // The cookie is read again on every account change, so the values sent reflect the state after
    // the login.
    buzzSessionManager.update(
        deviceId,
        installId,
        cookie,
        ContextFinder.find(com.ss.android.framework.AppContextHolder.appContext).getLanguage()
    );
  }

  /**
   * Empty; page events have no effect here.
   */
  @Override
  public void trackPageEvent(String pageName) {

  }
}
