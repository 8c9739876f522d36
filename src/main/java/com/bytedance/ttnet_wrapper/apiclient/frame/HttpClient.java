package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.ttnet_wrapper.apiclient.AvailabilityCheck;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.s;

/**
 * Every request method returns the body as a String, except getCall, which returns a b_2<String>.
 * isAvailable tells a working client from NoOpHttpClient.
 */
public interface HttpClient extends AvailabilityCheck {
    /**
     * NoOpHttpClient names some List<b_2> parameters extraQueries rather than extraHeaders;
     * argument position is what binds them.
     */
    com.bytedance.retrofit2.b_2<String> getCall(String url, Map<String, String> queryParams, List<b_2> extraHeaders)throws Exception;

    String getText(String url, String requestBody, List<b_2> extraHeaders) throws Exception;

    String postText(String url,String requestBody, Map<String, String> headers, List<b_2> extraQueries) throws Exception;

    String postTextWithHeaders(String url,String requestBody, Map<String, String> headers, List<b_2> extraHeaders, Map<String, String> fileHeaders) throws Exception;

    String get(String url,List<b_2> extraHeaders) throws Exception;

    String getWithParams(String url,Map<String, String> params) throws Exception;

    String postFile(String url, Map<String, String> requestHeader,File file,byte[] bufferByte) throws Exception;

    String getWithInterceptors(String url,Map<String, String> requestHeader,List<b_2> extraHeaders,List<s> appInterceptors) throws Exception;

    String postBytes(String url, byte[] requestBody, Map<String, String> headers,List<b_2> extraHeaders) throws Exception;

    void cancel(String tag) throws Exception;

    String postFiles(String url, Map<String, byte[]> sqlFiles) throws Exception;

}
