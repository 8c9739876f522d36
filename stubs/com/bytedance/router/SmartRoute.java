// Stands in for the router SDK's route builder: collects extras, then builds or starts the intent of
// the activity whose manifest intent-filter matches sslocal:<route>.
package com.bytedance.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public final class SmartRoute {
    public static final String SCHEME = "sslocal";

    private final Context context;
    private final String url;
    private final Bundle extras = new Bundle();

    SmartRoute(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public SmartRoute withParam(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public SmartRoute withParam(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public SmartRoute withParam(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public SmartRoute withParam(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public SmartRoute withParam(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public SmartRoute withParam(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public SmartRoute withParam(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** The intent of the route: "//topbuzz/x" becomes sslocal://topbuzz/x, limited to this app. */
    public Intent buildIntent() {
        Uri uri = Uri.parse(url.startsWith("//") ? SCHEME + ":" + url : url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        return intent.putExtras(extras);
    }

    /** Starts the route's activity for a result; the context must be an activity. */
    public void open(int requestCode) {
        Intent intent = buildIntent();
        if (!RouterManager.intercept(context, url, intent)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public void open() {
        Intent intent = buildIntent();
        if (RouterManager.intercept(context, url, intent)) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
