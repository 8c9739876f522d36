package com.ss.android.application.app.schema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * The extras a scheme opens its page with: the caller's extras, the uri's log extra and the
 * event parameters of the opener.
 */
final class SchemaBundleHelper {
    private SchemaBundleHelper() {
    }

    /** A uri without a scheme can't be routed. */
    static void checkUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            throw new IllegalArgumentException("not a routable uri: " + uri);
        }
    }

    /** The caller's extras with the uri's log_extra added (a new bundle when there were none). */
    static Bundle mergeExtras(Uri uri, Bundle extras, EventParamHelper eventHelper) {
        String logExtra = uri.getQueryParameter("log_extra");
        if (TextUtils.isEmpty(logExtra)) {
            return extras;
        }
        Bundle merged = extras != null ? extras : new Bundle();
        if (!merged.containsKey("log_extra")) {
            merged.putString("log_extra", logExtra);
        }
        if (eventHelper != null && !eventHelper.has("log_extra")) {
            eventHelper.put("log_extra", logExtra);
        }
        return merged;
    }

    /** The opener's event parameters go with the page's intent; the extras' enter_from goes into them. */
    static void attachEventParams(Bundle extras, EventParamHelper eventHelper, Intent intent) {
        if (eventHelper == null) {
            return;
        }
        if (extras != null && !eventHelper.has("enter_from") && !TextUtils.isEmpty(extras.getString("enter_from"))) {
            eventHelper.put("enter_from", extras.getString("enter_from"));
        }
        if (intent != null && !EventParamHelper.Guard.isSkipped(intent)) {
            intent.putExtras(eventHelper.toBundle());
        }
    }

    /** Copies the extras the target doesn't set itself. */
    static void copyExtras(Bundle from, Bundle to) {
        if (from == null || to == null) {
            return;
        }
        Bundle missing = new Bundle(from);
        for (String key : to.keySet()) {
            missing.remove(key);
        }
        to.putAll(missing);
    }
}
