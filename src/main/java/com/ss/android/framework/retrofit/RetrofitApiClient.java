/*
 * Lazily created singleton that sends GET, POST, form, multipart and HEAD requests. Most methods
 * ask the inherited shouldUseTtnet and, if it is true, call the TTNet HttpClient directly.
 * Otherwise they build a Retrofit call and run it through execute. Three Retrofit interfaces
 * exist: the default one, a secondary one used for forced plain-http GETs, and a third-party one
 * for outside URLs. Several methods replace a null parameter or header map with an empty one
 * before either path uses it.
 */
package com.ss.android.framework.retrofit;

import androidx.collection.ArrayMap;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.apiclient.frame.HttpClient;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.interceptor.TtnetTrailingInterceptor;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitApiClient extends BaseApiClient {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * client to other threads.
     */
    private static volatile RetrofitApiClient instance;
    private IHttpInterface httpInterface;
    private IHttpInterface secondaryHttpInterface;
    private IHttpThirdPartInterface thirdPartInterface;
    private final HttpClient httpClient;

    public static RetrofitApiClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitApiClient.class) {
                if (instance == null) {
                    instance = new RetrofitApiClient();
                }
            }
        }
        return instance;
    }

    private RetrofitApiClient() {
        // All three Retrofit interfaces are built up front, even when TTNet later handles the
        // calls.
        httpInterface = DefaultRetrofitBuilder.build().create(IHttpInterface.class);
        secondaryHttpInterface = SecondaryRetrofitBuilder.build().create(IHttpInterface.class);
        thirdPartInterface = ThirdPartRetrofitBuilder.build().create(IHttpThirdPartInterface.class);
        // Captured once; isTtnetEnabled asks this same client whether it is available.
        httpClient = TTNetManager.getInstance().getHttpClient();
    }

    public String postAppLog(String postData, int retryCount) throws Exception {
        String url = NetworkErrorHelper.toUrl(ApiPaths.APP_LOG_PATH);
        Map<String, String> customHeaders = new HashMap<>();
        // The header is added only on retries: retryCount 2 sends retry_count 2, and 0 sends no
        // extra header.
        if (retryCount >= 1) {
            try {
                customHeaders.put("retry_count", String.valueOf(retryCount));
            } catch (Exception e) {
                // Ignore
            }
        }
        if (shouldUseTtnet()) {
            return httpClient.postText(url, postData, customHeaders, null);
        }
        return execute(httpInterface.postAppLog(url, postData, customHeaders), null);
    }

    public String post(String url, String postData) throws Exception {
        return postWithHeaders(url, postData, null, null);
    }

    public String post(String url, String postData, Map<String, String> params) throws Exception {
        return postWithHeaders(url, postData, params, null);
    }


    public String postWithHeaders(String url, String postData, Map<String, String> params, Map<String, String> customHeaders) throws Exception {
        // A null map becomes empty, so both toHeaders and normalPost always receive a map.
        if (params == null) {
            params = new HashMap<>();
        }
        if (shouldUseTtnet()) {
            // On TTNet, params are turned into Header objects and customHeaders are passed
            // separately. On Retrofit, params go to normalPost and customHeaders go to execute.
            List<Header> extList = NetworkErrorHelper.toHeaders(params);
            return httpClient.postTextWithHeaders(url, postData, null, extList, customHeaders);
        }
        return execute(httpInterface.normalPost(url, postData, params), null, customHeaders);
    }

    public String postBytes(String url, byte[] postData, Map<String, String> headers) throws Exception {
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (shouldUseTtnet()) {
            return httpClient.postBytes(url, postData, null, NetworkErrorHelper.toHeaders(headers));
        }
        // Content-Type comes from the headers map; when it is absent, the body is created with a
        // null media type.
        String contentType = headers.get("Content-Type");
        RequestBody body = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, postData);
        return execute(httpInterface.normalPost(url, body, headers), null);
    }

    @Override
    protected boolean isTtnetEnabled() {
        return httpClient.isAvailable();
    }

    public String get(String url) throws Exception {
        return get(url, false);
    }

    public String get(String url, boolean useSecondaryInterface) throws Exception {
        // Passes null params, which getInternal replaces with an empty map.
        return getInternal(url, null, useSecondaryInterface);
    }

    /** The URL with the debug parameters (BaseApiClient.getDebugParams) added to its query. */
    public static String appendDebugParams(String url) {
        // Both buildUrl and getDebugParams come from BaseApiClient.
        return buildUrl(url, getDebugParams());
    }

    /** A GET; with useHttp over plain http, through Retrofit (the secondary interface), not TTNet. */
    public String getOverHttp(String url, boolean useHttp) throws Exception {
        if (!useHttp) {
            return get(url);
        }
        // A URL starting with "https:" gets "http:" in place of that prefix, and any other URL is
        // left as is. The true flag then sends it through the secondary Retrofit interface instead
        // of TTNet.
        return get(url.startsWith("https:") ? "http:" + url.substring("https:".length()) : url, true);
    }

    public String getWithParams(String url, Map<String, String> params) throws Exception {
        return getInternal(url, params, false);
    }

    private String getInternal(String url, Map<String, String> params, boolean secondary) throws Exception {
        if (params == null) {
            params = new HashMap<>();
        }
        // The secondary flag forces Retrofit even when TTNet is chosen, and the flag is also
        // passed on to execute.
        if (secondary || !shouldUseTtnet()) {
            return execute(secondary ? secondaryHttpInterface.normalGet(url, params) : httpInterface.normalGet(url, params), null, secondary);
        }
        List<Header> extList = NetworkErrorHelper.toHeaders(params);
        // On TTNet, params travel as headers built by toHeaders.
        return httpClient.getWithInterceptors(url, null, extList, null);
    }

    public Call<String> getCall(String url, Map<String, String> params) throws Exception {
        if (params == null) {
            params = new HashMap<>();
        }
        if (shouldUseTtnet()) {
            List<Header> extList = NetworkErrorHelper.toHeaders(params);
            return httpClient.getCall(url, null, extList);
        }
        // Returns null when TTNet is not in use, so callers must check before executing the call.
        return null;
    }

    public String postForm(String url, Map<String, String> params) throws Exception {
        if (shouldUseTtnet()) {
            return httpClient.postForm(url, params);
        }
        return execute(httpInterface.normalPostForm(url, params), null);
    }

    public String postFiles(String url, Map<String, byte[]> files) throws Exception {
        if (shouldUseTtnet()) {
            return httpClient.postFiles(url, files);
        }
        // Each file becomes a form part whose field name and file name are both the map key. A
        // null or empty map leaves the builder with no parts, and OkHttp's build then throws
        // IllegalStateException.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (files != null) {
            for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getKey(),
                        RequestBody.create(MediaType.parse(""), entry.getValue()));
            }
        }
        return execute(httpInterface.normalPostFile(url, builder.build()), null);
    }

    public String postImage(String url, File imageFile, String log, Map<String, String> params) throws Exception {
        if (shouldUseTtnet()) {
            // On TTNet, the encoded log is handed over with the file and params. On Retrofit, it
            // becomes a separate fantasy_log part.
            return httpClient.postFile(url, params, imageFile, NetworkUtils.encode(log));
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null or missing file is skipped here without error, unlike postFile, which throws. If
        // no image, log or params are present, build has no parts and throws.
        if (imageFile != null && imageFile.exists()) {
            builder.addFormDataPart("image", imageFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imageFile));
        }

        if (log != null) {
            builder.addFormDataPart("fantasy_log", "fantasy_log", RequestBody.create(MediaType.parse("application/json"), NetworkUtils.encode(log)));
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        return execute(httpInterface.normalPostFile(url, builder.build()), null);
    }

    public String postFile(String url, String paramName, String mimeType, File file) throws Exception {
        // Checked first, so a null file, a missing path or a directory fails with
        // FileNotFoundException. With no TTNet branch, this upload always goes through Retrofit.
        if (file == null || !file.exists() || !file.isFile()) {
            throw new FileNotFoundException("file " + file + " not found or not readable");
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(paramName, file.getName(), requestBody);

        return execute(httpInterface.normalPostFile(url, builder.build()), null);
    }

    public String postThirdPart(String url, String postData, Map<String, String> headers) throws Exception {
        if (headers == null) {
            headers = new ArrayMap<>();
        }
        if (shouldUseTtnet()) {
            return httpClient.postText(url, postData, null, NetworkErrorHelper.toHeaders(headers));
        }
        return execute(thirdPartInterface.normalPost(url, postData, headers), null);
    }

    /**
     * Same as getThirdPart with an empty header map.
     */
    public String getWithoutParams(String url) throws Exception {
        return getThirdPart(url, null);
    }

    public String getThirdPart(String url, Map<String, String> headers) throws Exception {
        // Logs every requested URL under the trailing interceptor's tag.
        Logger.log(TtnetTrailingInterceptor.TAG, "executeGetWithoutParam: " + url);
        if (headers == null) {
            headers = new ArrayMap<>();
        }
        if (shouldUseTtnet()) {
            List<Header> extList = NetworkErrorHelper.toHeaders(headers);
            return httpClient.get(url, extList);
        }
        return execute(thirdPartInterface.normalGet(url, headers), null);
    }

    public void headWithoutParam(String url) throws Exception {
        Logger.log(TtnetTrailingInterceptor.TAG, "executeHeadWithoutParam: " + url);
        if (shouldUseTtnet()) {
            // The HEAD response is discarded, so only an exception tells the caller anything.
            httpClient.head(url);
            return;
        }
        execute(thirdPartInterface.normalHead(url), null);
    }

}
