package com.ss.android.application.article.article;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Groups of list styles. */
public final class ArticleTypeChecker {
    private ArticleTypeChecker() {
    }

    /** Forum, person and profile cards. */
    public static boolean isCardStyle(int listStyle) {
        return listStyle >= Article.LIST_STYLE_FORUM_CARD_GIF && listStyle <= Article.LIST_STYLE_PROFILE_CARD_VIDEO
                || listStyle == Article.LIST_STYLE_FORUM_CARD_SINGLE_IMAGE || listStyle == Article.LIST_STYLE_PERSON_CARD_SINGLE_IMAGE;
    }

    /** Twitter-like posts of a source. */
    public static boolean isWebStyle(int listStyle) {
        return listStyle >= Article.LIST_STYLE_KOL_TWITTER_NO_IMAGE && listStyle <= Article.LIST_STYLE_KOL_TWITTER_VIDEO_IMAGE;
    }

    /** Posts of a media account (KOL) and their reposts. */
    public static boolean isMediaStyle(int listStyle) {
        return listStyle >= Article.LIST_STYLE_KOL_NO_IMAGE && listStyle <= Article.LIST_STYLE_REPOSTED_FORUM;
    }

    /** Posts opened on the opinion post page: the media (KOL) styles. */
    public static boolean isOpinionListStyle(int listStyle) {
        return isMediaStyle(listStyle);
    }

    /** Posts opened in the browser at their URL: the Twitter-like styles. */
    public static boolean isWebListStyle(int listStyle) {
        return isWebStyle(listStyle);
    }

    /** Community posts of several images, opened in the community host. */
    public static boolean isCommunityDetailType(int detailType) {
        return detailType == Article.DETAIL_MULTI_IMAGE_BUZZ;
    }

    /** Video details, opened in the video detail Activity. */
    public static boolean isAlternateDetailType(int detailType) {
        return detailType == Article.DETAIL_LOCAL_VIDEO || detailType == Article.DETAIL_H5_VIDEO;
    }

    /** The detail types Article.isSpecialDetail matches: video and topic details. */
    public static boolean isSpecialDetailType(int detailType) {
        return detailType == Article.DETAIL_LOCAL_VIDEO || detailType == Article.DETAIL_H5_VIDEO
                || detailType == Article.DISPLAY_TYPE_TOPIC_DETAIL;
    }

    /** A scheme uri whose detail_type is a special one. */
    public static boolean isSpecialDetail(android.net.Uri uri) {
        String type = uri == null ? null : uri.getQueryParameter("detail_type");
        try {
            return type != null && isSpecialDetailType(Integer.parseInt(type));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Video details. */
    public static boolean isVideo(int detailType) {
        return detailType == Article.DETAIL_LOCAL_VIDEO || detailType == Article.DETAIL_H5_VIDEO;
    }

    /**
     * The cells of incoming that existing does not hold yet (by key), in incoming's order and each
     * key once; cells without a key are kept. keepAll keeps every incoming cell (offline and
     * cached pages). Returns a new list; null lists count as empty.
     */
    public static List<CellRef> filterNew(List<CellRef> existing, List<CellRef> incoming, boolean keepAll) {
        List<CellRef> result = new ArrayList<>();
        if (incoming == null) {
            return result;
        }
        if (keepAll) {
            result.addAll(incoming);
            return result;
        }
        Set<String> keys = new HashSet<>();
        if (existing != null) {
            for (CellRef cell : existing) {
                if (cell != null && !TextUtils.isEmpty(cell.key)) {
                    keys.add(cell.key);
                }
            }
        }
        for (CellRef cell : incoming) {
            if (cell == null) {
                continue;
            }
            if (TextUtils.isEmpty(cell.key) || keys.add(cell.key)) {
                result.add(cell);
            }
        }
        return result;
    }

    /** The cells of incoming that existing does not hold yet (filterNew without keepAll). */
    public static List<CellRef> filterNewItems(List<CellRef> existing, List<CellRef> incoming) {
        return filterNew(existing, incoming, false);
    }
}
