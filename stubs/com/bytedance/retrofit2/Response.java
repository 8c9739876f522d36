// Stands in for the vendor's networking SDK (its Retrofit fork): a typed response.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;

import java.util.List;

public final class Response<T> {
    private final int code;
    private final List<Header> headers;
    private final T body;

    public Response(int code, List<Header> headers, T body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public List<Header> headers() {
        return headers;
    }

    public T body() {
        return body;
    }
}
