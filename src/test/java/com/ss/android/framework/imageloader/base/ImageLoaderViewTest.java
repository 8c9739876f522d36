/*
 * Runs the image-loading view against a local HTTP backend that is started once for the class.
 * Each test builds a fresh 16x16 view, starts a load, and then pumps the main looper until a
 * drawable shows up. The tests cover a plain URL load and the disk cache it fills, fallback
 * through a URL list, and loading from an image info object. They also cover replacing a pending
 * request, how the cache setters map onto the view's option object, and how URL lists behave as
 * hash-set keys. The state shared between tests is the static base URL and the process-wide loader
 * setup.
 */
package com.ss.android.framework.imageloader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.article.pagenewark.navigation.ImageLoaderInitTask;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.load.ImageLoaderExtKt;
import com.ss.android.framework.image.manager.ImageCacheManager;
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderViewTest {
    /**
     * Set once before any test runs, and every image path is appended to it, so all loads go to
     * the same local backend.
     */
    private static String base;

    @BeforeClass
    public static void startBackend() {
        base = BackendServer.start().baseUrl();
    }

    /**
     * The context holder and the loader init hook are registered before the view is constructed.
     * The size is fixed up front so that no test needs a measure or layout pass.
     */
    private static ImageLoaderView newView() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ImageLoaderServiceManager.initHook = new ImageLoaderInitTask();
        ImageLoaderView view = new ImageLoaderView(RuntimeEnvironment.getApplication());
        view.setSize(16, 16);
        return view;
    }

    /**
     * Polls for up to 20 seconds. Each round first drains the queued main-looper tasks so that
     * callbacks posted there run, then sleeps 20 ms so background fetches can move on. The final
     * assertion fails the test if no drawable arrived before the deadline.
     */
    private static void awaitImage(ImageLoaderView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void loadsAnImageFromTheBackendIntoTheReportedCache() throws Exception {
        ImageLoaderView view = newView();
        view.loadUrl(base + "/image/sample.png");
        awaitImage(view);
        assertTrue(ImageLoaderServiceManager.Companion.isInitialized());
        // The loader is the one the app's start set up, once for the process (ImageLoaderInitTask): under
        // Robolectric that may be an earlier test's Application, whose cache dir its disk cache writes to.
        // The cache report is read for that same context, as in the running program (one Application).
        ImageCacheManager cache = ImageCacheManager.getInstance(((BaseImageLoader) view.getImageLoader()).getAppContext());
        // A size above zero shows the load wrote to the disk cache, and clearing must bring the
        // reported size back to exactly zero.
        assertTrue(cache.getCacheSize() > 0);
        cache.clearCache();
        assertEquals(0, cache.getCacheSize());
    }

    @Test
    public void urlListFallsBackToTheNextUrl() throws Exception {
        ImageLoaderView view = newView();
        // The first URL points at a missing image, so a drawable appearing proves the loader moved
        // on to the second entry in the list.
        view.loadWithTransformations(new ImageUrlList(
                Arrays.asList(base + "/image/missing.png", base + "/image/cover.png"), null));
        awaitImage(view);
    }

    @Test
    public void loadsAnImageInfo() throws Exception {
        ImageLoaderView view = newView();
        ImageLoaderExtKt.loadImage(view, new ImageInfo(base + "/image/avatar.png"));
        awaitImage(view);
    }

    @Test
    public void aLoadReplacedBeforeItEndsNoLongerCountsAsLoading() throws Exception {
        ImageLoaderView view = newView();
        // Both loads go through one builder, so its loading flag can only reflect the request it
        // started last. Once that replacement has finished, the flag must read false, however the
        // replaced first request ended.
        ImageRequestBuilder builder = view.getImageLoader().forView(view);
        builder.loadUrl(base + "/image/station_day.png").apply(view.get_imageOption()).into(view);
        // The main looper has not run, so the first load cannot have ended when the second one replaces it.
        builder.loadUrl(base + "/image/station_night.png").apply(view.get_imageOption()).into(view);
        awaitImage(view);
        assertFalse(builder.isLoading());
    }

    @Test
    public void cacheSettersSetTheirOwnOption() {
        // Setting skip-memory and fade-in leaves the disk-cache option null, which shows that each
        // setter touches only its own field. After the second pair of calls, both the disk-cache
        // and don't-animate options read TRUE.
        ImageLoaderView view = newView().setSkipMemoryCache().enableFadeIn();
        assertEquals(Boolean.TRUE, view.get_imageOption().getSkipMemory());
        assertEquals(null, view.get_imageOption().getDiskCache());
        assertEquals(Boolean.TRUE, view.get_imageOption().isAnimate());
        view.setSkipDiskCache().setLoadFromCacheOnly();
        assertEquals(Boolean.TRUE, view.get_imageOption().getDiskCache());
        assertEquals(Boolean.TRUE, view.get_imageOption().getDontAnimate());
    }

    @Test
    public void urlListsFoundInAHashSetExactlyWhenEqual() {
        // The two lists share their URLs but differ in tag. Whatever equals decides for them, the
        // hash-set lookup must agree with it, which checks that hashCode is consistent with
        // equals. The last line finds a list with a different URL but the same tag "cover", so
        // equality here does not depend on the URLs.
        List<String> urls = Collections.singletonList(base + "/image/cover.png");
        ImageUrlList cover = new ImageUrlList(urls, "cover");
        ImageUrlList avatar = new ImageUrlList(urls, "avatar");
        Set<ImageUrlList> cached = new HashSet<>(Collections.singleton(cover));
        assertEquals(cover.equals(avatar), cached.contains(avatar));
        assertTrue(cached.contains(new ImageUrlList(Arrays.asList(base + "/image/other.png"), "cover")));
    }
}
