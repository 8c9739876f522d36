/*
 * Keeps a local SQLite cache of feed articles, their detail pages and per-category cell lists,
 * built on AppCoreService's database lifecycle and queued operations. Writes that need no
 * immediate result are packed into ContentValues with an ss_op_key code and handed to
 * postOperation; applyOperation and applyObjectOperation dispatch those codes. Synchronous methods
 * reach the database through initAndShrink, which also trims stale rows at most once every 12
 * hours. Category reads join v30_category_list with v30_article, merge in non-article cells, sort,
 * cap to the requested count and then append card members. Throughout, column item_id holds an
 * article's mGroupId and group_item_id holds its mItemId, and readArticle depends on the exact
 * order of articleColumns.
 */
package com.ss.android.application.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDelayInfo;
import com.ss.android.application.article.article.CellListTask;
import com.ss.android.application.article.article.CellOrderComparator;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailParser;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton cache service; every synchronized method serializes work on the database field
 * inherited from AppCoreService, while the post helpers only build ContentValues and hand them to
 * postOperation.
 */
public class ArticleCache extends AppCoreService {

    /**
     * Column order matters: queryCategory and saveCategoryList read top_time and bottom_time by
     * index 3 and 4, and queryCategory reads last_refresh_time and last_loadmore_time by index 1
     * and 2.
     */
    public static final String[] categoryColumns = { "category", "last_refresh_time", "last_loadmore_time", "top_time", "bottom_time", "category_config_mark" };
    /**
     * readArticle reads these 52 columns by position, index 0 through 51, so any column added,
     * removed or reordered here must be mirrored there; readCategoryRows also starts reading its
     * extra columns at articleColumns.length.
     */
    public static final String[] articleColumns = { "item_id", "group_item_id", "aggr_type", "tag", "level", "behot_time", "share_url", "digg_count", "bury_count", "repin_count", "comment_count", "user_digg", "user_bury", "user_repin", "user_repin_time", "source", "title", "url", "city", "keywords", "publish_time", "hot", "tip", "has_image", "has_video", "abstract", "image_list", "comment_json", "large_image_json", "middle_image_json", "group_type", "subject_label", "item_version", "subject_group_id", "article_type", "article_sub_type", "article_url", "article_alt_url", "display_url", "display_title", "preload_web", "ban_comment", "natant_level", "group_flags", "tc_head_text", "open_url", "read_timestamp", "web_type_loadtime", "web_tc_loadtime", "stats_timestamp", "user_dislike", "ext_json"};
    /**
     * Read by readEmbeddedCells by position: 0 cate_behot_time, 1 cell_type, 2 cell_id, 3
     * cell_data, 4 card_id, 5 card_order.
     */
    static final String[] categoryListColumns = new String[]{"cate_behot_time", "cell_type", "cell_id", "cell_data", "card_id", "card_order"};
    /**
     * Comma-joined form of articleColumns, used to build the raw SELECT statements below.
     */
    static final String articleColumnList = TextUtils.join(",", articleColumns);
    /**
     * Appends five list columns after the 52 article columns, so in a joined row cate_behot_time
     * sits at index 52 and card_order at index 56.
     */
    static final String selectArticlePrefix = "SELECT " + articleColumnList + ",cate_behot_time,cell_data, ad_id,card_id,card_order";
    /**
     * Binds, in order: category, inclusive upper and lower cate_behot_time bounds, config mark and
     * row limit. Only article cells (cell_type 0) outside any card (card_id <= 0) whose article is
     * not disliked are returned, newest first.
     */
    static final String categoryFeedQuery = selectArticlePrefix + " FROM v30_category_list JOIN v30_article ON v30_category_list.category = ? "
            + " AND v30_category_list.cate_behot_time <= ? "
            + " AND v30_category_list.cate_behot_time >= ? "
            + " AND v30_category_list.category_config_mark = ? "
            + " AND v30_category_list.cell_type = 0 "
            + " AND v30_category_list.card_id <= 0 "
            + " AND v30_category_list.cell_id = v30_article.key AND v30_article.user_dislike = 0 "
            + " ORDER BY v30_category_list.cate_behot_time DESC LIMIT ?";

    /**
     * Fetches the article members of one card: binds category, card id, the exact cate_behot_time
     * shared by the card and a row limit; disliked articles are excluded just as in the feed
     * query.
     */
    static final String cardQuery = selectArticlePrefix + " FROM v30_category_list JOIN v30_article ON v30_category_list.category = ? "
            + " AND v30_category_list.card_id = ? "
            + " AND v30_category_list.cate_behot_time = ? "
            + " AND v30_category_list.cell_type = 0 "
            + " AND v30_category_list.cell_id = v30_article.key AND v30_article.user_dislike = 0 "
            + " ORDER BY v30_category_list.card_id  ASC LIMIT ?";

    /**
     * Created lazily by getInstance under lock; closeInstance closes its database but leaves this
     * reference set.
     */
    private static ArticleCache instance;
    private static final Object lock = new Object();

    /**
     * Table description used by the generic queryArticles path; rows are decoded with readArticle
     * in full, non-list mode, so images and comments are resolved at once.
     */
    final TableSpec<Article> articleSpec = new TableSpec<Article>() {

        @Override
        public Article readItem(Cursor cursor) {
            return readArticle(cursor);
        }

        @Override
        public String[] getColumns() {
            return articleColumns;
        }

        @Override
        public String getTableName() {
            return "v30_article";
        }

        @Override
        public boolean isKeyOnly() {
            return false;
        }

        @Override
        public boolean hasGroupItemId() {
            return true;
        }

    };

    private ArticleCache(Context context) {
        super(context);
    }

    /**
     * Double-checked creation: once the instance exists the fast path skips the lock. Only the
     * application context is stored, so an Activity passed in is not held by the singleton.
     */
    public static ArticleCache getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new ArticleCache(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Closes the database under the same lock used for creation; the singleton object itself is
     * kept.
     */
    public static void closeInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.closeDatabase();
            }
        }
    }

    @Override
    protected SQLiteDatabase openDatabase(Context context) {
        try {
            return new ArticleDbHelper(context).getWritableDatabase();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return null;
    }

    @Override
    protected TableSpec<?> getTableSpec(ItemType itemType) {
        switch (itemType) {
            case ARTICLE:
                return articleSpec;
        }
        return null;
    }

    @Override
    protected boolean initAndShrink() {
        boolean result = super.initAndShrink();
        if (result) {
            shrinkCacheIfStale();
        }
        return result;
    }

    @Override
    protected void applyOperation(int op, ContentValues values) {
        if (values == null || values.size() == 0) {
            return;
        }
        switch (op) {
            // Posted by saveCellToCategory and handled by saveArticleCell.
            case 11: {
                saveArticleCell(values);
                return;
            }
            // Not posted by this class; wipes every category list and stored range through
            // clearCategoryList.
            case 102: {
                clearCategoryList();
                return;
            }
            // Posted by removeArticleOp; group_item_id carries the article's mItemId and item_id
            // its mGroupId.
            case 107: {
                if (values.size() < 1) {
                    return;
                }
                if (!values.containsKey("group_item_id")) {
                    return;
                }
                long itemId = values.getAsLong("group_item_id");
                // A zero group_item_id is still accepted here; only negative values are ignored.
                if (itemId < 0) {
                    return;
                }
                int aggrType = 0;
                if (values.containsKey("aggr_type")) {
                    aggrType = values.getAsInteger("aggr_type");
                }
                long groupId = 0;
                if (values.containsKey("item_id")) {
                    groupId = values.getAsLong("item_id");
                }
                // Rebuilt as Article(item_id, group_item_id) so the article's mItemId equals the
                // posted group_item_id, which deleteArticle uses to find the rows.
                deleteArticle(new Article(groupId, itemId, aggrType));
                return;
            }
            // Posted by saveCellData to refresh the cell_data of a stored cell.
            case 110: {
                String category = values.getAsString("category");
                int cellType = values.getAsInteger("cell_type");
                String cellId = values.getAsString("cell_id");
                if (StringUtils.isEmpty(category) || StringUtils.isEmpty(cellId)) {
                    return;
                }
                String[] args = new String[]{cellId, category, String.valueOf(cellType)};
                // The key fields are removed so that the remaining values, normally only
                // cell_data, are what gets written; nothing is updated if no other field was
                // supplied.
                values.remove("cell_type");
                values.remove("category");
                values.remove("cell_id");
                if (values.size() > 0) {
                    database.update("v30_category_list", values, "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", args);
                }
                return;
            }
            // Posted by deleteCellFromCategory; all four key fields must be present and non-empty
            // and the type persistable, otherwise nothing is deleted.
            case 111: {
                if (values.size() < 4) {
                    return;
                }
                if (!values.containsKey("category") || !values.containsKey("cell_type") || !values.containsKey("cell_id") || !values.containsKey("category_config_mark")) {
                    return;
                }
                String cellId = values.getAsString("cell_id");
                int cellType = values.getAsInteger("cell_type");
                String category = values.getAsString("category");
                String configMark = values.getAsString("category_config_mark");
                if (StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category) || !CellRef.isPersistableType(cellType) || StringUtils.isEmpty(configMark)) {
                    return;
                }
                String[] args = new String[]{cellId, category, String.valueOf(cellType), configMark};
                int deleteCount = database.delete("v30_category_list", "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", args);
                Logger.i("DBHelper", "delete cell other, deleteCount-->" + deleteCount);
                return;
            }
            // Removes every category-list row tied to a positive ad id through deleteAdCells.
            case 116: {
                if (values.size() < 1) {
                    return;
                }
                if (!values.containsKey("ad_id")) {
                    return;
                }
                long adId = values.getAsLong("ad_id");
                if (adId <= 0) {
                    return;
                }
                deleteAdCells(adId);
                return;
            }
            // Posted by saveImpressionTimestamp: merges impression fields into the article's
            // existing ext_json instead of replacing it.
            case 115: {
                long groupId = values.getAsLong("group_id");
                if (groupId <= 0) {
                    return;
                }
                // With no item_id, as posted by saveImpressionTimestamp, the lookup and update
                // match group_item_id 0.
                long itemId = 0;
                if (values.containsKey("item_id")) {
                    itemId = values.getAsLong("item_id");
                }
                String[] cons = new String[]{String.valueOf(groupId), String.valueOf(itemId)};
                String[] columns = new String[]{"ext_json"};
                try {
                    // If several rows match, the one with the highest max_behot_time supplies the
                    // JSON to merge into; the update below still applies to every matching row.
                    Cursor c = database.query("v30_article", columns, "item_id =?  AND group_item_id = ?", cons, null, null, "max_behot_time DESC", "1");
                    String json = null;
                    if (c.moveToNext()) {
                        json = c.getString(0);
                    }
                    closeCursor(c);

                    JSONObject o;
                    // An empty or missing ext_json starts from an empty object; malformed JSON
                    // throws, is reported by the catch, and leaves the row unchanged.
                    if (StringUtils.isEmpty(json)) {
                        o = new JSONObject();
                    } else {
                        o = new JSONObject(json);
                    }
                    // Each field is copied only when present and meaningful (positive time,
                    // non-empty id, positive duration), so existing keys are never overwritten
                    // with zero or empty values.
                    if (values.containsKey("impression_timestamp")) {
                        long impressTime = values.getAsLong("impression_timestamp");
                        if (impressTime > 0) {
                            o.put("impression_timestamp", impressTime);
                        }
                    }
                    if (values.containsKey("id")) {
                        String id = values.getAsString("id");
                        if (!StringUtils.isEmpty(id)) {
                            o.put("id", id);
                        }
                    }
                    if (values.containsKey("duration")) {
                        int duration = values.getAsInteger("duration");
                        if (duration > 0) {
                            o.put("duration", duration);
                        }
                    }
                    // Cleared so the update writes only ext_json and not the request fields, which
                    // are not v30_article columns.
                    values.clear();
                    values.put("ext_json", o.toString());
                    database.update("v30_article", values, "item_id =?  AND group_item_id = ?", cons);
                } catch (Exception e) {
                    Logger.d("DBHelper", "save article impression exception: " + e.toString());
                    CrashReporter.logException(e);
                }
                return;
            }
            default:
                super.applyOperation(op, values);
        }
    }

    /**
     * Handles operation 11: requires positive group_item_id and item_id, deletes the article with
     * its detail and all its article-cell links through deleteArticle, then deletes the
     * category-list row named by the cell key. Failures go to ErrorReporter rather than
     * CrashReporter.
     */
    private void saveArticleCell(ContentValues values) {
        try {
            long groupId = values.getAsLong("group_item_id");
            if (groupId <= 0) {
                return;
            }
            int aggrType = 0;
            if (values.containsKey("aggr_type")) {
                aggrType = values.getAsInteger("aggr_type");
            }
            long itemId = 0;
            if (values.containsKey("item_id")) {
                itemId = values.getAsLong("item_id");
            }
            if (itemId <= 0) {
                return;
            }
            // Constructed as Article(item_id, group_item_id), matching how toValues writes
            // mGroupId to item_id and mItemId to group_item_id.
            Article base = new Article(itemId, groupId, aggrType);
            deleteArticle(base);

            String cellId = values.getAsString("cell_id");
            int cellType = values.getAsInteger("cell_type");
            String category = values.getAsString("category");
            String configMark = values.getAsString("category_config_mark");
            // The article has already been removed at this point even when the cell key is
            // incomplete.
            if (StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category) || StringUtils.isEmpty(configMark)) {
                return;
            }

            String[] args = new String[]{cellId, category, String.valueOf(cellType), configMark};
            database.delete("v30_category_list", "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", args);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    protected void applyObjectOperation(int op, Object item) {
        switch (op) {
            default:
                super.applyObjectOperation(op, item);
                break;
            case 112:
                if (item instanceof CellRef) {
                    saveCategoryCell((CellRef) item);
                }
        }
    }

    /**
     * Runs cleanStaleRows when more than 12 hours (43,200,000 ms) have passed since the stored
     * lastShrinkDbTime. The time is saved before cleaning, so even a clean that hits errors is not
     * retried for another 12 hours.
     */
    void shrinkCacheIfStale() {
        long now = System.currentTimeMillis();
        if (now - AppLocalSettingModel.getInstance().lastShrinkDbTime.getValue() > 12 * 60 * 60 * 1000l) {
            //shrink cache every 12 hour
            AppLocalSettingModel.getInstance().lastShrinkDbTime.setValue(now);
            cleanStaleRows(now);
            Logger.i("DBHelper", "shrink cache time: " + (System.currentTimeMillis() - now));
        }
    }

    /**
     * Four independent steps, each with its own try so one failure does not block the rest: trim
     * articles, drop orphaned details, empty answer_detail, and trim each category list.
     */
    private void cleanStaleRows(long now) {
        // list中未删除的前200条数据，不被删除
        try {
            String[] columns = new String[]{"max_behot_time"};
            // Offset 200, limit 1 fetches the 201st newest non-favorited article; every
            // non-favorited row at or below its time is deleted, so about 200 remain, fewer when
            // several share that time. With 200 or fewer such rows maxBehotTime stays 0 and
            // nothing is deleted.
            Cursor c = database.query("v30_article", columns, "user_repin != 1", null, null, null, "max_behot_time DESC", "200,1");
            long maxBehotTime = 0;
            if (c.moveToNext()) {
                maxBehotTime = c.getLong(0);
            }
            c.close();
            String[] cons = new String[]{String.valueOf(maxBehotTime)};
            if (maxBehotTime > 0) {
                database.delete("v30_article", "max_behot_time <= ? AND user_repin != 1", cons);
            }
        } catch (Exception e) {
            Logger.d("DBHelper", "clean list exception: " + e);
            CrashReporter.logException(e);
        }
        try {
            // Detail rows are matched through crossed columns: article item_id against detail
            // group_id, and article group_item_id against detail item_id.
            database.execSQL("DELETE FROM v30_detail WHERE NOT EXISTS (SELECT * FROM v30_article WHERE v30_article.item_id = v30_detail.group_id AND v30_article.group_item_id = v30_detail.item_id)");
        } catch (Exception e) {
            Logger.d("DBHelper", "clean detail exception: " + e);
            CrashReporter.logException(e);
        }
        try {
            database.execSQL("DELETE FROM answer_detail");
        } catch (Exception e) {
            Logger.d("DBHelper", "clean answer detail exception: " + e);
            CrashReporter.logException(e);
        }
        Cursor c = null;
        String[] cons = null;
        try {
            database.beginTransaction();
            // keep only the newest rows of each category (100 for "0", 50 otherwise); ad rows are always dropped
            c = database.rawQuery("SELECT DISTINCT(category) FROM v30_category_list", null);
            HashSet<String> categories = new HashSet<>();
            while (c.moveToNext()) {
                String category = c.getString(0);
                if (!StringUtils.isEmpty(category)) {
                    categories.add(category);
                }
            }
            c.close();
            String[] columns2 = new String[]{"cate_behot_time"};
            // The argument arrays are reused across categories; only their slots are overwritten
            // on each pass.
            String[] cons2 = new String[]{""};
            cons = new String[]{"", ""};
            for (String category : categories) {
                cons2[0] = category;
                cons[0] = category;
                // Example: for category 0 the 101st newest row's time becomes topTime and every
                // row at or before it is deleted, keeping 100; other categories keep 50. With
                // fewer rows topTime stays 0 and the category is left alone.
                String limit = "0".equals(category) ? "100, 1" : "50, 1";
                c = database.query("v30_category_list", columns2, "category=?", cons2, null, null, "cate_behot_time DESC", limit);
                long topTime = 0;
                if (c.moveToNext()) {
                    topTime = c.getLong(0);
                }
                c.close();
                if (topTime > 0) {
                    cons[1] = String.valueOf(topTime);
                    // SQL precedence groups this as (category AND time) OR ad_id>0, which is why
                    // ad rows go on every pass regardless of category.
                    database.delete("v30_category_list", "category=? AND cate_behot_time<=? OR ad_id>0", cons);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.d("DBHelper", "clean category exception: " + e);
            CrashReporter.logException(e);
        } finally {
            // Receives the last cursor along with the transaction to finish, on both the success
            // and the failure path.
            endTransaction(c, database);
        }
    }


    /**
     * Looks up by group_item_id (the article's mItemId) alone and returns the first matching row
     * fully decoded; null when nothing matches, the item is not an article or the database is
     * unavailable.
     */
    public synchronized Article queryArticleByItemId(SpipeItem item) {
        if (item == null || item.getItemType() != ItemType.ARTICLE) {
            return null;
        }
        if (!initAndShrink()) {
            return null;
        }
        String[] cons = new String[]{String.valueOf(item.mItemId)};
        Cursor c = null;
        try {
            c = database.query("v30_article", articleColumns,
                    "group_item_id = ?", cons, null, null, null, "1");
            Article a = null;
            if (c.moveToNext()) {
                a = readArticle(c);
            }
            c.close();
            return a;
        } catch (Exception e) {
            Logger.d("DBHelper", "get base article exception: " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * Requires a positive mGroupId and matches both key columns; getArticleState relies on this
     * lookup.
     */
    public synchronized Article queryArticleByGroup(SpipeItem item) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.mGroupId <= 0) {
            return null;
        }
        if (!initAndShrink()) {
            return null;
        }
        String[] cons = new String[]{String.valueOf(item.mGroupId), String.valueOf(item.mItemId)};
        Cursor c = null;
        try {
            c = database.query("v30_article", articleColumns,
                    "item_id =?  AND group_item_id = ?", cons, null, null, null, "1");
            Article a = null;
            if (c.moveToNext()) {
                a = readArticle(c);
            }
            c.close();
            return a;
        } catch (Exception e) {
            Logger.d("DBHelper", "get base article exception: " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
        return null;
    }


    /**
     * With loadArticle true, a missing article row makes the whole result null. Otherwise an
     * ArticleDetail carrying only the ids is returned even when no detail row exists, so callers
     * must check content themselves.
     */
    public synchronized ArticleDetail queryArticleDetail(SpipeItem item, boolean loadArticle) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.mGroupId <= 0) {
            return null;
        }
        if (!initAndShrink()) {
            return null;
        }

        String[] cons = new String[]{String.valueOf(item.mGroupId), String.valueOf(item.mItemId)};
        Cursor c = null;
        try {
            ArticleDetail ad = new ArticleDetail();
            ad.groupId = item.mGroupId;
            ad.itemId = item.mItemId;
            ad.aggrType = item.mAggrType;
            if (loadArticle) {
                c = database.query("v30_article", articleColumns,
                        "item_id =?  AND group_item_id = ?", cons, null, null, null, "1");
                Article a = null;
                if (c.moveToNext()) {
                    a = readArticle(c);
                }
                c.close();
                if (a == null) {
                    return null;
                }
                ad.article = a;
            }
            String[] columns = new String[]{"content", "cache_token", "timestamp", "expire_seconds", "image_detail", "thumb_image", "gallery_detail"};
            c = database.query("v30_detail", columns, "group_id =?  AND item_id = ?", cons, null, null, null, "1");
            if (c.moveToNext()) {
                ad.content = c.getString(0);
                ad.cacheToken = c.getString(1);
                ad.timestamp = c.getLong(2);
                ad.expireSeconds = c.getLong(3);

                // Each stored JSON blob is parsed on its own; a bad one leaves its list unset
                // without affecting the others.
                String imageJson = c.getString(4);
                if (!StringUtils.isEmpty(imageJson)) {
                    try {
                        ad.imageList = ImageInfo.parseImageList(new JSONArray(imageJson), false);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
                imageJson = c.getString(5);
                if (!StringUtils.isEmpty(imageJson)) {
                    try {
                        ad.thumbImageList = ImageInfo.parseImageList(new JSONArray(imageJson), false);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }

                imageJson = c.getString(6);
                if (!StringUtils.isEmpty(imageJson)) {
                    try {
                        ad.galleryList = ArticleDetailParser.parseGallery(new JSONArray(imageJson));
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
            }
            c.close();
            return ad;
        } catch (Exception e) {
            Logger.d("DBHelper", "get full article exception: " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * Wraps the ids in an Article so the SpipeItem overload applies its usual checks.
     */
    public synchronized void updateDetail(long groupId, long itemId, int aggrType, String cacheToken, long timestamp, long expireTime) {
        if (groupId <= 0) {
            return;
        }
        updateDetail(new Article(groupId, itemId, aggrType), cacheToken, timestamp, expireTime);
    }

    /**
     * Only updates an existing v30_detail row; if none exists nothing is written. An empty
     * cacheToken is left out so the stored token survives.
     */
    public synchronized void updateDetail(SpipeItem item, String cacheToken, long timestamp, long expireTime) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.mGroupId <= 0) {
            return;
        }
        if (!initAndShrink()) {
            return;
        }
        try {
            String[] cons = new String[]{String.valueOf(item.mGroupId), String.valueOf(item.mItemId)};
            ContentValues values = new ContentValues();
            if (!StringUtils.isEmpty(cacheToken)) {
                values.put("cache_token", cacheToken);
            }
            values.put("timestamp", timestamp);
            values.put("expire_seconds", expireTime);
            database.update("v30_detail", values, "group_id =?  AND item_id = ?", cons);
        } catch (Exception e) {
            Logger.d("DBHelper", "update detail exception: " + e);
            CrashReporter.logException(e);
        }
    }

    public synchronized long insertDetail(long groupId, long itemId, int aggrType, String content, String cacheToken, String galleryInfo, String imageInfo, String thumbInfo, long timeStamp, long lifeTime) {
        if (groupId <= 0) {
            return 0;
        }
        return insertDetail(new Article(groupId, itemId, aggrType), content, cacheToken, galleryInfo, imageInfo, thumbInfo, timeStamp, lifeTime);
    }

    /**
     * Replaces any detail row for the ids by delete-then-insert, storing null blobs and a null
     * token as empty strings. Returns the new row id from insert, which is -1 when SQLite rejects
     * the row, and 0 when a guard or an exception stops it.
     */
    public synchronized long insertDetail(SpipeItem item, String content, String cacheToken, String galleryInfo, String imageInfo, String thumbInfo, long timeStamp, long lifeTime) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.mGroupId <= 0) {
            return 0;
        }
        if (!initAndShrink()) {
            return 0;
        }
        try {
            String[] cons = new String[]{String.valueOf(item.mGroupId), String.valueOf(item.mItemId)};
            database.delete("v30_detail", "group_id =?  AND item_id = ?", cons);
            ContentValues values = new ContentValues();
            values.put("group_id", item.mGroupId);
            values.put("item_id", item.mItemId);
            values.put("aggr_type", item.mAggrType);
            values.put("content", content);
            if (imageInfo == null) {
                imageInfo = "";
            }
            if (thumbInfo == null) {
                thumbInfo = "";
            }
            if (galleryInfo == null) {
                galleryInfo = "";
            }
            values.put("gallery_detail", galleryInfo);
            values.put("image_detail", imageInfo);
            values.put("thumb_image", thumbInfo);
            if (cacheToken == null) {
                cacheToken = "";
            }
            values.put("cache_token", cacheToken);
            values.put("timestamp", timeStamp);
            values.put("expire_seconds", lifeTime);
            return database.insert("v30_detail", null, values);
        } catch (Exception e) {
            Logger.d("DBHelper", "insert detail exception: " + e);
            CrashReporter.logException(e);
        }
        return 0;
    }

    /**
     * Posts operation 107; the delete happens when applyOperation runs it.
     */
    public void removeArticleOp(SpipeItem item) {
        if (item == null || item.getItemType() != ItemType.ARTICLE) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 107);
        values.put("item_id", item.mGroupId);
        values.put("group_item_id", item.mItemId);
        postOperation(values);
    }

    /**
     * Posts operation 11, which saveArticleCell handles by deleting the article and the named
     * category row; only the keys are sent, not the article data.
     */
    public void saveCellToCategory(CellRef item) {
        if (item == null || item.article == null) {
            return;
        }
        Article article = item.article;
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 11);
        values.put("cell_type", item.cellType);
        values.put("cell_id", item.cellId);
        values.put("category", item.category);
        values.put("category_config_mark", item.configMark);
        values.put("item_id", article.mGroupId);
        values.put("group_item_id", article.mItemId);
        postOperation(values);
    }

    /**
     * Validates here before posting, and applyOperation case 111 checks the same fields again.
     */
    public void deleteCellFromCategory(int type, String cellId, String category, String configMark) {
        if (!CellRef.isPersistableType(type) || StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category) || StringUtils.isEmpty(configMark)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 111);
        values.put("cell_type", type);
        values.put("cell_id", cellId);
        values.put("category", category);
        values.put("category_config_mark", configMark);
        postOperation(values);
    }

    /**
     * Runs directly under the instance lock; queued operation 116 also reaches it.
     */
    public synchronized void deleteAdCells(long adId) {
        if (!initAndShrink()) {
            return;
        }
        if (adId <= 0) {
            return;
        }
        try {
            String[] args = new String[]{String.valueOf(adId)};
            database.delete("v30_category_list", "ad_id =?", args);
        } catch (Exception e) {
            Logger.d("DBHelper", "delete Ad exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Removes everything keyed by the item's mItemId: its detail, its article rows, and every
     * category-list article cell (cell_type 0) whose cell_id is the item key, across all
     * categories and config marks.
     */
    public synchronized void deleteArticle(SpipeItem base) {
        if (base == null || base.getItemType() != ItemType.ARTICLE) {
            return;
        }
        if (!initAndShrink()) {
            return;
        }
        try {
            String[] args = new String[]{String.valueOf(base.mItemId)};
            database.delete("v30_detail", "item_id = ?", args);
            database.delete("v30_article", "group_item_id = ?", args);

            String[] args2 = new String[]{base.getItemKey(), String.valueOf(0)};
            database.delete("v30_category_list", "cell_id=? AND cell_type=?", args2);
        } catch (Exception e) {
            Logger.d("DBHelper", "delete article exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Drops only the cached detail, leaving the article row and its list entries in place.
     */
    public synchronized void deleteArticleContent(SpipeItem base) {
        if (base == null || base.getItemType() != ItemType.ARTICLE) {
            return;
        }
        if (!initAndShrink()) {
            return;
        }
        try {
            String[] args = new String[]{String.valueOf(base.mItemId)};
            database.delete("v30_detail", "item_id = ?", args);
        } catch (Exception e) {
            Logger.d("DBHelper", "delete article content exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Merges a favorites list into v30_article inside one transaction; each article is marked
     * favorited and either inserted or reconciled with the stored row. Returns how many articles
     * became newly favorited. On an exception, setTransactionSuccessful is skipped and the count
     * reached so far is returned.
     */
    public synchronized int saveArticles(List<Article> articles) {
        if (articles == null || articles.isEmpty()) {
            return 0;
        }
        if (!initAndShrink()) {
            return 0;
        }
        int updated = 0;
        Cursor c = null;
        try {
            database.beginTransaction();
            String[] cols = new String[]{"user_repin", "user_repin_time", "user_dislike", "read_timestamp", "item_version", "ext_json"};
            String[] cons = new String[]{"0", "0"};
            for (Article core : articles) {
                // Set on the caller's objects too, so the passed list comes back with the stored
                // state merged in.
                core.mUserRepin = true;
                cons[0] = String.valueOf(core.mGroupId);
                cons[1] = String.valueOf(core.mItemId);
                c = database.query("v30_article", cols, "item_id =?  AND group_item_id = ?", cons, null, null, null, "1");
                boolean exists = false;
                boolean newFavor;
                boolean resetRead = false;
                boolean needUpdate = false;
                String extJson = null;
                if (c.moveToNext()) {
                    exists = true;
                    boolean userRepin = c.getInt(0) > 0;
                    long userRepinTime = c.getLong(1);
                    core.mUserDislike = c.getInt(2) > 0;
                    core.mReadTimestamp = c.getLong(3);
                    long itemversion = c.getLong(4);
                    extJson = c.getString(5);
                    boolean keepRepin;
                    // Example: stored user_repin 0 with time 500 and incoming time 300 means the
                    // local unfavorite is newer, so the row is left as is and not counted; with
                    // incoming time 700 the row is favorited again and counted.
                    if (!userRepin && userRepinTime > core.mUserRepinTime) {
                        // the stored row was unfavorited after this item's favor time
                        needUpdate = false;
                        keepRepin = false;
                    } else {
                        // When both sides are favorited, the later of the two repin times is kept.
                        if (userRepin && userRepinTime > core.mUserRepinTime) {
                            core.mUserRepinTime = userRepinTime;
                        }
                        needUpdate = true;
                        keepRepin = true;
                    }
                    // When isVersionChanged reports a new version and the article was read or
                    // disliked, the local read and dislike state is cleared, and this forces an
                    // update even when the repin check skipped it.
                    if (core.isVersionChanged(itemversion) && (core.mUserDislike || core.mReadTimestamp > 0)) {
                        needUpdate = true;
                        resetRead = true;
                    }
                    newFavor = !userRepin && keepRepin;
                } else {
                    // Rows not yet in the table always count as new favorites.
                    newFavor = true;
                }
                c.close();
                if (newFavor) {
                    updated++;
                }
                if (exists) {
                    if (needUpdate) {
                        ContentValues values = new ContentValues();
                        values.put("user_repin", core.mUserRepin);
                        values.put("user_repin_time", core.mUserRepinTime);
                        values.put("behot_time", core.mBehotTime);
                        try {
                            // extJson may be null or malformed; then the constructor throws, the
                            // catch logs it, and ext_json is left out of this update.
                            JSONObject ext = new JSONObject(extJson);
                            ext.put("delete", core.getDeleteFlag());
                            ext.put("favor_list_style", core.mFavorListStyle);
                            values.put("ext_json", ext.toString());
                        } catch (Exception e) {
                            if (Logger.isDebugEnabled()) {
                                Logger.d("DBHelper", e.getMessage());
                            }
                        }
                        if (resetRead) {
                            core.mReadTimestamp = 0;
                            core.mUserDislike = false;
                            values.put("read_timestamp", 0L);
                            values.put("user_dislike", 0);
                        }
                        database.update("v30_article", values, "item_id =?  AND group_item_id = ?", cons);
                    }
                } else {
                    // A full insert, identity columns included, built from the caller's data.
                    ContentValues values = toValues(core, false);
                    if (values != null) {
                        database.insert("v30_article", null, values);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.d("DBHelper", "insert favorlist: " + e);
        } finally {
            endTransaction(c, database);
        }
        return updated;
    }

    /**
     * Saves one page of a category feed in a single transaction: article cells are written and
     * filtered by saveCellBatch, the surviving cells get category-list rows through
     * saveCategoryLinks, then the stored time range for the category and config mark is extended
     * or replaced. hasNoContent[0] is set when a cell was dropped because its impression had
     * expired.
     */
    public synchronized void saveCategoryList(List<CellRef> cells, String category, String configMark, long topTime, long bottomTime, boolean refresh, boolean[] hasNoContent) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        if (!initAndShrink()) {
            return;
        }
        int totalCount = cells.size();
        long now = System.currentTimeMillis();
        Cursor c = null;
        try {
            database.beginTransaction();
            // Runs first because it removes expired and disliked cells from the list, so the links
            // saved next cover only the kept cells.
            saveCellBatch(cells, category, configMark, true, hasNoContent);

            saveCategoryLinks(cells, category);

            // A range is recorded only for a valid window with top strictly above bottom;
            // otherwise only the cells are saved.
            if (!StringUtils.isEmpty(category) && topTime > 0 && bottomTime > 0 && topTime > bottomTime) {
                String[] columns = categoryColumns;
                String selects = "category=? AND category_config_mark=?";
                String[] cons = new String[]{category, configMark};
                c = database.query("article_category", columns, selects, cons, null, null, null, "1");
                long oldTop = 0;
                long oldBottom = 0;
                if (c.moveToNext()) {
                    oldTop = c.getLong(3);
                    oldBottom = c.getLong(4);
                }
                long newTop = topTime;
                long newBottom = bottomTime;
                // Overlapping ranges merge. Example: old 200..100 and new 250..150 overlap (150 <=
                // 200 and 250 >= 100), giving 250..100; a new 90..50 does not reach the old bottom
                // of 100, so 90..50 replaces it.
                if (oldTop > 0 && oldBottom > 0 && oldTop > oldBottom && bottomTime <= oldTop && topTime >= oldBottom) {
                    newTop = Math.max(topTime, oldTop);
                    newBottom = Math.min(bottomTime, oldBottom);
                }
                if (Logger.isDebugEnabled()) {
                    Logger.v("DBHelper", "update range " + category + ": " + topTime + " " + bottomTime + " " + oldTop + " " + oldBottom + " " + newTop + " " + newBottom);
                }
                ContentValues values = new ContentValues();
                values.put("top_time", newTop);
                values.put("bottom_time", newBottom);
                long updateTime = System.currentTimeMillis();
                // refresh selects which timestamp column records this save; queryCategory later
                // takes the larger of the two.
                if (refresh) {
                    values.put("last_refresh_time", updateTime);
                } else {
                    values.put("last_loadmore_time", updateTime);
                }
                // Update first and insert only when no row matched, so this path keeps a single
                // row per category and mark.
                int modificated = database.update("article_category", values, "category=? AND category_config_mark=?", cons);
                if (modificated <= 0) {
                    values.put("category", category);
                    values.put("category_config_mark", configMark);
                    database.insert("article_category", null, values);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.d("DBHelper", "insert list exception: " + e);
            CrashReporter.logException(e);
        } finally {
            endTransaction(c, database);
        }

        Logger.v("DBHelper", "insert list: " + totalCount + " in " + (System.currentTimeMillis() - now) + " ms");

    }

    /**
     * Writes each cell's category row through saveCategoryCell, which itself skips cells lacking
     * an id, data, a positive time or a persistable type.
     */
    private void saveCategoryLinks(List<CellRef> cells, String category) {
        if (cells == null || cells.isEmpty() || StringUtils.isEmpty(category)) {
            return;
        }

        for (CellRef cellRef : cells) {
            saveCategoryCell(cellRef);
        }
    }

    /**
     * Updates articles without touching any category list (empty category) and without dislike
     * filtering. It checks for an open database directly instead of calling initAndShrink, so it
     * does nothing until the database has been opened by another call.
     */
    public synchronized void saveCellList(List<CellRef> cells) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        if (database == null || !database.isOpen()) {
            return;
        }
        try {
            database.beginTransaction();
            saveCellBatch(cells, "", "", false, null);
            database.setTransactionSuccessful();
        } finally {
            endTransaction(null, database);
        }
    }

    /**
     * Core write loop for article cells; only cellType 0 cells with an article are processed. Each
     * stored row is read and merged into the in-memory article before being written back, so local
     * user state survives a server refresh. The list is changed in place: cells with an expired
     * impression are removed, and with fromCategory, disliked ones as well.
     */
    private void saveCellBatch(List<CellRef> cells, String categoryName, String configMark, boolean fromCategory, boolean[] hasNoContent) {
        // Category 0 rows are flagged from_stream through toValues.
        boolean isStream = "0".equals(categoryName);
        boolean isEmptyCategory = StringUtils.isEmpty(categoryName);
        Cursor c = null;
        try {
            String[] cols = new String[]{"user_repin", "user_digg", "user_bury", "digg_count", "bury_count", "user_repin_time", "read_timestamp", "max_behot_time", "user_dislike", "ban_comment", "web_type_loadtime", "web_tc_loadtime", "item_version", "ext_json"};
            String[] cons = new String[]{"0", "0"};
            // Key for the category-list row: item key, category, cell type 0 and config mark; slot
            // 0 is refreshed for each article.
            String[] cons3 = new String[]{"0", categoryName, String.valueOf(0), configMark};
            String[] cols2 = new String[]{"group_id", "item_id", "aggr_type", "image_detail", "thumb_image"};
            Iterator<CellRef> itr = cells.iterator();
            while (itr.hasNext()) {
                CellRef baseCell = itr.next();
                Article core = baseCell.article;
                if (baseCell.cellType != 0) {
                    continue;
                }
                if (core == null) {
                    continue;
                }
                // Stamped with the current time before the write, so stats_timestamp records this
                // save.
                core.mStatsTimestamp = System.currentTimeMillis();
                cons[0] = String.valueOf(core.mGroupId);
                cons[1] = String.valueOf(core.mItemId);
                cons3[0] = core.getItemKey();
                c = database.query("v30_article", cols,
                        "item_id =?  AND group_item_id = ?", cons, null, null, null, "1");
                boolean exists = false;
                boolean resetRead = false;
                long maxBehotTime = 0;
                if (c.moveToNext()) {
                    exists = true;
                    core.mReadTimestamp = c.getLong(6);

                    String extInfo = c.getString(13);
                    if (!StringUtils.isEmpty(extInfo)) {
                        try {
                            JSONObject o = new JSONObject(extInfo);
                            core.mImpressionTimestamp = o.optLong("impression_timestamp");
                        } catch (JSONException e) {
                            // malformed ext_json keeps the current impression timestamp
                        }
                        // Removed through the iterator so the caller's list loses the cell; the
                        // cursor is closed here because continue skips the close further down.
                        if (core.hasImpression() && core.isImpressionExpired()) {
                            if (hasNoContent != null && hasNoContent.length > 0) {
                                hasNoContent[0] = true;
                            }
                            itr.remove();
                            closeCursor(c);
                            continue;
                        }
                    }

                    // Local user actions win: digg, bury and ban flags are only switched on, never
                    // cleared, and counts keep the larger of the stored and incoming values.
                    core.mUserRepin = c.getInt(0) > 0;
                    if (c.getInt(1) > 0) {
                        core.mUserDigg = true;
                    }
                    if (c.getInt(2) > 0) {
                        core.mUserBury = true;
                    }
                    int diggCount = c.getInt(3);
                    int buryCount = c.getInt(4);
                    if (diggCount > core.mDiggCount) {
                        core.mDiggCount = diggCount;
                    }
                    if (buryCount > core.mBuryCount) {
                        core.mBuryCount = buryCount;
                    }
                    core.mUserRepinTime = c.getLong(5);
                    // Kept so a larger stored max_behot_time is written back over the incoming
                    // behot_time that toValues places in that column.
                    maxBehotTime = c.getLong(7);
                    core.mUserDislike = c.getInt(8) > 0;
                    if (c.getInt(9) > 0) {
                        core.mBanComment = true;
                    }
                    core.mWebTypeLoadTime = c.getLong(10);
                    core.mWebTcLoadTime = c.getLong(11);
                    long itemversion = c.getLong(12);
                    if (core.isVersionChanged(itemversion) && (core.mUserDislike || core.mReadTimestamp > 0)) {
                        resetRead = true;
                    }
                }
                closeCursor(c);
                if (exists) {
                    // fromServer true leaves the identity columns and behot_time out of the
                    // update.
                    ContentValues values = toValues(core, true, isStream);
                    if (maxBehotTime > core.mBehotTime) {
                        values.put("max_behot_time", maxBehotTime);
                    }
                    if (resetRead) {
                        core.mReadTimestamp = 0;
                        core.mUserDislike = false;
                        values.put("read_timestamp", 0L);
                        values.put("user_dislike", 0);
                    }
                    database.update("v30_article", values, "item_id =?  AND group_item_id = ?", cons);
                } else {
                    ContentValues values = toValues(core, false, isStream);
                    if (maxBehotTime > core.mBehotTime) {
                        values.put("max_behot_time", maxBehotTime);
                    }
                    database.insert("v30_article", null, values);
                }
                // Upserts the category-list row by cell key; with an empty category name, as from
                // saveCellList, no list row is written.
                if (!isEmptyCategory) {
                    ContentValues values = new ContentValues();
                    values.put("cate_behot_time", baseCell.cateBehotTime);
                    values.put("cell_type", 0);
                    values.put("cell_data", baseCell.cellData);
                    values.put("card_id", baseCell.cardId);
                    values.put("card_order", baseCell.cardOrder);
                    // Update first, and insert with the key columns only when no row matched.
                    int modificated = database.update("v30_category_list", values, "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", cons3);
                    if (modificated <= 0) {
                        values.put("category", categoryName);
                        values.put("category_config_mark", configMark);
                        values.put("cell_id", core.getItemKey());
                        database.insert("v30_category_list", null, values);
                    }
                }
                // Disliked articles stay saved but leave the list; the rest get mContentLoaded set
                // when a detail row exists.
                if (fromCategory && core.mUserDislike) {
                    itr.remove();
                } else {
                    c = database.query("v30_detail", cols2, "group_id =?  AND item_id = ?", cons, null, null, null, "1");
                    if (c.moveToNext()) {
                        core.mContentLoaded = true;
                    }
                    closeCursor(c);
                }
            }
        } catch (Exception e) {
            Logger.d("DBHelper", "insert article list exception: " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * With no configMark, every config mark of the category gets the new last_refresh_time; a
     * missing category row is not created.
     */
    public synchronized void updateCategoryRefreshTime(String categoryName, String configMark) {
        if (StringUtils.isEmpty(categoryName)) {
            return;
        }
        if (!initAndShrink()) {
            return;
        }
        try {
            boolean configMarkIsEmpty = TextUtils.isEmpty(configMark);
            String selects = configMarkIsEmpty ? "category=?" : "category=? AND category_config_mark=?";
            String[] args = configMarkIsEmpty ? new String[]{categoryName} : new String[]{categoryName, configMark};
            ContentValues values = new ContentValues();
            values.put("last_refresh_time", System.currentTimeMillis());
            database.update("article_category", values, selects, args);
        } catch (Exception e) {
            Logger.v("DBHelper", "updateCategoryRefreshTime exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Sets mContentLoaded for each article cell that has a v30_detail row; it never clears the
     * flag.
     */
    private synchronized void queryContentLoaded(List<CellRef> adapterData) {
        if (adapterData == null || adapterData.isEmpty()) {
            return;
        }
        if (!initAndShrink()) {
            return;
        }
        String[] cons2 = new String[]{"0", "0"};
        String[] cols2 = new String[]{"group_id"};
        Cursor c = null;
        try {
            Iterator<CellRef> itr = adapterData.iterator();
            while (itr.hasNext()) {
                CellRef baseCell = itr.next();
                Article core = baseCell.article;
                if (baseCell.cellType != 0) {
                    continue;
                }
                if (core == null) {
                    continue;
                }
                cons2[0] = String.valueOf(core.mGroupId);
                cons2[1] = String.valueOf(core.mItemId);
                c = database.query("v30_detail", cols2, "group_id =?  AND item_id = ?", cons2, null, null, null, "1");
                if (c.moveToNext()) {
                    core.mContentLoaded = true;
                }
                c.close();
            }
        } catch (Exception e) {
            Logger.d("DBHelper", "query content load status exception: " + e);
            CrashReporter.logException(e);
        } finally {
            endTransaction(c, database);
        }
    }

    /**
     * Reads up to count cells of one category for display. With time <= 0 the stored range for the
     * category and mark bounds the read and minTime[0] receives its last save time; with time > 0
     * the read covers everything at or before time. hasMore[0] tells whether a stored range was
     * used. Card members are appended after the cap, so the list can exceed count, and a
     * CellListTask is started on it before it is returned.
     */
    public synchronized List<CellRef> queryCategory(long time, int count, String categoryName, String configMark, boolean[] hasMore, long[] minTime) {
        List<CellRef> result = new ArrayList<>();
        if (StringUtils.isEmpty(categoryName) || count <= 0) {
            return result;
        }
        if (!initAndShrink()) {
            return result;
        }
        long now = System.currentTimeMillis();
        long topTime = 0;
        long bottomTime = 0;
        // A null mark becomes empty here only on the range path; queryCategoryRows normalizes null
        // itself.
        String targetConfigMark = configMark;
        boolean rangeQueryFailed = false;
        if (time <= 0) {
            Cursor c = null;
            if (configMark == null) {
                targetConfigMark = "";
            }
            try {
                String[] columns = categoryColumns;
                String selects = "category=? AND category_config_mark=?";
                String[] cons = new String[]{categoryName, targetConfigMark};
                c = database.query("article_category", columns, selects, cons, null, null, null, "1");
                if (c.moveToNext()) {
                    // minTime is optional; a null or empty array is simply not filled.
                    if (minTime != null && minTime.length > 0) {
                        long curTime = System.currentTimeMillis();
                        // The later of the last refresh and the last load-more, clamped so it
                        // never exceeds the current time.
                        minTime[0] = Math.max(c.getLong(1), c.getLong(2));
                        if (minTime[0] > curTime) {
                            minTime[0] = curTime;
                        }
                    }
                    topTime = c.getLong(3);
                    bottomTime = c.getLong(4);
                }
                c.close();
            } catch (Exception e) {
                rangeQueryFailed = true;
                e.printStackTrace();
                CrashReporter.logException(e);
            } finally {
                closeCursor(c);
            }
        }
        // a failed range lookup keeps whatever was read and leaves hasMore untouched
        if (!rangeQueryFailed) {
            // An unusable range (missing, or top not above bottom) falls back to time as the upper
            // bound and no lower bound. Example: time 0 and no stored row gives topTime 0, which
            // queryCategoryRows turns into its open upper bound.
            if (topTime <= 0 || bottomTime <= 0 || topTime <= bottomTime) {
                topTime = time;
                bottomTime = 0;
                if (hasMore != null && hasMore.length > 0) {
                    hasMore[0] = false;
                }
            } else if (hasMore != null && hasMore.length > 0) {
                hasMore[0] = true;
            }
        }
        // Both reads use the same window and are each capped at count, so up to twice count cells
        // exist before the cap below.
        List<CellRef> arts = queryCategoryRows(categoryName, targetConfigMark, topTime, bottomTime, count);
        result.addAll(arts);
        List<CellRef> embededCells = queryEmbeddedCells(categoryName, targetConfigMark, topTime, bottomTime, count);
        result.addAll(embededCells);

        // Article cells and embedded cells are interleaved here by CellOrderComparator(0) before
        // the cap.
        Collections.sort(result, new CellOrderComparator(0));

        long end = System.currentTimeMillis();
        Logger.v("DBHelper", "queryCategory time: " + (end - now) + " " + categoryName + " " + result.size());

        queryContentLoaded(result);

        // Truncates to count before card members are added, so those members are not counted
        // against the cap.
        result = result.subList(0, Math.min(result.size(), count));
        List<CellRef> toppedCellList = new ArrayList<>();
        for (CellRef cellRef : result) {
            // Card members are fetched by the card's id and its cateBehotTime.
            if (cellRef.hasCardCells()) {
                List<CellRef> topCells = queryTopCells(categoryName, targetConfigMark, cellRef.cardId, cellRef.cateBehotTime);
                toppedCellList.addAll(topCells);
            }
        }

        result.addAll(toppedCellList);

        // The background task receives the same list object that is returned.
        ThreadPools.execute(new CellListTask(result));

        return result;
    }

    /**
     * Returns up to 100 article members and up to 100 other members of one card; a negative card
     * id returns nothing.
     */
    private List<CellRef> queryTopCells(String categoryName, String configMark, long cardId, long cardOrder) {
        List<CellRef> result = new ArrayList<>();
        if (!initAndShrink()) {
            return result;
        }

        if (StringUtils.isEmpty(categoryName) || cardId < 0) {
            return result;
        }
        List<CellRef> crossArts = queryCardCells(categoryName, configMark, cardId, cardOrder, 100);
        result.addAll(crossArts);
        List<CellRef> cardEmbeded = queryCardEmbedded(categoryName, configMark, cardId, cardOrder, 100);
        result.addAll(cardEmbeded);
        return result;
    }

    private List<CellRef> queryCategoryRows(String categoryName, String configMark, long topTime, long bottomTime, int count) {
        ArrayList<CellRef> result = new ArrayList<>();
        if (!initAndShrink()) {
            return result;
        }
        if (StringUtils.isEmpty(categoryName)) {
            return result;
        }
        Cursor c = null;
        try {
            if (configMark == null) {
                configMark = "";
            }
            // Defaults: an upper bound of 1L << 40 (1,099,511,627,776) when topTime is not
            // positive, a lower bound of 0, and a limit of 100 when count is not positive.
            String[] args = new String[]{categoryName, "0", "0", configMark, "100"};
            String query = categoryFeedQuery;
            if (topTime > 0) {
                args[1] = String.valueOf(topTime);
            } else {
                args[1] = String.valueOf(1L << 40);
            }
            if (bottomTime > 0) {
                args[2] = String.valueOf(bottomTime);
            }
            args[3] = configMark;
            if (count > 0) {
                args[4] = String.valueOf(count);
            }
            c = database.rawQuery(query, args);
            // isPlain true defers cell_data parsing through delayParse and image and comment JSON
            // through ArticleDelayInfo.
            readCategoryRows(c, result, categoryName, configMark, true);
            c.close();
        } catch (Exception e) {
            Logger.d("DBHelper", "querycategory exception " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
        return result;
    }

    /**
     * Card members are parsed right away (isPlain false); the default limit when count is not
     * positive is 10.
     */
    private List<CellRef> queryCardCells(String categoryName, String configMark, long cardId, long cardOrder, int count) {
        ArrayList<CellRef> result = new ArrayList<>();
        if (!initAndShrink()) {
            return result;
        }
        if (StringUtils.isEmpty(categoryName)) {
            return result;
        }
        Cursor c = null;
        try {
            String[] args = new String[]{categoryName, String.valueOf(cardId), String.valueOf(cardOrder), "10"};
            String query = cardQuery;
            if (count > 0) {
                args[3] = String.valueOf(count);
            }
            c = database.rawQuery(query, args);
            readCategoryRows(c, result, categoryName, configMark, false);
            c.close();
        } catch (Exception e) {
            Logger.d("DBHelper", "querycategory exception " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
        return result;
    }

    /**
     * Builds a CellRef per joined row; the five list columns follow the 52 article columns,
     * starting at index 52. A parse failure ends the loop but keeps the cells already added.
     */
    private void readCategoryRows(Cursor c, List<CellRef> list, String categoryName, String configMark, boolean isPlain) {
        try {
            while (c.moveToNext()) {
                Article article = readArticle(c, isPlain);
                // The cell is first built with the article's behot time; cateBehotTime is then
                // overwritten from the list row.
                CellRef cell = new CellRef(categoryName, configMark, article.mBehotTime, article);
                int index = articleColumns.length;
                cell.cateBehotTime = c.getLong(index);
                index++;
                cell.cellData = c.getString(index);
                index++;
                cell.adId = c.getLong(index);
                index++;
                cell.cardId = c.getLong(index);
                index++;
                cell.cardOrder = c.getInt(index);
                if (!isPlain) {
                    if (!StringUtils.isEmpty(cell.cellData)) {
                        JSONObject json = new JSONObject(cell.cellData);
                        CellRef.parseCellData(cell, json, false);
                    }
                } else {
                    cell.delayParse = true;
                }
                list.add(cell);
            }
        } catch (Exception e) {
            Logger.d("DBHelper", "querycategory exception " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Fetches non-article persistable cells for the same window as queryCategoryRows: cells
     * outside cards, plus cell_type 1001 rows even inside cards. Rows are matched on category,
     * type, card and time; configMark is only attached to the built cells.
     */
    private List<CellRef> queryEmbeddedCells(String category, String configMark, long topTime, long bottomTime, int count) {
        List<CellRef> result = new ArrayList<>();

        long toptime = topTime;
        if (topTime <= 0) {
            toptime = 1L << 40;
        }
        if (StringUtils.isEmpty(category)) {
            return result;
        }

        // An empty window, top not above bottom, returns nothing without running a query.
        if (toptime > 0 && toptime <= bottomTime) {
            return result;
        }

        Cursor c = null;
        try {
            if (!initAndShrink()) {
                return result;
            }

            // CellRef.PERSISTABLE_TYPES is spliced into the SQL as a literal list; the category
            // and time bounds are bound parameters.
            String selects = "category=? AND cell_type IN (" + CellRef.PERSISTABLE_TYPES + ") " +
                    " AND (card_id <= 0 " +
                    " OR cell_type = 1001) " +
                    " AND cate_behot_time <= ? " +
                    " AND cate_behot_time >= ? ";
            String[] args = new String[]{category, String.valueOf(toptime), String.valueOf(bottomTime)};
            String limit = count > 0 ? String.valueOf(count) : "100";
            c = database.query("v30_category_list", categoryListColumns, selects, args, null, null, "cate_behot_time DESC", limit);
            readEmbeddedCells(c, result, category, configMark, true);
            c.close();
        } catch (Exception e) {
            Logger.d("DBHelper", "query embeded cell exception: " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }

        return result;
    }

    /**
     * The card's other members: same card id and exact cate_behot_time, excluding cell_type 1001,
     * which queryEmbeddedCells already returns with the category list.
     */
    private List<CellRef> queryCardEmbedded(String category, String configMark, long cardId, long cardOrder, int count) {
        List<CellRef> result = new ArrayList<>();
        if (StringUtils.isEmpty(category) || cardId < 0) {
            return result;
        }

        Cursor c = null;
        try {
            if (!initAndShrink()) {
                return result;
            }
            String selects = "category=? AND cell_type IN (" + CellRef.PERSISTABLE_TYPES + ") " +
                    " AND card_id = ? " +
                    " AND cate_behot_time = ? " +
                    " AND cell_type <> 1001";
            String[] args = new String[]{category, String.valueOf(cardId), String.valueOf(cardOrder)};
            String limit = count > 0 ? String.valueOf(count) : "10";
            c = database.query("v30_category_list", categoryListColumns, selects, args, null, null, "card_id ASC", limit);
            readEmbeddedCells(c, result, category, configMark, false);
            c.close();
        } catch (Exception e) {
            Logger.d("DBHelper", "query embeded cell exception: " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
        return result;
    }

    /**
     * Skips rows with a non-persistable type, an empty id or empty data; with isPlain false, rows
     * that parseOtherCell rejects are skipped too.
     */
    private void readEmbeddedCells(Cursor c, List<CellRef> result, String category, String configMark, boolean isPlain) {
        try {
            while (c.moveToNext()) {
                long behotTime = c.getLong(0);
                int cellType = c.getInt(1);
                if (!CellRef.isPersistableType(cellType)) {
                    continue;
                }
                if (StringUtils.isEmpty(c.getString(2))) {
                    continue;
                }

                String json = c.getString(3);
                if (StringUtils.isEmpty(json)) {
                    continue;
                }
                CellRef cell = new CellRef(cellType, category, configMark, behotTime);
                cell.cellData = json;
                cell.cardId = c.getLong(4);
                cell.cardOrder = c.getInt(5);
                cell.loadedFromDb = true;
                if (!isPlain) {
                    boolean ok = CellRef.parseOtherCell(cell, new JSONObject(json));
                    if (!ok) {
                        continue;
                    }
                } else {
                    cell.delayParse = true;
                }
                result.add(cell);
            }
        } catch (Exception e) {
            Logger.d("DBHelper", "query embeded cell exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Defaults to ordering and filtering by favorite time (byClickTime true).
     */
    public <T extends SpipeItem> List<T> queryArticles(TableSpec<T> spec, String columnsTags, long limit, int count) {
        return queryArticles(spec, columnsTags, limit, count, true);
    }

    protected synchronized <T extends SpipeItem> List<T> queryArticles(TableSpec<T> spec, String columnsTags, long limit, int count, boolean byClickTime) {
        return queryArticles(spec, columnsTags, limit, count, byClickTime, null);
    }

    /**
     * Builds the WHERE clause piece by piece: columnsTags filters by tag, limit > 0 adds an
     * exclusive upper bound on the ordering column, byClickTime keeps only favorited rows, and
     * category is appended verbatim as an extra SQL condition. Example: queryFavor's call yields
     * user_repin_time < ? AND user_repin > 0, ordered by user_repin_time DESC.
     */
    protected synchronized <T extends SpipeItem> List<T> queryArticles(TableSpec<T> spec, String columnsTags, long limit, int count, boolean byClickTime, String category) {
        List<T> list = new ArrayList<>();
        if (!initAndShrink()) {
            return list;
        }
        Cursor c = null;
        try {
            String tableName = spec.getTableName();
            if (tableName == null) {
                return list;
            }
            String column = byClickTime ? "user_repin_time" : "behot_time";
            String orderBy = column + " DESC";
            String sLimit = String.valueOf(count);
            StringBuilder whereClause = new StringBuilder();
            String[] cons = null;
            if (!StringUtils.isEmpty(columnsTags)) {
                if (limit > 0) {
                    whereClause.append("tag=?").append(" AND ").append(column).append(" < ?");
                    cons = new String[]{columnsTags, String.valueOf(limit)};
                } else {
                    whereClause.append("tag=?");
                    cons = new String[]{columnsTags};
                }
            } else {
                if (limit > 0) {
                    whereClause.append(column).append(" < ?");
                    cons = new String[]{String.valueOf(limit)};
                }
            }
            if (byClickTime) {
                if (whereClause.length() > 0) {
                    whereClause.append(" AND ");
                }
                whereClause.append("user_repin").append(" > 0");
            }
            if (!StringUtils.isEmpty(category)) {
                if (whereClause.length() > 0) {
                    whereClause.append(" AND ");
                }
                whereClause.append(category);
            }
            String select = null;
            if (whereClause.length() > 0) {
                select = whereClause.toString();
            }
            String[] columns = spec.getColumns();
            // cons may be null when the clause has no placeholders; count becomes the row limit.
            c = database.query(tableName, columns, select, cons, null, null, orderBy, sLimit);
            while (c.moveToNext()) {
                T item = spec.readItem(c);
                list.add(item);
            }
        } catch (Exception e) {
            Logger.d("DBHelper", "queryRecentOrFavor exception " + e);
            CrashReporter.logException(e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * behotTime is passed as the exclusive upper bound on user_repin_time, so paging continues
     * below the last favorite time seen. Results are wrapped as cells in the __favor__
     * pseudo-category, given their content status, sorted by CellOrderComparator(1) and trimmed to
     * count.
     */
    public List<CellRef> queryFavor(long behotTime, int count) {
        List<CellRef> adapterData = new ArrayList<>();
        List<Article> articles = queryArticles(articleSpec, null, behotTime, count);
        for (Article social : articles) {
            CellRef cell = new CellRef("__favor__", "", social.mBehotTime, social);
            adapterData.add(cell);
        }

        queryContentLoaded(adapterData);

        Collections.sort(adapterData, new CellOrderComparator(1));

        ArrayList<CellRef> toDelList = new ArrayList<>();
        try {
            toDelList.addAll(adapterData.subList(0, Math.min(count, adapterData.size())));
        } catch (Exception e) {
            Logger.e("DBHelper", "exception in queryFavor : " + e.toString());
            CrashReporter.logException(e);
        }
        return toDelList;
    }

    /**
     * Also run for queued operation 102; removes every category cell and every stored range.
     */
    public synchronized void clearCategoryList() {
        if (!initAndShrink()) {
            return;
        }
        Logger.d("DBHelper", "clear article category list");
        try {
            database.delete("v30_category_list", null, null);
            database.delete("article_category", null, null);
        } catch (Exception e) {
            Logger.d("DBHelper", "clear article category list exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Removes the category's cells under all config marks, leaving its stored range in
     * article_category.
     */
    public synchronized void clearCategory(String category) {
        try {
            String[] args = new String[]{category};
            database.delete("v30_category_list", "category = ?", args);
        } catch (Exception e) {
            Logger.d("DBHelper", "clear category exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /** Clears one category's cells under one config mark (category parameter). */
    public synchronized void clearCategory(String category, String categoryConfigMark) {
        try {
            // A null mark matches rows stored with an empty mark.
            String[] args = new String[]{category, categoryConfigMark == null ? "" : categoryConfigMark};
            database.delete("v30_category_list", "category = ? AND category_config_mark = ?", args);
        } catch (Exception e) {
            Logger.d("DBHelper", "clear category exception: " + e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Deletes every article row, then clears all category data through clearCategoryList.
     */
    public synchronized void clearAllData() {
        if (!initAndShrink()) {
            return;
        }
        try {
            database.delete("v30_article", null, null);
            ContentValues values = new ContentValues();
            values.put("from_stream", 0);
            database.update("v30_article", values, null, null);
        } catch (Exception e) {
            Logger.d("DBHelper", "clear data exception: " + e);
            CrashReporter.logException(e);
        }
        clearCategoryList();
    }

    /**
     * Posts operation 1 with op_item_type; that code is applied by the base class, not in this
     * file.
     */
    public void recordRead(SpipeItem item) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", item.getItemType().getValue());
        values.put("item_id", item.mGroupId);
        values.put("group_item_id", item.mItemId);
        values.put("read_timestamp", item.mReadTimestamp);
        postOperation(values);
    }

    public void saveCellData(CellRef cell) {
        if (cell == null || StringUtils.isEmpty(cell.cellId) || StringUtils.isEmpty(cell.cellData)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 110);
        values.put("cell_type", cell.cellType);
        values.put("category", cell.category);
        values.put("cell_id", cell.cellId);
        values.put("cell_data", cell.cellData);
        postOperation(values);
    }

    /**
     * fromServer true leaves the key columns out of toValues, so item_id and group_item_id are
     * added afterwards as the row locator.
     */
    public void saveArticleOp(Article item) {
        if (item == null || item.mGroupId <= 0) {
            return;
        }
        ContentValues values = toValues(item, true);
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", item.mGroupId);
        values.put("group_item_id", item.mItemId);
        postOperation(values);
    }

    /**
     * Sends only the impression time and group id; operation 115 merges them into ext_json.
     */
    public void saveImpressionTimestamp(Article item) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 115);
        values.put("impression_timestamp", item.mImpressionTimestamp);
        values.put("group_id", item.mGroupId);
        postOperation(values);
    }

    /**
     * Only one of user_digg and user_bury is sent, digg taking precedence; negative counts and
     * empty strings mean unknown and are left out. Nothing is posted unless at least one field was
     * set.
     */
    public void saveArticleStats(ArticleDetailInfo info) {
        if (info == null || info.itemId <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", info.groupId);
        values.put("group_item_id", info.itemId);

        boolean hasValue = false;
        if (info.userDigg) {
            values.put("user_digg", boolToInt(info.userDigg));
            hasValue = true;
        } else if (info.userBury) {
            values.put("user_bury", boolToInt(info.userBury));
            hasValue = true;
        }

        if (info.diggCount >= 0) {
            values.put("digg_count", info.diggCount);
            hasValue = true;
        }
        if (info.buryCount >= 0) {
            values.put("bury_count", info.buryCount);
            hasValue = true;
        }

        if (!StringUtils.isEmpty(info.shareUrl)) {
            values.put("share_url", info.shareUrl);
            hasValue = true;
        }
        if (!StringUtils.isEmpty(info.displayUrl)) {
            values.put("display_url", info.displayUrl);
            hasValue = true;
        }
        if (!StringUtils.isEmpty(info.displayTitle)) {
            values.put("display_title", info.displayTitle);
            hasValue = true;
        }
        if (hasValue) {
            values.put("stats_timestamp", System.currentTimeMillis());
            postOperation(values);
        }
    }

    /**
     * Negative ids or counts are ignored, while a zero itemId is allowed.
     */
    public void saveCommentCount(long groupId, long itemId, int commentCount) {
        if (groupId <= 0) {
            return;
        }
        if (itemId < 0 || commentCount < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", groupId);
        values.put("group_item_id", itemId);
        values.put("comment_count", commentCount);
        postOperation(values);
    }

    /**
     * tc chooses which of the two load-time columns receives loadTime.
     */
    public void saveLoadTime(long groupId, long itemId, long loadTime, boolean tc) {
        if (groupId <= 0 || itemId < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", groupId);
        values.put("group_item_id", itemId);
        if (tc) {
            values.put("web_tc_loadtime", loadTime);
        } else {
            values.put("web_type_loadtime", loadTime);
        }
        postOperation(values);
    }

    protected Article readArticle(final Cursor c) {
        return readArticle(c, false);
    }

    /**
     * Decodes one row whose first 52 columns follow articleColumns exactly. With isList true, the
     * image and comment JSON are kept in ArticleDelayInfo for later resolution; otherwise they are
     * resolved into the article now.
     */
    protected Article readArticle(final Cursor c, boolean isList) {
        int index = 0;
        long groupId = c.getLong(index);
        index++;
        long itemId = c.getLong(index);
        index++;
        int aggType = c.getInt(index);
        final Article article = new Article(groupId, itemId, aggType);
        index++;
        article.mTag = c.getString(index);
        index++;
        article.mLevel = c.getInt(index);
        index++;
        article.mBehotTime = c.getLong(index);
        index++;
        article.mShareUrl = c.getString(index);
        index++;
        article.mDiggCount = c.getInt(index);
        index++;
        article.mBuryCount = c.getInt(index);
        index++;
        article.mRepinCount = c.getInt(index);
        index++;
        article.mCommentCount = c.getInt(index);
        index++;
        article.mUserDigg = c.getLong(index) > 0;
        index++;
        article.mUserBury = c.getLong(index) > 0;
        index++;
        article.mUserRepin = c.getLong(index) > 0;
        index++;
        article.mUserRepinTime = c.getLong(index);
        index++;
        article.mSource = c.getString(index);
        index++;
        article.mTitle = c.getString(index);
        index++;
        article.mSrcUrl = c.getString(index);
        index++;
        article.mCity = c.getString(index);
        index++;
        article.mKeywords = c.getString(index);
        index++;
        article.mPublishTime = c.getLong(index);
        index++;
        article.mHot = c.getInt(index);
        index++;
        // the "tip" column is not read
        index++;
        article.mHasImage = c.getInt(index) > 0;
        index++;
        article.mHasVideo = c.getInt(index) > 0;
        index++;
        article.mAbstract = c.getString(index);
        index++;
        String images = c.getString(index);
        index++;
        String comments = c.getString(index);
        index++;
        String largeImage = c.getString(index);
        index++;
        String middleImage = c.getString(index);
        index++;
        article.mGroupType = c.getInt(index);
        index++;
        article.mSubjectLabel = c.getString(index);
        index++;
        article.mItemVersion = c.getLong(index);
        index++;
        article.mSubjectGroupId = c.getLong(index);
        index++;
        article.mArticleType = c.getInt(index);
        index++;
        article.mArticleSubType = c.getInt(index);
        index++;
        article.mArticleUrl = c.getString(index);
        index++;
        article.mArticleAltUrl = c.getString(index);
        index++;
        article.mDisplayUrl = c.getString(index);
        index++;
        article.mDisplayTitle = c.getString(index);
        index++;
        article.mPreloadWeb = c.getInt(index);
        index++;
        article.mBanComment = c.getInt(index) > 0;
        index++;
        article.mNatantLevel = c.getInt(index);
        index++;
        article.mGroupFlags = c.getInt(index);
        index++;
        article.mTcHeadText = c.getString(index);
        index++;
        article.mOpenUrl = c.getString(index);
        index++;
        article.mReadTimestamp = c.getLong(index);
        index++;
        article.mWebTypeLoadTime = c.getLong(index);
        index++;
        article.mWebTcLoadTime = c.getLong(index);
        index++;
        article.mStatsTimestamp = c.getLong(index);
        index++;
        article.mUserDislike = c.getInt(index) > 0;
        index++;
        article.mExtJson = c.getString(index);

        if (article.mExtJson != null) {
            try {
                // Parsing into a throwaway JSONObject first means malformed ext_json throws before
                // parseExtraData runs, and the article keeps its defaults.
                JSONObject o = new JSONObject(article.mExtJson);
                article.parseExtraData();
            } catch (Exception e) {

            }
        }

        // The comment count is mirrored into mCommentInfo along with a formatted display string.
        article.mCommentInfo.count = article.mCommentCount;
        article.mCommentInfo.countText = NumberFormatter.format(article.mCommentCount);
        final ArticleDelayInfo delayInfo = new ArticleDelayInfo(images, comments, largeImage, middleImage);
        if (isList) {
            article.isDelayResolve = true;
            article.articleDelayInfo = delayInfo;
        } else {
            delayInfo.resolve(article);
        }
        return article;
    }

    @Override
    protected ContentValues toValues(SpipeItem item, boolean forUpdate) {
        if (item instanceof Article) {
            return toValues((Article) item, forUpdate);
        }
        return null;
    }

    protected ContentValues toValues(Article article, boolean fromServer) {
        return toValues(article, fromServer, false);
    }

    /**
     * Maps an article to v30_article columns. fromServer true omits item_id, key, group_item_id
     * and behot_time, so an update keeps the stored identity and ranking time. max_behot_time is
     * always set to mBehotTime, and callers raise it afterwards when the stored value is larger;
     * isStream adds from_stream = 1.
     */
    protected ContentValues toValues(Article article, boolean fromServer, boolean isStream) {
        ContentValues values = new ContentValues();
        if (!fromServer) {
            values.put("item_id", article.mGroupId);
            values.put("key", article.getItemKey());
            values.put("group_item_id", article.mItemId);
            values.put("behot_time", article.mBehotTime);
        }
        values.put("aggr_type", article.mAggrType);

        if (isStream) {
            values.put("from_stream", 1);
        }
        values.put("max_behot_time", article.mBehotTime);
        values.put("tag", article.mTag);
        values.put("level", article.mLevel);
        values.put("share_url", article.mShareUrl);
        values.put("digg_count", article.mDiggCount);
        values.put("bury_count", article.mBuryCount);
        values.put("repin_count", article.mRepinCount);
        values.put("comment_count", article.mCommentCount);
        values.put("user_digg", boolToInt(article.mUserDigg));
        values.put("user_bury", boolToInt(article.mUserBury));
        values.put("user_repin", article.mUserRepin);
        values.put("user_repin_time", article.mUserRepinTime);
        values.put("source", article.mSource);
        values.put("title", article.mTitle);
        values.put("url", article.mSrcUrl);
        values.put("city", article.mCity);
        values.put("keywords", article.mKeywords);
        values.put("publish_time", article.mPublishTime);
        values.put("hot", article.mHot);
        values.put("has_image", boolToInt(article.mHasImage));
        values.put("has_video", boolToInt(article.mHasVideo));
        values.put("abstract", article.mAbstract);
        values.put("image_list", article.mImageList);
        values.put("comment_json", article.mCommentJson);
        values.put("large_image_json", article.mLargeImageJson);
        values.put("middle_image_json", article.mMiddleImageJson);
        values.put("group_type", article.mGroupType);
        values.put("subject_label", article.mSubjectLabel);
        values.put("item_version", article.mItemVersion);
        values.put("subject_group_id", article.mSubjectGroupId);
        values.put("article_type", article.mArticleType);
        values.put("article_sub_type", article.mArticleSubType);
        values.put("article_url", article.mArticleUrl);
        values.put("article_alt_url", article.mArticleAltUrl);
        values.put("display_url", article.mDisplayUrl);
        values.put("display_title", article.mDisplayTitle);
        values.put("preload_web", article.mPreloadWeb);
        values.put("ban_comment", boolToInt(article.mBanComment));
        values.put("natant_level", article.mNatantLevel);
        values.put("group_flags", article.mGroupFlags);
        values.put("tc_head_text", article.mTcHeadText);
        values.put("open_url", article.mOpenUrl);
        values.put("stats_timestamp", article.mStatsTimestamp);
        // buildExtraData must run before mExtJson is read on the next line, or the stored JSON would
        // lag behind the article's current fields.
        article.buildExtraData();
        values.put("ext_json", article.mExtJson);
        return values;
    }

    /**
     * Upserts one category-list row keyed by cell id, category, cell type and config mark; cells
     * missing an id, data, a positive cateBehotTime or a persistable type are skipped. Runs inside
     * saveCategoryList's transaction or from queued operation 112.
     */
    private void saveCategoryCell(CellRef item) {
        if (item == null || StringUtils.isEmpty(item.cellId) || item.cateBehotTime <= 0 || StringUtils.isEmpty(item.cellData)) {
            return;
        }
        boolean isCellPersisted = CellRef.isPersistableType(item.cellType);
        if (!isCellPersisted) {
            return;
        }
        String[] cons2 = new String[]{"0", item.category, "0", item.configMark};
        cons2[0] = item.cellId;
        cons2[2] = String.valueOf(item.cellType);
        ContentValues values = new ContentValues();
        values.put("cate_behot_time", item.cateBehotTime);
        values.put("cell_data", item.cellData);
        // The ad id is stored so deleteAdCells and cleanStaleRows can find and remove ad rows.
        values.put("ad_id", item.resolveAdId());
        values.put("card_id", item.cardId);
        values.put("card_order", item.cardOrder);
        if (item.cellType == 1002) {
            Logger.i("DBHelper", "saveCategoryOther, cardId-->" + item.cardId + ", jsonData-->" + item.cellData);
        }
        int modificated = database.update("v30_category_list", values, "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", cons2);
        if (modificated <= 0) {
            values.put("category", item.category);
            values.put("category_config_mark", item.configMark);
            values.put("cell_type", item.cellType);
            values.put("cell_id", item.cellId);
            database.insert("v30_category_list", null, values);
        }
    }

    /**
     * Returns Article.getReadState of the stored row; that row is null when nothing matches or the
     * lookup fails.
     */
    public synchronized int getArticleState(SpipeItem item) {
        Article article = queryArticleByGroup(item);
        return Article.getReadState(article);
    }

    /**
     * Reads one stored non-article cell and parses it with parseOtherCell; returns null when the
     * row is missing, empty or fails to parse. The checks inside the loop repeat the SQL filter on
     * the fetched row.
     */
    public CellRef getCategoryCell(String cellId, String category, String configMark, int cellType) {
        if (StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category) || !CellRef.isPersistableType(cellType)) {
            return null;
        }
        CellRef cell = null;
        Cursor c = null;
        try {
            if (!initAndShrink()) {
                return null;
            }
            String[] cols2 = new String[]{"cate_behot_time", "cell_type", "cell_id", "cell_data"};
            String[] cons2 = new String[]{cellId, category, String.valueOf(cellType), configMark};
            c = database.query("v30_category_list", cols2, "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", cons2, null, null, null, "1");
            while (c.moveToNext()) {
                long behotTime = c.getLong(0);
                int type = c.getInt(1);
                if (type != cellType) {
                    continue;
                }
                String tempId = c.getString(2);
                if (StringUtils.isEmpty(tempId)) {
                    continue;
                }
                if (!cellId.equals(tempId)) {
                    continue;
                }
                String json = c.getString(3);
                if (StringUtils.isEmpty(json)) {
                    continue;
                }
                CellRef temp = new CellRef(cellType, category, configMark, behotTime);
                boolean ok = CellRef.parseOtherCell(temp, new JSONObject(json));
                if (!ok) {
                    continue;
                }
                cell = temp;
            }
        } catch (Exception e) {
            Logger.d("DBHelper", "query category others exception: " + e);
            CrashReporter.logException(e);
        } finally {
            closeCursor(c);
        }
        return cell;
    }

    /**
     * Queues object operation 112 so that saveCategoryCell runs through applyObjectOperation.
     */
    public void notifyCellChanged(CellRef cell) {
        postObjectOperation(112, cell);
    }

    /**
     * Opens article.db at schema version 38; onCreate builds the full current schema, while
     * onUpgrade applies only the steps whose version threshold the old database is below.
     */
    private static class ArticleDbHelper extends SQLiteOpenHelper {
        public ArticleDbHelper(Context context) {
            super(context, "article.db", null, 38);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Statements run in order inside one try; the first exception ends the sequence and is
            // logged and reported.
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("CREATE TABLE v30_article").append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL, item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, tag VARCHAR, level INTEGER NOT NULL DEFAULT 0, behot_time INTEGER NOT NULL, share_url VARCHAR, digg_count INTEGER NOT NULL, bury_count INTEGER NOT NULL, repin_count INTEGER NOT NULL, comment_count INTEGER NOT NULL, user_digg INTEGER, user_bury INTEGER, user_repin INTEGER, user_repin_time INTEGER, source VARCHAR, title VARCHAR, url VARCHAR, city VARCHAR, keywords VARCHAR, publish_time INTEGER, hot INTEGER NOT NULL DEFAULT 0, tip INTEGER NOT NULL DEFAULT 0, has_image INTEGER NOT NULL DEFAULT 0, has_video INTEGER NOT NULL DEFAULT 0, abstract TEXT, image_list TEXT, comment_json TEXT, large_image_json TEXT, middle_image_json TEXT, group_type INTEGER NOT NULL DEFAULT 0, subject_label VARCHAR, item_version INTEGER NOT NULL DEFAULT 0, subject_group_id INTEGER NOT NULL DEFAULT 0, article_type INTEGER NOT NULL DEFAULT 0, article_sub_type INTEGER NOT NULL DEFAULT 0, article_url VARCHAR, article_alt_url VARCHAR, display_url VARCHAR, display_title VARCHAR, preload_web INTEGER NOT NULL DEFAULT 0, ")
                        .append("ban_comment INTEGER NOT NULL DEFAULT 0, ")
                        .append("natant_level INTEGER NOT NULL DEFAULT 0,").append("group_flags INTEGER NOT NULL DEFAULT 0,")
                        .append("tc_head_text TEXT, open_url VARCHAR, read_timestamp INTEGER, web_type_loadtime INTEGER NOT NULL DEFAULT 0, " +
                        "web_tc_loadtime INTEGER NOT NULL DEFAULT 0, stats_timestamp INTEGER, from_stream INTEGER NOT NULL DEFAULT 0, " +
                        "max_behot_time INTEGER NOT NULL DEFAULT 0, user_dislike INTEGER NOT NULL DEFAULT 0, " +
                        "user_dislike_time INTEGER NOT NULL DEFAULT 0, flag_dislike INTEGER NOT NULL DEFAULT 0, " +
                        "flag_repin INTEGER NOT NULL DEFAULT 0, flag_digg INTEGER NOT NULL DEFAULT 0, " +
                        "user_digg_time INTEGER NOT NULL DEFAULT 0, ");
                builder.append("ext_json TEXT )");
                db.execSQL(builder.toString());

                db.execSQL(" CREATE TABLE v30_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL DEFAULT 0, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, content TEXT, timestamp INTEGER, expire_seconds INTEGER, cache_token VARCHAR, image_detail TEXT, thumb_image TEXT,gallery_detail TEXT )");
                db.execSQL("CREATE TABLE v30_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "category VARCHAR NOT NULL, cell_id VARCHAR NOT NULL, cell_type INTEGER NOT NULL DEFAULT -1, " +
                        "cell_data TEXT, ad_id INTEGER DEFAULT 0, cate_behot_time INTEGER NOT NULL DEFAULT 0, " +
                        "card_id INTEGER DEFAULT 0, card_order INTEGER DEFAULT 0, category_config_mark VARCHAR  )");
                // The (item_id, group_item_id) index backs the two-column article lookups used
                // throughout, and idx_max_behot backs the ordering in cleanStaleRows.
                db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
                db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");

                // These cover the category and cell key lookups and the newest-first category
                // reads.
                db.execSQL("CREATE INDEX idx_category ON v30_category_list (category, cell_id, cell_type)");
                db.execSQL("CREATE INDEX idx_category_rank ON v30_category_list (category, cate_behot_time DESC)");
                db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");
                db.execSQL("CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL, target_type INTEGER NOT NULL, ext_json TEXT NOT NULL );");
                db.execSQL("CREATE TABLE item_action_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER " +
                        "NOT NULL, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, " +
                        "target_type INTEGER NOT NULL, action VARCHAR NOT NULL, timestamp INTEGER NOT NULL, " +
                        "extra_data TEXT NOT NULL );");
                db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
                db.execSQL("CREATE TABLE article_category (category VARCHAR NOT NULL, last_refresh_time INTEGER NOT NULL DEFAULT 0, last_loadmore_time INTEGER NOT NULL DEFAULT 0, top_time INTEGER NOT NULL DEFAULT 0, bottom_time INTEGER NOT NULL DEFAULT 0, category_config_mark VARCHAR  )");
                db.execSQL("CREATE TABLE impression (key_name VARCHAR, list_type INTEGER NOT NULL DEFAULT 0, session_id INTEGER NOT NULL DEFAULT 0, impression TEXT, extra TEXT )");
            } catch (Exception e) {
                Logger.e("DBHelper", "create db exception " + e);
                CrashReporter.logException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                upgrade(db, oldVersion, newVersion);
            } catch (Exception e) {
                Logger.e("DBHelper", "onUpgrade " + oldVersion + " to " + newVersion + " exception: " + e);
                CrashReporter.logException(e);
            }
        }

        private void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Steps are cumulative: a database at version 31 runs every block below in turn, and
            // each block has its own try so one failure does not stop the later ones.
            if (oldVersion < 32) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS item_action");
                    db.execSQL("CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL, target_type INTEGER NOT NULL, ext_json TEXT NOT NULL );");
                    db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 33) {
                try {
                    db.execSQL("ALTER TABLE v30_detail ADD COLUMN gallery_detail TEXT");
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.logException(e);
                }
            }

            // Dropping article_category discards all stored ranges; queryCategory then falls back
            // to time-based reads until new ranges are saved.
            if (oldVersion < 35) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS article_category");
                    db.execSQL("CREATE TABLE article_category (category VARCHAR NOT NULL, last_refresh_time INTEGER NOT NULL DEFAULT 0, last_loadmore_time INTEGER NOT NULL DEFAULT 0, top_time INTEGER NOT NULL DEFAULT 0, bottom_time INTEGER NOT NULL DEFAULT 0, category_config_mark VARCHAR  )");
                    db.execSQL("ALTER TABLE v30_category_list ADD COLUMN category_config_mark VARCHAR");
                } catch (Throwable t) {
                    t.printStackTrace();
                    CrashReporter.logException(t);
                }
            }

            // If the column cannot be added, the impression table is recreated empty with the
            // current layout.
            if (oldVersion < 36) {
                try {
                    db.execSQL("alter table impression ADD COLUMN extra TEXT");
                } catch (Exception e) {
                    try {
                        db.execSQL("drop table if exists impression");
                        db.execSQL("CREATE TABLE impression (key_name VARCHAR, list_type INTEGER NOT NULL DEFAULT 0, session_id INTEGER NOT NULL DEFAULT 0, impression TEXT, extra TEXT )");
                        CrashReporter.logException(e);
                    } catch (Exception e1) {
                        CrashReporter.logException(e1);
                    }
                }
            }
        }
    }
}
