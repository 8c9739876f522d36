/*
 * Checks that clearing the cache deletes a file placed under the activity's cache images directory
 * and reports back in order: first the size callback with 0, then onCacheCleared.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineFeedbackNavigatorTest {
    @Test
    public void clearingTheCacheEmptiesItAndTellsTheScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File dir = new File(activity.getCacheDir(), "images");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            // Writing 2048 zero bytes makes the cache non-empty, so a reported size of 0 shows the
            // clear took effect.
            out.write(new byte[2048]);
        }
        List<String> told = new ArrayList<>();
        MineFeedbackNavigator navigator = new MineFeedbackNavigator(activity, new MineFeedbackNavigator.Callback() {
            @Override
            public void onDataRefreshed() {
            }

            @Override
            public void onCacheCleared() {
                told.add("cleared");
            }
        }, (status, size) -> told.add("size " + size));

        navigator.clearCache();
        // Sleeps 20 ms and drains the main looper on each round, for at most 500 rounds (about 10
        // s), until both reports have arrived.
        for (int i = 0; i < 500 && told.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The list's order proves the size report came before the cleared call.
        assertEquals("[size 0, cleared]", told.toString());
        assertFalse(new File(dir, "a.jpg").exists());
    }
}
