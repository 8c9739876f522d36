/*
 * Models a topic as public fields filled from a server JSON object. parseJson overwrites every
 * field from its key, so calling it again replaces all earlier values. It does not merge them.
 */
package com.ss.android.application.app.topic.model;

import com.ss.android.framework.image.ImageInfo;

import org.json.JSONObject;

public class Topic {

  public String name;
  public long id;
  public String description;
  public int followerCount;
  public int commentCount;
  public int userSubscription;
  public ImageInfo avatar;
  public ImageInfo background;
  public ImageInfo backgroundBlurred;
  public long lastPublishTime;
  public int coldStartDefaultFollow;
  public String shareUrl;
  public int talkCount;

  public Topic() {
  }

  public void parseJson(JSONObject jsonObject) {
    // A null object leaves every field as it was, so a fresh Topic keeps null strings and zero
    // counts.
    if (jsonObject == null) {
      return;
    }

    // Absent keys give an empty string for text fields and 0 for number fields, not null.
    name = jsonObject.optString("name");
    id = jsonObject.optLong("id");
    description = jsonObject.optString("description");
    followerCount = jsonObject.optInt("follower_count");
    commentCount = jsonObject.optInt("comment_count");
    userSubscription = jsonObject.optInt("user_subscription");
    // optJSONObject passes null to fromJson when the key is absent or holds something other than
    // an object.
    avatar = ImageInfo.fromJson(jsonObject.optJSONObject("avatar"), false);
    background = ImageInfo.fromJson(jsonObject.optJSONObject("background"), false);
    backgroundBlurred = ImageInfo.fromJson(jsonObject.optJSONObject("background_blurred"), false);
    lastPublishTime = jsonObject.optLong("last_publish_time");
    coldStartDefaultFollow = jsonObject.optInt("cold_start_default_follow");
    shareUrl = jsonObject.optString("share_url");
    talkCount = jsonObject.optInt("talk_count");
  }

}
