package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's profile as user/profile/homepage returns it: who they are, their counts, follow and
 * block relations to the viewer, and the profile's tabs.
 */
public class ProfileInfoModel {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("auth_type")
    private String authType;
    @SerializedName("verify_info")
    private String verify;
    @SerializedName("is_following")
    private boolean isFollowing;
    @SerializedName("is_followed")
    private boolean isFollowed;
    @SerializedName("followers_count")
    private long followersCount;
    /** Followers the follower list does not name: its footer counts them. */
    @SerializedName("anonymous_followers")
    private int anonymousFollowers;
    @SerializedName("followings_count")
    private long followingsCount;
    @SerializedName("post_count")
    private int postCount;
    @SerializedName("is_blocking")
    private boolean isBlockingProfile;
    @SerializedName("is_blocked")
    private boolean isBlockedByProfile;
    @SerializedName("privacy_status")
    private int privacyStatus;
    @SerializedName("user_status")
    private int userStatus;
    @SerializedName("top_tabs")
    private List<TopTab> topTabs;
    private boolean enable;
    /** The user's media (the id follows use), apart from userId. */
    @SerializedName("media_id")
    private long mediaId;
    @SerializedName("impr_id")
    private String impressionId;
    /** Sent back with the events of a recommended user. */
    @SerializedName("log_extra")
    public String mLogExtra;
    /** The profile's web page. */
    @SerializedName("profile_url")
    public String profileUrl;
    /** 1 when the viewer gets no follow button for this user (as SubscribeListItem's hide_follow_button). */
    @SerializedName("hide_follow_button")
    private int hideFollowButton;

    public int getHideFollowButton() {
        return hideFollowButton;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthType() {
        return authType;
    }

    public String getVerify() {
        return verify;
    }

    /** The verification text in verify (a JSON object, as BuzzProfile reads it); "" when there is none. */
    public String getAuthInfos() {
        try {
            com.ss.android.buzz.UserAuthorInfo info =
                    com.ss.android.utils.GsonProvider.getGson().fromJson(verify, com.ss.android.buzz.UserAuthorInfo.class);
            return info != null && info.authInfo != null ? info.authInfo : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public boolean getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean getIsFollowed() {
        return isFollowed;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    public int getAnonymousFollowers() {
        return anonymousFollowers;
    }

    public void setFollowersCount(long followersCount) {
        this.followersCount = followersCount;
    }

    public long getFollowingsCount() {
        return followingsCount;
    }

    public void setFollowingsCount(long followingsCount) {
        this.followingsCount = followingsCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public boolean isBlockingProfile() {
        return isBlockingProfile;
    }

    public void setIsBlockingProfile(boolean isBlockingProfile) {
        this.isBlockingProfile = isBlockingProfile;
    }

    public boolean isBlockedByProfile() {
        return isBlockedByProfile;
    }

    public int getPrivacyStatus() {
        return privacyStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public List<TopTab> getTopTabs() {
        return topTabs;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
