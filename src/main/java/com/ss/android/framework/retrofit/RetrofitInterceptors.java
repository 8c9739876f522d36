/*
 * Builds two new interceptor lists for TTNetManager's interceptor updater.
 * NetworkInitializer.initOnce passes defaultInterceptors first and ttnetInterceptors second. Both
 * lists contain their own CommonParamsInterceptor.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.frameworks.baselib.network.http.interceptor.BaseLibInterceptor;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.interceptor.TtnetInterceptor;
import com.bytedance.ttnet_wrapper.apiclient.interceptor.CommonParamsInterceptor;
import com.ss.android.framework.retrofit.interceptor.LeadingInterceptor;
import com.ss.android.framework.retrofit.interceptor.TrailingInterceptor;
import com.ss.android.framework.retrofit.interceptor.TtnetTrailingInterceptor;

import java.util.ArrayList;
import java.util.List;

public class RetrofitInterceptors {
    public static List<Interceptor> defaultInterceptors() {
        List<Interceptor> res = new ArrayList<>();
        // New instances on each call, with LeadingInterceptor first in the list and
        // TrailingInterceptor last, around the common-params and TTNet interceptors.
        res.add(new LeadingInterceptor());

        res.add(new CommonParamsInterceptor());
        res.add(new TtnetInterceptor());

        res.add(new TrailingInterceptor());
        return res;
    }

    public static List<Interceptor> ttnetInterceptors() {
        List<Interceptor> res = new ArrayList<>();
        res.add(new CommonParamsInterceptor());
        // Swaps the default list's Leading and Trailing interceptors for BaseLibInterceptor and
        // TtnetTrailingInterceptor.
        res.add(new BaseLibInterceptor());
        res.add(new TtnetTrailingInterceptor());
        return res;
    }
}
