// Stands in for the router SDK: a route "//host/path" opens the app's activity whose VIEW intent-filter
// in the manifest matches sslocal://host/path, with the route's parameters as extras.
package com.bytedance.router;

import android.content.Context;

public final class SmartRouter {
    private SmartRouter() {
    }

    public static SmartRoute buildRoute(Context context, String url) {
        return new SmartRoute(context, url);
    }
}
