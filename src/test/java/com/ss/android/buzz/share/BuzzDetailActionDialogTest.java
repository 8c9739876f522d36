package com.ss.android.buzz.share;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.buzz.browser.BuzzBrowserActivity;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuzzDetailActionDialogTest {
    /** A feed card's share button opens the buzz share panel; its banner comes from the backend and opens its page. */
    @Test
    public void cardShareOpensThePanelWithTheBackendsBanner() throws Exception {
        BackendServer server = BackendServer.start();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        View[] found = new View[1];
        await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                RecyclerView list = f instanceof ArticleRecentFragment && f.getView() != null ? f.getView().findViewById(R.id.feed_recycler_view) : null;
                for (int i = 0; list != null && i < list.getChildCount() && found[0] == null; i++) {
                    View v = list.getChildAt(i).findViewById(R.id.cell_info_share_item_opt);
                    found[0] = v != null && v.isShown() ? v : null;
                }
            }
            return found[0] != null;
        });
        View share = found[0];
        assertTrue(share.isShown() && share.isEnabled());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BuzzDetailActionDialog panel = (BuzzDetailActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View banner = panel.findViewById(R.id.net_banner_parent);
        await(banner::hasOnClickListeners);
        assertEquals(View.GONE, panel.findViewById(R.id.buzz_action_dialog_share_apk_layout).getVisibility());
        banner.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BuzzBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/hello.html", opened.getStringExtra("bundle_url"));
    }
}
