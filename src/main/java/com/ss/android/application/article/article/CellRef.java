package com.ss.android.application.article.article;

import android.view.View;

import com.ss.android.application.app.topic.model.TopicDetail;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity;
import com.ss.android.application.article.feed.FeedH5CardModel;
import com.ss.android.application.article.feed.weather.WeatherModel;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.feed.data.ArticleFeedItem;

import org.json.JSONArray;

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
    /** The share scene the cell's share helper uses; 1, the helper's own default, unless set. */
    public int shareScene = 1;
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
    /** The two articles of a double-list cell (11) and which of them was opened. */
    public List<CellRef> groupCells;
    public int groupIndex;
    /** Cells shown inside this one (cards, banners, 21, 30, 70) and which was opened: stackIndex for 21, listIndex for 30/70. */
    public List<CellRef> childCells;
    public int stackIndex;
    public int listIndex;
    /** The cell's offset in its list, which a cell opened from it (a repost's original) keeps. */
    public int cellOffset;
    /** The type of the list the cell was loaded for (ArticleQuery.listType); 0 until set. */
    public int listType;
    /** The server's paging cursor sent with the cell; 0 when it sent none (see getCursor). */
    public long cursor;
    /** The topics a topic card (90) shows. */
    public List<TopicDetailEntity> topBuzzTopicList;
    /** The same topics with their vote counts, as the topic card's holder shows them. */
    public ArrayList<TopicDetail> topicList;
    /** The pending post a placeholder cell stands for. */
    public UgcUploadTask ugcUploadTask;
    /** The ad of an ad cell (5). */
    public NativeAd ad;
    /** A card group (3): its own data, and what its header/footer cells show. */
    public CardInfo cardData;
    public CardInfo cardInfo;
    /** A stateful cell's (4) state. */
    public State state = new State();
    public FeedH5CardModel h5Card;
    public Long activityId;
    public WeatherModel weatherModel;
    public ArticleFeedItem feedItem;
    public boolean expandMode;
    /** The gallery label a cell shows over its images (e.g. the picture count); empty hides it. */
    public String galleryInfoText;
    /** The cell's sub type; 0 is a plain article cell, which shows its source row. */
    public int subType;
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

    /** A cell of the given type wrapping an article (a repost's original, opened on its own). */
    public CellRef(String category, int cellType, long behotTime, Article article) {
        this(category, "", behotTime, article);
        this.cellType = cellType;
    }

    /** A cell of the given type and id wrapping an article (a repost's original, opened on its own). */
    public CellRef(int cellType, String cellId, long behotTime, Article article) {
        this(cellType, null, null, behotTime);
        setArticle(article);
        this.cellId = cellId;
    }

    /** A cell of the given type wrapping an article, at the given offset of its list. */
    public CellRef(int cellType, int cellOffset, long behotTime, Article article) {
        this(cellType, null, null, behotTime);
        setArticle(article);
        this.cellOffset = cellOffset;
    }

    private void setArticle(Article a) {
        article = a;
        if (a != null) {
            key = a.getItemKey();
            cellId = key;
            id = a.mGroupId;
        }
    }

    /** A card's id, title, link and load-more switch; itemCount is the last child index on a footer. */
    public static class CardInfo {
        public long id;
        public String title;
        public String openUrl;
        public boolean loadMoreEnabled;
        public int itemCount;
        /** The card draws no divider rule above itself, so the item before it keeps its bottom divider. */
        public boolean hideDivider;
    }

    /** Whether a stateful cell is new to the user, and whether it was read or dismissed. */
    public static class State {
        public boolean isNew;
        public boolean read;
        public boolean dismissed;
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

    /** Where paging goes on after this cell: the server's cursor for it, else its behot time. */
    public long getCursor() {
        return cursor > 0 ? cursor : behotTime;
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
        article.categoryName = cell.category;
        article.extractFields(null, item, null);
        cell.setArticle(article);
        return true;
    }

    /** The fields every cell carries; with keepData the item is kept as the cell's stored data. */
    public static void extractCommonFields(CellRef cell, JSONObject item, boolean keepData) {
        cell.logExtra = item.optString("log_extra");
        cell.displayStyle = item.optInt("display_style", cell.displayStyle);
        cell.cursor = item.optLong("cursor", cell.cursor);
        if (cell.cellId == null) {
            cell.id = item.optLong("id", cell.id);
            cell.cellId = item.optString("cell_id", cell.id > 0 ? String.valueOf(cell.id) : null);
            cell.key = cell.cellId;
        }
        if (item.has("weather")) {
            cell.weatherModel = com.ss.android.utils.GsonProvider.getGson().fromJson(item.toString(), WeatherModel.class);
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

    public boolean isArticleCell() {
        return cellType == 0 && article != null;
    }

    public boolean hasTopic() {
        return article != null && article.mTopicList != null && !article.mTopicList.isEmpty();
    }

    public boolean isDownloadAd() {
        return ad != null && ad.adData != null && ad.adData.isAppType();
    }

    /** A cell whose article opens as a gallery. */
    public boolean isGalleryCell() {
        return article != null && article.isGalleryDetail();
    }

    public boolean isExpandMode() {
        return expandMode;
    }

    /** Whether the article has a text under its title. */
    public boolean hasSubText() {
        return article != null && !android.text.TextUtils.isEmpty(article.mAbstract);
    }

    /** A footer card can load more related items when its card allows it. */
    public boolean canLoadRelated() {
        return cardInfo != null && cardInfo.loadMoreEnabled && cardId > 0;
    }

    /** Parses the stored cell data that was left unparsed when the cell was read. */
    public void prepare() {
        if (delayParse) {
            delayParse = false;
            reparse();
        }
    }

    /** Applies newer data that arrived while the cell was shown. */
    public void applyUpdate() {
        pendingUpdate = false;
        reparse();
    }

    private void reparse() {
        if (cellData == null || cellData.isEmpty()) {
            return;
        }
        try {
            parseCellData(this, new JSONObject(cellData), false);
        } catch (Exception ignore) {
        }
    }

    /** Community styles (GIF, video, gallery) shown as cells of their own. */
    public static boolean isCellStyle(int listStyle) {
        return listStyle == Article.LIST_STYLE_GIF_COMMUNITY || listStyle == Article.LIST_STYLE_VIDEO_COMMUNITY
                || listStyle == Article.LIST_STYLE_COMMUNITY_GALLERY;
    }

    /** Reads the cell type and time of a list item; only article items can be built from it. */
    public static boolean fromJson(CellRef cell, JSONObject item) {
        cell.cellType = item.optInt("cell_type", 0);
        cell.behotTime = (long) (item.optDouble("behot_time", 0) * 1000);
        cell.cateBehotTime = cell.behotTime;
        return cell.cellType == 0;
    }

    public static boolean fromJsonWithFlag(CellRef cell, JSONObject item, boolean keepData) {
        if (!extractArticle(cell, item)) {
            return false;
        }
        extractCommonFields(cell, item, keepData);
        return true;
    }

    /** Applies a post's extension JSON (list and display style) to the cell. */
    public static void applyExtJson(CellRef cell, JSONObject ext, boolean keepData) {
        cell.listStyle = ext.optInt("list_style", cell.listStyle);
        cell.displayStyle = ext.optInt("display_style", cell.displayStyle);
        if (keepData) {
            cell.ugcExtJson = ext.toString();
        }
    }

    /** The article cells of a card's "items"; items of other types are left out. */
    private static List<CellRef> parseItems(CellRef card, JSONObject item) {
        if (card.cellId == null) {
            card.id = item.optLong("id", card.id);
        }
        List<CellRef> list = new ArrayList<>();
        JSONArray items = item.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject child = items.optJSONObject(i);
            if (child == null || child.optInt("cell_type", 0) != 0) {
                continue;
            }
            CellRef c = new CellRef(0, card.category, card.configMark, card.behotTime);
            if (extractArticle(c, child)) {
                extractCommonFields(c, child, false);
                c.cardId = card.id;
                c.cardIndex = i;
                list.add(c);
            }
        }
        return list;
    }

    /** Common card fields: id, title, theme, load-more category; true when the card holds children. */
    private static boolean extractCard(CellRef cell, JSONObject item, boolean keepData, List<CellRef> children) {
        extractCommonFields(cell, item, keepData);
        cell.cardTitle = item.optString("title", cell.cardTitle);
        cell.themeName = item.optString("theme", cell.themeName);
        cell.loadMoreCategory = item.optString("load_more_category", cell.loadMoreCategory);
        if (keepData) {
            cell.cellData = item.toString();
        }
        return !children.isEmpty();
    }

    private static boolean extractChildCard(CellRef cell, JSONObject item, boolean keepData) {
        cell.childCells = parseItems(cell, item);
        return extractCard(cell, item, keepData, cell.childCells);
    }

    /** A double-list cell (11): its articles go to groupCells. */
    public static boolean extractImageListCard(CellRef cell, JSONObject item, boolean keepData) {
        cell.groupCells = parseItems(cell, item);
        return extractCard(cell, item, keepData, cell.groupCells);
    }

    public static boolean extractGroupCard(CellRef cell, JSONObject item, boolean keepData) {
        return extractChildCard(cell, item, keepData);
    }

    public static boolean extractImagesCard(CellRef cell, JSONObject item, boolean keepData) {
        return extractChildCard(cell, item, keepData);
    }

    public static boolean extractSimpleCard(CellRef cell, JSONObject item) {
        return extractChildCard(cell, item, true);
    }

    public static boolean extractThreeImageCard(CellRef cell, JSONObject item) {
        return extractChildCard(cell, item, true);
    }

    public static boolean extractTitleItemsCard(CellRef cell, JSONObject item) {
        return extractChildCard(cell, item, true);
    }

    public static boolean extractBigImagesCard(CellRef cell, JSONObject item) {
        return extractChildCard(cell, item, true);
    }

    public static boolean extractRelatedCard(CellRef cell, JSONObject item) {
        return extractChildCard(cell, item, true);
    }

    /** A topic card (90): its topics, each with the card's impression id. */
    public static boolean extractFunnyCard(CellRef cell, JSONObject item) {
        List<TopicDetailEntity> topics = new ArrayList<>();
        ArrayList<TopicDetail> details = new ArrayList<>();
        JSONArray items = item.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject t = items.optJSONObject(i);
            if (t != null) {
                TopicDetailEntity topic = new TopicDetailEntity();
                topic.parseJson(t);
                topic.imprId = t.optString("impr_id", item.optString("impr_id"));
                topics.add(topic);
                TopicDetail detail = new TopicDetail();
                detail.parseVoteFields(t);
                details.add(detail);
            }
        }
        cell.topBuzzTopicList = topics;
        cell.topicList = details;
        extractCard(cell, item, true, topics.isEmpty() ? new ArrayList<CellRef>() : parseItems(cell, item));
        return !topics.isEmpty();
    }

    /** Updates a card after its related items were loaded: whether more can load, and the last child index. */
    public static void fillRelatedCard(CellRef cell, JSONObject data, int lastIndex, long cardId) {
        if (cell.cardInfo == null) {
            cell.cardInfo = new CardInfo();
        }
        cell.cardInfo.id = cardId;
        cell.cardInfo.itemCount = lastIndex;
        cell.cardInfo.loadMoreEnabled = data.optBoolean("has_more", false);
    }

    /** An ad cell (5): its ad parsed from the item. */
    public static void extractAd(CellRef cell, JSONObject item, boolean hasImpressionId, boolean fetchAd) {
        cell.ad = new NativeAd();
        cell.ad.parseFromJson(cell, item, hasImpressionId, fetchAd);
        cell.adId = item.optLong("id", cell.adId);
        if (cell.cellId == null && cell.adId > 0) {
            cell.id = cell.adId;
            cell.cellId = String.valueOf(cell.adId);
            cell.key = cell.cellId;
        }
    }

    /** A card group (3): the card's id, title, link and load-more switch. */
    public static void extractCardGroup(CellRef cell, JSONObject item, boolean keepData) {
        JSONObject card = item.optJSONObject("card");
        if (card == null) {
            card = item;
        }
        CardInfo data = new CardInfo();
        data.id = card.optLong("id", item.optLong("id"));
        data.title = card.optString("title");
        data.openUrl = card.optString("open_url");
        data.loadMoreEnabled = card.optBoolean("load_more", false);
        data.hideDivider = card.optBoolean("hide_divider", false);
        cell.cardData = data;
        cell.cardId = data.id;
        if (keepData) {
            cell.cellData = item.toString();
        }
    }

    public static void buildCardHeader(CellRef header, JSONObject extra, CardInfo data, boolean keepData) {
        buildCardPart(header, data, "h");
        header.cardTitle = data.title;
    }

    public static void buildCardFooter(CellRef footer, JSONObject extra, CardInfo data, boolean keepData) {
        buildCardPart(footer, data, "f");
    }

    private static void buildCardPart(CellRef cell, CardInfo data, String suffix) {
        CardInfo info = new CardInfo();
        info.id = data.id;
        info.title = data.title;
        info.openUrl = data.openUrl;
        info.loadMoreEnabled = data.loadMoreEnabled;
        info.hideDivider = data.hideDivider;
        cell.cardInfo = info;
        cell.cardId = data.id;
        cell.id = data.id;
        cell.cellId = data.id + suffix;
        cell.key = cell.cellId;
    }

    /** A stateful cell (4): its id and kept data; the state is merged by the caller. */
    public static boolean extractStatefulCell(CellRef cell, JSONObject item, boolean keepData) {
        extractCommonFields(cell, item, keepData);
        cell.cellData = item.toString();
        cell.title = item.optString("title", cell.title);
        return cell.cellId != null && !cell.cellId.isEmpty();
    }
}
