/*
 * Plays a two-stream video model through a player created by PlayerFactory, backed by
 * Robolectric's shadow media player. Each listener appends to the events list in the order its
 * callback fires. Main-looper time is advanced by hand with idle, so prepare, seek, the resolution
 * switch and completion each happen at a known point. A single list assertion at the end checks
 * the whole sequence.
 */
package com.ss.android.ttvideo.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.application.article.video.PlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.entity.VideoInfoProxy;
import tv.danmaku.ijk.media.player.entity.VideoModelProxy;

@RunWith(RobolectricTestRunner.class)
public class EngineMediaPlayerTest {
    /**
     * Shared by all the listener lambdas. JUnit creates a new test object for each test, so the
     * list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Registers media for the URL with the shadow, with a duration of 5000 ms and a preparation
     * delay of 10 ms, then wraps the URL in a stream info carrying its definition label.
     */
    private static VideoInfoProxy stream(String definition, String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 10));
        VideoInfoProxy info = new VideoInfoProxy();
        info.setDefinition(definition);
        info.getUrls().add(url);
        return info;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesSeeksSwitchesResolutionAndCompletes() {
        IMediaPlayer player = PlayerFactory.getInstance().create(RuntimeEnvironment.getApplication(), false, 2).player;
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
        player.setOnSeekCompleteListener(mp -> events.add("seek " + mp.getCurrentPosition()));
        player.setOnCompletionListener(mp -> events.add("completed"));
        VideoModelProxy model = new VideoModelProxy();
        model.getVideos().add(stream("480p", "http://media.test/v/480.mp4"));
        model.getVideos().add(stream("720p", "http://media.test/v/720.mp4"));
        player.setVideoModel(model);
        // The definitions "480p" and "720p" come back as resolutions 480 and 720, in the order the
        // streams were added.
        assertEquals(Arrays.asList(480, 720), player.getSupportResolutions());
        player.prepareAsync();
        // 100 ms covers the 10 ms preparation delay, after which playback has started on the first
        // stream at 480.
        idle(100);
        assertTrue(player.isPlaying());
        assertEquals(480, player.getCurrentResolution());
        player.pause();
        assertFalse(player.isPlaying());
        player.start();
        assertTrue(player.isPlaying());
        player.seekTo(3000);
        // 10 ms is enough for the seek-complete callback to run, which logs "seek 3000".
        idle(10);
        // The switch prepares the 720 stream, so "prepared", "info 3" and "info 702" appear a
        // second time in the event list. The 100 ms idle covers its 10 ms delay.
        player.changeResolution(720);
        idle(100);
        assertEquals(720, player.getCurrentResolution());
        assertEquals(5000, player.getDuration());
        // 6000 ms is longer than the whole 5000 ms duration, so completion fires whatever position
        // playback resumed from.
        idle(6000);
        assertEquals(Arrays.asList("prepared", "info 3", "info 702", "seek 3000", "prepared", "info 3", "info 702", "completed"), events);
        player.release();
        // After release, the duration reads 0.
        assertEquals(0, player.getDuration());
    }
}
