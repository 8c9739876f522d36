/*
 * Builds the vote endpoint URL once, when the class is first loaded, from the shared API path and
 * version.
 */
package com.ss.android.application.app.topic;

import com.ss.android.framework.finder.ApiPaths;

public class TopicVoteApi {
  public static final String VOTE_URL = ApiPaths.getUrl("/api/" + ApiPaths.API_VERSION + "/vote/do");
}
