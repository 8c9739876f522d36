package com.ss.android.application.article.article;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * One cell of a channel list: an article (cell_type 0) or another kind of cell (ads, cards,
 * card headers 1001 and footers 1002...), with its place in the list (category, config mark,
 * behot time, card).
 */
public class CellRef {
    /** The non-article cell types kept in v30_category_list, as an SQL list. */
    public static final String PERSISTABLE_TYPES = "3,4,5,11,21,30,50,70,90,404,405,406,409,1001,1002";
    private static final int[] PERSISTABLE = {3, 4, 5, 11, 21, 30, 50, 70, 90, 404, 405, 406, 409, 1001, 1002};

    public int cellType;
    public String category;
    public String configMark;
    public long behotTime;
    public long cateBehotTime;
    public String key;
    public String cellId;
    public long id;
    public String cellData;
    public long adId;
    public long cardId;
    public int cardOrder;
    public int cardIndex = -1;
    public boolean delayParse;
    public boolean loadedFromDb;
    public Article article;
    public String logExtra;
    /** The ad's extra JSON (filter words, expire time) kept with the cell. */
    public String adExtraJson;
    public int displayStyle;
    public int favorDisplayStyle;

    public CellRef(int cellType) {
        this.cellType = cellType;
    }

    public CellRef(int cellType, String category, String configMark, long behotTime) {
        this.cellType = cellType;
        this.category = category;
        this.configMark = configMark;
        this.behotTime = behotTime;
        this.cateBehotTime = behotTime;
    }

    /** An article cell. */
    public CellRef(String category, String configMark, long behotTime, Article article) {
        this(0, category, configMark, behotTime);
        setArticle(article);
    }

    private void setArticle(Article a) {
        article = a;
        if (a != null) {
            key = a.getItemKey();
            cellId = key;
            id = a.mGroupId;
        }
    }

    public static boolean isPersistableType(int cellType) {
        return Arrays.binarySearch(PERSISTABLE, cellType) >= 0;
    }

    public long resolveAdId() {
        return cellType == 5 ? (adId > 0 ? adId : id) : 0;
    }

    public boolean hasCardCells() {
        return cardId > 0;
    }

    /** The article of a cell_type 0 item; false when the item has no valid group id. */
    public static boolean extractArticle(CellRef cell, JSONObject item) {
        long groupId = item.optLong("group_id");
        if (groupId <= 0) {
            return false;
        }
        Article article = new Article(groupId, item.optLong("item_id"), item.optInt("aggr_type"));
        article.mBehotTime = cell.behotTime;
        article.extractFields(null, item, null);
        cell.setArticle(article);
        return true;
    }

    /** The fields every cell carries; with keepData the item is kept as the cell's stored data. */
    public static void extractCommonFields(CellRef cell, JSONObject item, boolean keepData) {
        cell.logExtra = item.optString("log_extra");
        cell.displayStyle = item.optInt("display_style", cell.displayStyle);
        if (cell.cellId == null) {
            cell.id = item.optLong("id", cell.id);
            cell.cellId = item.optString("cell_id", cell.id > 0 ? String.valueOf(cell.id) : null);
            cell.key = cell.cellId;
        }
        if (keepData) {
            JSONObject data = new JSONObject();
            try {
                data.put("log_extra", cell.logExtra);
                data.put("display_style", cell.displayStyle);
            } catch (Exception ignore) {
            }
            cell.cellData = cell.cellType == 0 ? data.toString() : item.toString();
        }
    }

    /** Reads back what extractCommonFields kept for an article cell. */
    public static void parseCellData(CellRef cell, JSONObject data, boolean keepData) {
        extractCommonFields(cell, data, keepData);
    }

    /** A stored non-article cell; false when its data holds no id. */
    public static boolean parseOtherCell(CellRef cell, JSONObject data) {
        extractCommonFields(cell, data, false);
        return cell.cellId != null && !cell.cellId.isEmpty();
    }
}
