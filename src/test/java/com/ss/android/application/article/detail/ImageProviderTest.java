/*
 * Exercises ImageProvider as a content provider. An image key is a JSON description, deflated and
 * then Base64-encoded in URL-safe form. The first test opens image and getimage URIs for a URL
 * that is not cached, gets nothing back, waits for the listener to report the downloaded image,
 * then opens the same image URI and gets a non-empty file. The second test checks that
 * resolveImageFile returns null for badly formed URIs.
 */
package com.ss.android.application.article.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.ss.android.article.pagenewark.navigation.ImageLoaderInitTask;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImageProviderTest {
    private static final String BASE = "content://com.ss.android.application.article.detail.ImageProvider/";

    /**
     * Deflater here uses its default zlib format, and a single deflate call must fit the whole
     * output in the 4096-byte buffer, which the short JSON used here does.
     */
    private static String key(String json) {
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        byte[] out = new byte[4096];
        int n = deflater.deflate(out);
        return Base64.encodeToString(out, 0, n, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Returns null instead of throwing when the provider reports no file, so a miss can be
     * asserted directly.
     */
    private static ParcelFileDescriptor open(String path) {
        try {
            return RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(Uri.parse(BASE + path), "r");
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Test
    public void downloadsOnAMissNotifiesAndThenServesTheCachedFile() throws Exception {
        // a URL of its own: another test may have put cover.png in the image cache already
        String url = BackendServer.start().baseUrl() + "/image/cover.png?case=provider";
        Context app = RuntimeEnvironment.getApplication();
        // The app context and the image loader init hook must be set before the provider can start
        // a download.
        AppContextHolder.init(app);
        ImageLoaderServiceManager.initHook = new ImageLoaderInitTask();
        String key = key("{\"origin\":{\"uri\":\"detail\",\"urls\":[\"" + url + "\"]}}");
        List<Map<String, Object>> ready = new ArrayList<>();
        ImageProvider.ImageListener listener = (payload, image, itemId) -> ready.add(image);
        ImageProvider.addListener(listener);

        // All three opens miss, since the URL is new to the cache; the listener then reports the
        // download.
        assertNull(open("image/wifi/" + key));
        assertNull(open("getimage/none/" + key + "/7/2/p"));
        assertNull(open("getimage/wifi/" + key + "/7/2/p"));
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s, idling the main looper so that listener calls posted there run.
        while (ready.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ImageProvider.removeListener(listener);
        assertEquals("origin", ready.get(0).get("type"));
        // The reported index 2 and URL match the segment "2" and the key used in the opened paths;
        // for example, image/wifi/ plus the key gives the expected url.
        assertEquals(2, ready.get(0).get("index"));
        assertEquals(BASE + "image/wifi/" + key, ready.get(0).get("url"));
        ParcelFileDescriptor fd = open("image/wifi/" + key);
        assertNotNull(fd);
        assertTrue(fd.getStatSize() > 0);
    }

    @Test
    public void malformedUrisResolveToNothing() {
        Context app = RuntimeEnvironment.getApplication();
        String key = key("{\"origin\":{\"uri\":\"x\",\"urls\":[]}}");
        // In order: a path with no key, an unknown first segment, a getimage path with too few
        // segments, a key that is not deflated Base64, and a getimage path whose number segment is
        // not numeric.
        assertNull(ImageProvider.resolveImageFile(app, Uri.parse(BASE + "image/wifi")));
        assertNull(ImageProvider.resolveImageFile(app, Uri.parse(BASE + "other/wifi/" + key)));
        assertNull(ImageProvider.resolveImageFile(app, Uri.parse(BASE + "getimage/wifi/" + key + "/7")));
        assertNull(ImageProvider.resolveImageFile(app, Uri.parse(BASE + "image/wifi/not-deflated")));
        assertNull(ImageProvider.resolveImageFile(app, Uri.parse(BASE + "getimage/wifi/" + key + "/x/2/p")));
    }
}
