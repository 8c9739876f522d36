/*
 * Answers WebView GET requests from stored copies under files/offline/<host>/<path> and leaves
 * every other request, and every miss, to the default handling. findOffline maps a URL to a file
 * and returns null whenever it won't serve it, so shouldInterceptRequest falls through to the
 * network.
 */
package com.ss.android.application.app.browser.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A WebViewClient that serves a GET of http(s) resources from the offline folder (files/offline/host/path,
 * see OfflineBrowser) when a copy is there, and from the network otherwise.
 */
public class OfflineWebViewClient extends WebViewClient {

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request != null && "GET".equalsIgnoreCase(request.getMethod())) {
            WebResourceResponse offline = findOffline(view.getContext(), request.getUrl());
            if (offline != null) {
                return offline;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    static WebResourceResponse findOffline(Context context, Uri uri) {
        if (context == null || uri == null || uri.getHost() == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = uri.getPath();
        // Rejects an empty path, a folder path ending in "/", and any path containing "..". This
        // keeps the resolved file from climbing out of its host folder; for example, /a/../../x is
        // refused.
        if (TextUtils.isEmpty(path) || path.endsWith("/") || path.contains("..")) {
            return null;
        }
        // For example, host h with path /js/app.js maps to files/offline/h/js/app.js, since File
        // joins the leading-slash path under its parent.
        File file = new File(new File(new File(context.getFilesDir(), "offline"), uri.getHost()), path);
        if (!file.isFile()) {
            return null;
        }
        // The MIME type comes from the file's extension, and an unknown extension is sent as
        // application/octet-stream. UTF-8 is declared as the charset for every file.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            return new WebResourceResponse(mime != null ? mime : "application/octet-stream", "UTF-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            // A file that can't be opened here, such as one removed after the isFile check, falls
            // back to the network.
            return null;
        }
    }
}
