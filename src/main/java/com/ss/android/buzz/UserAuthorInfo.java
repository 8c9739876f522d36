/*
 * Holds the two strings Gson fills from auth_type and auth_info, and moves them through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ss.android.buzz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The verification of an author as the server sends it. */
public class UserAuthorInfo implements Parcelable {
    @SerializedName("auth_type")
    public String authType;
    @SerializedName("auth_info")
    public String authInfo;

    public UserAuthorInfo() {
    }

    /**
     * Reads authType and then authInfo, the order writeToParcel writes them; changing the order on
     * one side only would swap the values.
     */
    protected UserAuthorInfo(Parcel in) {
        authType = in.readString();
        authInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authType);
        dest.writeString(authInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel.
     */
    public static final Creator<UserAuthorInfo> CREATOR = new Creator<UserAuthorInfo>() {
        @Override
        public UserAuthorInfo createFromParcel(Parcel in) {
            return new UserAuthorInfo(in);
        }

        @Override
        public UserAuthorInfo[] newArray(int size) {
            return new UserAuthorInfo[size];
        }
    };
}
