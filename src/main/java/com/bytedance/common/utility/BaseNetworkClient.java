/*
 * Abstract HTTP client whose subclasses implement GET and POST of text, form fields, bytes and
 * files, each returning the response body as a string. Only the one-argument get is implemented
 * here; it passes no headers and no progress callback.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The HTTP calls the app makes through its network client; each returns the response body.
 */
public abstract class BaseNetworkClient {
    /** Progress of a transfer. */
    public interface RequestCallback {
        void onProgress(long current, long total);
    }

    public abstract String get(String url, Map<String, String> extHeaders, RequestCallback downloadProgressCallback) throws Exception;

    public String get(String url) throws Exception {
        return get(url, null, null);
    }

    public abstract String post(String url, String postData, Map<String, String> extraHeaders) throws Exception;

    /**
     * Unlike the three-argument post, this one takes query-style params as well as headers.
     */
    public abstract String post(String url, String postData, Map<String, String> params, Map<String, String> headers) throws Exception;

    /**
     * The form and byte posts declare CommonHttpException, which carries the status code, while
     * the others declare plain Exception.
     */
    public abstract String postForm(String url, List<Pair<String, String>> nameValuePairs, Map<String, String> extraHeaders,
                                    RequestCallback progressCallback) throws CommonHttpException;

    public abstract String postBytes(String url, byte[] postData, Map<String, String> extraHeaders,
                                     RequestCallback progressCallback) throws CommonHttpException;

    public abstract String uploadFile(String url, String paramName, String mimeType, File uploadFile) throws Exception;

    public abstract String postFiles(String url, Map<String, byte[]> params) throws Exception;
}
