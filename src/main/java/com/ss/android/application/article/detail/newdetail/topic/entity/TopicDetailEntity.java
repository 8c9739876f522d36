/*
 * Parses a topic detail response into this entity, filling the header fields and a list of display
 * holders, one per module. The envelope must carry "message" equal to "success" and a "data"
 * object. The group id is read from "data", the base class fills the header from the same object,
 * and each entry of "data.modules" is routed by its "type". Feed-style types go through
 * ArticleFeedLoader, timeline entries through CellRef parsing, votes through TopicVoteEntity, and
 * tweets through Gson. Modules with nothing usable are dropped and unknown types are skipped.
 * modules is replaced only after every entry has parsed without a JSONException.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity;

import com.google.gson.annotations.Expose;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.topic.model.Topic;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.topic.TopicItemHolder;
import com.ss.android.application.article.detail.newdetail.topic.feed.TopicRecentViewHolder;
import com.ss.android.application.article.detail.newdetail.topic.timeline.TopicTimelineItem;
import com.ss.android.application.article.detail.newdetail.topic.twitter.TopicTwitterItem;
import com.ss.android.application.article.detail.newdetail.topic.vote.TopicVoteHolder;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailEntity extends Topic{


    public String message;
    public String titleBar;
    public long groupId;
    public String imprId;

    /**
     * Returns false on malformed JSON (reported), on a message other than "success", when "data"
     * is missing, or when module parsing fails. message and titleBar are stored before the success
     * check, so a caller can still read them after a failure.
     */
    public boolean parse(String jsonContent) {
        JSONObject root;
        try {
            root = new JSONObject(jsonContent);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return false;
        }
        message = root.optString("message");
        titleBar = root.optString("titlebar");
        if (!"success".equals(message)) {
            return false;
        }
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return false;
        }
        groupId = data.optLong("group_id");
        // topic header fields are parsed by the base class
        parseJson(data);
        return parseModules(data);
    }

    /**
     * Holds module holders in server order; the Expose flags ask an Expose-aware Gson to skip this
     * field in both directions.
     */
    @Expose(serialize = false, deserialize = false)
    public ArrayList<TopicItemHolder> modules = new ArrayList<>();

    /**
     * Returns false when "modules" is absent. getJSONObject throws for a non-object entry, which
     * aborts the whole loop; because items is assigned to modules only at the end, the previous
     * list stays in place.
     */
    private boolean parseModules(JSONObject data) {
        try {
            JSONArray modulesJson = data.optJSONArray("modules");
            if (modulesJson == null) {
                return false;
            }
            ArrayList<TopicItemHolder> items = new ArrayList<>();
            for (int i = 0; i < modulesJson.length(); i++) {
                JSONObject moduleJson = modulesJson.getJSONObject(i);
                // optString returns an empty string when "type" is missing, so untyped or
                // unrecognised entries match no case and add nothing.
                switch (moduleJson.optString("type")) {
                    case "top_coverage":
                        addTopCoverageModule(items, moduleJson);
                        break;
                    case "all":
                        addFeedModule(items, moduleJson);
                        break;
                    case "timeline":
                        addTimelineModule(items, moduleJson);
                        break;
                    case "voting":
                        addVoteModule(items, moduleJson);
                        break;
                    case "from_twitter":
                        addTwitterModule(items, moduleJson);
                        break;
                }
            }

            modules = items;
            return true;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /**
     * Requires a non-empty "items" array. Items that TopicVoteEntity.parse rejects are dropped,
     * but the module is still added even if none of its items survive.
     */
    private void addVoteModule(ArrayList<TopicItemHolder> items, JSONObject moduleJson) throws JSONException {
        TopicModules.VoteModule voteModule = new TopicModules.VoteModule();
        if (!voteModule.isValid(moduleJson)) {
            return;
        }

        ArrayList<TopicVoteEntity> voteItems = new ArrayList<>();

        JSONArray itemsJson = moduleJson.optJSONArray("items");
        if (itemsJson == null) {
            return;
        }
        for (int j = 0; j < itemsJson.length(); j++) {
            TopicVoteEntity t = new TopicVoteEntity();
            if(t.parse(itemsJson.getJSONObject(j))) {
                voteItems.add(t);
            }

        }
        voteModule.title = moduleJson.optString("name");
        voteModule.items = voteItems;
        TopicVoteHolder topicVoteHolder = new TopicVoteHolder(voteModule);
        items.add(topicVoteHolder);
    }

    /**
     * Returns null when no cell could be parsed, which the callers treat as "skip this module".
     */
    private ArrayList<CellRef> parseCells(JSONObject moduleJson) throws JSONException {
        return parseFeedCells(moduleJson);
    }


    private void addFeedModule(ArrayList<TopicItemHolder> items, JSONObject moduleJson) throws JSONException {
        ArrayList<CellRef> cells = parseCells(moduleJson);
        if (cells == null) {
            return;
        }
        items.add(new TopicRecentViewHolder(TopicModules.FeedModule.create(moduleJson.optString("name"), cells)));
    }

    /**
     * Same as the "all" module, except that the first article-bearing cell is checked for top
     * coverage and restyled when it is.
     */
    private void addTopCoverageModule(ArrayList<TopicItemHolder> items, JSONObject moduleJson) throws JSONException {
        ArrayList<CellRef> cells = parseCells(moduleJson);
        if (cells == null) {
            return;
        }

        // Only the first non-null cell that has an article is inspected. The loop stops after it,
        // and list style 31 is applied only in the top-coverage branch.
        for (CellRef c : cells) {
            //First Cell
            if (c != null && c.article != null) {
                if (!c.article.isTopCoverage()) {
                    ErrorReporter.reportWarning(new Throwable("First cell is NOT TopCoverage!"));
                } else {
                    c.article.mListStyle = 31;
                }
                break;
            }
        }

        // The module is added whether or not that first cell was top coverage; the mismatch only
        // produces a warning.
        items.add(new TopicRecentViewHolder(TopicModules.FeedModule.create(moduleJson.optString("name"), cells)));
    }


    private void addTimelineModule(ArrayList<TopicItemHolder> items, JSONObject moduleJson) throws JSONException {
        ArrayList<CellRef> cells = parseTimelineCells(moduleJson);
        if (cells == null) {
            return;
        }
        items.add(new TopicTimelineItem(TopicModules.FeedModule.create(moduleJson.optString("name"), cells)));
    }

    /**
     * A missing or empty "items" array drops the module. Each tweet is converted through its JSON
     * string with the shared Gson instance, and no parsed tweet is filtered out.
     */
    private void addTwitterModule(ArrayList<TopicItemHolder> items, JSONObject moduleJson) throws JSONException {
        TopicModules.TwitterModule twitterModule = new TopicModules.TwitterModule();
        twitterModule.title = moduleJson.optString("name");
        JSONArray twitterItemsJson = moduleJson.optJSONArray("items");
        if (twitterItemsJson == null || twitterItemsJson.length() == 0) {
            return;
        }

        for (int i = 0; i < twitterItemsJson.length(); i++) {
            JSONObject tweetJson = twitterItemsJson.getJSONObject(i);
            TopicTweet tweet = GsonProvider.getGson().fromJson(tweetJson.toString(), TopicTweet.class);
            twitterModule.items.add(tweet);
        }
        items.add(new TopicTwitterItem(twitterModule));
    }

    /**
     * Each item is parsed twice into the same CellRef: first with fromJson, then with
     * fromJsonWithFlag and true. A cell is kept only when both calls succeed, and its article is
     * then stamped with this entity's imprId. Returns null for an absent or empty array, or when
     * no item survives.
     */
    private ArrayList<CellRef> parseTimelineCells(JSONObject moduleJson) throws JSONException {
        ArrayList<CellRef> timelineCells = new ArrayList<>();

        if (!TopicModules.FeedModule.hasItems(moduleJson)) {
            return null;
        }
        JSONArray itemsJson = moduleJson.optJSONArray("items");
        if (itemsJson == null) {
            return null;
        }

        for(int i=0;i<itemsJson.length();i++) {
            CellRef c = new CellRef(0);
            if (CellRef.fromJson(c, itemsJson.getJSONObject(i))) {
                if (CellRef.fromJsonWithFlag(c, itemsJson.getJSONObject(i), true)) {
                    c.article.mImprId = imprId;
                    timelineCells.add(c);
                }
            }
        }
        if (timelineCells.isEmpty()) {
            return null;
        }

        return timelineCells;
    }

    /**
     * Feed cells are parsed by ArticleFeedLoader against the app-wide ArticleCache. optJSONArray
     * yields null when "items" is absent, and that null is passed on as is. An empty result
     * becomes null.
     */
    private ArrayList<CellRef> parseFeedCells(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        ArrayList<CellRef> feedCells = new ArrayList<>();
        ArticleFeedLoader.parseCells(ArticleCache.getInstance(BaseApplication.getInstance()), json.optJSONArray("items"), feedCells, "0", "", false, true);
        if (feedCells.isEmpty()) {
            return null;
        }
        return feedCells;
    }

}
