package com.ss.android.application.article.article;

import android.view.View;

import com.ss.android.application.app.topic.model.TopicDetail;
import com.ss.android.article.ugc.upload.UgcUploadTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    /** The list style the holders map to a card type; detailListStyle is -1 until a detail feed sets it. */
    public int listStyle;
    public int detailListStyle = -1;
    /** A display mode the cell keeps whatever the settings say; -1 for none. */
    public int fixedDisplayMode = -1;
    public int imageLayout;
    public int shareExposedType;
    public boolean shareExposeDisabled;
    public boolean hideDivider;
    public boolean hideTopDivider;
    public boolean hideBottomDivider;
    public boolean highlighted;
    /** Set when newer data for the cell arrived while it was shown. */
    public boolean pendingUpdate;
    /** Last-read tip cells: the time read up to, and whether the tip marks outdated content. */
    public long lastReadTime;
    public boolean isOutdatedTip;
    public boolean lastReadTooEarly;
    public String title;
    public String cardTitle;
    public String themeName;
    public String loadMoreCategory;
    public String ugcExtJson;
    public JSONObject statisticExtra;
    /** Cells shown inside this one, and which of them was opened. */
    public List<CellRef> subCells;
    public List<CellRef> subCellList;
    public List<CellRef> doubleList;
    public int subCellIndex;
    public int doubleListIndex;
    public int relatedIndex;
    public int repostIndex;
    /** The topics a topic card shows. */
    public ArrayList<TopicDetail> topicList;
    /** The pending post a placeholder cell stands for. */
    public UgcUploadTask uploadTask;
    /** The view the cell is bound to. */
    public View itemView;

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

    public boolean isCardCell() {
        return cardId > 0;
    }

    public boolean isAdCell() {
        return cellType == 5;
    }

    public long getBehotTime() {
        return behotTime;
    }

    public boolean hasVideo() {
        return article != null && article.hasVideo();
    }

    /** Whether the cell's article has been shown on screen. */
    public boolean isImpressed() {
        return article != null && article.mImpressionTimestamp > 0;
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

    /** Gives a card's header or footer cell the card cell's place in the list and common fields. */
    public static void copyBaseFields(CellRef to, CellRef from) {
        to.cateBehotTime = from.cateBehotTime;
        to.cardId = from.cardId;
        to.cardOrder = from.cardOrder;
        to.logExtra = from.logExtra;
        to.displayStyle = from.displayStyle;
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
