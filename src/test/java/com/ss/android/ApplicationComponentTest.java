/*
 * Opens the block list through SmartRouter's "//topbuzz/user_block_list" route, builds the
 * activity from the recorded intent, and checks that its dataRepository was injected. It then
 * polls the list's MultiTypeAdapter until its first item is a BlockListItem.BlockEvent and expects
 * that entry's user name.
 */
package com.ss.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.router.SmartRouter;
import com.ss.android.application.app.block.list.BlockUserListActivity;
import com.ss.android.buzz.block.model.BlockListItem;
import com.ss.android.article.whatshot.R;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Application's component injects the screens that ask AndroidInjection: the block list gets its repository. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationComponentTest {
    @Test
    public void blockListIsInjectedAndLoadsTheBlockedUsers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opening the route records the started intent on the application shadow, which the next
        // line reads.
        SmartRouter.buildRoute(app, "//topbuzz/user_block_list").open();
        Intent intent = shadowOf(app).getNextStartedActivity();
        BlockUserListActivity page = Robolectric.buildActivity(BlockUserListActivity.class, intent).setup().get();
        assertNotNull(page.dataRepository);

        RecyclerView list = page.findViewById(R.id.recycler_view);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // Waits until the adapter has items and the first one is a BlockEvent, not just any item.
        // Each 20 ms pass drains the main looper, and a 20-second cap ends the wait; on timeout
        // the cast below fails.
        for (long end = System.currentTimeMillis() + 20000; !(adapter.getItems().size() > 0 && adapter.getItems().get(0) instanceof BlockListItem.BlockEvent)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Noisy Poster", ((BlockListItem.BlockEvent) adapter.getItems().get(0)).getUserName());
    }
}
