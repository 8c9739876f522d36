/*
 * Plain containers that TopicDetailEntity fills for each module kind, plus two static helpers.
 * create packages a title and a cell list as a FeedModule, and hasItems checks that a module's
 * JSON has a non-empty "items" array; VoteModule.isValid and timeline parsing both rely on that
 * check.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.framework.statistic.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicModules {
    public static class VoteModule {
        public String title;

        public ArrayList<TopicVoteEntity> items = new ArrayList<>();

        boolean isValid(JSONObject jsonObject) {
            return FeedModule.hasItems(jsonObject);
        }
    }

    public  static class TwitterModule {
        public String title;
        public List<TopicTweet> items = new ArrayList<>();
    }

    public static class FeedModule {
        public String title;
        public ArrayList<CellRef> cells = new ArrayList<>();

        static FeedModule create(String title, ArrayList<CellRef> cells) {
            FeedModule m = new FeedModule();
            m.title = title;
            // Stores the caller's list reference, replacing the default empty list.
            m.cells = cells;
            return m;
        }

        static boolean hasItems(JSONObject json) {
            try {
                JSONArray items = json.optJSONArray("items");
                return items != null && items.length() != 0;
            } catch (Throwable e) {
                ErrorReporter.reportWarning(e);
            }
            return false;
        }
    }
}
