/*
 * Checks that the profile page's follow button follows an account against the backend started
 * in-process. The test logs in with Google and waits for session user 1001, then opens the profile
 * of user 102 through ProfileEntryLauncher. It builds NativeProfileActivity from the intent that
 * launch recorded and checks the button's label before and after a click. It then checks the
 * server's "follow.following" set.
 */
package com.ss.android.application.app.nativeprofile.follow;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.social.account.AccountManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppStart;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FollowButtonTest {
    @Test
    public void theProfilesFollowButtonFollowsAsTheServerAnswers() throws Exception {
        BackendServer server = BackendServer.start();
        AppStart.bindUploadService();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "google", null);
        // The login finishes asynchronously, so the test waits until the session reports user 1001
        // before opening the profile; the follow is then made as that user.
        await(() -> AccountSession.getInstance().getUserId() == 1001);
        ProfileEntryLauncher.getInstance().openProfileByUser(RuntimeEnvironment.getApplication(), 102, "", "Sports Now",
                "avatar", "feed", new EventParamHelper());
        // Under Robolectric the launcher only records the started intent, so the activity is built
        // and set up here from that intent.
        Activity profile = Robolectric.buildActivity(NativeProfileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        FollowButton button = profile.findViewById(R.id.profile_follow_btn);
        // The status stays null until the button has its follow state, so the label is compared
        // only after that.
        await(() -> button.getStatus() != null);
        assertEquals(profile.getString(R.string.subscribe_follow), button.getText().toString());

        button.performClick();
        // Advances the main looper's clock by one second so delayed work posted by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(button::isSelected);
        assertEquals(profile.getString(R.string.subscribe_following), button.getText().toString());
        // The set holds Long ids, so the lookup uses 102L; an Integer 102 would not be equal to
        // any element.
        assertTrue(((Set<?>) server.state.get("follow.following")).contains(102L));
    }
}
