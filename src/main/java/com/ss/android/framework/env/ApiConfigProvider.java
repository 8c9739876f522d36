package com.ss.android.framework.env;

import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.utils.ApiConfig;

/** The API host and version the app's requests use (the host comes from the app.api.host setting). */
public final class ApiConfigProvider {
    private static volatile ApiConfig sConfig;

    private ApiConfigProvider() {
    }

    public static ApiConfig get() {
        if (sConfig == null) {
            sConfig = new ApiConfig(ApiPaths.API_HOST, Integer.parseInt(ApiPaths.API_VERSION), null, null, null, null);
        }
        return sConfig;
    }
}
