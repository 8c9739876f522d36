package com.ss.android.application.app.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.buzz.arouter.RouteHandler;

/** The app's own detail links (its scheme, host "detail") open the article's detail page. */
public class SchemaRouteHandler implements RouteHandler {
    @Override
    public boolean handle(Context context, Uri uri, Bundle extras) {
        if (!SchemeRouter.isAppScheme(uri.getScheme()) || !"detail".equals(uri.getHost())) {
            return false;
        }
        Intent intent = SchemeRouter.getInstance().buildDetailIntent(context, uri.toString(), extras);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
