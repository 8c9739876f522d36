/*
 * Robolectric tests that open the publish entries panel on a themed host activity and check which
 * upload type a tapped icon reports to the click listener. The helper open sets the class-level
 * new-page flag before it builds the activity and the panel. It then shows the panel and advances
 * the main looper by one second, so the show finishes before the panel is asserted to be attached.
 * Clicks are recorded as publish-type strings in a list, so the assertions compare its toString
 * form, such as "[camera]".
 */
package com.ss.android.application.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.uilib.base.page.AbsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishEntriesSwitchTest {
    /**
     * Sets an AppCompat theme before super.onCreate, so the theme applies to every view created
     * after it.
     */
    public static class HostActivity extends AbsActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Holds each publish type passed to onUgcEntryClick, in click order; JUnit creates a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();
    private final PublishEntries.OnUgcEntryClickListener listener = new PublishEntries.OnUgcEntryClickListener() {
        @Override
        public void onEntriesShown(Activity activity) {
        }

        @Override
        public void onUgcEntryClick(AbsActivity activity, UgcType type, boolean animate) {
            clicks.add(type.getPublishType());
        }

        @Override
        public void onEntriesHidden(Activity activity) {
        }
    };

    /**
     * AppContextHolder is initialised first, then the flag is set, and only then are the activity
     * and panel built; passing null leaves the page choice to the switch.
     */
    private PublishEntriesSwitch open(Boolean newPage) {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PublishEntriesSwitch.setUseNewPage(newPage);
        AbsActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PublishEntriesSwitch entries = new PublishEntriesSwitch(activity, listener);
        entries.show();
        // Runs one second of virtual main-looper time, so delayed steps of show complete before
        // isAttached is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(entries.isAttached());
        return entries;
    }

    @Test
    public void withPhotoUgcOffTheOldPageOffersCameraAndClosesOnPick() {
        // With null passed in, getUseNewPage reads back FALSE, so an unset flag falls back to the
        // old page.
        PublishEntriesSwitch entries = open(null);
        assertEquals(Boolean.FALSE, PublishEntriesSwitch.getUseNewPage());
        entries.getActivity().findViewById(R.id.cameraIconView).performClick();
        // Idles again so the panel's closing after the pick runs before isAttached is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[camera]", clicks.toString());
        assertFalse(entries.isAttached());
    }

    @Test
    public void theNewPageOffersTheAlbum() {
        // No looper idle follows this click, so the album entry must report its type
        // synchronously.
        PublishEntriesSwitch entries = open(true);
        entries.getActivity().findViewById(R.id.albumIconView).performClick();
        assertEquals("[gallery]", clicks.toString());
    }
}
