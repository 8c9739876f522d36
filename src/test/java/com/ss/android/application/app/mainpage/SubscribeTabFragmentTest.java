/*
 * Drives the main activity to its third bottom tab and waits until the follow page reports tab
 * state 1 and its strip of followed sources lists City Desk. A tap on that source's row then leads
 * into the profile activity, where the test checks the header's texts, full width, following count
 * and the mark at the end of the name. Last, the follow page's feed must hold more than three
 * items, and its top-right button must start the category list activity. The strip helper supplies
 * the source names that both the wait and the row lookup depend on.
 */
package com.ss.android.application.app.mainpage;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.article.subscribe.SubscribeCategoryListActivity;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Views;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTabFragmentTest {

    /**
     * Returns the name of each child row of the strip in order, each followed by ';', with an
     * empty entry for a row that has no name view. Rows A, (none), B give "A;;B;". A page with no
     * view or no strip yet gives the empty string, so the await keeps polling instead of throwing.
     */
    private static String strip(SubscribeTabFragment page) {
        RecyclerView strip = page.getView() == null ? null : page.getView().findViewById(R.id.subscribed_source_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            TextView name = strip.getChildAt(i).findViewById(R.id.subscribed_source_name);
            names.append(name == null ? "" : name.getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void followTabShowsTheFollowFeedWithTheFollowedSourcesAndItsButtonOpensTheCategories() throws Exception {
        backend.AppStart.bindUploadService();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BottomTabMainActivity.class)).setup().get();
        // Position 2 is the third tab, and clicking it makes that tab the current page that is
        // cast on the next line.
        main.getTabManager().getTabByPosition(2).getTabView().performClick();
        SubscribeTabFragment page = (SubscribeTabFragment) main.getCurrentPage();
        await(() -> page.getTabState() == 1 && strip(page).contains("City Desk"));
        // a followed source in the strip opens its profile
        RecyclerView sources = page.getView().findViewById(R.id.subscribed_source_list);
        // The position of City Desk in the split text is its child index, because strip writes one
        // entry per child in order. The -1 limit keeps empty names, so positions stay aligned. A
        // missing name gives -1, getChildAt returns null, and the next line fails.
        android.view.View source = sources.getChildAt(java.util.Arrays.asList(strip(page).split(";", -1)).indexOf("City Desk"));
        assertTrue(source.isShown() && source.isEnabled());
        source.performClick();
        // Peek leaves the intent queued, so getNextStartedActivity below still takes it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(NativeProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Robolectric does not launch a started intent, so the profile activity is built from the
        // captured intent here.
        NativeProfileActivity sourcePage = Robolectric.buildActivity(NativeProfileActivity.class, profile).setup().get();
        TextView name = sourcePage.findViewById(R.id.profile_name);
        await(() -> "City Desk".contentEquals(name.getText()));
        // the source's profile shows as a user's: its description, counts and posts
        View header = sourcePage.findViewById(R.id.profile_description).getRootView();
        await(() -> Views.findShownText(header, "Road works close the harbour bridge this weekend") != null);
        assertNotNull(Views.findShownText(header, "Local news"));
        assertNotNull(Views.findShownText(header, "340"));
        assertNotNull(Views.findShownText(header, "1.2K"));
        // the header spans the screen's width; its following count and verification mark are the source's data
        android.graphics.Rect drawn = new android.graphics.Rect();
        assertTrue(sourcePage.findViewById(R.id.native_profile_head_view).getGlobalVisibleRect(drawn));
        // A header spanning the screen has a visible rect as wide as the decor view, so a narrower
        // layout fails here.
        assertEquals(sourcePage.getWindow().getDecorView().getWidth(), drawn.width());
        assertEquals("8", ((TextView) sourcePage.findViewById(R.id.label_text_following_count)).getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        assertNotNull(name.getCompoundDrawables()[2]);
        RecyclerView feed = page.getView().findViewById(R.id.feed_recycler_view);
        await(() -> feed.getAdapter().getItemCount() > 3);
        // Running 400 ms of main-looper time lets delayed posts run before the button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        page.getView().findViewById(R.id.top_right_btn).performClick();
        // The profile intent was already taken off the queue, so the next one is the intent
        // started by this click.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscribeCategoryListActivity.class.getName(), next.getComponent().getClassName());
    }
}
