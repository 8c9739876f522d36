package com.ss.android.utils.app;

import android.net.Uri;

/** An API url with its query parameters: addParam appends one, toString gives the url. */
public class ApiRequest {
    private final Uri.Builder builder;

    public ApiRequest(String url) {
        builder = Uri.parse(url).buildUpon();
    }

    public ApiRequest addParam(String name, String value) {
        builder.appendQueryParameter(name, value);
        return this;
    }

    @Override
    public String toString() {
        return builder.build().toString();
    }
}
