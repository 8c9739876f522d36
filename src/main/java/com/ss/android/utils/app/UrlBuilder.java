package com.ss.android.utils.app;

import android.net.Uri;

/** Builds a URL from a base and query parameters, encoded. */
public class UrlBuilder {
    private String url;
    private final StringBuilder query = new StringBuilder();

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UrlBuilder addParam(String name, Object value) {
        query.append(query.length() == 0 ? "" : "&").append(Uri.encode(name)).append('=')
                .append(Uri.encode(String.valueOf(value)));
        return this;
    }

    /** The encoded query parameters alone ("a=1&b=2"), without the base URL. */
    public String buildParams() {
        return query.toString();
    }

    public String build() {
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    public String toString() {
        return build();
    }
}
