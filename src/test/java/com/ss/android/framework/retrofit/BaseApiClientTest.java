/*
 * Checks that a HEAD call made through the third-party Retrofit service reaches the local backend
 * when it runs through the API client's execute with an extra OkHttp interceptor. The interceptor
 * records each request's method and passes the request on unchanged. The null reply matches a
 * Retrofit call declared to return Void.
 */
package com.ss.android.framework.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.framework.finder.ApiPaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import okhttp3.Interceptor;

@RunWith(RobolectricTestRunner.class)
public class BaseApiClientTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void aHeadCallWithAnInterceptorAnswersAsRetrofitDoes() throws Exception {
        List<String> seen = new ArrayList<>();
        Interceptor interceptor = chain -> {
            seen.add(chain.request().method());
            return chain.proceed(chain.request());
        };
        Void reply = RetrofitApiClient.getInstance().execute(ThirdPartRetrofitBuilder.build()
                .create(IHttpThirdPartInterface.class).normalHead(ApiPaths.buildUrl("/image/sample.png")),
                Collections.singletonList(interceptor));
        assertNull(reply);
        // A single recorded entry means exactly one request passed through the interceptor, and
        // that request was a HEAD, so there was no retry and no second call.
        assertEquals(Collections.singletonList("HEAD"), seen);
    }
}
