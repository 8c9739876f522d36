/*
 * Tests the video play-info request against the local BackendServer. One helper builds a VideoInfo
 * from an id and a signature. Another subscribes to the Observable that
 * VideoPlayInfoApi.fetchPlayUrl returns and pumps the main looper until the Observable ends. A
 * matching signature yields the file URL and stores it in localPath, a wrong one yields a single
 * null, and a null signature yields no values at all.
 */
package com.ss.android.application.article.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.application.article.ad.model.AdContract;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayInfoApiTest {
    /**
     * Kept so the expected URL can be built from the server's baseUrl.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    private static AdContract.VideoInfo info(String id, String signature) {
        AdContract.VideoInfo info = new AdContract.VideoInfo();
        info.mId = id;
        info.mSignature = signature;
        return info;
    }

    /** The values the observable gives, once it completed or failed on the main thread. */
    private static List<Object> await(Observable<String> observable) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        boolean[] done = {false};
        // Errors go into the same list as values, so a failure shows up as an element instead of
        // escaping the subscriber.
        observable.subscribe(got::add, e -> { got.add(e); done[0] = true; }, () -> done[0] = true);
        // Runs up to 2000 rounds of 10 ms sleeps, so at least 20 s of waiting in total, and idles
        // the main looper each round so work posted back to it runs.
        for (int i = 0; i < 2000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if neither completion nor an error arrived in time.
        assertTrue(done[0]);
        return got;
    }

    @Test
    public void fetchesThePlayUrlOfASignedVideoAndKeepsIt() throws Exception {
        AdContract.VideoInfo info = info("v0300fb40000bq2", "sig-7f3a");
        List<Object> got = await(VideoPlayInfoApi.fetchPlayUrl(info));
        assertEquals(server.baseUrl() + "/video/file/bq2_480.mp4", got.get(0));
        // The fetch also wrote the URL into the info it was given.
        assertEquals(got.get(0), info.localPath);
    }

    @Test
    public void wrongSignatureGivesNoUrlAndInvalidInfoMakesNoRequest() throws Exception {
        AdContract.VideoInfo wrong = info("v0300fb40000bq2", "forged");
        List<Object> got = await(VideoPlayInfoApi.fetchPlayUrl(wrong));
        assertEquals(1, got.size());
        assertNull(got.get(0));
        assertNull(wrong.localPath);
        // An empty list means the Observable completed without a value, because an error would
        // have been added to the list.
        assertTrue(await(VideoPlayInfoApi.fetchPlayUrl(info("v0300fb40000bq2", null))).isEmpty());
    }
}
