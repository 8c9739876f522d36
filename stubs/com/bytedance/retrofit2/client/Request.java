// Stands in for the vendor's networking SDK (its Retrofit fork): a request's method, URL and headers.
package com.bytedance.retrofit2.client;

import java.util.ArrayList;
import java.util.List;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;

    Request(Builder b) {
        method = b.method;
        url = b.url;
        headers = b.headers;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public Builder newBuilder() {
        return new Builder().method(method).url(url).headers(headers);
    }

    public static final class Builder {
        private String method = "GET";
        private String url;
        private List<Header> headers = new ArrayList<>();

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = new ArrayList<>(headers);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
