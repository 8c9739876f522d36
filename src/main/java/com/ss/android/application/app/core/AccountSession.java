/*
 * Holds the signed-in user's profile and each social platform's login, selection and expiry flags
 * in one lazily built singleton. The state is restored from the "com.ss.spipe_setting" preferences
 * and written back there whenever a server result changes it. Logins, refreshes and logouts are
 * handed to AccountManager or to a background logout request, and their outcomes come back through
 * two callback objects and a main-looper MessageHandler. They are then merged by onLoginResult or
 * mapped to an error string, and postLoginState delivers them to AppCore and to the registered
 * AccountChangeListeners. Three counters, changeId, refreshingId and pendingChangeId, decide when
 * onResume starts another refresh, and getters that read profile fields first block until the
 * preferences load has finished.
 */
package com.ss.android.application.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.agilelogger.AgileLog;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHelper;
import com.ss.android.application.article.share.base.ShareConfig;
import com.ss.android.application.social.SigninDialogFactory;
import com.ss.android.application.social.SocialDialogBase;
import com.ss.android.application.social.SocialLoginMarker;
import com.ss.android.application.social.account.AccountManager;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.callback.AccountActionCallback;
import com.ss.android.application.social.account.business.model.callback.AccountErrorCallback;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.application.social.account.client.email.view.EmailLoginView;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.RouterProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event.Events;
import com.ss.android.commentcore.list.detail.model.CommentDetailParams;
import com.ss.android.coremodel.CoreUser;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.PageUtils;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.setting.InstantViewSettings;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.i18n.cache.I18nCache;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.AdViewList;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSession implements AccountChangeListener, MessageHandler.ExtraListener {

    /**
     * Both endpoint URLs are built once, when the class is initialised, through ApiPaths.buildUrl;
     * shareAppUponAuth appends a "?platform=" query to APP_SHARE_PATH.
     */
    public static final String APP_SHARE_PATH = resolveUrl("/2/data/v2/app_share/");
    public static final String LOGOUT_PATH = resolveUrl("/api/" + ApiPaths.API_VERSION + "/auth/logout");
    /**
     * One shared params object; getCommentDetailParams overwrites its fields with the current user
     * on each call and hands out this same instance.
     */
    private static CommentDetailParams sCommentDetail = new CommentDetailParams(0L, "", "", false, "");

    private static String resolveUrl(String relativePath) {
        return ApiPaths.buildUrl(relativePath);
    }

    final Context appContext;
    /**
     * Bound to the main looper with this object as the ExtraListener, so messages sent here, such
     * as 1000, 1017 and 1018, are handled by handleMsg on the main thread.
     */
    protected final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Platforms whose isLogin flag is reset on load and rebuilt from server data in onLoginResult;
     * the constructor fills it according to the account and region options.
     */
    private final CoreUser loggedPlatforms[];
    private final CoreUser allPlatforms[];
    private final CoreUser shareablePlatforms[];
    /**
     * Holds the same constants as loggedPlatforms in a separate array and becomes allPlatforms,
     * which drives persistence, flag encoding and expiry checks.
     */
    private final CoreUser[] platformsBackup;

    /**
     * Only stored and returned through the setter and getter below; nothing else in this class
     * reads it.
     */
    private String sessionKey;
    /**
     * changeId grows on every preferences load, explicit session refresh and session clear.
     * refreshingId records which change a refresh is running for and is set to -1 when a result
     * arrives, and pendingChangeId is the change last answered successfully. onResume compares the
     * three to decide whether another refresh is due.
     */
    int changeId = 0;
    int refreshingId = 0;
    int pendingChangeId = 0;

    long lastRequestTime = 0; //记录上次请求的时间
    private long lastRefreshTime = 0; //记录上次刷新的时间
    /**
     * Set by showExpireDialog to the platform it is asking about, then read and cleared again by
     * that dialog's buttons.
     */
    CoreUser expiredPlatform = null;
    private String userAuthInfo = null;

    private boolean isLogin = false;
    private boolean isAnonymous = true;
    private boolean isRegistering;
    private String  userName = "";
    private String  email = "";
    private String  phoneNumber = "";
    private String  screenName = "";
    private String  userDescription = "";
    private int userScore = 0;
    private String  avatarUrl;
    private long    userId;
    public int     userType = 0;
    private int     userGender;
    private int emailVerifyStatus;
    private boolean emailVerified;
    private boolean userVerified;
    /**
     * Volatile so that waitForLoad can test it without the lock; it becomes true only at the end
     * of loadFromPrefs.
     */
    private volatile boolean isLoaded = false;
    /**
     * Monitor guarding loadFromPrefs. waitForLoad waits on it and loadFromPrefs calls notifyAll on
     * it, so the load must run while holding this lock.
     */
    Object loadLock = new Object();
    private CoreUser currentPlatform;
    /**
     * Listeners reached by notifyListeners; the session adds itself in the constructor, so its own
     * onAccountChanged runs on each notification.
     */
    private AdViewList<AccountChangeListener> accountListeners = new AdViewList<>();
    private AdViewList<SocialLoginMarker> eventListeners = new AdViewList<>();

    private static volatile AccountSession sInstance;

    /**
     * Double-checked locking on the volatile sInstance: the first caller builds the session from
     * the BaseApplication instance, and later callers return the same object without taking the
     * lock.
     */
    public static AccountSession getInstance() {
        if (sInstance == null) {
            synchronized (AccountSession.class) {
                if (sInstance == null) {
                    sInstance = new AccountSession(BaseApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    private AccountSession(Context context) {
        appContext = context.getApplicationContext();
        isLoaded = false;
        // When AccountManager reports an extra platform the list holds six entries including
        // ACCOUNT_EXTRA; with a regional platform it holds six including REGIONAL; otherwise it
        // holds five. Both arrays in each branch list the same CoreUser constants, so a flag set
        // through one is seen through the other.
        if(AccountManager.getInstance().hasExtraPlatform()) {
            loggedPlatforms = new CoreUser[] {
                    CoreUser.SHARE_PRIMARY, CoreUser.SHARE_SECONDARY, CoreUser.LOGIN_DEFAULT,
                    CoreUser.ACCOUNT_EXTRA, CoreUser.MOBILE, CoreUser.LOGIN_EXTRA,
            };
            platformsBackup = new CoreUser[] {
                    CoreUser.SHARE_PRIMARY, CoreUser.SHARE_SECONDARY, CoreUser.LOGIN_DEFAULT,
                    CoreUser.ACCOUNT_EXTRA, CoreUser.MOBILE, CoreUser.LOGIN_EXTRA,
            };
        } else if  (RegionChecker.hasRegionalPlatform()) {
            loggedPlatforms = new CoreUser[] {
                    CoreUser.SHARE_PRIMARY, CoreUser.SHARE_SECONDARY, CoreUser.LOGIN_DEFAULT,
                    CoreUser.MOBILE, CoreUser.LOGIN_EXTRA, CoreUser.REGIONAL,
            };
            platformsBackup = new CoreUser[] {
                    CoreUser.SHARE_PRIMARY, CoreUser.SHARE_SECONDARY, CoreUser.LOGIN_DEFAULT,
                    CoreUser.MOBILE, CoreUser.LOGIN_EXTRA, CoreUser.REGIONAL,
            };
        } else {
            loggedPlatforms = new CoreUser[] {
                    CoreUser.SHARE_PRIMARY, CoreUser.SHARE_SECONDARY, CoreUser.LOGIN_DEFAULT,
                    CoreUser.MOBILE, CoreUser.LOGIN_EXTRA,
            };
            platformsBackup = new CoreUser[] {
                    CoreUser.SHARE_PRIMARY, CoreUser.SHARE_SECONDARY, CoreUser.LOGIN_DEFAULT,
                    CoreUser.MOBILE, CoreUser.LOGIN_EXTRA,
            };
        }

        allPlatforms = platformsBackup;

        // Only the two share platforms; getShareablePlatforms filters this array.
        shareablePlatforms = new CoreUser[] {
                CoreUser.SHARE_PRIMARY, CoreUser.SHARE_SECONDARY
        };
        // On the main thread the preferences read is moved to ThreadPools, and isLoaded stays
        // false until it finishes, so getters called meanwhile block in waitForLoad. On any other
        // thread the load runs inline before the constructor returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPools.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (loadLock) {
                        loadFromPrefs(appContext);
                    }
                }
            });
        } else {
            synchronized (loadLock) {
                loadFromPrefs(appContext);
            }
        }
        // Registers the session as its own listener, so login changes reach InstantViewSettings
        // and I18nCache through onAccountChanged.
        addAccountListener(this);
    }

    /**
     * The fast path reads the volatile flag without locking; otherwise it waits on loadLock until
     * loadFromPrefs sets isLoaded and calls notifyAll. An interrupt is swallowed and the loop
     * waits again, so only a finished load releases the caller.
     */
    private void waitForLoad() {
        if (!isLoaded) {
            synchronized (loadLock) {
                while (!isLoaded) {
                    try {
                        loadLock.wait();
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * 按需刷新会话
     */
    public void onResume(Activity mActivity) {
        // isLoggedIn() in this log line already blocks until the preferences are loaded, so the
        // isLoaded test below is true by the time it runs.
        AgileLog.d("Passport", "SpipeData.onResume(). mChangeId=" + changeId + " mRefreshingId=" + refreshingId + " isLogin=" + isLoggedIn());
        // changeId != refreshingId means no refresh has been started for the current change; each
        // callback sets refreshingId to -1, so a finished refresh lets this test pass again.
        if (changeId != refreshingId && isLoaded && isLoggedIn()) {
            long uninterval = System.currentTimeMillis() - lastRefreshTime;
            // 时间间隔小于25秒，则不执行刷新操作
            // session刷新时间为20分钟
            boolean needRefresh = changeId != pendingChangeId && (uninterval > 25000L) ||
                    (changeId == pendingChangeId && uninterval > 1200000L);
            // By Java precedence the condition reads (changeId != pendingChangeId && gap > 25000)
            // || (changeId == pendingChangeId && gap > 1200000). Example: with changeId 4,
            // pendingChangeId 3 and the last refresh 30,000 ms ago the result is true; with both
            // ids equal, the same gap gives false.
            if (needRefresh) {
                // 当前Activity是账号页面时不刷新
                if (AccountManager.getInstance().isAccountActivity(mActivity)) {
                    AgileLog.d("Passport", "SpipeData.onResume() return. isAccountActivity. " + mActivity);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    AgileLog.d("Passport", "SpipeData.onResume() return. Network is not available");
                    return;
                }
                // Marks this change as being refreshed before the request goes out, so another
                // onResume before the callback arrives skips it.
                refreshingId = changeId;
                // Refreshes with the current platform's name, or with null when no platform is
                // set, in auth mode 0 and with the id just recorded.
                refreshAccountForChange(mActivity, getInstance().getCurrentPlatform() == null ? null : getInstance().getCurrentPlatform().name, refreshingId);
            }
        }
    }

    /**
     * 添加账户信息变化的结果监听者
     *
     * @param listener 监听者
     */
    public void addAccountListener(AccountChangeListener listener) {
        accountListeners.add(listener);
    }

    /**
     * 移除账户信息变化的结果监听者
     *
     * @param listener 监听者
     */
    public void removeAccountListener(AccountChangeListener listener) {
        accountListeners.remove(listener);
    }

    public void addEventListener(SocialLoginMarker marker) {
        eventListeners.add(marker);
    }

    /**
     * 获取所有的授权平台
     */
    public CoreUser[] getAllPlatforms() {
        return allPlatforms;
    }

    /**
     * 获取所有已授权的平台
     */
    public List<CoreUser> getLoggedInPlatforms() {
        // Empty when the session is logged out, even if some platform still carries an isLogin
        // flag.
        List<CoreUser> loggedInPlatform = new ArrayList<>();
        if (isLogin) {
            for (CoreUser coreUser : allPlatforms) {
                if (coreUser.isLogin) {
                    loggedInPlatform.add(coreUser);
                }
            }
        }
        return loggedInPlatform;
    }

    public int getUserGender() {
        return userGender;
    }

    /**
     * 当前用户授权状态的平台，未进行授权操作，current返回为null
     */
    public CoreUser getCurrentPlatform() {
        return currentPlatform;
    }

    /**
     * Return the shareable platforms, or none when the user is not logged in.
     *
     * @param onlyLogged if set, only logged in platforms will be returned.
     */

    public CoreUser[] getShareablePlatforms(boolean onlyLogged) {
        // Logged out yields a new empty array. With onlyLogged false the stored array itself is
        // returned; otherwise a new array holds the share platforms whose isLogin is set.
        if (!isLogin) {
            return new CoreUser[0];
        }

        if (!onlyLogged) {
            return shareablePlatforms;
        }

        List<CoreUser> list = new ArrayList<>();
        for (CoreUser platform : shareablePlatforms) {
            if (platform.isLogin) {
                list.add(platform);
            }
        }
        return list.toArray(new CoreUser[list.size()]);
    }

    /**
     * Encodes a platform for the auth mode. The result is 0 when not connecting or when the name
     * is empty or not in allPlatforms; otherwise it is 0x80 plus the platform's position in the
     * low four bits. Example: a name found at index 2 gives 0x80 | 2 = 0x82 (130).
     */
    private int platformFlags(boolean isConnect, String platform) {
        int flags = 0;
        if (isConnect && !StringUtils.isEmpty(platform)) {
            int index = -1;
            for (int i = 0; i < allPlatforms.length; i++) {
                if (allPlatforms[i].name.equals(platform)) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                flags = 0x80 | (index & 0x0f);
            }
        }
        return flags;
    }

    /**
     * 回调地址的error_name为connect_switch时返回true，否则返回false
     */
    public boolean isConnectSwitchCallback(int resultCode, Intent data) {
        // Only callback URLs whose scheme starts with "snssdk" are inspected, and parse errors give
        // false.
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }

        if (data == null) {
            return false;
        }

        Bundle extra = data.getExtras();
        if (extra == null) {
            return false;
        }

        if (!extra.containsKey("callback")) {
            return false;
        }

        String callbackUrl = extra.getString("callback");
        try {
            Uri uri = Uri.parse(callbackUrl);
            String scheme = uri.getScheme();
            if (scheme == null || !scheme.startsWith("snssdk")) {
                return false;
            }

            // Any other error_name value, or none at all, falls through to false.
            if ("connect_switch".equals(uri.getQueryParameter("error_name"))) {
                return true;
            }

        } catch (Exception ex) {
            // do nothing
        }

        return false;
    }

    /**
     * called by share activity when auth callback received
     *
     * @return true if callback is processed
     */
    public boolean handleAuthCallback(Context context, int resultCode, Intent data) {
        // A cancel, or a missing intent, extras or "callback" entry, reports false so the caller
        // treats the result as unhandled.
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }

        if (data == null) {
            return false;
        }

        Bundle extra = data.getExtras();
        if (extra == null) {
            return false;
        }

        if (!extra.containsKey("callback")) {
            return false;
        }

        String callbackUrl = extra.getString("callback");
        String platform = extra.getString("platform");
        Logger.log("snssdk", "callback received");

        try {
            Uri uri = Uri.parse(callbackUrl);
            String scheme = uri.getScheme();
            if (scheme == null || !scheme.startsWith("snssdk")) {
                return false;
            }

            // An empty or absent session_key means authorization failed; the server's
            // error_description, if present, is shown as a short toast and false is returned.
            String sessionKey = uri.getQueryParameter("session_key");
            if (sessionKey == null || sessionKey.length() == 0) {
                // auth failed
                String errorDiscri = uri.getQueryParameter("error_description");
                if (errorDiscri != null) {
                    ToastUtils.show(errorDiscri, Toast.LENGTH_SHORT);
                }
                return false;
            }

            // new_platform=1 makes refreshSession receive the platform's flags from platformFlags;
            // any other value gives flags 0.
            String extraVal = uri.getQueryParameter("new_platform");
            boolean isNewPlatform = "1".equals(extraVal);

            // Starts a new change and a refresh. This method returns true at once, and the outcome
            // reaches listeners later through actionCallback.
            refreshSession(context, platformFlags(isNewPlatform, platform));
            return true;
        } catch (Exception ex) {
            // A parse failure is logged and ends in false.
            Logger.log("snssdk", "exception when parsing callback url");
        }

        return false;
    }

    /**
     * 开始登录
     *
     * @param mActivity       启动Activity
     * @param mEventParamHelper 统计参数
     * @param account         平台类型
     * @param userName        用户名
     * @param email           Email
     * @param phoneNumber     电话号码
     * @param phoneCode       电话号码验证码
     * @param password        密码
     * @param signinType      登录类型
     * @param filter          过滤
     */
    public void loginWithPlatform(Context mActivity, EventParamHelper mEventParamHelper, String account, String userName,
                                  String email, String phoneNumber, String phoneCode, String password, int signinType, String filter) {
        // Flags are computed from the requested platform name; changeId is passed along so the
        // request belongs to the current change.
        int flags = platformFlags(true, account);

        if (AppConfig.accountSdkEnabled) {
            Pair<Boolean, String> pair = RegionChecker.resolveAccount(account);
            // When the region checker does not resolve the name, no login is started and
            // actionCallback is never invoked for this call.
            if (pair.getFirst()) {
                String realAccount = pair.getSecond();
                AccountManager.getInstance().login(mActivity, mEventParamHelper, realAccount, changeId, account, userName,
                        email, phoneNumber, phoneCode, flags, password, signinType, filter, actionCallback);
            }
        } else {
            AccountManager.getInstance().login(mActivity, mEventParamHelper, changeId, account, userName,
                    email, phoneNumber, phoneCode, flags, password, signinType, filter, actionCallback);
        }

    }

    public void showEmailLogin(Context mActivity, String filter, String group, EmailLoginView.EmailViewCallback callback) {
        // Passes the shared actionCallback, so a finished e-mail login is merged by onLoginResult
        // like any other login.
        AccountManager.getInstance().showEmailLogin(mActivity, filter, group, callback, actionCallback);
    }

    /** The same e-mail sign-in, asked for by a screen with its statistics params: their name is the group. */
    public void showEmailLogin(Context mActivity, String filter, EventParamHelper eventParamHelper,
                               EmailLoginView.EmailViewCallback callback) {
        showEmailLogin(mActivity, filter, eventParamHelper != null ? eventParamHelper.getName() : null, callback);
    }

    /**
     * Stamps the request time, starts a new change and marks it as refreshing before the request,
     * then returns the new id. Example: changeId 5 becomes 6, refreshingId becomes 6, and 6 is
     * returned.
     */
    private int refreshSession(Context mActivity, int flags) {
        lastRequestTime = System.currentTimeMillis();
        changeId++;
        refreshingId = changeId;
        refreshAccountWithMode(mActivity, getInstance().getCurrentPlatform() == null ? null : getInstance().getCurrentPlatform().name, refreshingId, flags);
        return refreshingId;
    }

    public void refreshAccount(Context context) {
        // The chain refreshAccount, refreshAccountWithName, refreshAccountWithFlag and
        // fetchAccountInfo refreshes the current platform without creating a new change id. It
        // reuses refreshingId as it stands, with auth mode 0 and isClear null.
        refreshAccountWithName(context, getInstance().getCurrentPlatform() == null ? null : getInstance().getCurrentPlatform().name);
    }

    public void refreshAccountWithName(Context context, String account) {
        refreshAccountWithFlag(context, account, null);
    }

    public void refreshAccountWithFlag(Context context, String account, Boolean isClear) {
        fetchAccountInfo(context, account, refreshingId, 0, isClear);
    }

    public void logout() {
        lastRequestTime = System.currentTimeMillis();
        // With the account SDK enabled and the region choosing SDK logout, AccountManager logs out
        // and reports through errorCallback; otherwise requestLogout runs on its own high-priority
        // AbsApiThread.
        if (AppConfig.accountSdkEnabled && RegionChecker.useSdkLogout()) {
            AccountManager.getInstance().logout(appContext, errorCallback);
        } else {
            new AbsApiThread("LogoutThread", AbsApiThread.Priority.HIGH) {
                @Override
                public void run() {
                    requestLogout();
                }
            }.start();
        }
    }

    /**
     * Runs off the main thread and only posts messages. Success sends 1017, which ends in
     * onLogoutSuccess; every other path sends 1018 with an error code for handleNetworkError. An
     * expired session maps to 105, an empty or unsuccessful reply to 18, and a thrown error to the
     * code from NetworkErrorHelper.
     */
    void requestLogout() {
        int errorCode;

        try {
            String response = RetrofitApiClient.getInstance().get(LOGOUT_PATH);
            if (!StringUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);

                if (AbsApiThread.isSessionExpired(json)) {
                    errorCode = 105;
                } else if (AbsApiThread.isApiSuccess(json)) {
                    handler.sendEmptyMessage(1017);
                    return;
                } else {
                    errorCode = 18;
                }
            } else {
                errorCode = 18;
            }
        } catch (Throwable e) {
            errorCode = NetworkErrorHelper.getErrorCode(appContext, e);
        }

        Message msg = handler.obtainMessage(1018);
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    public void onLogoutSuccess() {
        // Clears local state and posts a successful login-state message, which is how listeners
        // learn of the logout.
        clearSession(true);
    }

    /**
     * isAnonymous is set even when the session is already logged out. Fields, platform flags and
     * preferences are reset only if isLogin was true; that reset also advances changeId and sets
     * refreshingId and pendingChangeId to it. postResult reports success true with code 0 and no
     * info.
     */
    private void clearSession(boolean postResult) {
        isAnonymous = true;
        if (isLogin) {
            isLogin = false;
            userId = 0L;
            AppLog.setUserId(userId);
            userName = "";
            avatarUrl = "";
            email = "";
            emailVerifyStatus = 0;
            phoneNumber = "";
            emailVerified = false;
            userGender = 0;
            screenName = "";
            userDescription = "";
            userScore = 0;
            userVerified = false;
            changeId++;
            refreshingId = changeId;
            pendingChangeId = changeId;
            lastRefreshTime = 0;
            currentPlatform = null;

            for (CoreUser platform : allPlatforms) {
                platform.isLogin = false;
            }

            saveToPrefs(appContext);
            // Besides the local flags, drops the "facebook" and "line" platform data held by
            // AccountManager.
            AccountManager.getInstance().clearPlatform("facebook");
            AccountManager.getInstance().clearPlatform("line");
        }

        if (postResult) {
            postLoginState(true, 0, null);
        }
    }

    private void refreshAccountForChange(Context context, String account, int requestedId) {
        // Uses the given id instead of creating a new one, because onResume has already set
        // refreshingId to it.
        refreshAccountWithMode(context, account, requestedId, 0);
    }

    private void refreshAccountWithMode(Context context, String account, int accountParam, int authMode) {
        // isClear is passed as false here, whereas refreshAccountWithFlag forwards its own
        // argument, which can be null.
        fetchAccountInfo(context, account, accountParam, authMode, Boolean.valueOf(false));
    }

    private void fetchAccountInfo(Context context, String account, int accountParam, int authMode, Boolean isClear) {
        // Stamps lastRefreshTime before the request; onResume measures its 25-second and 20-minute
        // gaps from this time, and the result comes back on actionCallback.
        lastRefreshTime = System.currentTimeMillis();
        AccountManager.getInstance().refreshAccount(context, account, accountParam, authMode, isClear, actionCallback);
    }

    public void postLoginState(boolean success, int errorNumber, AccountInfo infoParam) {
        AccountInfo helperParam = infoParam;
        // The debug mockUserType preference forces userType 1 on the AccountInfo passed in, which
        // changes the caller's object as well.
        if (SettingsManager.getInstance().debugPrefs.mockUserType.getValue() && helperParam != null) {
            helperParam.userType = 1;
        }
        // Listeners are reached through message 1000 on the main-looper handler, so
        // notifyListeners runs on the main thread whichever thread calls this. arg1 carries the
        // error number, which callers in this class fill with 0, a string resource id or the
        // server result key.
        Message msg = handler.obtainMessage(1000);
        msg.arg1 = errorNumber;
        LoginStateMessage loginState = new LoginStateMessage();
        loginState.loggedIn = success;
        loginState.accountInfo = helperParam;
        msg.obj = loginState;
        handler.sendMessage(msg);
    }

    @Override
    public void handleMsg(Message msg) {
        // 1017 and 1018 hand their work to the ThreadPools handler, and 1000 notifies listeners
        // here on the main thread. 1007 sets both userName and screenName from a String payload,
        // and 1008 is accepted and ignored.
        switch (msg.what) {
            case 1017: {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        onLogoutSuccess();
                    }
                };
                ThreadPools.getHandler().post(task);
                break;
            }
            case 1000:
                if (msg.obj instanceof LoginStateMessage) {
                    LoginStateMessage loginMessage = (LoginStateMessage) msg.obj;
                    notifyListeners(loginMessage.loggedIn, msg.arg1, loginMessage.accountInfo);
                }
                break;
            case 1007:
                if (msg.obj instanceof String) {
                    String newName = (String) msg.obj;
                    screenName = userName = newName;
                }
                break;
            case 1008:
                break;
            case 1018: {
                final int result = msg.arg1;
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkError(result);
                    }
                };
                ThreadPools.getHandler().post(task);
                break;
            }
        }
    }

    /**
     * Picks the string for the code: 14 gives timeout, 12 gives no connection, and anything else
     * gives the generic network error. 105 also clears the session silently and still reports the
     * generic error. Example: errorCallback.onFailure(1, msg) leads to 105, then
     * clearSession(false), then postLoginState(false, ss_error_network_error, null).
     */
    void handleNetworkError(int error) {
        int statesId = R.string.ss_error_network_error;
        switch (error) {
            case 14:
                statesId = R.string.ss_error_network_timeout;
                break;
            case 105:
                clearSession(false);
                break;
            case 12:
                statesId = R.string.ss_error_no_connections;
                break;
        }

        postLoginState(false, statesId, null);
    }

    /**
     * Merges a server AccountInfo into the session. A null info returns before any state message
     * is posted.
     */
    void onLoginResult(AccountInfo infoParam, int errorNumber) {
        lastRequestTime = System.currentTimeMillis();
        boolean success = true;
        boolean hasChanged = false;
        int statesId = R.string.ss_states_fail_unknown;
        if (infoParam == null) {
            return;
        }

        AccountInfo accountInfo = infoParam;
        Long accUserId = infoParam.userId;
        // A non-positive userId means no account: the profile fields are cleared only if the
        // session was logged in, and a failure is posted with the unknown-failure string. Platform
        // flags and userType are left as they are on this path.
        if (accUserId != null && accUserId <= 0) {
            if (isLogin) {
                isLogin = false;
                hasChanged = true;
                userId = 0L;
                userName = "";
                email = "";
                emailVerifyStatus = 0;
                phoneNumber = "";
                emailVerified = false;
                userGender = 0;
                screenName = "";
                avatarUrl = "";
                userDescription = "";
                userScore = 0;
                userVerified = false;
                userAuthInfo = null;
            }
            success = false;
        } else {
            // A null userId also takes this branch and counts as a login. Each non-null field that
            // differs from the stored one replaces it and marks the session changed, so unchanged
            // data skips the preferences write.
            boolean wasLoggedIn = isLogin;
            if (!wasLoggedIn) {
                isLogin = true;
                hasChanged = true;
                try {
                    // The first move into the logged-in state syncs WebView cookies, and any error
                    // from the sync is ignored.
                    CookieSyncManager.getInstance().sync();
                } catch (Throwable ex) {
                    // do nothing
                }
            }

            if (accUserId != null && userId != accUserId) {
                userId = accUserId;
                AppLog.setUserId(accUserId);
                hasChanged = true;
            }

            if (infoParam.userName != null && !StringUtils.equal(userName, infoParam.userName)) {
                userName = infoParam.userName;
                hasChanged = true;
            }

            if (infoParam.email != null && !StringUtils.equal(email, infoParam.email)) {
                email = infoParam.email;
                hasChanged = true;
            }

            if (emailVerifyStatus != infoParam.emailVerifyStatus) {
                emailVerifyStatus = infoParam.emailVerifyStatus;
                hasChanged = true;
            }

            if (infoParam.phoneNumber != null && !TextUtils.equals(phoneNumber, infoParam.phoneNumber)) {
                phoneNumber = infoParam.phoneNumber;
                hasChanged = true;
            }

            if (emailVerified != infoParam.emailVerified) {
                emailVerified = infoParam.emailVerified;
                hasChanged = true;
            }

            if (infoParam.screenName != null && !StringUtils.equal(screenName, infoParam.screenName)) {
                screenName = infoParam.screenName;
                hasChanged = true;
            }

            if (infoParam.gender != null && userGender != infoParam.gender) {
                userGender = infoParam.gender;
                hasChanged = true;
            }

            if (infoParam.description != null && !StringUtils.equal(userDescription, infoParam.description)) {
                userDescription = infoParam.description;
                hasChanged = true;
            }

            if (infoParam.avatarUrl != null && !StringUtils.equal(avatarUrl, infoParam.avatarUrl)) {
                avatarUrl = infoParam.avatarUrl;
                hasChanged = true;
            }

            if (userVerified != infoParam.userVerified) {
                userVerified = infoParam.userVerified;
                hasChanged = true;
            }

            // userType and userAuthInfo are taken over without setting hasChanged, so a change to
            // only these two is not written to preferences at this point.
            if (infoParam.userType != null) {
                userType = infoParam.userType;
            }

            if (infoParam.userAuthInfo != null) {
                userAuthInfo = infoParam.userAuthInfo;
            }

            // currentPlatform and isRegistering are overwritten on every successful merge,
            // including with null or false.
            currentPlatform = infoParam.currentPlatform;
            isRegistering = infoParam.isRegistering;

            // Unless keepPlatforms is set, each logged platform's isLogin is rebuilt from
            // accountInfo.platforms; on a fresh login the selection flags are cleared first.
            if (!infoParam.keepPlatforms) {
                for (CoreUser platform : loggedPlatforms) {
                    platform.isLogin = false;
                    if (!wasLoggedIn) {
                        if (platform.isSelected || platform.isPublishSelected) {
                            hasChanged = true;
                        }
                        platform.isSelected = false;
                        platform.isPublishSelected = false;
                    }
                    CoreUser newData = accountInfo.platforms.get(platform.name);
                    if (newData != null) {
                        platform.isLogin = true;
                        platform.expiresIn = newData.expiresIn;
                        platform.authTime = newData.authTime;
                        platform.nickname = newData.nickname;
                        platform.avatarUrl = newData.avatarUrl;
                        platform.platformUid = newData.platformUid;

                        // On a fresh login the selection flags were just cleared, so any platform
                        // present in the data marks the session changed.
                        if (!wasLoggedIn && (!platform.isSelected || !platform.isPublishSelected)) {
                            hasChanged = true;
                        }
                        // An expireTime of -1 marks the platform as freshly authorized:
                        // saveToPrefs does not store it, and showExpireDialog treats -1 as due.
                        platform.expireTime = -1;
                    }
                }

                // mobile
                CoreUser.MOBILE.isLogin = !TextUtils.isEmpty(infoParam.phoneNumber);
                // MOBILE's login flag and account name follow the phone number in the reply, and
                // an empty or null number marks it logged out.
                CoreUser.MOBILE.accountName = infoParam.phoneNumber;
            }

            // On success the states id becomes the caller's errorNumber, which actionCallback
            // fills with the result key.
            statesId = errorNumber;
            isLogin = true;
        }

        if (hasChanged) {
            saveToPrefs(appContext);
        }

        postLoginState(success, statesId, infoParam);
        // NativeProfileHelper hears the current user id after every merged result, failed ones
        // included.
        NativeProfileHelper.onUserIdChanged(appContext, userId);
    }

    private void notifyListeners(boolean success, int errorNumber, AccountInfo infoParam) {
        // AppCore is told first, then each listener in list order, with null entries skipped.
        AppCore.getInstance().onAccountChanged(success, errorNumber, infoParam);
        for (AccountChangeListener listener : accountListeners) {
            if (listener == null) {
                continue;
            }
            listener.onAccountChanged(success, errorNumber, infoParam);
        }
    }

    /**
     * Maps the result key from actionCallback.onError to a string resource and always posts a
     * failed login state. 105 also marks the change as answered and clears the session silently,
     * and codes without a case keep the unknown-failure string.
     */
    void handleLogoutError(int errorCode) {
        int statesId = R.string.ss_states_fail_unknown;
        switch (errorCode) {
            case 105:
                pendingChangeId = changeId;
                statesId = R.string.ss_states_fail_session_expire;
                clearSession(false);
                break;
            case 111:
                statesId = R.string.ss_states_fail_bind_account;
                break;
            case 114: // Account is already bound
                statesId = R.string.bind_account_error_has_connected_to_other_user;
                break;
            case 14:
                statesId = R.string.ss_states_fail_network_timeout;
                break;
            case 15:
                statesId = R.string.ss_states_fail_network_error;
                break;
            case 12:
                statesId = R.string.ss_states_fail_no_connection;
                break;
            default:
                break;
        }
        postLoginState(false, statesId, null);
    }

    public boolean isPlatformLoggedIn(String platformName) {
        if (!isLogin || StringUtils.isEmpty(platformName)) {
            return false;
        }

        // Checks loggedPlatforms rather than allPlatforms, and only while the session itself is
        // logged in.
        for (CoreUser platform : loggedPlatforms) {
            if (platform.isLogin && platform.name.equals(platformName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断授权平台是否可用
     */
    public boolean isPlatformAvailable(String account) {
        // Only checks that the name is among allPlatforms, not whether it is logged in; a null
        // name gives false.
        for (CoreUser coreUser : allPlatforms) {
            if (coreUser.name.equals(account)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoggedIn() {
        // 阻塞线程，直到登录状态从本地加载出来
        waitForLoad();
        return isLogin;
    }

    /**
     * 必须要登录的请求判断，如果需要登录的状态，启用
     */
    public void requireLogin(
            AppCompatActivity activity,
            String type,
            Function0<Unit> action) {
        // The action runs at once when the user is logged in, when the login dialog is disabled,
        // or when the skip-login config allows the "favourite" or "follow" type. Otherwise it runs
        // only after the dialog closes with the user logged in.
        if (isLoggedIn() || !AppConfig.loginDialogEnabled || ("favourite".equals(type) && ShareConfig.getInstance().skipLoginConfig.getValue().favourate_enable)
                || ("follow".equals(type) && ShareConfig.getInstance().skipLoginConfig.getValue().follow_enable)) {
            action.invoke();
        } else {
            showLoginDialog(activity, type, new LoginResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        action.invoke();
                    }
                }
            });
        }
    }

    public void requestLogin(final Context mActivity, String filter, EventParamHelper mEventParamHelper, final LoginResultCallback callback) {
        // When logged in, the callback fires with true synchronously. Otherwise the login screen
        // opens through the account router; if no router is available nothing happens and the
        // callback is not called.
        if (isLoggedIn()) {
            callback.onResult(true);
        } else {
            RouterProvider iAppStartupOptions = AppConfigManager.getInstance().getStartupOptions();
            if (iAppStartupOptions != null && iAppStartupOptions.getAccountRouter() != null) {
                iAppStartupOptions.getAccountRouter().openLoginWithCallback(mActivity, mEventParamHelper, filter, callback);
            }
        }
    }

    private void showLoginDialog(AppCompatActivity activity, String type, final LoginResultCallback callback) {
        // A new EventParamHelper named after this class carries the statistics for either the
        // dialog or the router.
        EventParamHelper mEventParamHelper = new EventParamHelper(getClass().getName());
        if (AppConfig.loginDialogEnabled) {
            SocialDialogBase dialog = SigninDialogFactory
                    .create(activity)
                    .setHelper(mEventParamHelper)
                    .setLoginFrom(type)
                    .setEnabled(true)
                    .build();
            dialog.createDialog(activity, mEventParamHelper, type);
            // The result is read from isLoggedIn() when the dialog reports back, not taken from
            // the dialog itself.
            dialog.setCallback(di -> callback.onResult(isLoggedIn()));
            dialog.show();
        } else {
            RouterProvider iAppStartupOptions = AppConfigManager.getInstance().getStartupOptions();
            if (iAppStartupOptions != null && iAppStartupOptions.getAccountRouter() != null) {
                iAppStartupOptions.getAccountRouter().openLoginWithCallback(activity, mEventParamHelper, type, callback);
            }
        }
    }

    public boolean isAnonymousUser() {
        waitForLoad();
        // True only while logged out, with the login dialog enabled and the stored anonymous flag
        // set; clearSession sets that flag again each time it runs.
        return (!isLoggedIn() ? AppConfig.loginDialogEnabled && isAnonymous : false);
    }

    public String getAvatarUrl() {
        waitForLoad();
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        updateAvatarUrl(avatarUrl, true);
    }

    /**
     * @param notify 是否通知监听者更新
     */
    public void updateAvatarUrl(String avatarUrl, boolean notify) {
        // The new value is not saved to preferences, and listeners get success true, code 0 and no
        // AccountInfo.
        this.avatarUrl = avatarUrl;
        if (notify) {
            notifyListeners(true, 0, null);
        }
    }

    public String getUserName() {
        waitForLoad();
        return userName;
    }

    public String getUserAuthInfo() {
        waitForLoad();
        return userAuthInfo;
    }

    public String getLatestLoggedEmail() {
        // Reads the preferences directly instead of a loaded field, so it does not wait for the
        // load.
        return appContext.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).getString("latest_logged_email", "");
    }

    public String getUserDescription() {
        waitForLoad();
        return userDescription;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Unlike the profile getters above, this skips waitForLoad and returns false before the load
     * finishes.
     */
    public boolean isUserVerified() {
        return userVerified;
    }

    public void setUserName(String userName) {
        updateUserName(userName, true);
    }

    public void updateUserName(String userName, boolean notify) {
        this.userName = userName;
        if (notify) {
            notifyListeners(true, 0, null);
        }
    }

    /**
     * Unlike the name and avatar updates, this always notifies and has no quiet variant; the value
     * is not saved here.
     */
    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
        notifyListeners(true, 0, null);
    }

    public long getUserId() {
        waitForLoad();
        return userId;
    }

    public void setLatestLoggedEmail(String email) {
        // Written asynchronously with apply(); getLatestLoggedEmail reads the same key.
        appContext.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().putString("latest_logged_email", email).apply();
    }

    /**
     * Must be called while holding loadLock, because it ends with loadLock.notifyAll(); the
     * constructor does this. A second call returns at once without notifying.
     */
    public void loadFromPrefs(Context context) {
        if (isLoaded) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);
        isLogin = prefs.getBoolean("is_login", false);
        isAnonymous = prefs.getBoolean("is_anonymous", true);
        userId = prefs.getLong("user_id", 0L);
        userName = prefs.getString("user_name", "");
        email = prefs.getString("email", "");

        emailVerifyStatus = prefs.getInt("email_verify_status", 0);
        phoneNumber = prefs.getString("phone_number", "");
        userGender = prefs.getInt("user_gender_v2", 0);
        screenName = prefs.getString("screen_name", "");
        userVerified = prefs.getBoolean("user_verified", false);
        avatarUrl = prefs.getString("avatar_url", "");
        userDescription = prefs.getString("user_description", "");
        userScore = prefs.getInt("user_score", 0);
        userAuthInfo = prefs.getString("user_auth_info", "");
        // Keeps is_login and user_id consistent: a login flag without a positive id is dropped,
        // and an id without a login flag is reset to 0.
        if (isLogin && userId <= 0) {
            isLogin = false;
            userId = 0L;
        } else if (!isLogin && userId > 0) {
            userId = 0L;
        }
        // Counts the load as a change, so changeId (now 1) differs from refreshingId and
        // pendingChangeId (both 0), and the first onResume after the load can refresh.
        changeId++;

        try {
            Map<String, String> platformsMap = new HashMap<>();
            // saveToPrefs stores these lists comma-separated, and expire_platforms as a JSON
            // object from platform name to time.
            String platforms = prefs.getString("platforms", null);
            String selectedPlatform = prefs.getString("publish_selected_platforms", null);
            String expirePlatformTxt = prefs.getString("expire_platforms", null);
            JSONObject expirePlatforms;
            if (StringUtils.isEmpty(expirePlatformTxt)) {
                expirePlatforms = new JSONObject();
            } else {
                expirePlatforms = new JSONObject(expirePlatformTxt);
            }
            // Expire times are restored only inside this branch, so they are skipped when the
            // saved "platforms" list is empty. A JSON error lands in the catch below, and flags
            // set before it are kept.
            if (!StringUtils.isEmpty(platforms)) {
                String[] arr = platforms.split(",");
                if (arr.length > 0) {
                    for (String platform : arr) {
                        platformsMap.put(platform, platform);
                    }
                    for (CoreUser platform : allPlatforms) {
                        if (platformsMap.containsKey(platform.name)) {
                            platform.isSelected = true;
                        }
                        // isNull is also true for absent keys, so only platforms with a stored
                        // value get an expireTime; optLong's -1 covers a non-numeric value.
                        if (!expirePlatforms.isNull(platform.name)) {
                            platform.expireTime = expirePlatforms.optLong(platform.name, -1);
                        }
                    }
                }
            }
            // The map is cleared and reused, and the names listed here set isPublishSelected.
            if (!StringUtils.isEmpty(selectedPlatform)) {
                platformsMap.clear();
                String[] arr = selectedPlatform.split(",");
                if (arr.length > 0) {
                    for (String platform : arr) {
                        platformsMap.put(platform, platform);
                    }
                    for (CoreUser platform : allPlatforms) {
                        if (platformsMap.containsKey(platform.name)) {
                            platform.isPublishSelected = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("snssdk", "load selection exception: " + ex);
        }

        try {
            Map<String, String> platformsMap = new HashMap<>();
            // Parsed in its own try, so a failure here leaves the selection flags above intact.
            String platforms = prefs.getString("showed_platforms", null);
            if (!StringUtils.isEmpty(platforms)) {
                String[] arr = platforms.split(",");
                if (arr.length > 0) {
                    for (String platform : arr) {
                        platformsMap.put(platform, null);
                    }
                    for (CoreUser platform : allPlatforms) {
                        if (platformsMap.containsKey(platform.name)) {
                            platform.isShown = true;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Logger.log("snssdk", "load showed platform exception: " + ex);
        }

        // Login flags are never restored from preferences; they stay false until onLoginResult
        // merges a server result.
        for (CoreUser platform : loggedPlatforms) {
            platform.isLogin = false;
        }
        if (userId > 0) {
            AppLog.setUserId(userId);
        }
        // Set before notifyAll, so a thread woken in waitForLoad sees the flag and leaves its
        // loop.
        isLoaded = true;
        loadLock.notifyAll();
    }

    /**
     * Only platforms that are both logged in and selected (or publish-selected) are written, so a
     * logged-out platform loses its selection on the next load, while shown platforms are written
     * regardless of login. Example: with the first and third entries logged in and selected,
     * "platforms" holds their two names joined by one comma; with none, it is an empty string,
     * which loadFromPrefs treats as no list.
     */
    public void saveToPrefs(Context context) {
        StringBuilder platformsValue = new StringBuilder();
        boolean isFirst = true;
        for (CoreUser platform : allPlatforms) {
            if (platform.isLogin && platform.isSelected) {
                if (!isFirst) {
                    platformsValue.append(",");
                }
                platformsValue.append(platform.name);
                isFirst = false;
            }
        }
        String platforms = platformsValue.toString();

        StringBuilder selectedPlatforms = new StringBuilder();
        isFirst = true;
        for (CoreUser platform : allPlatforms) {
            if (platform.isLogin && platform.isPublishSelected) {
                if (!isFirst) {
                    selectedPlatforms.append(",");
                }
                selectedPlatforms.append(platform.name);
                isFirst = false;
            }
        }
        String selectedPlatformsStr = selectedPlatforms.toString();
        StringBuilder showedPlatforms = new StringBuilder();
        isFirst = true;
        for (CoreUser platform : allPlatforms) {
            if (platform.isShown) {
                if (!isFirst) {
                    showedPlatforms.append(",");
                }
                showedPlatforms.append(platform.name);
                isFirst = false;
            }
        }
        String showedPlatformsStr = showedPlatforms.toString();

        // Only positive expire times are kept, so the -1 of a fresh authorization is not stored.
        JSONObject expirePlatforms = new JSONObject();
        for (CoreUser platform : allPlatforms) {
            if (platform.expireTime > 0) {
                try {
                    expirePlatforms.put(platform.name, platform.expireTime);
                } catch (JSONException ex) {
                    // ignore
                }
            }
        }

        SharedPreferences.Editor prefEditor = context
                .getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit();
        prefEditor.putString("platforms", platforms);
        prefEditor.putString("publish_selected_platforms", selectedPlatformsStr);
        prefEditor.putString("expire_platforms", expirePlatforms.toString());
        prefEditor.putString("showed_platforms", showedPlatformsStr);
        // The "session" key is removed on every save.
        prefEditor.remove("session");
        prefEditor.putBoolean("is_login", isLogin);
        prefEditor.putBoolean("is_anonymous", isAnonymous);
        prefEditor.putLong("user_id", userId);
        prefEditor.putString("email", email);
        prefEditor.putInt("email_verify_status", emailVerifyStatus);
        prefEditor.putString("phone_number", phoneNumber);
        prefEditor.putString("user_name", userName);
        prefEditor.putInt("user_gender_v2", userGender);
        prefEditor.putString("screen_name", screenName);
        prefEditor.putBoolean("user_verified", userVerified);
        prefEditor.putString("avatar_url", avatarUrl);
        prefEditor.putString("user_description", userDescription);
        prefEditor.putInt("user_score", userScore);
        prefEditor.putString("user_auth_info", userAuthInfo);
        PrefsUtils.apply(prefEditor);
    }

    /**
     * Marks the platform as shown and saves that before the request, then sends a low-priority GET
     * to the share endpoint; the response is ignored and errors are only logged.
     */
    public void shareAppUponAuth(Context context, final CoreUser platform) {
        platform.isShown = true;
        saveToPrefs(context);
        final String url = APP_SHARE_PATH + "?platform=" + platform.name;
        new AbsApiThread("ShareAppUponAuth", AbsApiThread.Priority.LOW) {

            @Override
            public void run() {
                // doesn't care about the result
                try {
                    RetrofitApiClient.getInstance().get(url);
                } catch (Throwable e) {
                    Logger.d("snssdk", "app_share exception:" + e);
                }
            }
        }.start();
    }

    /**
     * Walks allPlatforms in order and picks the first listed platform that is freshly authorized
     * (expireTime -1) or whose expireTime is more than 1,296,000,000 ms (15 days) in the past. It
     * shows a dialog for that platform and returns, so each call shows at most one dialog.
     */
    public void showExpireDialog(String platforms, final Context context) {
        if (!StringUtils.isEmpty(platforms) && context != null) {
            String[] arr = platforms.split(",");
            for (CoreUser platform : allPlatforms) {
                boolean find = false;
                for (String platformId : arr) {
                    if (platform.name.equals(platformId)) {
                        if (platform.expireTime == -1 || (System.currentTimeMillis() - platform.expireTime > 1296000000L)) {
                            find = true;
                            expiredPlatform = platform;
                        }
                        if (find) {
                            break;
                        }
                    }
                }

                // Nothing is shown if the page behind the given context is no longer alive.
                if (find && appContext != null) {
                    if (!PageUtils.isAlive(context)) {
                        return;
                    }
                    String platformName = appContext.getString(platform.nameResId);
                    AlertDialog.Builder b = ViewUtils.createDialogBuilder(context);
                    b.setPositiveButton(R.string.expire_platform_dlg_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, final int which) {
                            if (!PageUtils.isAlive(context)) {
                                return;
                            }
                            di.dismiss();
                            if (expiredPlatform != null) {
                                // Confirming starts authorization of the remembered platform again
                                // through AccountManager.
                                AccountManager.getInstance().authorize(context, expiredPlatform.name, (Bundle) null);
                            }
                            expiredPlatform = null;
                        }
                    });
                    b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, final int which) {
                            if (!PageUtils.isAlive(context)) {
                                return;
                            }
                            di.dismiss();
                            if (expiredPlatform != null) {
                                // Cancelling stamps the current time, so this platform is not
                                // offered again for another 15 days; the time is kept only in
                                // memory until the next saveToPrefs.
                                expiredPlatform.expireTime = System.currentTimeMillis();
                            }
                            expiredPlatform = null;
                        }
                    });
                    b.setMessage(String.format(context.getString(R.string.expire_platform_dlg_content), platformName));
                    b.show();
                    return;
                }
            }
        }
    }

    /**
     * Static helper that does nothing for a null or finishing activity.
     */
    public static void showBindAccountError(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.ss_states_fail_bind_account);
        builder.setPositiveButton(activity.getString(R.string.label_known),
                new DialogInterface.OnClickListener() {

                    // An empty listener, so this button only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
        builder.setNegativeButton(activity.getString(R.string.label_need_help),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Opens feedback with a fixed app key, tab 2 and a FAQ anchor, plus the
                        // activity's statistics params attached by EventParamUtils.
                        Bundle bundle = new Bundle();
                        bundle.putString("key_appkey", "article-pagenewark-android");
                        bundle.putInt("tab_name", 2);
                        bundle.putString("anchor", "faq-76");
                        EventParamUtils.attach(bundle, activity);
                        FeedbackManager.getInstance().openFeedback(activity, bundle);
                    }

                });
        builder.show();
    }

    /**
     * Fills the template stored under sourceType in the JSON structString. Placeholders are {key}
     * or {key:N}: key is looked up in mapper, with a missing entry becoming empty. A numeric N
     * cuts the value to N characters and appends "..." when it was longer. Example: template "Read
     * {title:5} {share_url}" with title "Headline" and share_url "u" gives "Read Headl... u".
     */
    public static String buildShareText(String sourceType, String structString,
                                         Map<String, String> mapper) {
        StringBuilder sb = new StringBuilder();
        // An empty structString gives an empty result, and any JSON or other error is logged and
        // returns the text built up to that point.
        if (StringUtils.isEmpty(structString)) {
            return sb.toString();
        }

        try {
            JSONObject json = new JSONObject(structString);
            String patternTxt = json.optString(sourceType);
            // An empty sourceType skips the template and returns mapper's "share_url" value, which
            // may be null.
            if (sourceType.equals("")) {
                return mapper.get("share_url");
            }
            // Group 1 is the key and group 4 the digits after any colons; a value such as "3_"
            // fails parseInt and leaves the text uncut.
            Pattern pattern = Pattern.compile("\\{([a-zA-Z0-9_]+)(([:]*)([0-9_]*))\\}");
            Matcher matcher = pattern.matcher(patternTxt);
            int end = 0;
            while (matcher.find()) {
                String key = matcher.group(1);
                String substr = matcher.group(4);
                String replace = mapper.get(key);
                if (replace == null) {
                    replace = "";
                }
                if (!StringUtils.isEmpty(substr)) {
                    int len = replace.length();
                    try {
                        int canSubLen = Integer.parseInt(substr);
                        boolean isShort = len > canSubLen;
                        len = isShort ? canSubLen : len;
                        replace = replace.substring(0, len) + (isShort ? "..." : "");
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                // Copies the literal text between matches, so the output is the template with each
                // placeholder replaced in place.
                sb.append(patternTxt.substring(end, matcher.start()));
                sb.append(replace);
                end = matcher.end();
            }
            sb.append(patternTxt.substring(end, patternTxt.length()));
        } catch (Exception ex) {
            Logger.log("snssdk", "get share template error:" + ex);
        }
        return sb.toString();
    }

    @Override
    public void onAccountChanged(boolean isLogin, int errorCode, AccountInfo info) {
        // getUserId waits for the load, so this listener blocks its thread until the preferences
        // have been read.
        InstantViewSettings.getInstance().onLoginChanged(isLogin);
        I18nCache.getInstance().setUserId(String.valueOf(getUserId()));
    }

    public static CommentDetailParams getCommentDetailParams() {
        // Reads the user id, name, avatar, verification and auth info through the getters and
        // returns the shared instance, so earlier callers see the new values too.
        sCommentDetail.update(Long.valueOf(getInstance().getUserId()), getInstance().getUserName(),
                getInstance().getAvatarUrl(), Boolean.valueOf(getInstance().isUserVerified()),
                getInstance().getUserAuthInfo());
        return sCommentDetail;
    }

    /**
     * Payload of message 1000 that carries the login flag and info to handleMsg, while arg1
     * carries the error number.
     */
    public static class LoginStateMessage {
        public boolean loggedIn;
        public AccountInfo accountInfo;
    }

    /**
     * Shared by login, e-mail login and refresh requests. Both branches reset refreshingId to -1,
     * so onResume may refresh again later, and move the real work to the ThreadPools handler.
     */
    private AccountActionCallback actionCallback = new AccountActionCallback() {
        @Override
        public void onSuccess(final AccountInfo infoParam, final int resultKey, int interval) {
            // Marks the current change as answered, which makes onResume wait 20 minutes instead
            // of 25 seconds before the next refresh.
            pendingChangeId = changeId;
            refreshingId = -1;
            ThreadPools.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onLoginResult(infoParam, resultKey);
                }
            });
        }

        @Override
        public void onError(final int resultKey, int interval) {
            // With the login dialog enabled, this result key also sends an AccountSessionExpired
            // statistics event.
            if (AppConfig.loginDialogEnabled && resultKey == 10270313) {
                StatisticManager.sendEvent(new Events.AccountSessionExpired());
            }

            refreshingId = -1;
            ThreadPools.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleLogoutError(resultKey);
                }
            });
        }
    };

    /**
     * Used only by the SDK logout path in logout(), and reports through the same messages as
     * requestLogout.
     */
    private AccountErrorCallback errorCallback = new AccountErrorCallback() {

        @Override
        public void onSuccess() {
            handler.sendEmptyMessage(1017);

        }

        @Override
        public void onFailure(int code, String msg) {
            // Code 1 becomes 105, which makes handleNetworkError clear the session; any other code
            // becomes 18, shown as the generic network error.
            int errorCode = code == 1 ? 105 : 18;
            Message message = handler.obtainMessage(1018);
            message.arg1 = errorCode;
            handler.sendMessage(message);
        }
    };

    /**
     * Receives whether the user is logged in after a login prompt; requireLogin and
     * showLoginDialog pass it through to their callers.
     */
    public interface LoginResultCallback {
        void onResult(boolean logged);
    }
}
