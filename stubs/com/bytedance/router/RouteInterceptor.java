// Stands in for the router SDK's interceptor: matches() picks the routes it looks at, intercept()
// returns true to stop the route.
package com.bytedance.router;

import android.content.Context;

public interface RouteInterceptor {
    boolean intercept(Context context, RouteIntent routeIntent);

    boolean matches(RouteIntent routeIntent);
}
