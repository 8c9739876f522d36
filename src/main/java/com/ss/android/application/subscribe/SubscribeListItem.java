/*
 * Gson model of one subscription source, with each field filled from the JSON key in its
 * `SerializedName`. `BaseSubscribeManager` reads `has_subscribed` as 1 for subscribed and 0 for
 * not, and it keys its map by `source_id`. `user_auth_info` arrives as a raw JSON string.
 * `getShining` hands that string to `UserTypeUtils`, while `getAuthType` parses it once into the
 * inner `AuthInfo` and caches the result.
 */
package com.ss.android.application.subscribe;

import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

public class SubscribeListItem {
  /**
   * `BaseSubscribeManager` sets this to 1 on subscribe or refresh and to 0 on removal, and treats
   * only 1 as subscribed.
   */
  @SerializedName("user_subscription") private int has_subscribed;
  @SerializedName("description") private String description;
  @SerializedName("icon_url") private String icon_url;
  @SerializedName("source_id") private long source_id;
  @SerializedName("source_name") private String source_name;
  /**
   * Kept as unparsed JSON text; nothing is parsed when the item is deserialized.
   */
  @SerializedName("user_auth_info") private String authInfos;
  @SerializedName("profile_url") public String profileUrl;
  @SerializedName("hide_follow_button") private int hide_follow_button;
  @SerializedName("self_flag") private int selfFlag;

  /**
   * Cache for `parseAuthInfo`. It stays null until a parse succeeds with a non-null result.
   */
  private AuthInfo parsedAuthInfo;

  public long getPostCount() {
    return postCount;
  }

  public void setPostCount(long postCount) {
    this.postCount = postCount;
  }

  public long getFollowCount() {
    return followCount;
  }

  public void setFollowCount(long followCount) {
    this.followCount = followCount;
  }

  @SerializedName("post_count") private long postCount;
  @SerializedName("follow_count") private long followCount;

  public void setHasSubscribed(int hasSubscribed) {
    this.has_subscribed = hasSubscribed;
  }

  public int getHasSubscribed() {
    return has_subscribed;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getIconUrl() {
    return icon_url;
  }

  public void setIconUrl(String iconUrl) {
    this.icon_url = iconUrl;
  }

  public long getSourceId() {
    return source_id;
  }

  public void setSourceId(long sourceId) {
    this.source_id = sourceId;
  }

  public String getSourceName() {
    return source_name;
  }

  public void setSourceName(String name) {
    this.source_name = name;
  }

  public void setAuthInfos(String authInfos) {
    this.authInfos = authInfos;
  }

  public String getAuthInfos() {
    return authInfos;
  }

  @Override
  public String toString() {
    return "[" +
        "description: " + description + ", " +
        "iconUrl: " + icon_url + ", " +
        "sourceId: " + source_id + ", " +
        "sourceName: " + source_name + ", " +
        "hasSubscribed: " + has_subscribed + "]";
  }

  /** 1 on the logged-in user's own entry, else 0. */
  public int getSelfFlag() {
    return selfFlag;
  }

  public void setSelfFlag(int selfFlag) {
    this.selfFlag = selfFlag;
  }

  public int getHideFollowButton() {
    return hide_follow_button;
  }

  public void setHideFollowButton(int hideFollowButton) {
    this.hide_follow_button = hideFollowButton;
  }

  /**
   * Parses only while the cache is empty. A malformed string is logged and leaves the cache null,
   * so the next call tries again. A null `authInfos` makes Gson return null.
   */
  private AuthInfo parseAuthInfo() {
    if (parsedAuthInfo == null) {
      try {
        parsedAuthInfo = GsonProvider.getGson().fromJson(this.authInfos, AuthInfo.class);
      } catch (Exception e) {
        Logger.e("SubscribeListItem", "parse AuthInfos, wrong json: " + authInfos);
      }
    }

    return parsedAuthInfo;
  }

  /** The source's verification (user_auth_info), what ImageUtils.showShining rings its avatar for; null when none. */
  public com.ss.android.coremodel.AuthorVerifyInfo getShining() {
    return com.ss.android.uilib.utils.UserTypeUtils.parseVerifyInfo(authInfos);
  }

  public String getAuthType() {
    AuthInfo authInfo = parseAuthInfo();
    // Gives an empty string when there is no parsed info. The result can still be null if the JSON
    // lacks `auth_type`.
    return authInfo != null ? authInfo.authType : "";
  }

  /**
   * Fields come from the `auth_info` and `auth_type` keys inside the `user_auth_info` string.
   */
  class AuthInfo {
    @SerializedName("auth_info") public String authInfo;
    @SerializedName("auth_type") public String authType;
  }
}
