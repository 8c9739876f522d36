// Stands in for the router SDK's setup: the accepted schemes, the redirect map and the
// interceptors that every route opened through SmartRoute passes. The app registers them on its
// init thread while routes may already open on the main thread, so the registries are concurrent.
package com.bytedance.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RouterManager {
    private static final Set<String> schemes = new LinkedHashSet<>();
    private static final Map<String, String> redirects = new ConcurrentHashMap<>();
    private static final List<RouteInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private static Context context;

    private RouterManager() {
    }

    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    public static Config configScheme(String scheme) {
        schemes.add(scheme);
        return new Config();
    }

    public static void addRedirectMap(Map<String, String> map) {
        redirects.putAll(map);
    }

    public static void addInterceptor(RouteInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    /** Applies the redirect map to the intent's uri and runs the interceptors; true when one stopped the route. */
    static boolean intercept(Context from, String url, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String target = redirects.get(data.getScheme() + "://" + data.getHost() + data.getPath());
            if (target != null) {
                intent.setData(Uri.parse(target + (data.getQuery() == null ? "" : "?" + data.getQuery())));
            }
        }
        RouteIntent routeIntent = new RouteIntent(url, intent);
        for (RouteInterceptor interceptor : interceptors) {
            if (interceptor.matches(routeIntent) && interceptor.intercept(from, routeIntent)) {
                return true;
            }
        }
        return false;
    }

    public static final class Config {
        public Config addSchemes(String[] more) {
            schemes.addAll(Arrays.asList(more));
            return this;
        }
    }
}
