package com.ss.android.framework.retrofit;

import android.app.Application;
import android.net.Uri;

import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.util.CommonParamsUtil;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Invocation;
import retrofit2.Response;

/**
 * Base of the API clients: routes to TTNet or Retrofit, runs Retrofit calls and owns the common
 * query parameters.
 */
public class BaseApiClient {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** The WebView cookie store, or null where WebView is not available. */
    public static android.webkit.CookieManager getCookieManager() {
        try {
            return android.webkit.CookieManager.getInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    /** The cookie header without empty pairs and stray separators; null stays null. */
    public static String normalizeCookie(String cookie) {
        if (cookie == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : cookie.split(";")) {
            if (!pair.trim().isEmpty()) {
                sb.append(sb.length() > 0 ? "; " : "").append(pair.trim());
            }
        }
        return sb.toString();
    }

    /** TTNet is used whenever its client works. */
    protected boolean shouldUseTtnet() {
        return isTtnetEnabled();
    }

    protected boolean isTtnetEnabled() {
        return TTNetManager.getInstance().getServiceLocator().isAvailable();
    }

    protected String executeCall(Call<String> call, List<Interceptor> interceptors) throws Exception {
        return execute(call, interceptors, null);
    }

    protected <T> T execute(Call<T> call, List<Interceptor> interceptors) throws Exception {
        return execute(call, interceptors, null);
    }

    protected String execute(Call<String> call, List<Interceptor> interceptors, boolean secondary) throws Exception {
        return execute(call, interceptors, null);
    }

    /**
     * Runs the call; with extra interceptors or headers its request goes through a client that adds
     * them. A status outside 2xx throws HttpException.
     */
    @SuppressWarnings("unchecked")
    protected <T> T execute(Call<T> call, List<Interceptor> interceptors, Map<String, String> headers) throws Exception {
        if ((interceptors == null || interceptors.isEmpty()) && (headers == null || headers.isEmpty())) {
            Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            return response.body();
        }
        Request.Builder request = call.request().newBuilder().url(addCommonParams(call.request().url().toString()));
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
        }
        OkHttpClient.Builder client = DefaultRetrofitBuilder.client().newBuilder();
        if (interceptors != null) {
            client.interceptors().addAll(interceptors);
        }
        Method method = call.request().tag(Invocation.class).method();
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        try (okhttp3.Response raw = client.build().newCall(request.build()).execute()) {
            okhttp3.ResponseBody copy = type == String.class ? null : raw.peekBody(Long.MAX_VALUE);
            String body = raw.body() == null ? null : raw.body().string();
            if (!raw.isSuccessful()) {
                throw new HttpException(Response.error(raw.code(),
                        okhttp3.ResponseBody.create(null, body == null ? "" : body)));
            }
            return type == String.class ? (T) body : (T) DefaultRetrofitBuilder.build()
                    .responseBodyConverter(type, method.getAnnotations()).convert(copy);
        }
    }

    private static final Map<String, String> debugParams = new java.util.LinkedHashMap<>();

    /** Parameters test builds add to feed requests (set from a debug screen); empty unless set. */
    public static synchronized Map<String, String> getDebugParams() {
        return new java.util.LinkedHashMap<>(debugParams);
    }

    /** Sets a debug parameter; a null value removes it. */
    public static synchronized void setDebugParam(String key, String value) {
        if (value == null) {
            debugParams.remove(key);
        } else {
            debugParams.put(key, value);
        }
    }

    /** Whether this client's calls can go through TTNet; a client holding its own TTNet service says whether it has one. */
    protected boolean hasTTNetService() {
        return isTtnetEnabled();
    }

    public static Map<String, String> getCommonParams() {
        return CommonParamsUtil.getCommonParams();
    }

    public static String addCommonParams(String url) {
        return CommonParamsUtil.addCommonParams(url);
    }

    public static String appendCommonParams(String url) {
        return CommonParamsUtil.addCommonParams(url);
    }

    public static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }
}
