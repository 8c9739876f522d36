/*
 * Answers JavaScript bridge requests whose URI host is "appInfo" or "adInfo". For each, it builds
 * a JSON result with AdJsHelper and passes it to a JavaScript callback in the WebView. The static
 * block registers both hosts in the inherited sSupportedHosts map, and handleUri dispatches on the
 * host. adInfo replies only when the context implements AdModelProvider and has a non-null ad
 * model.
 */
package com.ss.android.application.article.ad.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.framework.hybird.AbsJsBridge;
import com.ss.android.framework.hybird.util.JsBridgeUtils;
import com.ss.android.framework.statistic.ErrorReporter;

public class AdInfoUrlHandler extends AbsJsBridge{
    static {
        sSupportedHosts.put("appInfo", true);
        sSupportedHosts.put("adInfo", true);
    }

    public AdInfoUrlHandler(Context context) {
        super(context);
    }

    @Override
    public boolean handleUri(WebView webView, Uri uri) {
        if(null == uri) {
            return false;
        }
        // Any exception is reported, including the NullPointerException a string switch throws on
        // a null host, and the method still returns true, so unknown hosts are treated as handled
        // too.
        try {
            String host = uri.getHost();
            switch (host) {
                case "appInfo":
                    sendAppInfo(webView, uri);
                    break;
                case "adInfo":
                    sendAdInfo(webView, uri);
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return true;
    }

    private void sendAppInfo(WebView webView, Uri uri) {
        String callback = JsBridgeUtils.getQueryParameter(uri, "callback", "appInfoDidFinish");

        String eventResult = AdJsHelper.buildSuccessResult();

        JsBridgeUtils.invokeCallback(webView, callback, eventResult);
    }

    private void sendAdInfo(WebView webView, Uri uri) {
        Context context = getContext();
        // Without an ad model no callback is invoked, so the page gets no reply.
        if (!AdJsHelper.isAdContext(context)) {
            return;
        }

        String callback = JsBridgeUtils.getQueryParameter(uri, "callback", "adInfoDidFinish");

        // isAdContext has already confirmed the context is an AdModelProvider, which makes this
        // cast hold.
        String eventResult = AdJsHelper.buildAdSuccessResult((((AdModelProvider)context).getAdModel()));

        JsBridgeUtils.invokeCallback(webView, callback, eventResult);
    }

}
