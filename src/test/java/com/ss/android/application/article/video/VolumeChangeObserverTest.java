/*
 * Checks that the VolumeChangeObserver singleton reports the music stream's volume, as a fraction
 * of its maximum, to a listener on a volume-changed broadcast. It also checks that nothing more is
 * reported once the listener is removed.
 */
package com.ss.android.application.article.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.ss.android.framework.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeChangeObserverTest {

    @Test
    public void listenersFollowTheMusicVolumeUntilRemoved() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // the process's Application as the observer keeps it (tests before this one may have made it)
        Application app = VolumeChangeObserver.Companion.getInstance().getApplicationContext();
        // Taken from the Application the observer holds, so the volume set here is the one the
        // observer reads.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        List<Float> seen = new ArrayList<>();
        VolumeListener listener = seen::add;
        VolumeChangeObserver observer = VolumeChangeObserver.Companion.getInstance();
        observer.addListener(listener);
        // Integer division: with a maximum of 15, this sets 7, and the listener should report
        // 7/15, about 0.467.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // Broadcast receivers run on the main looper, so it has to be idled before anything is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        observer.removeListener(listener);
        // Sent after removal, so a list size of exactly 1 proves the listener stopped receiving.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals((max / 2) / (float) max, seen.get(0), 0.001f);
    }
}
