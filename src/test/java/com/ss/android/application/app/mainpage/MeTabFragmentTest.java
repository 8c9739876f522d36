package com.ss.android.application.app.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.social.SignInFragment;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.AppStart;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabFragmentTest {
    private static CharSequence profileName(MeTabFragment me) {
        Fragment shown = me.getChildFragmentManager().findFragmentByTag("bottom_tab_me_profile_fragment_tag");
        return shown == null || shown.getView() == null ? "" : ((TextView) shown.getView().findViewById(R.id.profile_name)).getText();
    }

    @Test
    public void theMeTabSignsInToTheOwnProfileAndItsDrawerOpensHistory() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        Intent next = AppStart.mainPageIntent();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        main.getTabManager().getTabByPosition(3).getTabView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MeTabFragment me = (MeTabFragment) main.getTabManager().getCurrentPage();
        assertTrue(me.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof SignInFragment);
        me.getView().findViewById(R.id.bottom_me_tab_nav_view).findViewById(R.id.bottom_tab_native_profile_menu_item_history).performClick();
        assertEquals("com.ss.android.application.article.history.HistoryActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) me.getView().findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        for (long end = System.currentTimeMillis() + 20000; !"Maya Rao".contentEquals(profileName(me)) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Maya Rao", profileName(me).toString());
        assertFalse(main.isFinishing());
    }
}
