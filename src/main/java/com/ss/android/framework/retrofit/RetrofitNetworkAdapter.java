/*
 * NetworkClient implementation that forwards each call to the RetrofitApiClient singleton, turning
 * the list of name-value pairs into a map on the way. postForm and postBytes wrap every failure in
 * CommonHttpException, while the other methods let exceptions through unchanged. The progress
 * callbacks these methods receive are never used.
 */
package com.ss.android.framework.retrofit;

import android.util.Pair;

import com.bytedance.common.utility.BaseNetworkClient;
import com.bytedance.common.utility.CommonHttpException;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.utils.NetworkErrorHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RetrofitNetworkAdapter extends NetworkClient {
    @Override
    public String postForm(String url, List<Pair<String, String>> nameValuePairs, Map<String, String> extraHeaders, BaseNetworkClient.RequestCallback progressCallback) throws CommonHttpException {
        try {
            // The pairs become a map via NetworkErrorHelper.toMap before RetrofitApiClient chooses
            // between TTNet and Retrofit.
            return RetrofitApiClient.getInstance().postForm(url, NetworkErrorHelper.toMap(nameValuePairs));
        } catch (Exception e) {
            if (NetworkErrorHelper.isHttpError(e)) {
                // Example: if isHttpError accepts an error with status 404, this throws
                // CommonHttpException(404, its message). A non-HTTP IOException instead becomes
                // (0, "IOException") through the line below.
                throw new CommonHttpException(NetworkErrorHelper.getStatusCode(e), e.getMessage());
            }

            throw new CommonHttpException(0, e.getClass().getSimpleName());
        }
    }

    @Override
    public String post(String url, String postData, Map<String, String> extraHeaders) throws Exception {
        return RetrofitApiClient.getInstance().post(url, postData, extraHeaders);
    }

    @Override
    public String post(String url, String postData, Map<String, String> params, Map<String, String> headers) throws Exception {
        return RetrofitApiClient.getInstance().postWithHeaders(url, postData, params, headers);
    }

    @Override
    public String postBytes(String url, byte[] postData, Map<String, String> extraHeaders, BaseNetworkClient.RequestCallback progressCallback)
            throws CommonHttpException {
        try {
            // On the Retrofit path, extraHeaders also supply the Content-Type used for the body.
            return RetrofitApiClient.getInstance().postBytes(url, postData, extraHeaders);
        } catch (Exception e) {
            if (NetworkErrorHelper.isHttpError(e)) {
                throw new CommonHttpException(NetworkErrorHelper.getStatusCode(e), e.getMessage());
            }

            // Keeps only the exception's class name, so the original message and cause are not
            // carried over.
            throw new CommonHttpException(0, e.getClass().getSimpleName());
        }
    }

    @Override
    public String uploadFile(String url, String paramName, String mimeType, File uploadFile) throws Exception {
        // RetrofitApiClient.postFile throws FileNotFoundException before any request when the file
        // is null, missing or not a regular file.
        return RetrofitApiClient.getInstance().postFile(url, paramName, mimeType, uploadFile);
    }


    @Override
    public String get(String url, Map<String, String> extHeaders, BaseNetworkClient.RequestCallback downloadProgressCallback) throws Exception {
        // extHeaders become the params of getWithParams, which sends them as headers on TTNet and
        // passes them to normalGet on Retrofit.
        return RetrofitApiClient.getInstance().getWithParams(url, extHeaders);
    }

    @Override
    public String postFiles(String url, Map<String, byte[]> params) throws Exception {
        // A null map reaches RetrofitApiClient.postFiles unchanged; on its Retrofit path, that
        // leads to a multipart body with no parts.
        return RetrofitApiClient.getInstance().postFiles(url, params);
    }
}
