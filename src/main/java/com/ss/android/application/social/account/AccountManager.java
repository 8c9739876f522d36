/*
 * Every network call runs on ThreadPools and posts a form to ApiPaths.buildUrl of one of three
 * paths. A reply counts only when its message is success. read then stores any session_key in
 * AccountSession and turns the data into an AccountInfo. Platform sign-in hands success to
 * AccountSession.refreshAccountWithName and failure to the session's auth-callback handling. The
 * other sign-in, refresh and logout methods report to the callback they are given, from the worker
 * thread. A single shared instance is reached through getInstance.
 */
package com.ss.android.application.social.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.callback.AccountActionCallback;
import com.ss.android.application.social.account.business.model.callback.AccountErrorCallback;
import com.ss.android.application.social.account.client.email.view.EmailLoginView;
import com.ss.android.application.social.account.network.helper.NetworkHelper;
import com.ss.android.coremodel.CoreUser;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account service: signs in through a platform, refreshes and ends the session on the
 * app's account API, and hands results to AccountSession.
 */
public class AccountManager implements SocialAccount {
    static final String LOGIN_PATH = "/passport/auth/login/";
    static final String INFO_PATH = "/passport/account/info/";
    static final String LOGOUT_PATH = "/auth/logout";

    /**
     * The instance is created eagerly with the class, so getInstance needs no locking.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean hasExtraPlatform() {
        return false;
    }

    @Override
    public boolean isLoginEnabled() {
        return true;
    }

    public boolean isPlatformEnabled() {
        return true;
    }

    public void initPlatform(Application application, String platform) {
    }

    public boolean isAccountActivity(Activity activity) {
        return activity instanceof AccountActivity;
    }

    /**
     * Whatever the platform, this clears the session key.
     */
    public void clearPlatform(String platform) {
        AccountSession.getInstance().setSessionKey(null);
    }

    public void authorize(Context context, String platform, Bundle extras) {
        login(context, platform, extras);
    }

    /** Signs in through the platform; the session then refreshes and tells its listeners. */
    public void login(final Context context, final String platform, Bundle extras) {
        // Extras travel as strings next to the platform, and extras with null values are skipped.
        // An extra named platform replaces the platform argument, because it is put afterwards.
        final Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    params.put(key, String.valueOf(value));
                }
            }
        }
        ThreadPools.execute(() -> {
            JSONObject answer = post(LOGIN_PATH, params);
            AccountInfo info = read(answer);
            // toInfo defaults user_id to 0, so a reply without one counts as a failure.
            if (info != null && info.userId != null && info.userId > 0) {
                AccountSession.getInstance().refreshAccountWithName(context, platform);
            } else {
                // A failed authorisation comes back as the platform's auth callback, whose
                // error_description the session shows.
                JSONObject data = answer == null ? null : answer.optJSONObject("data");
                // The reason is the reply's data name when present; otherwise it is the app's
                // network error string.
                String why = data != null && data.has("name") ? data.optString("name")
                        : context.getString(com.ss.android.article.whatshot.R.string.ss_error_network_error);
                // The reason is URI-encoded so it fits into the query of the callback address.
                Intent callback = new Intent().putExtra("platform", platform)
                        .putExtra("callback", "snssdk://auth?error_description=" + Uri.encode(why));
                new Handler(Looper.getMainLooper()).post(
                        () -> AccountSession.getInstance().handleAuthCallback(context, Activity.RESULT_OK, callback));
                // This is posted from the worker right away, so it may reach listeners before the
                // queued auth callback runs on the main thread.
                AccountSession.getInstance().postLoginState(false, 0, null);
            }
        });
    }

    public void login(Context context, EventParamHelper helper, String realAccount, int changeId, String account,
                      String userName, String email, String phoneNumber, String phoneCode, int flags,
                      String password, int signinType, String filter, AccountActionCallback callback) {
        // Forwards the call with realAccount in the account position of the other overload.
        login(context, helper, changeId, realAccount, userName, email, phoneNumber, phoneCode, flags, password,
                signinType, filter, callback);
    }

    public void login(Context context, EventParamHelper helper, int changeId, String account, String userName,
                      String email, String phoneNumber, String phoneCode, int flags, String password,
                      int signinType, String filter, AccountActionCallback callback) {
        // Only the platform and the non-null credentials are sent. The callback hears the result
        // on the worker thread.
        Map<String, String> params = new HashMap<>();
        params.put("platform", account);
        put(params, "user_name", userName);
        put(params, "email", email);
        put(params, "mobile", phoneNumber);
        put(params, "code", phoneCode);
        put(params, "password", password);
        ThreadPools.execute(() -> deliver(request(LOGIN_PATH, params), callback));
    }

    /** Signs in with the e-mail account; the session hears the result, then the view. */
    public void showEmailLogin(Context context, String filter, String group, EmailLoginView.EmailViewCallback callback,
                               AccountActionCallback actionCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", CoreUser.REGIONAL.name);
        // The handler is created on the caller's thread but bound to the main looper, so the view
        // callback runs on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.execute(() -> {
            AccountInfo info = request(LOGIN_PATH, params);
            // The action callback hears the result first, on the worker. The view is told
            // afterwards whether a user id above 0 came back.
            deliver(info, actionCallback);
            main.post(() -> callback.onLogin(info != null && info.userId != null && info.userId > 0));
        });
    }

    public void refreshAccount(Context context, String account, int changeId, int authMode, Boolean isClear,
                               AccountActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        // A null account sends no platform field at all.
        put(params, "platform", account);
        ThreadPools.execute(() -> {
            JSONObject json = post(INFO_PATH, params);
            // 105: the code AccountSession's callbacks take for an expired session.
            if (AbsApiThread.isSessionExpired(json)) {
                callback.onError(105, 0);
            } else {
                // Any other outcome, a failed call included, goes through deliver, which reports a
                // null result as error 15.
                deliver(read(json), callback);
            }
        });
    }

    public void logout(Context context, AccountErrorCallback callback) {
        ThreadPools.execute(() -> {
            try {
                // Unlike the other calls, this form holds only the request extras.
                JSONObject json = new JSONObject(RetrofitApiClient.getInstance().postForm(
                        ApiPaths.buildUrl(LOGOUT_PATH), NetworkHelper.getInstance().getRequestExtra()));
                if ("success".equals(json.optString("message"))) {
                    callback.onSuccess();
                } else {
                    // A reply other than success reports its error_code, or 2 when that is absent,
                    // together with its message.
                    callback.onFailure(json.optInt("error_code", 2), json.optString("message"));
                }
            } catch (Exception e) {
                // Network or parse failures report 2 with the exception's text.
                callback.onFailure(2, String.valueOf(e));
            }
        });
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Null values are left out rather than sent as text.
        if (value != null) {
            params.put(key, value);
        }
    }

    private static void deliver(AccountInfo info, AccountActionCallback callback) {
        if (info != null) {
            callback.onSuccess(info, 0, 0);
        } else {
            // Every failure is reported as 15, whatever the cause.
            callback.onError(15, 0);
        }
    }

    /** Posts to the account API; null when the call fails. A new session key is kept. */
    private static AccountInfo request(String path, Map<String, String> params) {
        return read(post(path, params));
    }

    /** The answer of the account API; null when the call fails. */
    private static JSONObject post(String path, Map<String, String> params) {
        try {
            // The caller's map is changed in place. An extra with the same key as a parameter
            // replaces that parameter.
            params.putAll(NetworkHelper.getInstance().getRequestExtra());
            return new JSONObject(RetrofitApiClient.getInstance().postForm(ApiPaths.buildUrl(path), params));
        } catch (Exception e) {
            // Any exception, whether from the network or from a reply that is not JSON, becomes
            // null.
            return null;
        }
    }

    private static AccountInfo read(JSONObject json) {
        try {
            if (json == null || !"success".equals(json.optString("message"))) {
                return null;
            }
            // getJSONObject throws when data is missing or is not an object, and the catch turns
            // that into null.
            JSONObject data = json.getJSONObject("data");
            if (data.has("session_key")) {
                // The key is stored as a side effect before the data is read, so it is kept even
                // if the caller later judges the result a failure.
                AccountSession.getInstance().setSessionKey(data.getString("session_key"));
            }
            return toInfo(data);
        } catch (Exception e) {
            return null;
        }
    }

    static AccountInfo toInfo(JSONObject data) {
        AccountInfo info = new AccountInfo();
        info.userId = data.optLong("user_id");
        info.userName = data.optString("name", null);
        // screen_name falls back to name, which may itself be null.
        info.screenName = data.optString("screen_name", info.userName);
        info.description = data.optString("description", null);
        info.avatarUrl = data.optString("avatar_url", null);
        info.email = data.optString("email", null);
        info.phoneNumber = data.optString("mobile", null);
        // gender stays null when absent, so a 0 can be told apart from no value.
        info.gender = data.has("gender") ? data.optInt("gender") : null;
        info.userVerified = data.optBoolean("user_verified");
        String platform = data.optString("platform", "");
        // Only a platform the session knows is recorded. An unknown platform leaves
        // currentPlatform and platforms untouched.
        for (CoreUser user : AccountSession.getInstance().getAllPlatforms()) {
            if (user.name.equals(platform)) {
                info.currentPlatform = user;
                // A new CoreUser takes the known platform's name and icon resources and carries
                // this account's nickname, avatar and platform uid.
                CoreUser connect = new CoreUser(platform, user.nameResId, user.iconRes);
                connect.nickname = info.screenName;
                connect.avatarUrl = info.avatarUrl;
                connect.platformUid = data.optString("platform_uid", null);
                info.platforms.put(platform, connect);
            }
        }
        return info;
    }
}
