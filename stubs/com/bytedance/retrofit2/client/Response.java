// Stands in for the vendor's networking SDK (its Retrofit fork): a raw response, its body from OkHttp.
package com.bytedance.retrofit2.client;

import okhttp3.ResponseBody;

public final class Response {
    private final okhttp3.Response raw;

    public Response(okhttp3.Response raw) {
        this.raw = raw;
    }

    public int getStatus() {
        return raw.code();
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    /** The first header of that name, or one with an empty value when absent. */
    public Header getFirstHeader(String name) {
        String value = raw.header(name);
        return new Header(name, value == null ? "" : value);
    }

    public ResponseBody body() {
        return raw.body();
    }
}
