// Stands in for the vendor's TTNet SDK HTTP client: serves the app's HttpClient calls through OkHttp,
// each request going through the interceptor chain installed with the InterceptorUpdater.
package com.bytedance.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet_wrapper.apiclient.frame.HttpClient;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.HttpException;

public class TTNetHttpClient implements HttpClient {
    private static final MediaType TEXT = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(TTNetHttpClient::resolveApiDomain)
            .addNetworkInterceptor(TTNetHttpClient::withSystemCookies).build();

    /**
     * Name resolution as the real network gives it: the API host's name and its sub-domains
     * (i.&lt;name&gt;, isub.&lt;name&gt;) reach the API host (the setting app.api.host).
     */
    private static okhttp3.Response resolveApiDomain(Interceptor.Chain chain) throws IOException {
        String apiHost = System.getProperty("app.api.host");
        HttpUrl url = chain.request().url();
        HttpUrl api = apiHost == null ? null : HttpUrl.parse(apiHost);
        if (api != null && url.port() == api.port() && url.host().endsWith("." + api.host())) {
            url = url.newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
        return chain.proceed(chain.request());
    }

    /** Cookies are kept as the SDK keeps them: in the process's java.net cookie handler, which the app sets at start. */
    private static okhttp3.Response withSystemCookies(Interceptor.Chain chain) throws IOException {
        CookieHandler handler = CookieHandler.getDefault();
        if (handler == null) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        URI uri = request.url().uri();
        Request.Builder b = request.newBuilder();
        for (Map.Entry<String, List<String>> e : handler.get(uri, request.headers().toMultimap()).entrySet()) {
            for (String value : e.getValue()) {
                b.addHeader(e.getKey(), value);
            }
        }
        okhttp3.Response response = chain.proceed(b.build());
        handler.put(uri, response.headers().toMultimap());
        return response;
    }

    private static Request.Builder request(String url, Map<String, String> query, Map<String, String> headers,
                                           List<Header> extraHeaders) {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder b = new Request.Builder().url(u.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                b.header(e.getKey(), e.getValue());
            }
        }
        if (extraHeaders != null) {
            for (Header h : extraHeaders) {
                b.header(h.getName(), h.getValue());
            }
        }
        return b;
    }

    private Response<String> call(OkHttpClient c, Request request) throws IOException {
        try (okhttp3.Response raw = c.newCall(request).execute()) {
            List<Header> headers = new ArrayList<>();
            for (String name : raw.headers().names()) {
                headers.add(new Header(name, raw.header(name)));
            }
            return new Response<>(raw.code(), headers, raw.body() == null ? null : raw.body().string());
        }
    }

    /** The interceptors each request goes through (the SDK's chain), set through TTNetInterceptorUpdater. */
    private static volatile List<com.bytedance.retrofit2.intercept.Interceptor> interceptors = new ArrayList<>();

    static void setInterceptors(List<com.bytedance.retrofit2.intercept.Interceptor> internal,
                                List<com.bytedance.retrofit2.intercept.Interceptor> external) {
        List<com.bytedance.retrofit2.intercept.Interceptor> all = new ArrayList<>();
        if (internal != null) {
            all.addAll(internal);
        }
        if (external != null) {
            all.addAll(external);
        }
        interceptors = all;
    }

    /** One step of the chain: the next interceptor, or after the last one the request itself. */
    private final class Chain implements com.bytedance.retrofit2.intercept.Interceptor.Chain {
        private final List<com.bytedance.retrofit2.intercept.Interceptor> list;
        private final int index;
        private final com.bytedance.retrofit2.client.Request request;
        private final OkHttpClient client;
        private final Request original;

        Chain(List<com.bytedance.retrofit2.intercept.Interceptor> list, int index,
              com.bytedance.retrofit2.client.Request request, OkHttpClient client, Request original) {
            this.list = list;
            this.index = index;
            this.request = request;
            this.client = client;
            this.original = original;
        }

        @Override
        public com.bytedance.retrofit2.client.Request request() {
            return request;
        }

        @Override
        public Response proceed(com.bytedance.retrofit2.client.Request next) throws Exception {
            if (index < list.size()) {
                return list.get(index).intercept(new Chain(list, index + 1, next, client, original));
            }
            Request.Builder b = original.newBuilder().url(next.getUrl()).headers(okhttp3.Headers.of());
            for (Header h : next.getHeaders()) {
                b.addHeader(h.getName(), h.getValue());
            }
            return call(client, b.build());
        }
    }

    /** The body of a 2xx response; any other status throws HttpException. */
    private String run(OkHttpClient c, Request request) throws IOException {
        Response<String> r;
        if (interceptors.isEmpty()) {
            r = call(c, request);
        } else {
            List<Header> headers = new ArrayList<>();
            for (String name : request.headers().names()) {
                headers.add(new Header(name, request.header(name)));
            }
            com.bytedance.retrofit2.client.Request first = new com.bytedance.retrofit2.client.Request.Builder()
                    .method(request.method()).url(request.url().toString()).headers(headers).build();
            try {
                @SuppressWarnings("unchecked")
                Response<String> out = new Chain(interceptors, 0, first, c, request).proceed(first);
                r = out;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        if (!r.isSuccessful()) {
            throw new HttpException(retrofit2.Response.error(r.code(),
                    okhttp3.ResponseBody.create(null, r.body() == null ? "" : r.body())));
        }
        return r.body();
    }

    private String run(Request request) throws IOException {
        return run(client, request);
    }

    @Override
    public Call<String> getCall(String url, Map<String, String> queryParams, List<Header> extraHeaders) {
        final okhttp3.Call call = client.newCall(request(url, queryParams, null, extraHeaders).build());
        return new Call<String>() {
            @Override
            public Response<String> execute() throws IOException {
                return call(client, call.request());
            }

            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isExecuted() {
                return call.isExecuted();
            }

            @Override
            public boolean isCanceled() {
                return call.isCanceled();
            }
        };
    }

    @Override
    public String getText(String url, String requestBody, List<Header> extraHeaders) throws IOException {
        Request.Builder b = request(url, null, null, extraHeaders);
        return run(requestBody == null ? b.build() : b.post(RequestBody.create(TEXT, requestBody)).build());
    }

    @Override
    public String postText(String url, String requestBody, Map<String, String> headers, List<Header> extraQueries) throws IOException {
        return run(request(url, null, headers, extraQueries).post(RequestBody.create(TEXT, requestBody)).build());
    }

    @Override
    public String postTextWithHeaders(String url, String requestBody, Map<String, String> headers, List<Header> extraHeaders,
                                      Map<String, String> fileHeaders) throws IOException {
        Request.Builder b = request(url, null, headers, extraHeaders);
        if (fileHeaders != null) {
            for (Map.Entry<String, String> e : fileHeaders.entrySet()) {
                b.header(e.getKey(), e.getValue());
            }
        }
        return run(b.post(RequestBody.create(TEXT, requestBody)).build());
    }

    @Override
    public String get(String url, List<Header> extraHeaders) throws IOException {
        return run(request(url, null, null, extraHeaders).build());
    }

    @Override
    public String getWithParams(String url, Map<String, String> params) throws IOException {
        return run(request(url, params, null, null).build());
    }

    /** Multipart: the fields, the file as "image" and the bytes as "fantasy_log". */
    @Override
    public String postFile(String url, Map<String, String> requestHeader, File file, byte[] bufferByte) throws IOException {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (requestHeader != null) {
            for (Map.Entry<String, String> e : requestHeader.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (file != null && file.exists()) {
            b.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        if (bufferByte != null) {
            b.addFormDataPart("fantasy_log", "fantasy_log", RequestBody.create(TEXT, bufferByte));
        }
        return run(request(url, null, null, null).post(b.build()).build());
    }

    @Override
    public String getWithInterceptors(String url, Map<String, String> requestHeader, List<Header> extraHeaders,
                                      List<Interceptor> appInterceptors) throws IOException {
        OkHttpClient.Builder c = client.newBuilder();
        if (appInterceptors != null) {
            c.interceptors().addAll(appInterceptors);
        }
        return run(c.build(), request(url, requestHeader, null, extraHeaders).build());
    }

    @Override
    public String postBytes(String url, byte[] requestBody, Map<String, String> headers, List<Header> extraHeaders) throws IOException {
        Request.Builder b = request(url, null, headers, extraHeaders);
        String type = null;
        if (extraHeaders != null) {
            for (Header h : extraHeaders) {
                if ("Content-Type".equalsIgnoreCase(h.getName())) {
                    type = h.getValue();
                }
            }
        }
        return run(b.post(RequestBody.create(type == null ? null : MediaType.parse(type), requestBody)).build());
    }

    @Override
    public void cancel(String tag) {
        for (okhttp3.Call c : client.dispatcher().runningCalls()) {
            if (tag.equals(c.request().url().toString())) {
                c.cancel();
            }
        }
    }

    @Override
    public String postFiles(String url, Map<String, byte[]> files) throws IOException {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            b.addFormDataPart(e.getKey(), e.getKey(), RequestBody.create(null, e.getValue()));
        }
        return run(request(url, null, null, null).post(b.build()).build());
    }

    @Override
    public String postForm(String url, Map<String, String> params) throws IOException {
        FormBody.Builder b = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
        }
        return run(request(url, null, null, null).post(b.build()).build());
    }

    @Override
    public void head(String url) throws IOException {
        run(request(url, null, null, null).head().build());
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
