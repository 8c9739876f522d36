/*
 * Runs one settings request and hands the parsed result, or null on any failure, to the listener.
 * run() builds the query from useDefault, fetches it through the shared RetrofitApiClient, checks
 * the reply with the inherited isApiSuccess and copies the fields of "data" into a SettingsResult.
 * A path that does not reach the success return falls through to the null callback at the end.
 */
package com.ss.android.framework.setting;

import android.content.Context;

import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches settings from the server and passes the result to the listener.
 */
public class SettingsFetchThread extends AbsApiThread {

    private static final String SETTINGS_PATH = SettingsUrls.SETTINGS_API;
    final boolean useDefault;
    final Context context;
    final OnSettingsLoadedListener callback;

    public SettingsFetchThread(Context context, OnSettingsLoadedListener callback, boolean useDefault) {
        this.context = context;
        this.callback = callback;
        this.useDefault = useDefault;
    }

    @Override
    public void run() {
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Example: with useDefault true the URL is SETTINGS_PATH followed by
                // "?app=1&default=1"; with false it ends at "?app=1".
                StringBuilder sb = new StringBuilder();
                sb.append(SETTINGS_PATH);
                sb.append("?app=1");
                if (useDefault) {
                    sb.append("&default=1");
                }
                String url = sb.toString();
                String response = RetrofitApiClient.getInstance().get(url);
                // An empty reply skips parsing and ends in the null callback below, as does a
                // reply that isApiSuccess rejects.
                if (!StringUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    if (isApiSuccess(json)) {
                        JSONObject settingsDataJson = json.optJSONObject("data");
                        SettingsResult settingsResult = new SettingsResult();
                        // isDefault repeats the request flag so the listener can tell which kind
                        // of fetch produced this result.
                        settingsResult.isDefault = useDefault;
                        settingsResult.defaultSettings = settingsDataJson.optJSONObject("default");
                        settingsResult.appSettings = settingsDataJson.optJSONObject("app");
                        // Each optional field has its own try, so a missing or mistyped key leaves
                        // only that field null and keeps the rest. For example, a reply with no
                        // "user_id" still delivers serverTime and userIsLogin.
                        try {
                            settingsResult.serverTime = settingsDataJson.getLong("server_time");
                        } catch (JSONException e) {
                            // ignore
                        }
                        try {
                            settingsResult.userId = settingsDataJson.getString("user_id");
                        } catch (JSONException e) {
                            // ignore
                        }
                        try {
                            settingsResult.userIsLogin = settingsDataJson.getInt("user_is_login");
                        } catch (JSONException e) {
                            // ignore
                        }
                        if (callback != null) {
                            callback.onSettingsLoaded(settingsResult);
                        }
                        // Returning here skips the null callback, so the success path reports
                        // through the listener once.
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable, a JSON parse error included, goes to NetworkErrorHelper and then ends
            // in the null callback below.
            NetworkErrorHelper.handleError(context, e);
        }
        if (callback != null) {
            // callback null settings data
            callback.onSettingsLoaded(null);
        }
    }

    public static class SettingsResult {
        public JSONObject defaultSettings;
        public JSONObject appSettings;
        /**
         * Boxed types, so null means the key was absent or could not be converted.
         */
        public Long serverTime;
        public String userId;
        public Integer userIsLogin;
        public boolean isDefault;
    }

    public interface OnSettingsLoadedListener {
        void onSettingsLoaded(SettingsResult settingsResult);
    }
}
