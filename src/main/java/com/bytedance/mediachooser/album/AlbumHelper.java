/*
 * Queries MediaStore for images and videos, turns each row into an ImageInfo or VideoInfo, and
 * groups them into albums keyed by bucket id. BucketType decides which media and which bucket a
 * list covers, and buckets builds the album list from one full scan; both sort newest first by
 * date taken. MediaInfo also carries the chooser's per-item pick state and can travel in a Parcel,
 * where a leading type code restores its subclass. Static helpers check a video's length and file
 * format and format durations.
 */
package com.bytedance.mediachooser.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.viewmodel.MediaChooseViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's photos and videos from MediaStore, grouped into albums (buckets). Buckets
 * 4096, 4097 and 4098 stand for all media, all videos and all images.
 */
public final class AlbumHelper {
    /**
     * The bucket lists give their "all" entry these ids, so a caller can tell that entry apart
     * from a real album.
     */
    public static final int BUCKET_ALL_MEDIA = 4096;
    public static final int BUCKET_ALL_VIDEO = 4097;
    public static final int BUCKET_ALL_IMAGE = 4098;

    private AlbumHelper() {
    }

    /** A photo or video of the album; selection state is kept on it while the chooser is open. */
    public abstract static class MediaInfo implements Parcelable {
        /**
         * The MediaStore _ID of the row.
         */
        private int id;
        private int bucketId;
        private long dateTaken;
        private String mimeType;
        private String thumbImagePath;
        /**
         * select and selectedPos hold the pick state; selectedPos stays -1 until a pick order is
         * assigned, and the grid shows a number only when it is above 0.
         */
        private boolean select;
        private int selectedPos = -1;
        /**
         * The grid index, set by MediaGridAdapter.markSelected when the item is tapped.
         */
        private int position;
        /**
         * False dims the cell in the grid.
         */
        private boolean valid = true;
        private MediaChooseViewModel.MaxCountStatus maxCountStatus = new MediaChooseViewModel.MaxCountStatus(false);

        /**
         * 1 for images and 2 for videos; this code is written first into each Parcel.
         */
        public abstract int getMediaType();

        /** The file the grid shows. */
        public abstract String getShowImagePath();

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public int getBucketId() { return bucketId; }
        public void setBucketId(int bucketId) { this.bucketId = bucketId; }
        public long getDateTaken() { return dateTaken; }
        public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
        public String getMimeType() { return mimeType; }
        public void setMimeType(String mimeType) { this.mimeType = mimeType; }
        public String getThumbImagePath() { return thumbImagePath; }
        public void setThumbImagePath(String thumbImagePath) { this.thumbImagePath = thumbImagePath; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
        public int getSelectedPos() { return selectedPos; }
        public void setSelectedPos(int selectedPos) { this.selectedPos = selectedPos; }
        public int getPosition() { return position; }
        public void setPosition(int position) { this.position = position; }
        public boolean isValid() { return valid; }
        public void setValid(boolean valid) { this.valid = valid; }
        public MediaChooseViewModel.MaxCountStatus getMaxCountStatus() { return maxCountStatus; }
        public void setMaxCountStatus(MediaChooseViewModel.MaxCountStatus status) { this.maxCountStatus = status; }

        /** Two entries are the same media when they are of one kind and show the same file. */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The classes must match exactly, so an image and a video never compare equal even
            // when they share a path.
            if (o == null || o.getClass() != getClass()) return false;
            String path = getShowImagePath();
            // An entry without a path is equal only to itself.
            return path != null && path.equals(((MediaInfo) o).getShowImagePath());
        }

        @Override
        public int hashCode() {
            String path = getShowImagePath();
            // Hashes the same path that equals compares, so the two stay consistent; all null
            // paths hash to 0.
            return path == null ? 0 : path.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The type goes first because CREATOR reads it to choose the subclass before reading
            // anything else.
            dest.writeInt(getMediaType());
            dest.writeInt(id);
            dest.writeInt(bucketId);
            dest.writeLong(dateTaken);
            dest.writeString(mimeType);
            dest.writeString(thumbImagePath);
            dest.writeInt(select ? 1 : 0);
            dest.writeInt(selectedPos);
            dest.writeInt(position);
            dest.writeInt(valid ? 1 : 0);
            // The shared fields are followed by the path and then the subclass fields, the exact
            // order that createFromParcel reads.
            dest.writeString(getShowImagePath());
            if (this instanceof VideoInfo) {
                VideoInfo video = (VideoInfo) this;
                dest.writeLong(video.duration);
                dest.writeLong(video.size);
                dest.writeString(video.resolution);
            } else if (this instanceof ImageInfo) {
                dest.writeInt(((ImageInfo) this).imageWidth);
                dest.writeInt(((ImageInfo) this).imageHeight);
            }
        }

        /**
         * Reads only the shared fields, in writeToParcel's order; CREATOR has already consumed the
         * type and reads the path and subclass fields afterwards.
         */
        void readFrom(Parcel in) {
            id = in.readInt();
            bucketId = in.readInt();
            dateTaken = in.readLong();
            mimeType = in.readString();
            thumbImagePath = in.readString();
            select = in.readInt() != 0;
            selectedPos = in.readInt();
            position = in.readInt();
            valid = in.readInt() != 0;
        }

        public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
            @Override
            public MediaInfo createFromParcel(Parcel in) {
                // Any type code other than MEDIA_TYPE_VIDEO becomes an ImageInfo.
                MediaInfo info = in.readInt() == MEDIA_TYPE_VIDEO ? new VideoInfo() : new ImageInfo();
                info.readFrom(in);
                // The path is read before the subclass fields, matching the write order.
                String path = in.readString();
                if (info instanceof VideoInfo) {
                    VideoInfo video = (VideoInfo) info;
                    video.setVideoPath(path);
                    video.duration = in.readLong();
                    video.size = in.readLong();
                    video.resolution = in.readString();
                } else {
                    ((ImageInfo) info).setImagePath(path);
                    ((ImageInfo) info).imageWidth = in.readInt();
                    ((ImageInfo) info).imageHeight = in.readInt();
                }
                return info;
            }

            @Override
            public MediaInfo[] newArray(int size) {
                return new MediaInfo[size];
            }
        };
    }

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public static class ImageInfo extends MediaInfo {
        private String imagePath;
        private int imageWidth;
        private int imageHeight;

        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public int getImageWidth() { return imageWidth; }
        public int getImageHeight() { return imageHeight; }

        @Override
        public int getMediaType() { return MEDIA_TYPE_IMAGE; }

        @Override
        public String getShowImagePath() { return imagePath; }
    }

    public static class VideoInfo extends MediaInfo {
        private String videoPath;
        private long duration;
        private String resolution;
        private long size;

        public String getVideoPath() { return videoPath; }
        public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
        public long getDuration() { return duration; }
        public void setDuration(long duration) { this.duration = duration; }
        public String getResolution() { return resolution; }
        public void setResolution(String resolution) { this.resolution = resolution; }
        public long getSize() { return size; }
        public void setSize(long size) { this.size = size; }

        @Override
        public int getMediaType() { return MEDIA_TYPE_VIDEO; }

        @Override
        public String getShowImagePath() { return videoPath; }
    }

    /** An album: its id, name, cover and how many media it holds. */
    public static class BucketInfo {
        private int id;
        private String name;
        private String imgPath;
        private int count;
        private boolean current;

        /**
         * count starts at 0 and current at false; buckets fills in the count.
         */
        public BucketInfo(int id, String name, String imgPath) {
            this.id = id;
            this.name = name;
            this.imgPath = imgPath;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public String getImgPath() { return imgPath; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public boolean isCurrent() { return current; }
        public void setCurrent(boolean current) { this.current = current; }
    }

    /** Which media a bucket id is read as. */
    public enum BucketType {
        /**
         * The flags are images, videos and byBucket: the _ALL types read every bucket, and the
         * others read only the given one.
         */
        MEDIA_ALL(true, true, false), VIDEO_ALL(false, true, false), IMAGE_ALL(true, false, false),
        MEDIA(true, true, true), VIDEO(false, true, true), IMAGE(true, false, true);

        private final boolean images;
        private final boolean videos;
        private final boolean byBucket;

        BucketType(boolean images, boolean videos, boolean byBucket) {
            this.images = images;
            this.videos = videos;
            this.byBucket = byBucket;
        }

        /** The bucket's media, newest first; the "all" types ignore the id. */
        public List<MediaInfo> getBucketData(Context context, int bucketId) {
            // null means no bucket filter in queryImages and queryVideos.
            Integer bucket = byBucket ? bucketId : null;
            List<MediaInfo> result = new ArrayList<>();
            if (images) {
                result.addAll(queryImages(context, bucket));
            }
            if (videos) {
                result.addAll(queryVideos(context, bucket));
            }
            // Each query comes back newest first, but the two lists are simply appended, so the
            // union is sorted again; an image taken at 300 and a video taken at 500 end up with
            // the video first.
            Collections.sort(result, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
            return result;
        }
    }

    /** All rows, newest first; a bucket's rows are picked by their bucket id (see fill). */
    private static Cursor query(Context context, Uri uri, String[] columns, Integer bucketId) {
        // No selection is passed, so every row comes back; queryImages and queryVideos drop rows
        // of other buckets after reading them. The result may be null, and both callers treat null
        // as no media.
        return context.getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_TAKEN + " DESC");
    }

    /**
     * The columns are read by index below: 0 id, 1 file path, 2 bucket id, 4 date taken, 5 MIME
     * type, and 6 and 7 width and height. Reordering the array breaks those reads.
     */
    private static final String[] IMAGE_COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

    /**
     * Same layout as IMAGE_COLUMNS, except that 6 and 7 hold duration and size.
     */
    private static final String[] VIDEO_COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE};

    private static List<MediaInfo> queryImages(Context context, Integer bucketId) {
        List<MediaInfo> list = new ArrayList<>();
        Cursor c = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, bucketId);
        // A null cursor yields an empty list instead of an error.
        if (c == null) return list;
        try {
            while (c.moveToNext()) {
                ImageInfo info = new ImageInfo();
                // fill runs first because the bucket filter needs the bucket id it sets.
                fill(info, c);
                if (bucketId != null && info.getBucketId() != bucketId) continue;
                // Path, width and height come from columns 1, 6 and 7 of IMAGE_COLUMNS.
                info.setImagePath(c.getString(1));
                info.imageWidth = c.getInt(6);
                info.imageHeight = c.getInt(7);
                list.add(info);
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            c.close();
        }
        return list;
    }

    private static List<MediaInfo> queryVideos(Context context, Integer bucketId) {
        List<MediaInfo> list = new ArrayList<>();
        Cursor c = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, bucketId);
        if (c == null) return list;
        try {
            while (c.moveToNext()) {
                VideoInfo info = new VideoInfo();
                fill(info, c);
                if (bucketId != null && info.getBucketId() != bucketId) continue;
                // Path, duration and size come from columns 1, 6 and 7 of VIDEO_COLUMNS.
                info.setVideoPath(c.getString(1));
                info.setDuration(c.getLong(6));
                info.setSize(c.getLong(7));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static void fill(MediaInfo info, Cursor c) {
        info.setId(c.getInt(0));
        // MediaStore's bucket: the folder's path, lower-cased, hashed, which MediaStore fills in (computed the same way when a row lacks it)
        String folder = c.getString(1) == null ? null : new File(c.getString(1)).getParent();
        info.setBucketId(c.isNull(2) && folder != null ? folder.toLowerCase(Locale.ROOT).hashCode() : c.getInt(2));
        // Date taken is the value every list here sorts on.
        info.setDateTaken(c.getLong(4));
        info.setMimeType(c.getString(5));
    }

    /** One bucket per album, in the order MediaStore gives them, the "all" bucket first when asked. */
    private static List<BucketInfo> buckets(Context context, boolean images, boolean videos, int allId, boolean withAll) {
        // One scan covers every album, so the counts and covers come from the same data.
        List<MediaInfo> media = new ArrayList<>();
        if (images) media.addAll(queryImages(context, null));
        if (videos) media.addAll(queryVideos(context, null));
        // Sorted newest first so that each album's first entry, which becomes its cover, is its
        // newest item.
        Collections.sort(media, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        // Insertion order is kept, so albums appear in the order of their newest item; for
        // example, Camera at 900, Download at 800 and Camera at 700 give Camera (count 2, cover
        // from 900) and then Download (count 1).
        Map<Integer, BucketInfo> byId = new LinkedHashMap<>();
        for (MediaInfo info : media) {
            BucketInfo bucket = byId.get(info.getBucketId());
            if (bucket == null) {
                String path = info.getShowImagePath();
                // The album's name is the folder that holds its first file, or empty when there is
                // no path or no parent folder.
                String name = path == null ? "" : new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
                bucket = new BucketInfo(info.getBucketId(), name, path);
                byId.put(info.getBucketId(), bucket);
            }
            bucket.setCount(bucket.getCount() + 1);
        }
        List<BucketInfo> result = new ArrayList<>(byId.values());
        if (withAll) {
            // The all entry has an empty name, the newest file overall as its cover (null when
            // nothing was found) and the total count; in the example above, its count is 3.
            BucketInfo all = new BucketInfo(allId, "", media.isEmpty() ? null : media.get(0).getShowImagePath());
            all.setCount(media.size());
            result.add(0, all);
        }
        return result;
    }

    public static List<BucketInfo> getMediaBucketList(Context context) {
        // The mixed list always includes its all entry.
        return buckets(context, true, true, BUCKET_ALL_MEDIA, true);
    }

    public static List<BucketInfo> getImageBucketList(Context context, boolean withAll) {
        return buckets(context, true, false, BUCKET_ALL_IMAGE, withAll);
    }

    public static List<BucketInfo> getVideoBucketList(Context context, boolean withAll) {
        return buckets(context, false, true, BUCKET_ALL_VIDEO, withAll);
    }

    /** Whether the video's length lies within the chooser's limits. */
    public static boolean checkVideo(Context context, ImageChooserConfig config, VideoInfo video, boolean showToast) {
        long duration = video.getDuration();
        // A maximum of 0 or less means no upper bound; for example, a 120000 ms video passes with
        // a minimum of 3000 and a maximum of 0.
        return duration >= config.getMinVideoDuration()
                && (config.getMaxVideoDuration() <= 0 || duration <= config.getMaxVideoDuration());
    }

    /** A readable MP4, 3GP, MKV or WEBM file. */
    public static boolean isSupportedVideo(String path) {
        // A file that cannot be read is rejected whatever its extension.
        if (path == null || !new File(path).canRead()) return false;
        // Lower-casing with Locale.US makes the match case-insensitive, so CLIP.MP4 passes.
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".webm");
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long durationMs) {
        // Only whole seconds count: 3725000 ms is 3725 s and gives 1:02:05, and 65000 ms gives
        // 1:05.
        long seconds = durationMs / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
