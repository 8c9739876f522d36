// Stands in for the vendor's networking SDK (its Retrofit fork): a request interceptor of its chain.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    Response intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        Response proceed(Request request) throws Exception;
    }
}
