package com.ss.android.application.app.nativeprofile;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppStart;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NativeProfileFragmentTest {
    @Test
    public void aUsersProfileShowsTheServersHeaderTabsAndPosts() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        ProfileEntryLauncher.getInstance().openProfileByUser(RuntimeEnvironment.getApplication(), 2003, "", "Ana",
                "avatar", "feed", new EventParamHelper());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(NativeProfileActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.profile_name);
        backend.Await.await(() -> name.length() > 0);
        assertEquals("Ana Costa", name.getText().toString());
        assertEquals("15", ((TextView) profile.findViewById(R.id.label_text_post_count)).getText().toString());
        assertEquals("240", ((TextView) profile.findViewById(R.id.label_text_followers_count)).getText().toString());
        // the posts tab lists the user's posts
        await(() -> shows(posts(profile), "Ferry timetable for the island run"));

        // the title bar shows the name and, apart from it, a readable Follow; no spinner while nothing loads
        TextView titleName = profile.findViewById(R.id.profile_title_name);
        TextView follow = profile.findViewById(R.id.title_bar_follow_btn);
        await(() -> titleName.isShown() && "Ana Costa".contentEquals(titleName.getText()) && follow.isShown());
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect nameRect = new android.graphics.Rect();
        android.graphics.Rect followRect = new android.graphics.Rect();
        assertTrue(titleName.getGlobalVisibleRect(nameRect) && follow.getGlobalVisibleRect(followRect));
        assertTrue(nameRect + " " + followRect, followRect.left > nameRect.right);
        assertEquals("Follow", follow.getText().toString());
        assertFalse(profile.findViewById(R.id.loading_progress_view).isShown());
        // the white Follow (here and in the header) is drawn on a coloured button
        for (TextView button : new TextView[]{follow, profile.findViewById(R.id.profile_follow_btn)}) {
            int background = ((android.graphics.drawable.GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
            assertTrue(button.isShown() && button.getCurrentTextColor() == android.graphics.Color.WHITE
                    && android.graphics.Color.red(background) + android.graphics.Color.green(background) + android.graphics.Color.blue(background) < 3 * 180);
        }
    }

    /** A post's author, named by the stand-in's posts only: a tap on the avatar in #travel opens their profile with name, counts and posts. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void aPostsAuthorOpensFromTheAvatarWithTheirNameCountsAndPosts() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        com.bytedance.router.SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        FragmentActivity travel = Robolectric.buildActivity(com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View[] row = new View[1];
        backend.Await.awaitAdvancingClock(() -> (row[0] = backend.Views.findShownTextContaining(travel.getWindow().getDecorView(), "Sunset over the harbour")) != null);
        while (!(row[0].getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        View avatar = row[0].findViewById(R.id.opinion_source_avatar);
        assertTrue(avatar.isShown() && avatar.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        avatar.performClick();
        Activity profile = Robolectric.buildActivity(NativeProfileActivity.class, shadowOf(travel).getNextStartedActivity()).setup().get();
        TextView name = profile.findViewById(R.id.profile_name);
        backend.Await.awaitAdvancingClock(() -> "Maya Ortiz".contentEquals(name.getText()) && shows(posts(profile), "Sunset over the harbour"));
        // the header's name, avatar and counts are drawn on the screen, above the posts
        View[] drawn = {name, profile.findViewById(R.id.profile_avatar), profile.findViewById(R.id.label_text_post_count),
                profile.findViewById(R.id.label_text_followers_count), backend.Views.findShownTextContaining(posts(profile), "Sunset over the harbour")};
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, 1080, 1920);
        for (View v : drawn) {
            android.graphics.Rect r = new android.graphics.Rect();
            assertTrue(v.isShown() && v.getGlobalVisibleRect(r) && screen.contains(r) && r.height() > 0);
        }
        assertEquals("1", ((TextView) drawn[2]).getText().toString());
        assertEquals("1.5K", ((TextView) drawn[3]).getText().toString());
    }

    /** user_profile links open that user's or source's profile, whose back is drawn and leaves it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void aUserProfileLinkOpensThatProfileWhoseBackLeavesIt() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        for (String[] user : new String[][]{{"2003", "Ana Costa"}, {"102", "Sports Now"}}) {
            Activity profile = openLink("sslocal://topbuzz/user_profile?user_id=" + user[0]);
            TextView name = profile.findViewById(R.id.profile_name);
            backend.Await.awaitAdvancingClock(() -> name.isShown() && user[1].contentEquals(name.getText()));
            android.widget.ImageView back = profile.findViewById(R.id.profile_back);
            android.graphics.Rect drawn = new android.graphics.Rect();
            assertTrue(back.isShown() && back.isEnabled() && back.getDrawable() != null && back.getGlobalVisibleRect(drawn) && drawn.left == 0 && drawn.width() > 0);
            back.performClick();
            assertTrue(profile.isFinishing());
        }
    }

    /** Signed out, a link to an unknown user, or one naming no user, shows the page's error view instead of a header; signed in, the unknown user's too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void aLinkToAnUnknownUserShowsTheErrorView() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        com.ss.android.application.app.core.AccountSession.getInstance().logout(); // another test of the class signs in
        for (String link : new String[]{"sslocal://topbuzz/user_profile?user_id=424242", "sslocal://topbuzz/user_profile", "signed in"}) {
            if (link.equals("signed in")) {
                com.ss.android.application.social.account.AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "google", null);
                await(() -> com.ss.android.application.app.core.AccountSession.getInstance().getUserId() == 1001);
                link = "sslocal://topbuzz/user_profile?user_id=424242";
            }
            Activity profile = openLink(link);
            View[] error = new View[1];
            backend.Await.awaitAdvancingClock(() -> (error[0] = backend.Views.findShownText(profile.getWindow().getDecorView(), "Network error")) != null);
            android.graphics.Rect drawn = new android.graphics.Rect();
            assertTrue(error[0].getGlobalVisibleRect(drawn) && new android.graphics.Rect(0, 0, 1080, 1920).contains(drawn) && drawn.height() > 0);
            assertFalse(profile.findViewById(R.id.profile_name).isShown());
        }
    }

    /** The activity that the manifest sends a VIEW of the link to, started with it. */
    private static Activity openLink(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ActivityInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(NativeProfileActivity.class.getName(), to.name);
        return Robolectric.buildActivity(NativeProfileActivity.class, link.setClassName(to.packageName, to.name)).setup().get();
    }

    /** A post's author (Ana Costa) and a comment's (Ben Okoro, blocked until Unblock) follow from their profiles and stay followed on reopening; a user's and a source's avatars load. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the avatars' pixels
    public void authorsOfPostsAndCommentsFollowFromTheirProfilesAndAvatarsLoad() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        com.ss.android.application.social.account.AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "google", null);
        await(() -> com.ss.android.application.app.core.AccountSession.getInstance().getUserId() == 1001);
        for (long id : new long[]{2003, 2002}) {
            TextView follow = open(id).findViewById(R.id.profile_follow_btn);
            for (String shown : id == 2002 ? new String[]{"Unblock", "Follow"} : new String[]{"Follow"}) {
                backend.Await.awaitAdvancingClock(() -> shown.contentEquals(follow.getText()));
                assertTrue(follow.isShown() && follow.isEnabled());
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a while after the last tap
                follow.performClick();
            }
            backend.Await.awaitAdvancingClock(() -> "Following".contentEquals(follow.getText()));
            TextView again = open(id).findViewById(R.id.profile_follow_btn);
            await(() -> again.isShown() && "Following".contentEquals(again.getText()));
        }
        for (long id : new long[]{3101, 101}) { // a post's author and a source: the stand-in's avatar (orange), not the grey face
            android.widget.ImageView avatar = open(id).findViewById(R.id.profile_avatar);
            await(() -> {
                android.graphics.Bitmap shown = avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                        ? ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap() : null;
                return avatar.isShown() && shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xffcc6633;
            });
        }
    }

    /**
     * A me.json user's (Tom Berg, 3), a post author's (Lena Park, 88) and a source's (Sports Now, 980) drawn follower count
     * is one more after a follow and back after the unfollow, and a reopened profile draws the same count and button;
     * an unfollow of someone not followed moves no count.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void theDrawnFollowerCountMovesWithAFollowAndStaysOnReopening() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        com.ss.android.application.social.account.AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "google", null);
        await(() -> com.ss.android.application.app.core.AccountSession.getInstance().getUserId() == 1001);
        long[][] users = {{1002, 3}, {3103, 88}, {102, 980}};
        for (long[] user : users) {
            TextView[] shown = drawnCountAndFollow(open(user[0]));
            int following = "Following".contentEquals(shown[1].getText()) ? 1 : 0; // another test may have followed the source
            for (int tap = 0; tap < 4; tap++) {
                if (tap % 2 == 0) { // a tap on the button
                    assertTrue(shown[1].isShown() && shown[1].isEnabled());
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a while after the last tap
                    shown[1].performClick();
                    following = 1 - following;
                } else { // the profile opened again
                    shown = drawnCountAndFollow(open(user[0]));
                }
                String count = String.valueOf(user[1] + following);
                String label = following == 1 ? "Following" : "Follow";
                TextView[] now = shown;
                backend.Await.awaitAdvancingClock(() -> count.contentEquals(now[0].getText()) && label.contentEquals(now[1].getText()));
            }
        }
        // an unfollow of the author, whom the user no longer follows, leaves the open profile's count and the served one
        TextView[] shown = drawnCountAndFollow(open(3103));
        backend.Await.awaitAdvancingClock(() -> "88".contentEquals(shown[0].getText()) && "Follow".contentEquals(shown[1].getText()));
        unfollowAndAwaitTheAnswer(3103);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("88 Follow", shown[0].getText() + " " + shown[1].getText());
        TextView[] again = drawnCountAndFollow(open(3103));
        backend.Await.awaitAdvancingClock(() -> "88".contentEquals(again[0].getText()) && "Follow".contentEquals(again[1].getText()));
    }

    /** The app's follow manager unfollows the user (one not followed, in the tests' harmless mistakes) and the server answers. */
    public static void unfollowAndAwaitTheAnswer(long sourceId) throws InterruptedException {
        boolean[] answered = new boolean[1];
        com.ss.android.application.subscribe.SubscribeListItem user = new com.ss.android.application.subscribe.SubscribeListItem();
        user.setSourceId(sourceId);
        com.ss.android.application.article.subscribe.FollowManager.getInstance().updateSubscription(false, user, new com.ss.android.application.subscribe.SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean success, long id, boolean subscribe) {
                answered[0] = true;
            }

            @Override
            public void onDone() {
            }
        });
        backend.Await.awaitAdvancingClock(() -> answered[0]);
    }

    /** The profile's follower count and follow button, once both are drawn inside the screen. */
    private static TextView[] drawnCountAndFollow(Activity profile) throws InterruptedException {
        TextView[] views = {profile.findViewById(R.id.label_text_followers_count), profile.findViewById(R.id.profile_follow_btn)};
        backend.Await.awaitAdvancingClock(() -> {
            for (TextView v : views) {
                android.graphics.Rect r = new android.graphics.Rect();
                if (!v.isShown() || v.length() == 0 || !v.getGlobalVisibleRect(r) || !new android.graphics.Rect(0, 0, 1080, 1920).contains(r) || r.height() == 0) {
                    return false;
                }
            }
            return true;
        });
        return views;
    }

    /** The user's profile, opened as a tap on their name opens it, once it shows their name. */
    private static Activity open(long id) throws InterruptedException {
        ProfileEntryLauncher.getInstance().openProfileByUser(RuntimeEnvironment.getApplication(), id, "", "", "name", "feed", new EventParamHelper());
        Activity profile = Robolectric.buildActivity(NativeProfileActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(() -> ((TextView) profile.findViewById(R.id.profile_name)).length() > 0);
        return profile;
    }

    private static View posts(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof NativeProfilePostsFragment && child.getView() != null) {
                    return child.getView().findViewById(R.id.feed_recycler_view);
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The card of a suggested user, by the name it shows. */
    private static View recmdCard(Activity profile, String name) {
        View v = backend.Views.findShownText(profile.getWindow().getDecorView(), name);
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Sum of red, green and blue of the colour the card's follow button is drawn on. */
    private static int backgroundLevel(View follow) {
        int c = ((android.graphics.drawable.GradientDrawable) follow.getBackground().getCurrent()).getColor().getDefaultColor();
        return android.graphics.Color.red(c) + android.graphics.Color.green(c) + android.graphics.Color.blue(c);
    }

    /** The cards' white Follow is drawn on a dark button; once followed (a quick second tap is dropped), the card shows its check on a light one. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void theCardsFollowIsReadableBeforeAndAfterFollowing() throws Exception {
        BackendServer.start();
        Activity host = Robolectric.buildActivity(com.ss.android.application.social.AccountActivity.class).setup().get();
        com.ss.android.application.social.TopBuzzSignInActivity.launch(host, new EventParamHelper(), "follow", null);
        Activity signIn = Robolectric.buildActivity(com.ss.android.application.social.TopBuzzSignInActivity.class,
                new Intent(shadowOf(host).getNextStartedActivity())).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        backend.Await.awaitAdvancingClock(() -> com.ss.android.application.app.core.AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        AppStart.bindUploadService();
        ProfileEntryLauncher.getInstance().openProfileByUser(RuntimeEnvironment.getApplication(), 2003, "", "Ana",
                "avatar", "feed", new EventParamHelper());
        Activity profile = Robolectric.buildActivity(NativeProfileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View arrow = profile.findViewById(R.id.profile_follow_arrow_background);
        backend.Await.awaitAdvancingClock(() -> arrow.isShown() && arrow.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        arrow.performClick();
        backend.Await.awaitAdvancingClock(() -> recmdCard(profile, "Sports Now") != null && recmdCard(profile, "Quiet Notes") != null);
        for (String user : new String[]{"Sports Now", "Quiet Notes"}) {
            View follow = recmdCard(profile, user).findViewById(R.id.buzz_recmd_user_follow_view);
            TextView label = follow.findViewById(R.id.follow_btn);
            android.graphics.Rect button = new android.graphics.Rect();
            android.graphics.Rect text = new android.graphics.Rect();
            assertTrue(user, follow.isShown() && follow.isEnabled() && label.isShown() && "Follow".contentEquals(label.getText())
                    && label.getCurrentTextColor() == android.graphics.Color.WHITE && backgroundLevel(follow) < 3 * 180
                    && follow.getGlobalVisibleRect(button) && label.getGlobalVisibleRect(text) && button.contains(text));
        }
        View follow = recmdCard(profile, "Sports Now").findViewById(R.id.buzz_recmd_user_follow_view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        follow.performClick();
        follow.performClick();
        backend.Await.awaitAdvancingClock(() -> com.ss.android.application.article.subscribe.FollowManager.getInstance().isFollowing(102) && follow.findViewById(R.id.following_btn).isShown());
        assertTrue(!follow.findViewById(R.id.follow_btn).isShown() && backgroundLevel(follow) > 3 * 220
                && backgroundLevel(recmdCard(profile, "Quiet Notes").findViewById(R.id.buzz_recmd_user_follow_view)) < 3 * 180);
    }
}
