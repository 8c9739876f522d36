// Stands in for the vendor's networking SDK (its Retrofit fork): the raw HTTP client, handing on to OkHttp.
package com.bytedance.retrofit2.client;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class Client {
    private final OkHttpClient okHttp;

    public Client(OkHttpClient okHttp) {
        this.okHttp = okHttp;
    }

    public Call newCall(Request request) {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(request.getUrl())
                .method(request.getMethod(), null);
        for (Header h : request.getHeaders()) {
            b.addHeader(h.getName(), h.getValue());
        }
        final okhttp3.Call call = okHttp.newCall(b.build());
        return new Call() {
            @Override
            public Response execute() throws IOException {
                return new Response(call.execute());
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }
}
