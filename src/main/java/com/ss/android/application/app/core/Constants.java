package com.ss.android.application.app.core;

import com.ss.android.framework.finder.ApiPaths;

/** Values the API calls are built from: the host (from the app.api.host setting) and the API version. */
public final class Constants {
    public static final String API_HOST_I = ApiPaths.API_HOST;
    public static final int API_VERSION = Integer.parseInt(ApiPaths.API_VERSION);

    private Constants() {
    }
}
