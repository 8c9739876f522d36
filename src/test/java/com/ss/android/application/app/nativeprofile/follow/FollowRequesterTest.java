/*
 * Drives FollowRequester directly, without any view. The test sends a follow, then an unfollow,
 * for a hand-built SocialAccountState. Each callback is recorded as "id:ok:following" in results.
 * Setup runs in order: the backend starts, the app context is set, a Retrofit adapter is installed
 * only when no NetworkClient exists, and the subscribe module is initialised. Only after that is
 * the requester created.
 */
package com.ss.android.application.app.nativeprofile.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.subscribe.init.SubscribeModuleInit;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FollowRequesterTest {
    /**
     * Shared by both follow calls; follow detects an answer by this list growing past its earlier
     * size.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Asserts that the request was sent. It then runs the main looper every 10 ms until the
     * callback adds one entry or 20 seconds pass. On timeout it returns without failing, and the
     * final comparison reports the missing entry.
     */
    private void follow(FollowRequester requester, SocialAccountState user, boolean follow) throws Exception {
        int before = results.size();
        assertTrue(requester.sendFollowRequest(user, follow, RuntimeEnvironment.getApplication()));
        long end = System.currentTimeMillis() + 20000;
        while (results.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void followAndUnfollowTheAccountTheServerAnswersFor() throws Exception {
        BackendServer.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Keeps an adapter that an earlier setup in the same process already installed.
        if (NetworkClient.getInstance() == null) {
            NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        }
        new SubscribeModuleInit().init();
        FollowRequester requester = new FollowRequester(RuntimeEnvironment.getApplication());
        requester.setCallback((ok, banned, id, following) -> results.add(id + ":" + ok + ":" + following));
        SocialAccountState user = new SocialAccountState();
        // The account id is left empty; the id 102 expected in the results equals the updateTime
        // set below.
        user.accountId = "";
        user.displayName = "Ana";
        user.updateTime = 102;
        user.verified = true;

        follow(requester, user, true);
        follow(requester, user, false);
        // Each follow call waits for its own answer, so the entries appear in call order: follow
        // first, then unfollow.
        assertEquals("[102:true:true, 102:true:false]", results.toString());
    }
}
