/*
 * Checks that a FollowView shows the follow, following or loading child as its view state changes,
 * that an unknown state falls back to follow, and that style 3 relabels the follow button "Join".
 */
package com.ss.android.buzz.feed.component.follow;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowViewTest {
    /**
     * Concatenates the names of the visible children, so an exact comparison shows both which
     * children are visible and how many. For example, "follow following " would reveal two visible
     * at once.
     */
    private static String shown(FollowView view) {
        return (view.findViewById(R.id.follow_btn).getVisibility() == View.VISIBLE ? "follow " : "")
                + (view.findViewById(R.id.following_btn).getVisibility() == View.VISIBLE ? "following " : "")
                + (view.findViewById(R.id.follow_loading_view).getVisibility() == View.VISIBLE ? "loading" : "");
    }

    @Test
    public void eachStateShowsExactlyOneChildAndJoinStylesRelabel() {
        FollowView view = new FollowView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light));
        view.bindModel(new FollowRequest(true, 7L, "City Desk"));
        assertEquals("following ", shown(view));
        view.setViewState(3);
        assertEquals("loading", shown(view));
        view.setViewState(5);
        assertEquals("follow ", shown(view));
        // State 42 matches no known state and must still show only the follow button.
        view.setViewState(42);
        assertEquals("follow ", shown(view));
        view.setMViewStyle(3);
        assertEquals("Join", ((TextView) view.findViewById(R.id.follow_btn)).getText().toString());
    }
}
