/*
 * Models one feed channel: Gson fills the public fields from JSON keys named in @SerializedName,
 * and Parcelable lets the same object pass between Android components. A channel may hold child
 * channels in subCategoryList. mSubCategoryPos picks one of them, and getActiveCategory and
 * getActiveName (with getQueryCategory) return the picked child's values, else this item's own.
 * Two items are equal when their category strings match; every other field is ignored.
 */
package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.AppConfigHolder;

import java.util.List;

public class CategoryItem extends ChannelItem implements Parcelable {
    @SerializedName("category")
    public String category;
    @SerializedName("category_parameter")
    public String category_parameter;
    @SerializedName("default_add")
    public boolean default_add;
    @SerializedName("list_style")
    public String list_style = "default";
    @SerializedName("name")
    public String name;
    @SerializedName("enable_edit")
    public boolean enable_edit = true;
    @SerializedName("icon_url")
    public String icon_url;
    @SerializedName("web_url")
    public String web_url;
    @SerializedName("video_player_mode")
    public String video_player_mode = "default";
    @SerializedName("description")
    public String description;
    @SerializedName("config_mark")
    public String config_mark = "general"; // default is general config
    @SerializedName("showIndicator")
    private boolean showIndicator = false;
    @SerializedName("config_extra")
    public CategoryConfigExtra configExtra;
    @SerializedName("sub_categories")
    public List<CategoryItem> subCategoryList;

    /**
     * -1 means no child channel is picked; any value outside 0..size-1 makes the active lookups
     * fall back to this item's own category and name.
     */
    public int mSubCategoryPos = -1;


    private static final String VIDEO_PLAYER_MODE_LIVE_VIDEO = "live_video";

    public void setShowIndicator(boolean indicator) {
        showIndicator = indicator;
    }

    public boolean isNew = false;

    /**
     * A single shared instance, so changing its public fields changes it for every caller that
     * uses it.
     */
    public static final CategoryItem EMPTY = new CategoryItem("", "");

    public CategoryItem(final String category, final String name) {
        this(category, name, "", "");
    }

    public CategoryItem(final String category, final String name, final String webUrl,
            final String listStyle) {
        this.category = category;
        this.name = name;
        this.web_url = webUrl;
        this.list_style = listStyle;
    }

    /**
     * Reads must follow exactly the order and types used in writeToParcel. icon_url, description,
     * isNew and mSubCategoryPos are not in the parcel, so after this runs they hold their field
     * defaults (null, null, false, -1).
     */
    protected CategoryItem(final Parcel in) {
        category = in.readString();
        category_parameter = in.readString();
        default_add = in.readByte() != 0;
        list_style = in.readString();
        name = in.readString();
        enable_edit = in.readByte() != 0;
        web_url = in.readString();
        video_player_mode = in.readString();
        config_mark = in.readString();
        showIndicator = in.readByte() != 0;
        configExtra = in.readParcelable(CategoryConfigExtra.class.getClassLoader());
        // Child items are rebuilt through the same CREATOR, so nested sub-category lists are
        // restored recursively.
        subCategoryList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(final Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(final int size) {
            return new CategoryItem[size];
        }
    };

    @Override
    public boolean equals(final Object object) {
        // instanceof is false for null, so equals(null) returns false without touching category.
        if (!( object instanceof CategoryItem)) {
            return false;
        }
        CategoryItem item = ( CategoryItem) object;
        return item.category.equals(this.category);
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    /** The name the channel is reported under in events: its category (as a channel not in the list is); its place, index, is not part of it. */
    public String getStatName(int index) {
        return category;
    }

    /** The channel's key in CategoryManager (its category). */
    public String getCategoryKey() {
        return category;
    }

    /** The category a feed query asks for: the picked sub channel's, else this one's (getActiveCategory). */
    public String getQueryCategory() {
        return getActiveCategory();
    }

    public String getListStyle() {
        return list_style;
    }

    public boolean canDoubleTapDigg() {
        // All three must hold: the app-wide switch is on, the server sent config_extra, and that
        // extra enables double tap.
        return AppConfigHolder.getInstance().isDoubleTapDiggEnabled() && configExtra != null && configExtra.enableDoubleTapToDigg;
    }

    @Override
    public String toString() {
        return "BuzzTopicCategoryDataItem{" +
                "category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", default_add='" + default_add + '\'' +
                ", channelType=" + channelType +
                '}';
    }

    public boolean isLiveVideoMode() {
        // Calling equals on the constant means a null video_player_mode simply gives false.
        return VIDEO_PLAYER_MODE_LIVE_VIDEO.equals(video_player_mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(category);
        dest.writeString(category_parameter);
        dest.writeByte((byte) (default_add ? 1 : 0));
        dest.writeString(list_style);
        dest.writeString(name);
        dest.writeByte((byte) (enable_edit ? 1 : 0));
        dest.writeString(web_url);
        dest.writeString(video_player_mode);
        dest.writeString(config_mark);
        dest.writeByte((byte) (showIndicator ? 1 : 0));
        dest.writeParcelable(configExtra, flags);
        // Each child is written with its own writeToParcel, which writes its own sub list in turn.
        dest.writeTypedList(subCategoryList);
    }

    /**
     * With three children and mSubCategoryPos 1 this returns child 1's category; with pos -1 or 5,
     * a null or empty list, or a null entry at that pos, it returns this.category.
     */
    public String getActiveCategory() {
        if(subCategoryList == null || subCategoryList.size() < 1) {
            return this.category;
        }

        if(mSubCategoryPos < 0 || mSubCategoryPos >= subCategoryList.size()) {
            return this.category;
        }

        CategoryItem categoryItem = subCategoryList.get(mSubCategoryPos);
        return categoryItem == null ? this.category : categoryItem.category;
    }

    /**
     * Applies the same fallback rules as getActiveCategory, returning names instead of categories.
     */
    public String getActiveName() {
        if(subCategoryList == null || subCategoryList.size() < 1) {
            return this.name;
        }

        if(mSubCategoryPos < 0 || mSubCategoryPos >= subCategoryList.size()) {
            return this.name;
        }

        CategoryItem categoryItem = subCategoryList.get(mSubCategoryPos);
        return categoryItem == null ? this.name : categoryItem.name;
    }

    /**
     * Uses the given pos instead of mSubCategoryPos and leaves the current pick unchanged, so a
     * caller can look up any child's category with the same fallbacks.
     */
    public String getSubCategoryCategory(int pos) {
        if(subCategoryList == null || subCategoryList.size() <= 0) {
            return this.category;
        }

        if(pos < 0 || subCategoryList.size() <= pos) {
            return this.category;
        }

        CategoryItem categoryItem = subCategoryList.get(pos);
        return categoryItem == null ? this.category : categoryItem.category;
    }
}
