/*
 * Checks the channel lists that CategoryManager keeps per page, using categories served by
 * BackendServer. loaded() waits until the category requests made at start-up have settled, then
 * forces one refresh and expects exactly one change notification. The tests then check the page-0
 * list and its default channel, adding and removing channels, a saved order surviving a second
 * loaded(), and what parse does when a later list drops a page. getInstance returns one shared
 * manager, so a second loaded() within a test works on the same store.
 */
package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {

    /**
     * Returns the shared manager once its list is filled and quiet, after one refresh has notified
     * its listeners exactly once.
     */
    CategoryManager loaded() throws InterruptedException {
        BackendServer.start();
        CategoryManager manager = CategoryManager.getInstance(RuntimeEnvironment.getApplication());
        // The app's start already asked for the list (CoreInitTask: CategoryManager.init, and its
        // other start steps); the count below starts from the state after those lists have landed:
        // the list is there and no further change arrives for a while.
        AtomicInteger startChanges = new AtomicInteger();
        CategoryManager.CategoryManagerListener probe = new CategoryManager.CategoryManagerListener() {
            @Override
            public void onCategoryListChanged(int index) {
                startChanges.incrementAndGet();
            }
        };
        manager.addListener(probe);
        // quiet counts consecutive polls that saw no new change, and last holds the count seen at
        // the previous poll.
        int quiet = 0;
        int last = -1;
        // Stops once the list is non-empty and 15 polls in a row (about 300 ms at 20 ms each) saw
        // no change, or after 1000 polls. Because last starts at -1, the first poll always resets
        // quiet to 0, so at least 16 polls run.
        for (int i = 0; i < 1000 && (manager.categories.isEmpty() || quiet < 15); i++) {
            Thread.sleep(20);
            // Listener calls are posted to the main looper, which Robolectric does not run on its
            // own, so each poll idles it to deliver them.
            shadowOf(Looper.getMainLooper()).idle();
            quiet = startChanges.get() == last ? quiet + 1 : 0;
            last = startChanges.get();
        }
        // The probe is removed so start-up changes are never counted by the refresh check below.
        manager.removeListener(probe);
        assertFalse(manager.categories.isEmpty());
        AtomicInteger changed = new AtomicInteger();
        manager.addListener(new CategoryManager.CategoryManagerListener() {
            @Override
            public void onCategoryListChanged(int index) {
                changed.incrementAndGet();
            }
        });
        manager.refreshCategories();
        // The poll ends at the first notification; a change left over from start-up would make the
        // count differ from 1, which is why the quiet wait comes first.
        for (int i = 0; i < 1000 && changed.get() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, changed.get());
        return manager;
    }

    @Test
    public void homeChannelsComeFromTheServerAndFollowTheEdit() throws Exception {
        CategoryManager.Store store = loaded().categoryStore;
        // The served page 0 holds channels 0 to 3 with 0 as its default, page 1 defaults to 13,
        // and three channels of page 0 are not added.
        assertEquals(Arrays.asList("0", "1", "2", "3"), store.getCategories(0));
        assertEquals("0", store.getDefaultCategory(0).category);
        assertEquals("13", store.getDefaultCategory(1).category);
        assertEquals(3, store.getUnAddedCategoryList(0).size());

        CategoryItem travel = store.getUnAddedCategoryList(0).get(2);
        assertEquals("6", travel.category);
        // Adding the third not-added channel, "6", to the four channels returns the new list of 5.
        assertEquals(5, store.addCategory(0, travel).size());
        store.removeCategory(0, store.getCategoryMap(0).get("2"));
        assertEquals(Arrays.asList("0", "1", "3", "6"), store.getCategories(0));
        // The removed "2" goes back to the not-added list, which now lacks the added "6".
        assertEquals(Arrays.asList("2", "4", "5"), names(store));
    }

    @Test
    public void movedOrderIsKeptAcrossReloads() throws Exception {
        CategoryManager manager = loaded();
        // the editor is offered on tabs whose page has more than one channel
        assertTrue(manager.isEditableTab(0, "general"));
        assertFalse(manager.isEditableTab(1, "video"));
        assertEquals(Integer.valueOf(1), manager.tabIndexMap.get("video"));
        // The saved order drops "2" and moves "3" before "1".
        manager.saveCategoryList(Arrays.asList("0", "3", "1"), true, 0);
        assertEquals(Arrays.asList("0", "3", "1"), manager.categoryStore.getCategories(0));
        // a fresh list from the server keeps the user's choice and order
        loaded();
        assertEquals(Arrays.asList("0", "3", "1"), manager.categoryStore.getCategories(0));
        assertEquals(Arrays.asList("2", "4", "5", "6"), names(manager.categoryStore));
    }

    @Test
    public void aPageTheListDropsKeepsItsFirstChannel() {
        // Starts no backend: only parse feeds the store here.
        CategoryManager.Store store = CategoryManager.getInstance(RuntimeEnvironment.getApplication()).categoryStore;
        store.parse("[{\"page_id\":16,\"tab_key\":\"election\",\"categories\":[{\"category\":\"35\",\"name\":\"Election\",\"default_add\":true}]}]");
        assertEquals("35", store.getDefaultCategory(16).category);
        // a later list without the page (and with a page of no channels)
        store.parse("[{\"page_id\":2,\"tab_key\":\"subscribe\",\"categories\":[]}]");
        assertTrue(store.getCategories(16).isEmpty());
        // Page 16 keeps its default channel even though its list is now empty, while page 2, with
        // no channels, has no default.
        assertEquals("35", store.getDefaultCategory(16).category);
        assertNull(store.getDefaultCategory(2));
    }

    /**
     * Collects the ids of page 0's not-added channels, in the store's order.
     */
    private static ArrayList<String> names(CategoryManager.Store store) {
        ArrayList<String> list = new ArrayList<>();
        for (CategoryItem item : store.getUnAddedCategoryList(0)) {
            list.add(item.category);
        }
        return list;
    }
}
