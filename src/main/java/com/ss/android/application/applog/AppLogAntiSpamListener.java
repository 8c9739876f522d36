/*
 * Callback handed to the anti-spam service. It supplies the device id and build number, and
 * performs the service's HTTP requests on a thread pool. It passes the parsed result or any
 * failure to EstrManager. The constructor also registers it with AdActionLogger, while
 * getExtraInfo returns an empty string and the other remaining callbacks do nothing.
 */
package com.ss.android.application.applog;

import android.ss.com.antispam.AntiSpamCallback;

import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.common.applog.EstrBean;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.threadpool.ThreadPoolTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * 反作弊服务的回调实现
 */

public class AppLogAntiSpamListener implements AntiSpamCallback, DeviceRegisterManager.OnDeviceRegisterListener {

    public AppLogAntiSpamListener() {
        AdActionLogger.register(this);
    }

    @Override
    public String getDeviceId() {
        return AdActionLogger.getDeviceId();
    }

    @Override
    public String getBuildNumber() {
        return AppConfig.BUILD_NUMBER_STRING;
    }

    @Override
    public void onDeviceInfoUpdated(String token, String did) {
        //ignore
    }

    @Override
    public void sendRequest(final boolean api, final String url, final Map<String, String> params) {
        // Runs off the caller's thread, and the outcome is only reported to EstrManager, never
        // returned to the caller.
        new ThreadPoolTask() {
            @Override
            public void run() {
                try {
                    // A blocking GET of url with params appended by BaseApiClient.buildUrl.
                    String response = RetrofitApiClient.getInstance().get(BaseApiClient.buildUrl(url, params));
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response carrying status_code 0 counts as success; a missing code,
                    // any other code or a non-JSON body all end in onEstrError.
                    if (jsonObject.has("status_code")) {
                        int statusCode = jsonObject.optInt("status_code");
                        if (statusCode == 0) {
                            JSONObject jsonData = jsonObject.optJSONObject("data");
                            EstrBean estrBean = new EstrBean();
                            // Missing fields fall back to a fixed string and a heartbeat of 250. A
                            // missing data object leaves jsonData null, and the resulting
                            // exception is caught below and reported as an error.
                            estrBean.setEstr(jsonData.optString("estr",
                                    "2a35c29661d45a80fdf0e73ba5015be19f919081b023e952c7928006fa7a11b3"));
                            estrBean.setNext_heartbeat(jsonData.optInt("next_heartbeat", 250));
                            com.ss.android.common.applog.EstrManager.getInstance().updateEstr(estrBean);
                        } else {
                            com.ss.android.common.applog.EstrManager.getInstance().onEstrError(new Exception("err response = " + response));
                        }
                    } else {
                        com.ss.android.common.applog.EstrManager.getInstance().onEstrError(new Exception("err response = " + response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.ss.android.common.applog.EstrManager.getInstance().onEstrError(e);
                }
            }
        }.execute();
    }


    @Override
    public void onFlush(boolean isInit, boolean isUserFlush) {
        //ignore
    }

    @Override
    public String getExtraInfo() {
        return "";
    }

    @Override
    public void setAdMode(boolean isAD) {
        //ignore
    }
}
