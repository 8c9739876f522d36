/*
 * Holds the endpoint URLs for the feed lists, category tips, comment and history deletion, and
 * article lookup by group id. Each is a versioned /api/<version>/... path passed through the
 * inherited buildUrl. It also holds two bare detail paths that are not passed through buildUrl.
 */
package com.ss.android.application.app.core;

import com.ss.android.framework.finder.ApiPaths;

/**
 * Feed, history and comment endpoints, built from the one API host.
 */
public class ApiConstants extends ApiPaths {
    /**
     * These are computed once, when the class is initialized. API_VERSION and anything buildUrl
     * reads must be ready before this class is first used, and later changes to them don't reach
     * these constants.
     */
    public static final String URL_ARTICLE_LIST = buildUrl("/api/" + API_VERSION + "/article/list");
    public static final String URL_VIDEO_LIST = buildUrl("/api/" + API_VERSION + "/video/list");
    public static final String URL_WATERFALL_LIST = buildUrl("/api/" + API_VERSION + "/waterfall/list");
    public static final String URL_PICTURE_LIST = buildUrl("/api/" + API_VERSION + "/picture/list");
    public static final String URL_UGC_LIST = buildUrl("/api/" + API_VERSION + "/ugc/list");
    public static final String URL_GROUP_LIST = buildUrl("/api/" + API_VERSION + "/group/list");
    public static final String URL_CATEGORY_TIP = buildUrl("/api/" + API_VERSION + "/category/tip");
    public static final String URL_DELETE_COMMENT = buildUrl("/api/" + API_VERSION + "/comment/delete");
    public static final String HISTORY_DELETE_URL = buildUrl("/api/" + API_VERSION + "/history/delete");
    public static final String ARTICLE_BY_GID_URL = buildUrl("/api/" + API_VERSION + "/article/by_gid");
    /** Detail paths, put after a detail host by the caller and followed by group/item/aggr type. */
    public static final String PATH_ARTICLE_DETAIL = "/api/" + API_VERSION + "/article/detail/";
    /**
     * Unlike the URL_ constants above, this path is not passed through buildUrl, so a caller joins
     * it to a host of its own.
     */
    public static final String PATH_ARTICLE_DETAIL_NEW = "/api/" + API_VERSION + "/article/detail_v2/";
}
