/*
 * Adds vote fields to a topic. parseVoteFields reads them first and then the shared topic fields
 * from the same object.
 */
package com.ss.android.application.app.topic.model;

import org.json.JSONObject;

public class TopicDetail extends Topic {
  public String title;
  /**
   * -1 marks a vote count that has not been read, and it stays -1 when the key is absent.
   */
  public int voteCount = -1;
  public String topicTip;

  public TopicDetail() {

  }

  public void parseVoteFields(JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }
    topicTip = jsonObject.optString("topic_tip");
    voteCount = jsonObject.optInt("vote_count", -1);
    parseJson(jsonObject);
  }
}
