/*
 * Builds every API URL by putting a path after one host string, which is read once from a system
 * property when the class loads, with a fixed fallback. The helper methods all delegate to
 * buildUrl, so each gives the same result for the same path, and useSecondaryUrl is a constant
 * false.
 */
package com.ss.android.framework.finder;

/**
 * The app's API host and paths. Every URL is built from one host, read from the setting app.api.host
 * when the class loads.
 */
public class ApiPaths {
    /**
     * Read only when the class loads, so setting the property later does not change this or any
     * constant built from it.
     */
    public static final String API_HOST = System.getProperty("app.api.host", "https://app.example");
    public static final String API_VERSION = "2";
    public static final String newsLanguage = API_HOST;
    public static final String diggHost = API_HOST;
    public static final String TTNET_BASE_URL = API_HOST;
    public static final String TTNET_API_HOST = API_HOST;
    public static final String HASHTAG_API_HOST = API_HOST;
    public static final String APP_LOG_PATH = "/service/2/app_log/";
    /**
     * Built during static initialization, which runs in textual order, so API_HOST must stay
     * declared above these lines or buildUrl would see null here.
     */
    public static final String GENERAL_SEARCH_PATH = buildUrl("/api/" + API_VERSION + "/search/general");
    public static final String AD_SETTINGS_URL = buildUrl("/api/" + API_VERSION + "/ad/settings");

    public static String buildUrl(String path) {
        // Plain concatenation with no separator added, so the path must begin with "/"; for
        // example, "/service/2/app_log/" gives the host followed directly by that path.
        return API_HOST + path;
    }

    public static String buildServiceUrl(String path) {
        return buildUrl(path);
    }

    public static String buildApiUrl(String path) {
        return buildUrl(path);
    }

    public static String getUrl(String path) {
        return buildUrl(path);
    }

    public static String getApiUrl(String path) {
        return buildUrl(path);
    }

    /** The secondary (alternate) hosts are not in use: one host serves every path. */
    public static boolean useSecondaryUrl() {
        return false;
    }

    protected static String apiUrl(String path) {
        return buildUrl(path);
    }

    protected static String appUrl(String path) {
        return buildUrl(path);
    }

    protected static String profileUrl(String path) {
        return buildUrl(path);
    }

    protected static String articleUrl(String path) {
        return buildUrl(path);
    }

    protected static String serviceUrl(String path) {
        return buildUrl(path);
    }

    protected static String monitorUrl(String path) {
        return buildUrl(path);
    }

    protected static String monitorAltUrl(String path) {
        return buildUrl(path);
    }

    protected static String logUrl(String path) {
        return buildUrl(path);
    }

    protected static String logV2Url(String path) {
        return buildUrl(path);
    }
}
