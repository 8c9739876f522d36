/*
 * Loads NRPlugin through BlinkFeedHost the way a launcher would, then checks the plugin's name,
 * its filter map and the stories it shows for category "1". BackendServer starts once for the
 * whole class, and the network adapter is installed before loading so the plugin's requests have a
 * client.
 */
package com.htc.blinkfeed.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.htc.blinkfeed.host.BlinkFeedHost;
import com.htc.blinkfeed.provider.Story;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NRPluginTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void launcherLoadsThePluginAndShowsTheCategoriesNewestStories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before BlinkFeedHost.load so the plugin uses the Retrofit adapter for its requests.
        NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        BlinkFeedHost host = BlinkFeedHost.load(app, NRPlugin.class);

        assertEquals("NewsRepublic", host.name);
        Map<String, String> filters = host.filters();
        assertEquals("For You", filters.get("0"));
        // Requests at most 3 stories for filter "1". The result must be non-empty and no longer
        // than 3, and the loop checks that each story's timeMillis is no smaller than the next
        // one's, so the newest comes first.
        List<Story> stories = host.show("1", 3);
        assertFalse(stories.isEmpty());
        assertTrue(stories.size() <= 3);
        for (int i = 1; i < stories.size(); i++) {
            assertTrue(stories.get(i - 1).timeMillis >= stories.get(i).timeMillis);
        }
        // Opening the first story must give an intent whose data string starts with "http".
        assertTrue(host.open(stories.get(0)).getDataString().startsWith("http"));
    }
}
