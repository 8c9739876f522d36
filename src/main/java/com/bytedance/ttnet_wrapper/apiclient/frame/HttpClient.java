package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet_wrapper.apiclient.AvailabilityCheck;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Every request method returns the body as a String, except getCall, which returns a Call<String>.
 * isAvailable tells a working client from NoOpHttpClient.
 */
public interface HttpClient extends AvailabilityCheck {
    /**
     * NoOpHttpClient names some List<Header> parameters extraQueries rather than extraHeaders;
     * argument position is what binds them.
     */
    Call<String> getCall(String url, Map<String, String> queryParams, List<Header> extraHeaders)throws Exception;

    String getText(String url, String requestBody, List<Header> extraHeaders) throws Exception;

    String postText(String url,String requestBody, Map<String, String> headers, List<Header> extraQueries) throws Exception;

    String postTextWithHeaders(String url,String requestBody, Map<String, String> headers, List<Header> extraHeaders, Map<String, String> fileHeaders) throws Exception;

    String get(String url,List<Header> extraHeaders) throws Exception;

    String getWithParams(String url,Map<String, String> params) throws Exception;

    String postFile(String url, Map<String, String> requestHeader,File file,byte[] bufferByte) throws Exception;

    String getWithInterceptors(String url,Map<String, String> requestHeader,List<Header> extraHeaders,List<Interceptor> appInterceptors) throws Exception;

    String postBytes(String url, byte[] requestBody, Map<String, String> headers,List<Header> extraHeaders) throws Exception;

    void cancel(String tag) throws Exception;

    String postFiles(String url, Map<String, byte[]> sqlFiles) throws Exception;

    String postForm(String url, Map<String, String> params) throws Exception;

    void head(String url) throws Exception;

}
