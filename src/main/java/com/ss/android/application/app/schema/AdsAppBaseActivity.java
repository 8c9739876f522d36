package com.ss.android.application.app.schema;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.uilib.base.page.AbsActivity;

/**
 * Base of the pages that open app-scheme links of ads and cells. Its static helpers turn the ad
 * schemes (sslocal://, localsdk://) into the app's own scheme and open such links through
 * SchemeRouter.
 */
public abstract class AdsAppBaseActivity extends AbsActivity {

    /** The app's own scheme or sslocal. */
    public static boolean isAppScheme(String scheme) {
        return SchemeRouter.isAppScheme(scheme);
    }

    /** sslocal://x and localsdk://x become <app scheme>://x; other URLs stay as they are. */
    public static String convertSchemaUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
            return uri.buildUpon().scheme(SchemeRouter.getSchemeName()).build().toString();
        }
        return url;
    }

    public static String convertSchema(String url) {
        return convertSchemaUrl(url);
    }

    /** The scheme a cell's open_url opens: the URL with the ad schemes converted. */
    public static String resolveOpenUrl(String openUrl) {
        return convertSchemaUrl(openUrl);
    }

    /** True when the link was opened. */
    public static boolean openSchemaUrl(Context context, String url) {
        return openSchema(context, url, null);
    }

    public static boolean openSchema(Context context, String url) {
        return openSchema(context, url, null);
    }

    public static boolean openSchema(Context context, String url, Bundle extras) {
        return SchemeRouter.getInstance().openScheme(context, convertSchemaUrl(url), extras, null);
    }
}
