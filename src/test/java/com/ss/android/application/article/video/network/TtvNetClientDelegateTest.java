/*
 * Drives TtvNetClientDelegate through a RequestHandler against the BackendServer. fetch passes a
 * full API_HOST URL, an Authorization header and a callback, then blocks up to 20 s for the
 * callback's response and error pair. The JSON endpoint gives a JSONObject with status_code 0 and
 * no error. The video file path gives no response and an error whose field a holds -9998.
 */
package com.ss.android.application.article.video.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.ttvideo.wrapper.delegate.RequestHandler;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TtvNetClientDelegateTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static Object[] fetch(String path) throws Exception {
        // The callback may come on another thread; the future carries the pair back to the test
        // thread.
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        new RequestHandler(new TtvNetClientDelegate()).a(ApiPaths.API_HOST + path,
                Collections.singletonMap("Authorization", "sig-19c0"),
                (response, error) -> result.complete(new Object[] {response, error}));
        // The timeout turns a callback that never comes into a failure instead of a hang.
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void engineRequestsGetTheBackendJsonAndNonJsonIsAnError() throws Exception {
        Object[] ok = fetch("/video/openapi/v1/?action=GetVideoPlayInfo&video_id=v0300fb40000ck9");
        assertNull(ok[1]);
        assertEquals(0, ((JSONObject) ok[0]).getInt("status_code"));
        // This path serves a video file, not JSON.
        Object[] bad = fetch("/video/file/ck9_720.mp4");
        assertNull(bad[0]);
        assertEquals(-9998, ((com.ss.ttvideoengine.f.a_2) bad[1]).a);
    }
}
