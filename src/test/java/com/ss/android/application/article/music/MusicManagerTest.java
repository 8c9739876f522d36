/*
 * Plays playlists and single tracks through MusicManager, with Robolectric's ShadowMediaPlayer
 * providing the media, and advances the main looper by fixed amounts of virtual time. start builds
 * a manager bound to an activity and attaches a listener. The listener writes each source's status
 * changes into seen and the latest position into lastProgress, fields the tests read after each
 * idle. track registers media info for a made-up URL, so the shadow player knows the track's
 * duration and preparation delay before the manager opens it.
 */
package com.ss.android.application.article.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.article.music.tracker.ImpressionTracker;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {
    /**
     * A status log of "id:STATE" entries. JUnit makes a new test object for each test, so each
     * test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    /** The music events go to the backend stand-in's app log. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }
    /**
     * Written by onProgress. The third test checks it went past the first list's 1000 limit.
     */
    private long lastProgress;

    private MusicManager start(FragmentActivity activity, List<MusicSource> items, long limitMs) {
        MusicManager manager = MusicManagerFactory.INSTANCE.create(new ImpressionTracker(activity, new EventParamHelper(""), ""));
        manager.bindLifecycle(activity);
        manager.addListener(new MusicListener() {
            @Override public void onStatusChanged(MusicSource source, MusicStatus status) {
                String s = source.getId() + ":" + status;
                // Drops a report equal to the last recorded one, so repeated callbacks with the
                // same status count once. For example, PLAYING, PLAYING, STOPPED records two
                // entries.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)) seen.add(s);
            }
            @Override public void onProgressWithBuffer(long current, long buffering, long duration) { }
            @Override public void onProgress(long current, long duration) { lastProgress = current; }
        });
        // The list and its per-item limit go in last, after the listener is attached, so the first
        // status change is captured.
        manager.playList(items, limitMs);
        return manager;
    }

    private static MusicItem track(String id, ShadowMediaPlayer.MediaInfo info) {
        String url = "http://media.test/" + id + ".mp3";
        // The shadow player only accepts a data source that has media info registered.
        // MediaInfo(3000, 10) means a 3000 ms track that prepares in 10 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return new MusicItem(id, url, "");
    }

    @Test
    public void playListPlaysEachItemForTheLimitThenStops() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        start(activity, Arrays.asList(track("1", new ShadowMediaPlayer.MediaInfo(3000, 10)),
                track("2", new ShadowMediaPlayer.MediaInfo(3000, 10))), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At 500 ms the first item's 1000 ms slot is still running.
        assertEquals("1:STATE_PLAYING", seen.get(seen.size() - 1));
        assertTrue(lastProgress > 0);
        // After 3000 ms in total, both 1000 ms slots have passed, well before either 3000 ms track
        // would end, so the final stop comes from the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(seen.toString(), seen.contains("2:STATE_PLAYING"));
        assertEquals("2:STATE_STOPPED", seen.get(seen.size() - 1));
    }

    @Test
    public void recoverableEngineErrorFallsBackToSystemPlayerAndOtherErrorsStop() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(3000, 10);
        // Track 7 fails 300 ms in with one error code, and track 8 with another; only the first is
        // expected to recover.
        failing.scheduleErrorAtOffset(300, -499999, 0);
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(3000, 10);
        broken.scheduleErrorAtOffset(300, 1, 0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        start(activity, Arrays.<MusicSource>asList(track("7", failing)), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // The exact sequence shows the recovery: a stop, then a second buffering and playing on
        // the same source id, all within 450 ms.
        assertEquals(Arrays.asList("7:STATE_BUFFERING", "7:STATE_PLAYING", "7:STATE_STOPPED", "7:STATE_BUFFERING", "7:STATE_PLAYING"), seen);
        // Cleared so the next assertion sees only track 8's statuses.
        seen.clear();
        start(activity, Arrays.<MusicSource>asList(track("8", broken)), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals("8:STATE_ERROR", seen.get(seen.size() - 1));
    }

    @Test
    public void aSingleTrackPlayedAfterAListIsNotCutAtTheListsLimit() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicManager manager = start(activity, Arrays.<MusicSource>asList(track("3", new ShadowMediaPlayer.MediaInfo(3000, 10))), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Switches to a single track 500 ms into the list's 1000 ms slot.
        manager.play(track("4", new ShadowMediaPlayer.MediaInfo(3000, 10)), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("4:STATE_PLAYING", seen.get(seen.size() - 1));
        // 1500 ms later track 4 is still playing and past position 1000, so the list's limit did
        // not carry over to it.
        assertTrue(lastProgress > 1000);
    }
}
