package com.ss.android.application.app.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.router.SmartRoute;
import com.bytedance.router.SmartRouter;
import com.ss.android.buzz.arouter.RouteHandler;

/**
 * The app's own links (sslocal or its scheme): host "detail" opens the article's detail page; any other
 * opens the router's page for the same sslocal link, the link's query as string params.
 */
public class SchemaRouteHandler implements RouteHandler {
    @Override
    public boolean handle(Context context, Uri uri, Bundle extras) {
        if (!SchemeRouter.isAppScheme(uri.getScheme())) {
            return false;
        }
        if (!"detail".equals(uri.getHost())) {
            SmartRoute route = SmartRouter.buildRoute(context, uri.buildUpon().scheme(SmartRoute.SCHEME).build().toString());
            for (String key : uri.getQueryParameterNames()) {
                route.withParam(key, uri.getQueryParameter(key));
            }
            if (route.withParam(extras).buildIntent().resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            route.open();
            return true;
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
