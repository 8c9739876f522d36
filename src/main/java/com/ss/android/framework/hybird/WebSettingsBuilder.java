package com.ss.android.framework.hybird;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Collects the web view options a page asks for and writes them into a WebView's settings.
 * JavaScript and DOM storage are on unless turned off; setDefaults(true) also enables zoom and
 * the wide viewport.
 */
public class WebSettingsBuilder {
    private boolean javaScript = true;
    private boolean defaults;
    private boolean hardwareAccelerated = true;

    /** The context names the screen the view belongs to; the settings themselves need none. */
    public static WebSettingsBuilder with(Context context) {
        return new WebSettingsBuilder();
    }

    public WebSettingsBuilder enableJavaScript(boolean enable) {
        javaScript = enable;
        return this;
    }

    public WebSettingsBuilder setDefaults(boolean useDefaults) {
        defaults = useDefaults;
        return this;
    }

    public WebSettingsBuilder setHardwareAccelerated(boolean accelerated) {
        hardwareAccelerated = accelerated;
        return this;
    }

    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScript);
        settings.setDomStorageEnabled(true);
        if (defaults) {
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        if (!hardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
