/*
 * Tests BDASplashVideoController playing a local splash video on a BDASplashVideoView.
 * ShadowMediaPlayer gets media info or an exception registered for each path, and advancing main
 * looper time drives preparation and playback. A listener records every callback into the events
 * list, and each test compares the list's toString to check both which callbacks fired and their
 * order. Playback may only begin once the view reports an available surface texture, including
 * after a release.
 */
package com.ss.android.ad.splash.core.video2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BDASplashVideoControllerTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a controller whose listener records each callback as a word. A completion also
     * records its duration, so "complete 2000" pins the reported length.
     */
    private BDASplashVideoController controller(BDASplashVideoView view) {
        BDASplashVideoController controller = new BDASplashVideoController(view);
        controller.setSplashVideoStatusListener(new BDASplashVideoStatusListener() {
            @Override public void onPlay() { events.add("play"); }
            @Override public void onComplete(int duration) { events.add("complete " + duration); }
            @Override public void onSkip(int position, int duration) { events.add("skip"); }
            @Override public void onError() { events.add("error"); }
        });
        return controller;
    }

    @Test
    public void playsLocalVideoOnceTheSurfaceExistsAndReportsCompletion() {
        String path = "/data/splash/ad.mp4";
        // MediaInfo(2000, 10) gives the path a 2000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 10));
        BDASplashVideoView view = new BDASplashVideoView(RuntimeEnvironment.getApplication());
        BDASplashVideoController controller = controller(view);
        // An empty path is refused with false, and it adds no event.
        assertFalse(controller.play(""));
        assertTrue(controller.play(path));
        shadowOf(Looper.getMainLooper()).idle();
        // Without a surface, idling the looper starts nothing and fires no callback.
        assertTrue(events.isEmpty());
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        // The 100 ms passes the 10 ms preparation delay, so playback is running afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(controller.isVideoPlaying());
        // Another 2500 ms passes the 2000 ms duration, so completion fires with duration 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(controller.isVideoComplete());
        assertEquals("[play, complete 2000]", events.toString());
    }

    @Test
    public void missingFileReportsErrorAndStopSkipsOnce() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("/data/splash/gone.mp4"), new java.io.IOException("gone"));
        BDASplashVideoView view = new BDASplashVideoView(RuntimeEnvironment.getApplication());
        // Here the surface exists before play, so the error comes straight from play. The two
        // stops then yield a single skip, giving exactly "[error, skip]".
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        BDASplashVideoController controller = controller(view);
        controller.play("/data/splash/gone.mp4");
        controller.stop();
        controller.stop();
        assertEquals("[error, skip]", events.toString());
    }

    @Test
    public void aSecondPlayAfterReleaseWaitsForItsNewSurface() {
        String path = "/data/splash/again.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 10));
        BDASplashVideoView view = new BDASplashVideoView(RuntimeEnvironment.getApplication());
        BDASplashVideoController controller = controller(view);
        controller.play(path);
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("[play, complete 2000]", events.toString());
        // After release, the same controller must play again and wait for the surface that the
        // view reports next.
        controller.release();
        events.clear();

        // the splash shows again: no video starts on the new engine before its surface exists
        assertTrue(controller.play(path));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(controller.isVideoPlaying());
        assertTrue(events.isEmpty());
        // Only the new surface lets playback start, and then exactly one play event is reported.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(controller.isVideoPlaying());
        assertEquals("[play]", events.toString());
    }
}
