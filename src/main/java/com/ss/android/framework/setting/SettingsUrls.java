/*
 * Holds the settings endpoint, built once from buildApiUrl and API_VERSION.
 */
package com.ss.android.framework.setting;

import com.ss.android.framework.finder.ApiPaths;

public class SettingsUrls extends ApiPaths {

    public static final String SETTINGS_API = buildApiUrl("/api/" + API_VERSION + "/service/settings");
}
