package com.ss.android.application.app.nativeprofile.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.subscribe.init.SubscribeModuleInit;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FollowRequesterTest {
    private final List<String> results = new ArrayList<>();

    private void send(FollowRequester requester, SocialAccountState state, boolean follow, Context context)
            throws InterruptedException {
        int before = results.size();
        assertTrue(requester.sendFollowRequest(state, follow, context));
        long end = System.currentTimeMillis() + 10000;
        while (results.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void followFollowsTheServersAnswer() throws Exception {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        if (NetworkClient.getInstance() == null) {
            NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        }
        new SubscribeModuleInit().init();
        FollowRequester requester = new FollowRequester(context);
        requester.setCallback((ok, banned, id, follow) -> results.add(id + ":" + ok + ":" + banned + ":" + follow));
        // Filled the way the profile's presenters fill it: updateTime holds the user id.
        SocialAccountState state = new SocialAccountState();
        state.updateTime = 102;
        state.displayName = "Sports Now";
        state.accountId = "http://img/102.png";
        state.avatarUrl = "Scores and stories";

        send(requester, state, true, context);
        SubscribeListItem item = FollowManager.getInstance().getSubscribeItems().get(102L);
        assertEquals("http://img/102.png", item.getIconUrl());
        assertEquals("Scores and stories", item.getDescription());
        state.verified = true;
        send(requester, state, false, context);
        state.updateTime = 103;
        state.verified = false;
        send(requester, state, true, context);

        assertEquals("[102:true:false:true, 102:true:false:false, 103:false:true:true]", results.toString());
        assertFalse(FollowManager.getInstance().getSubscribeItems().containsKey(102L));
        assertFalse(requester.sendFollowRequest(null, true, context));
    }
}
