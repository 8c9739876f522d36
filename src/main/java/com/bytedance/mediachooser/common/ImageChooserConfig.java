/*
 * Holds the chooser's limits and options, filled through the nested builder and passed between
 * components as a Parcelable. writeToParcel and CREATOR move the twelve fields in one fixed order,
 * and the builder writes straight into the instance that build returns.
 */
package com.bytedance.mediachooser.common;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the media chooser offers: the media type (1 images, 2 videos, 4 both), how many may be
 * picked and which video lengths are accepted (milliseconds).
 */
public class ImageChooserConfig implements Parcelable {
    /**
     * Defaults to 4, so images and videos are both offered unless the builder narrows it.
     */
    private int mediaType = 4;
    /**
     * The cap on all picks together; setMaxCount and maxCount change only this, leaving the image
     * and video caps at their own values of 9 and 1.
     */
    private int totalMaxCount = 9;
    private int imageMaxCount = 9;
    private int videoMaxCount = 1;
    private int minCount = 1;
    /**
     * Both duration bounds start at 0 unless the builder sets them.
     */
    private long minVideoDuration;
    private long maxVideoDuration;
    private boolean multiSelect = true;
    private boolean ugcEnabled;
    private boolean showCamera = true;
    private Bundle extraParams = new Bundle();
    /** Where a capture started from the chooser is written. */
    private Uri outputUri;

    public int getMediaType() { return mediaType; }
    public int getTotalMaxCount() { return totalMaxCount; }
    public int getImageMaxCount() { return imageMaxCount; }
    public int getVideoMaxCount() { return videoMaxCount; }
    public int getMinCount() { return minCount; }
    public long getMinVideoDuration() { return minVideoDuration; }
    public long getMaxVideoDuration() { return maxVideoDuration; }
    public boolean isMultiSelect() { return multiSelect; }
    public boolean isUgcEnabled() { return ugcEnabled; }
    public boolean showCameraItem() { return showCamera; }
    public Bundle getExtraParams() { return extraParams; }
    public Uri getOutputUri() { return outputUri; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel field by field, so a
        // new field goes at the same position in both.
        dest.writeInt(mediaType);
        dest.writeInt(totalMaxCount);
        dest.writeInt(imageMaxCount);
        dest.writeInt(videoMaxCount);
        dest.writeInt(minCount);
        dest.writeLong(minVideoDuration);
        dest.writeLong(maxVideoDuration);
        // Booleans travel as the ints 1 or 0 and are read back as true for any nonzero value.
        dest.writeInt(multiSelect ? 1 : 0);
        dest.writeInt(ugcEnabled ? 1 : 0);
        dest.writeInt(showCamera ? 1 : 0);
        dest.writeBundle(extraParams);
        // outputUri may be null; writeParcelable records that and readParcelable then returns
        // null.
        dest.writeParcelable(outputUri, flags);
    }

    public static final Creator<ImageChooserConfig> CREATOR = new Creator<ImageChooserConfig>() {
        @Override
        public ImageChooserConfig createFromParcel(Parcel in) {
            // Starts from the defaults but overwrites every field, so no default survives
            // unparceling.
            ImageChooserConfig c = new ImageChooserConfig();
            c.mediaType = in.readInt();
            c.totalMaxCount = in.readInt();
            c.imageMaxCount = in.readInt();
            c.videoMaxCount = in.readInt();
            c.minCount = in.readInt();
            c.minVideoDuration = in.readLong();
            c.maxVideoDuration = in.readLong();
            c.multiSelect = in.readInt() != 0;
            c.ugcEnabled = in.readInt() != 0;
            c.showCamera = in.readInt() != 0;
            // Read with this class's loader so that parcelable values inside extraParams can be
            // rebuilt.
            c.extraParams = in.readBundle(ImageChooserConfig.class.getClassLoader());
            c.outputUri = in.readParcelable(Uri.class.getClassLoader());
            return c;
        }

        @Override
        public ImageChooserConfig[] newArray(int size) {
            return new ImageChooserConfig[size];
        }
    };

    public static class ImageChooserConfigBuilder {
        /**
         * One instance per builder: build hands it out as is, so setters called after build still
         * change the returned config, and a second build returns the same object.
         */
        private final ImageChooserConfig config = new ImageChooserConfig();

        public static ImageChooserConfigBuilder newBuilder() {
            return new ImageChooserConfigBuilder();
        }

        public ImageChooserConfigBuilder setMediaType(int mediaType) {
            config.mediaType = mediaType;
            return this;
        }

        public ImageChooserConfigBuilder setMaxCount(int maxCount) {
            config.totalMaxCount = maxCount;
            return this;
        }

        /**
         * Same as setMaxCount; both set only the total cap.
         */
        public ImageChooserConfigBuilder maxCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        public ImageChooserConfigBuilder setMinCount(int minCount) {
            config.minCount = minCount;
            return this;
        }

        public ImageChooserConfigBuilder setMaxImageCount(int count) {
            config.imageMaxCount = count;
            return this;
        }

        public ImageChooserConfigBuilder setMaxVideoCount(int count) {
            config.videoMaxCount = count;
            return this;
        }

        public ImageChooserConfigBuilder setMinVideoDuration(long ms) {
            config.minVideoDuration = ms;
            return this;
        }

        public ImageChooserConfigBuilder setMaxVideoDuration(long ms) {
            config.maxVideoDuration = ms;
            return this;
        }

        public ImageChooserConfig build() {
            return config;
        }
    }
}
