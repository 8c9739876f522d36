/*
 * Holds fixed endpoint URLs for comments, action and dislike push, and follow recommendations,
 * each built once when the class loads from "/api/", ApiPaths.API_VERSION and a path.
 */
package com.ss.android.application.app.core.util;

import com.ss.android.framework.finder.ApiPaths;

public class ApiUrls {
  /**
   * The first five URLs use ApiPaths.buildUrl and the rest use buildServiceUrl; ApiPaths decides
   * what each builder prefixes, so a new entry should use the same builder as the endpoints it
   * sits with.
   */
  public static final String commentsUrl =
      ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/comment/comments");

  public static final String commentDetailUrl =
      ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/comment/detail");

  public static final String commentStatsUrl =
      ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/comment/stats");

  public static final String otherRepliesUrl =
      ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/comment/otherReplies");

  public static final String allCommentsUrl =
      ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/comment/all_comments");

  public static final String postCommentUrl =
      ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/comment/post_comment");

  public static final String actionPushUrl =
      ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/action/push");

  public static final String dislikePushUrl =
      ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/dislike/push");

  public static final String followRecommendsUrl =
      ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/follow_recommends");

  public static final String followRecommendsSupplementUrl =
      ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/follow_recommends/supplement_cards");
}
