/*
 * Central table of request URLs and app keys. Each URL constant is computed once, when the class
 * initializes, by passing a path to one of the host helpers inherited from ApiPaths. Most paths
 * splice in API_VERSION from the same parent. The key and name constants are copied from AppConfig
 * at the same point.
 */
package com.ss.android.application.app.core;

import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.finder.ApiPaths;

public class ApiUrls extends ApiPaths {
    /**
     * The path is "/api/" + API_VERSION + "/search", so with a version value v the helper receives
     * "/api/v/search".
     */
    public static final String SEARCH_URL = apiUrl("/api/" + API_VERSION + "/search");
    /**
     * The check_alert and feedback list, post and set_viewed endpoints go through appUrl rather
     * than apiUrl. Moving a constant to a different helper changes the URL it resolves to, even
     * when the path stays the same.
     */
    public static final String SERVICE_CHECK_ALERT_URL = appUrl("/api/" + API_VERSION + "/service/check_alert");
    public static final String FEEDBACK_REPORT_URL = apiUrl("/api/" + API_VERSION + "/feedback/report_json");
    public static final String COMMAND_ACK_URL = apiUrl("/api/" + API_VERSION + "/command/ack");
    public static final String FEEDBACK_LIST_URL = appUrl("/api/" + API_VERSION + "/feedback/list");
    public static final String FEEDBACK_POST_MESSAGE_URL = appUrl("/api/" + API_VERSION + "/feedback/post_message");
    public static final String FEEDBACK_SET_VIEWED_URL = appUrl("/api/" + API_VERSION + "/feedback/set_viewed");
    /**
     * The user homepage and the PGC dashboard are both built with profileUrl.
     */
    public static final String USER_HOMEPAGE_URL = profileUrl("/api/" + API_VERSION + "/user/profile/homepage");
    /**
     * This path has a fixed "/v1" prefix instead of API_VERSION, so it does not follow changes to
     * the shared version.
     */
    public static final String ARTICLE_ID_MAPPING_URL = articleUrl("/v1/article/get_id_mapping");
    /**
     * This is the only constant here that is built by serviceUrl.
     */
    public static final String UPDATE_USER_APPS_URL = serviceUrl("/api/" + API_VERSION + "/service/update_user_apps");
    /**
     * The monitor settings URL exists twice with one path, built once by monitorUrl and once by
     * monitorAltUrl.
     */
    public static final String APP_MONITOR_SETTINGS_URL = monitorUrl("/monitor/appmonitor/v2/settings");
    public static final String APP_MONITOR_SETTINGS_ALT_URL = monitorAltUrl("/monitor/appmonitor/v2/settings");
    /**
     * The image upload path has no version segment.
     */
    public static final String IMAGE_UPLOAD_URL = apiUrl("/image/upload");
    public static final String PGC_DASHBOARD_URL = profileUrl("/api/" + API_VERSION + "/pgc/dashboard");

    //====newark tpoints com-api==============================================================================================
    public static final String TPOINTS_INVITE_INDEX_URL = apiUrl("/api/" + API_VERSION + "/tpoints/invite/index_page_v2");
    /**
     * Every tpoints page URL uses apiUrl under "/api/" + API_VERSION + "/tpoints/".
     */
    public static final String TPOINTS_INVITE_LIST_URL = apiUrl("/api/" + API_VERSION + "/tpoints/invite/list_page");
    public static final String TPOINTS_INCOME_URL = apiUrl("/api/" + API_VERSION + "/tpoints/income_page");
    public static final String TPOINTS_INSTRUCTIONS_URL = apiUrl("/api/" + API_VERSION + "/tpoints/instructions_page");
    public static final String TPOINTS_RECORD_URL = apiUrl("/api/" + API_VERSION + "/tpoints/record_page");
    public static final String TPOINTS_CASH_URL = apiUrl("/api/" + API_VERSION + "/tpoints/cash_page");
    public static final String TPOINTS_TASK_LIST_URL = apiUrl("/api/" + API_VERSION + "/tpoints/task_list_page");

    //====newark data com-api==============================================================================================
    public static final String APP_LOG_URL = logUrl("/service/2/app_log/");
    public static final String APP_LOG_ALT_URL = logUrl("/service/2/app_log/");
    /**
     * The log settings and device registration paths carry a fixed "/service/2/" prefix and ignore
     * API_VERSION.
     */
    public static final String LOG_SETTINGS_URL = logUrl("/service/2/log_settings/");
    public static final String DEVICE_REGISTER_URL = logUrl("/service/2/device_register/");
    /**
     * This path belongs to the same "/service/2/" family but goes through appUrl, not logUrl.
     */
    public static final String APP_ALERT_CHECK_URL = appUrl("/service/2/app_alert_check/");
    /**
     * This reuses the app_log path but builds it with logV2Url.
     */
    public static final String APP_LOG_V2_URL = logV2Url("/service/2/app_log/");

    /**
     * The keys, display name and client id are copied unchanged from AppConfig.
     */
    public static final String API_KEY_PRIMARY = AppConfig.API_KEY_PRIMARY;
    public static final String API_KEY_SECONDARY = AppConfig.API_KEY_SECONDARY;
    public static final String APP_DISPLAY_NAME = AppConfig.APP_DISPLAY_NAME;
    public static final String MAPS_API_KEY = AppConfig.MAPS_API_KEY;
    /** The Google API key the YouTube player starts with: the app's Google key, the one Maps uses. */
    public static final String PAGENEWARK_URL_E = AppConfig.MAPS_API_KEY;
    public static final String APPS_FLYER_KEY = AppConfig.APPS_FLYER_KEY;
    public static final String GOOGLE_CLIENT_ID = AppConfig.GOOGLE_CLIENT_ID;
}
