/*
 * Checks how ShareConfig stores the share sheet's action list and which saved actions it hands
 * back. Actions are built with ShareActionFactory from numeric ids, saved, and read back as a list
 * of ids in order. Action 8 carries an extra share channel. With no icon, that action is left out
 * of the stored list; once an icon URL is set, it is kept along with its package name. The test
 * also checks the factory's channel name for id 6.
 */
package com.ss.android.application.article.share.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.application.article.share.ShareActionFactory;
import com.ss.android.detailaction.ActionData;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.share.ShareContent2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareConfigTest {
    /**
     * Keeps the list order, so the assertions below check order as well as membership.
     */
    private static List<Integer> ids(List<ActionData> actions) {
        List<Integer> ids = new ArrayList<>();
        for (ActionData a : actions) {
            ids.add(a.getActionId());
        }
        return ids;
    }

    @Test
    public void sheetActionsAreKeptAndTheServerChannelShowsOnlyWhenComplete() {
        // The application context is initialised before ShareConfig.getInstance is used.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ShareConfig config = ShareConfig.getInstance();
        // In a fresh test application nothing has been saved, so the read returns null.
        assertNull(config.getActionItems());

        ActionData server = ShareActionFactory.createAction(8);
        server.setExtraShareChannel(new ShareContent2("Band", null, "com.band"));
        // Action 8's channel has a null icon here, so only 3 and 6 come back, in their saved
        // order.
        config.saveActionItems(Arrays.asList(ShareActionFactory.createAction(3), server, ShareActionFactory.createAction(6)));
        assertEquals(Arrays.asList(3, 6), ids(config.getActionItems()));

        server.setExtraShareChannel(new ShareContent2("Band", "http://icon", "com.band"));
        // This time action 8's channel has an icon, so it is kept. Id 99 is dropped, and the
        // result is [8, 0].
        config.saveActionItems(Arrays.asList(server, ShareActionFactory.createAction(99), ShareActionFactory.createAction(0)));
        List<ActionData> actions = config.getActionItems();
        assertEquals(Arrays.asList(8, 0), ids(actions));
        assertEquals("com.band", actions.get(0).getExtraShareChannel().getPackageName());
        assertEquals("email", ShareActionFactory.getChannelName(6));
    }
}
