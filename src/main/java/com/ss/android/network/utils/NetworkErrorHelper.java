package com.ss.android.network.utils;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.bytedance.retrofit2.client.Header;
import com.ss.android.framework.finder.ApiPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

/**
 * Conversions between the request forms the clients take, and the reading of HTTP errors.
 */
public class NetworkErrorHelper {
    /** The app's error code for a failed request: 12 offline, 14 timed out, 15 any other network error. */
    public static int getErrorCode(Context context, Throwable error) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return 12;
        }
        return error instanceof java.net.SocketTimeoutException ? 14 : 15;
    }

    /** The message for an error code of getErrorCode. */
    public static int getErrorMessageRes(int errorCode) {
        switch (errorCode) {
            case 12: return com.ss.android.article.whatshot.R.string.ss_error_no_connections;
            case 14: return com.ss.android.article.whatshot.R.string.ss_error_network_timeout;
            default: return com.ss.android.article.whatshot.R.string.ss_error_network_error;
        }
    }

    /** A timed-out request (14) is worth one more try; being offline or refused is not. */
    public static boolean isRetryable(int errorCode) {
        return errorCode == 14;
    }

    /** A path ("/...") becomes a URL on the API host; a full URL stays as it is. */
    public static String toUrl(String pathOrUrl) {
        return pathOrUrl.startsWith("/") ? ApiPaths.buildUrl(pathOrUrl) : pathOrUrl;
    }

    public static List<Header> toHeaders(Map<String, String> map) {
        List<Header> headers = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                headers.add(new Header(e.getKey(), e.getValue()));
            }
        }
        return headers;
    }

    public static Map<String, String> toMap(List<Pair<String, String>> pairs) {
        Map<String, String> map = new HashMap<>();
        if (pairs != null) {
            for (Pair<String, String> p : pairs) {
                map.put(p.first, p.second);
            }
        }
        return map;
    }

    public static boolean isHttpError(Throwable e) {
        return e instanceof HttpException;
    }

    /** The HTTP status of an HttpException, else 0. */
    public static int getStatusCode(Throwable e) {
        return e instanceof HttpException ? ((HttpException) e).code() : 0;
    }

    /** The HTTP status a failed request got (the response's when given, else an HttpException's), 0 when it got none. */
    public static int getErrorStatus(Throwable error, retrofit2.Response<?> response) {
        return response != null ? response.code() : getStatusCode(error);
    }

    /** The max-age of the headers' Cache-Control, in seconds; -1 when there is none. */
    public static long getMaxAge(okhttp3.Headers headers) {
        if (headers == null) {
            return -1;
        }
        int maxAge = okhttp3.CacheControl.parse(headers).maxAgeSeconds();
        return maxAge >= 0 ? maxAge : -1;
    }

    /** Logs a failed call, with its HTTP status when it had one. */
    public static void handleError(Context context, Throwable e) {
        Log.w("NetworkError", "request failed, status " + getStatusCode(e), e);
    }
}
