/*
 * Implements HttpClient as an inert client. isAvailable returns false, and every other method,
 * including the void cancel and head, throws a RuntimeException with the message "Not Implemented"
 * without reading its arguments. Checking isAvailable first lets a caller avoid those throws.
 */
package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class NoOpHttpClient implements HttpClient {
    @Override
    public String getWithInterceptors(String url, Map<String, String> queryParams, List<Header> extraQueries, List<Interceptor> appInterceptors) throws IOException {
        // RuntimeException is unchecked, so a catch block for IOException alone, the type these
        // signatures declare, will not catch it.
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String postText(String url, String requestBody, Map<String, String> headers, List<Header> extraQueries) throws IOException {
        throw new RuntimeException("Not Implemented");

    }

    @Override
    public String postTextWithHeaders(String url, String requestBody, Map<String, String> headers, List<Header> extraQueries, Map<String, String> fileHeaders) throws IOException {
        throw new RuntimeException("Not Implemented");

    }

    @Override
    public String postBytes(String url, byte[] requestBody, Map<String, String> headers, List<Header> extraQueries) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String getWithParams(String url ,Map<String, String> params) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    /**
     * This method declares Exception, so callers must handle that checked type even though only
     * the unchecked one is thrown.
     */
    @Override
    public String postFiles(String url, Map<String, byte[]> sqliteFileContent) throws Exception {
        throw new RuntimeException("Not Implemented");

    }

    @Override
    public String postFile(String url,Map<String, String> parameters,File file, byte[] content) throws IOException {
        throw new RuntimeException("Not Implemented");

    }

    @Override
    public String get(String url, List<Header> extraQueries) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String getText(String url, String requestBody,List<Header> extraQueries) throws IOException {
        throw new RuntimeException("Not Implemented");

    }

    /**
     * cancel throws too, so cancelling by tag on this client never completes normally.
     */
    @Override
    public void cancel(String tag) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    /**
     * No Call object is ever produced, because the throw happens before any request could be
     * built.
     */
    @Override
    public Call<String> getCall(String url, Map<String, String> queryParams, List<Header> extraHeaders) throws Exception {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String postForm(String url, Map<String, String> params) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void head(String url) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    /**
     * The only method here that returns normally; false marks the client as unable to send.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

}
