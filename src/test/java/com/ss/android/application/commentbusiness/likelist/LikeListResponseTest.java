/*
 * Checks how LikeListResponse parses a page and merges pages. Users already present are not added
 * again, paging fields follow the latest page, and a page with no count is refused.
 */
package com.ss.android.application.commentbusiness.likelist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeListResponseTest {
    /**
     * Builds a page whose digg_count is always 3, with the given diggs, cursor and has_more.
     */
    private static LikeListResponse page(String diggs, int cursor, boolean hasMore) throws Exception {
        return LikeListResponse.fromJson(new JSONObject("{\"digg_count\":3,\"has_more\":" + hasMore
                + ",\"cursor\":" + cursor + ",\"diggs\":" + diggs + "}"));
    }

    @Test
    public void pagesMergeWithoutRepeatingAUser() throws Exception {
        LikeListResponse list = new LikeListResponse();
        list.mergeFrom(page("[{\"user_id\":2002,\"name\":\"Ben\"},{\"user_id\":2003,\"name\":\"Chen\"}]", 2, true));
        // The first page has users 2002 and 2003, and the second has 2003 and 2004. 2003 is not
        // repeated, so three items remain and Dina is third. This merge returns {0, 4}.
        int[] range = list.mergeFrom(page("[{\"user_id\":2003,\"name\":\"Chen\"},{\"user_id\":2004,\"name\":\"Dina\"}]", 3, false));
        assertEquals(3, list.getItems().size());
        assertEquals("Dina", list.getItems().get(2).userName);
        assertArrayEquals(new int[] {0, 4}, range);
        // has_more and cursor come from the latest page: false and 3.
        assertFalse(list.hasMore());
        assertEquals(3, list.getCursor());
    }

    @Test(expected = org.json.JSONException.class)
    public void aPageWithoutItsCountIsRefused() throws Exception {
        // Without digg_count, fromJson throws a JSONException.
        LikeListResponse.fromJson(new JSONObject("{\"has_more\":false,\"cursor\":0,\"diggs\":[]}"));
    }
}
