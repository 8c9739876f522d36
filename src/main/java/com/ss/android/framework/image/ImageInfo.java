package com.ss.android.framework.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.framework.imageloader.base.urllist.ImageUrlList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An image as the server sends it: uri, url (or url_list), width and height. */
public class ImageInfo implements Parcelable {
    public String mKey;
    public String mUri;
    public String mImageInfoUrl;
    public int mWidth;
    public int mHeight;
    public boolean mIsExpanded;
    /** A local file standing for the image before it is uploaded (a path or file: uri), else null. */
    public String loaderLocalUri;

    public ImageInfo(String url) {
        this.mKey = url;
        this.mImageInfoUrl = url;
    }

    protected ImageInfo(Parcel in) {
        mKey = in.readString();
        mUri = in.readString();
        mImageInfoUrl = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mIsExpanded = in.readInt() != 0;
        loaderLocalUri = in.readString();
    }

    /** Every field, in the order the Parcel constructor reads them (an image viewer gets its images in its arguments). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mUri);
        dest.writeString(mImageInfoUrl);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mIsExpanded ? 1 : 0);
        dest.writeString(loaderLocalUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    /** Null when the object holds no url. */
    public static ImageInfo fromJson(JSONObject json, boolean large) {
        if (json == null) {
            return null;
        }
        String url = json.optString("url");
        JSONArray list = json.optJSONArray("url_list");
        if (url.isEmpty() && list != null && list.length() > 0) {
            JSONObject first = list.optJSONObject(0);
            url = first != null ? first.optString("url") : list.optString(0);
        }
        if (url.isEmpty()) {
            return null;
        }
        ImageInfo info = new ImageInfo(url);
        String uri = json.optString("uri");
        if (!uri.isEmpty()) {
            info.mKey = uri;
            info.mUri = uri;
        }
        info.mWidth = json.optInt("width");
        info.mHeight = json.optInt("height");
        info.mIsExpanded = large;
        return info;
    }

    public static List<ImageInfo> parseImageList(JSONArray array, boolean large) {
        List<ImageInfo> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ImageInfo info = fromJson(array.optJSONObject(i), large);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /** The image's url for the image loader, keyed by the image's key. */
    public ImageUrlList getUrlImageUrlList() {
        return new ImageUrlList(Collections.singletonList(mImageInfoUrl), mKey);
    }

    public static String getUrlFromImageInfo(ImageInfo info, boolean large) {
        return info == null ? null : info.mImageInfoUrl;
    }
}
