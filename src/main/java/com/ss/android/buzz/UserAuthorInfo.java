package com.ss.android.buzz;

import com.google.gson.annotations.SerializedName;

/** The verification of an author as the server sends it. */
public class UserAuthorInfo {
    @SerializedName("auth_type")
    public String authType;
    @SerializedName("auth_info")
    public String authInfo;
}
