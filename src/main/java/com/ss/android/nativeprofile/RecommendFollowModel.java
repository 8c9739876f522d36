package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The users recommended on a profile after following its owner (follow/recommend_list,
 * follow/recommend_supplement); items is null when the answer has none.
 */
public class RecommendFollowModel {
    @SerializedName("items")
    private List<ProfileInfoModel> users;

    public List<ProfileInfoModel> getUsers() {
        return users;
    }
}
