package com.ss.android.application.app.mainpage;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.mine.SettingActivity;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.SignInFragment;
import com.ss.android.article.ugc.upload.service.UgcUploadServiceTest;
import com.ss.android.article.whatshot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.AppStart;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabFragmentTest {
    private static CharSequence profileName(MeTabFragment me) {
        Fragment shown = me.getChildFragmentManager().findFragmentByTag("bottom_tab_me_profile_fragment_tag");
        return shown == null || shown.getView() == null ? "" : ((TextView) shown.getView().findViewById(R.id.profile_name)).getText();
    }

    /** Each case ends signed out (Account's Log out), as the next case of this process begins, also when it stopped half way. */
    @After
    public void signOut() throws Exception {
        if (AccountSession.getInstance().isLoggedIn()) {
            AccountSession.getInstance().logout();
            await(() -> !AccountSession.getInstance().isLoggedIn());
        }
    }

    @Test
    public void theMeTabSignsInToTheOwnProfileAndLogsOutFromSettingsWithTheMainPageStopped() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        Intent next = AppStart.mainPageIntent();
        ActivityController<BottomTabMainActivity> page = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup();
        BottomTabMainActivity main = page.get();
        main.getTabManager().getTabByPosition(3).getTabView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MeTabFragment me = (MeTabFragment) main.getTabManager().getCurrentPage();
        assertTrue(me.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof SignInFragment);
        me.getView().findViewById(R.id.bottom_me_tab_nav_view).findViewById(R.id.bottom_tab_native_profile_menu_item_history).performClick();
        assertEquals("com.ss.android.application.article.history.HistoryActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a platform whose user the server doesn't know: the sign-in screen stays and shows the error
        ViewGroup platforms = me.getView().findViewById(R.id.siginin_vertical_platform_layout);
        BackendServer.start().data("account").getAsJsonArray("users").remove(4);
        assertTrue(platforms.getChildAt(2).isShown() && platforms.getChildAt(2).isEnabled());
        platforms.getChildAt(2).performClick();
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("no user of platform twitter", ShadowToast.getTextOfLatestToast());
        assertTrue(me.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof SignInFragment);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        // Facebook, the first platform: its user of backend/account.json
        View facebook = platforms.getChildAt(0);
        assertTrue(facebook.isShown() && facebook.isEnabled());
        facebook.performClick();
        for (long end = System.currentTimeMillis() + 20000; !"Tom Berg".contentEquals(profileName(me)) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Tom Berg", profileName(me).toString());
        // the profile's top bar shows the avatar
        View topBar = me.getChildFragmentManager().findFragmentByTag("bottom_tab_me_profile_fragment_tag").getView().findViewById(R.id.profile_detail_titlebar);
        assertNotNull(((ImageView) topBar.findViewById(R.id.avatar_icon)).getDrawable());
        assertFalse(main.isFinishing());

        // Settings > Manage account > Log out, with the main page stopped behind them as on a device; the user's
        // swipe from the edge opens the drawer
        ((DrawerLayout) me.getView().findViewById(R.id.bottom_me_tab_drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        View settingsItem = me.getView().findViewById(R.id.bottom_tab_native_profile_menu_item_settings);
        assertTrue(settingsItem.isShown() && settingsItem.isEnabled());
        settingsItem.performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        page.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup();
        page.stop().saveInstanceState(new Bundle());
        View manage = settings.get().findViewById(R.id.manage_account);
        assertTrue(manage.isShown() && manage.isEnabled());
        manage.performClick();
        Intent accountIntent = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause();
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, accountIntent).setup();
        settings.stop().saveInstanceState(new Bundle());
        View logout = account.get().findViewById(R.id.account_logout);
        assertTrue(logout.isShown() && logout.isEnabled());
        logout.performClick();
        await(() -> account.get().isFinishing());
        assertFalse(AccountSession.getInstance().isLoggedIn());
        assertNull(BackendServer.start().state.get("account.current"));

        // back on the main page, the me tab shows the sign-in screen
        account.pause().stop().destroy();
        settings.restart().resume();
        settings.get().onBackPressed();
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(me.getChildFragmentManager().findFragmentByTag("bottom_tab_me_profile_fragment_tag").isHidden());
        View signIn = me.getChildFragmentManager().findFragmentByTag("bottom_tab_me_sing_in_fragment_tag").getView();
        View shownPlatform = ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(0);
        assertTrue(shownPlatform.isShown() && shownPlatform.isEnabled());
        assertTrue(shownPlatform.getGlobalVisibleRect(new android.graphics.Rect()));
    }
    /**
     * One's own post on the me tab: the first visit's menu hint slides open over the profile, which moves aside with it; a tap
     * beside it closes it and the post's row lies whole on the screen. The drawer slides as frames draw, which the host does
     * not do by itself: the test draws one each time the clock moves, as a device would.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void theOwnPostsRowShowsWholeOnceTheMenuHintCloses() throws Exception {
        BackendServer server = BackendServer.start();
        java.io.File image = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "harbour.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.bytedance.mediachooser.album.AlbumHelper.ImageInfo picked = new com.bytedance.mediachooser.album.AlbumHelper.ImageInfo();
        picked.setImagePath(image.getPath());
        UgcUploadServiceTest.publishFromEditor("Harbour lights", R.id.opinion_post_image_btn, picked);
        await(() -> server.state.containsKey(backend.routes.ComposeRoutes.POSTS));
        View row = UgcUploadServiceTest.ownProfileShows("Harbour lights");
        View screen = row.getRootView();
        DrawerLayout drawer = screen.findViewById(R.id.bottom_me_tab_drawer_layout);
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        backend.Await.awaitAdvancingClock(() -> {
            screen.draw(frame);
            return drawer.isDrawerOpen(Gravity.START);
        });
        View beside = drawer.findViewById(R.id.fragment_container);
        assertTrue(beside.isShown() && beside.isEnabled());
        beside.performClick();
        android.graphics.Rect drawn = new android.graphics.Rect();
        backend.Await.awaitAdvancingClock(() -> {
            screen.draw(frame);
            return !drawer.isDrawerVisible(Gravity.START) && row.getGlobalVisibleRect(drawn) && drawn.left == 0;
        });
        assertEquals(1080, drawn.width());
    }

    /** The me tab's Following count is the Following list's length: two more after two follows (Ana Costa, Sports Now); an unfollow of someone not followed moves neither. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void theFollowingCountIsTheFollowingListsLengthAndMovesWithAFollow() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        com.ss.android.application.social.account.AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "google", null);
        await(() -> AccountSession.getInstance().getUserId() == 1001);
        int before = followingShown();
        for (long id : new long[]{2003, 102}) {
            com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher.getInstance().openProfileByUser(RuntimeEnvironment.getApplication(),
                    id, "", "", "name", "feed", new com.ss.android.framework.statistic.article.EventParamHelper());
            TextView follow = Robolectric.buildActivity(com.ss.android.application.app.nativeprofile.NativeProfileActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.profile_follow_btn);
            backend.Await.awaitAdvancingClock(() -> follow.isShown() && follow.isEnabled() && "Follow".contentEquals(follow.getText()));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a while after the last tap
            follow.performClick();
            backend.Await.awaitAdvancingClock(() -> "Following".contentEquals(follow.getText()));
        }
        // an unfollow of a post's author whom the user does not follow
        com.ss.android.application.app.nativeprofile.NativeProfileFragmentTest.unfollowAndAwaitTheAnswer(3103);
        assertEquals(before + 2, followingShown());
    }

    /**
     * The count the me tab of a fresh main page draws, once its Following list, opened from it, shows as many users. The first
     * visit's menu hint may slide open over the profile before the profile comes in, and moves it aside: a tap beside the open
     * drawer closes it, as a user's does. The drawer slides as frames draw: the test draws one each time the clock moves.
     */
    private static int followingShown() throws Exception {
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        main.getTabManager().getTabByPosition(3).getTabView().performClick();
        View me = main.getTabManager().getCurrentPage().getView();
        TextView count = me.findViewById(R.id.label_text_following_count);
        android.graphics.Rect drawn = new android.graphics.Rect();
        DrawerLayout drawer = me.findViewById(R.id.bottom_me_tab_drawer_layout);
        View beside = drawer.findViewById(R.id.fragment_container);
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        boolean[] tapped = {false};
        backend.Await.awaitAdvancingClock(() -> {
            me.getRootView().draw(frame);
            if (!tapped[0] && drawer.isDrawerOpen(Gravity.START)) {
                assertTrue(beside.isShown() && beside.isEnabled());
                beside.performClick();
                tapped[0] = true;
            }
            return !drawer.isDrawerVisible(Gravity.START) && count.isShown() && count.length() > 0 && count.getGlobalVisibleRect(drawn) && drawn.height() > 0;
        });
        View group = me.findViewById(R.id.view_group_following);
        assertTrue(group.isShown() && group.isEnabled());
        group.performClick();
        Activity list = Robolectric.buildActivity(com.ss.android.application.article.subscribe.SubscribeSourceListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recycler_view);
        int shown = Integer.parseInt(count.getText().toString());
        backend.Await.awaitAdvancingClock(() -> {
            int named = 0;
            for (int i = 0; i < rows.getChildCount(); i++) {
                named += rows.getChildAt(i).findViewById(R.id.title_txt) != null ? 1 : 0;
            }
            return named == shown;
        });
        return shown;
    }
}
