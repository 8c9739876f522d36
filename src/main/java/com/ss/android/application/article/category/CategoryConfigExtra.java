/*
 * Holds one channel switch from the category list, read by Gson from "enable_double_tap_to_digg"
 * and handed between Android components as a Parcelable.
 */
package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** Per-channel switches sent with the category list. */
public class CategoryConfigExtra implements Parcelable {
    @SerializedName("enable_double_tap_to_digg")
    public boolean enableDoubleTapToDigg;

    public CategoryConfigExtra() {
    }

    protected CategoryConfigExtra(Parcel in) {
        // The flag travels as one byte, nonzero for true; a field added later must be read here in
        // the same order writeToParcel writes it.
        enableDoubleTapToDigg = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableDoubleTapToDigg ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryConfigExtra> CREATOR = new Creator<CategoryConfigExtra>() {
        @Override
        public CategoryConfigExtra createFromParcel(Parcel in) {
            return new CategoryConfigExtra(in);
        }

        @Override
        public CategoryConfigExtra[] newArray(int size) {
            return new CategoryConfigExtra[size];
        }
    };
}
