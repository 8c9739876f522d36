/*
 * Checks how MediaLoader groups fake media store images into buckets and orders loaded media: an
 * all-images bucket comes first, then one bucket per bucket id with its count, media run newest
 * first by date taken, and buckets left with no media are dropped.
 */
package com.bytedance.mediachooser.viewmodel;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void addImage(String dir, String name, int bucket, long taken) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Bucket ids and dates taken are set directly, so the test fixes both the grouping and the
        // order.
        v.put(MediaStore.MediaColumns.BUCKET_ID, bucket);
        v.put(MediaStore.MediaColumns.DATE_TAKEN, taken);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void imagesAreGroupedIntoAlbumsNewestFirst() {
        ImageChooserConfig config = ImageChooserConfig.ImageChooserConfigBuilder.newBuilder().setMediaType(1).build();
        MediaLoader loader = new MediaLoader();
        // Inserted out of date order, c oldest at 100 and a newest at 300, so the order must come
        // from date taken and not from insertion.
        addImage("Pictures/Shots/", "c.jpg", 9, 100L);
        addImage("DCIM/Camera/", "a.jpg", 7, 300L);
        addImage("DCIM/Camera/", "b.jpg", 7, 200L);
        List<AlbumHelper.BucketInfo> buckets = loader.loadBuckets(app, config);
        assertEquals(3, buckets.size());
        // The first bucket, id 4098, counts all 3 images; then come Camera (bucket 7) with 2 and
        // Shots (bucket 9) with 1.
        assertEquals(4098, buckets.get(0).getId());
        assertEquals(3, buckets.get(0).getCount());
        assertEquals("Camera", buckets.get(1).getName());
        assertEquals(2, buckets.get(1).getCount());
        assertEquals(1, buckets.get(2).getCount());

        List<AlbumHelper.MediaInfo> media = loader.loadMedia(4098, app, config);
        assertEquals(300L, media.get(0).getDateTaken());
        // Newest first puts a (300) at 0, b (200) at 1 and c (100, bucket 9) last.
        assertEquals(9, media.get(2).getBucketId());
        // an album whose media are all gone drops out
        buckets.get(2).setCount(0);
        // Only a and b, both in bucket 7, are passed in, and the last bucket's count is set to 0,
        // so two buckets remain.
        assertEquals(2, loader.countAndFilterBuckets(media.subList(0, 2), buckets).size());
    }
}
