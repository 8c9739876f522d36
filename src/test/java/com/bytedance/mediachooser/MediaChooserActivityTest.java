/*
 * Tests the media chooser activity against Robolectric's fake media store: images are inserted as
 * rows, the chooser fills its grid asynchronously, and clicks on cells and buttons are checked
 * through the result intent or the next started activity. The grid's first cell is the camera
 * cell, so images start at position 1. Picks are held in singletons outside the activity, which
 * the preview test clears first.
 */
package com.bytedance.mediachooser;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.ss.android.article.whatshot.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaChooserActivityTest {

    @Test
    public void picksAnImageFromTheMediaStore() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // insert returns the new row's URI, used just below to read back the file path the store
        // gave it.
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // The media store names the file itself (Robolectric's fake provider makes the name unique:
        // DCIM/Camera/a-<n>.jpg); the chooser returns that file's path, the row's _data.
        String path;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            path = c.getString(0);
        }
        // Matching only a prefix tolerates the suffix the store adds to the name.
        assertTrue(path.contains("/DCIM/Camera/a"));
        ImageChooserConfig config = ImageChooserConfig.ImageChooserConfigBuilder.newBuilder().setMediaType(1).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity.class).putExtra("media_chooser_config", config);
        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.image_gridview);
        // The loop sleeps 50 ms and drains the main looper up to 400 times, about 20 s, until the
        // grid holds the camera cell plus the image; the count assertion fails if it never
        // arrives.
        for (int i = 0; i < 400 && grid.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // the camera cell comes first, then the image
        assertEquals(2, grid.getAdapter().getCount());
        // A GridView has no child views until it is measured and laid out, so getChildAt would
        // return null without this.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Child 1 is the image, after the camera cell at 0; its select control ticks it.
        grid.getChildAt(1).findViewById(R.id.media_grid_select).performClick();
        activity.findViewById(R.id.complete_btn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> images = shadow.getResultIntent().getStringArrayListExtra("extra_images");
        assertEquals(1, images.size());
        // The result carries the file path from the row's _data column, not the content URI.
        assertEquals(path, images.get(0));
    }

    @Test
    public void albumsFollowTheMediaStoreFoldersAndTheCameraCellStartsACapture() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Two rows in DCIM/Camera and one in Pictures/Memes make two folders; the same display
        // name in one folder still gives two rows.
        for (String dir : new String[]{"DCIM/Camera/", "DCIM/Camera/", "Pictures/Memes/"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
            v.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
            v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        ImageChooserConfig config = ImageChooserConfig.ImageChooserConfigBuilder.newBuilder().setMediaType(1).build();
        java.util.List<com.bytedance.mediachooser.album.AlbumHelper.BucketInfo> albums =
                new com.bytedance.mediachooser.viewmodel.MediaLoader().loadBuckets(RuntimeEnvironment.getApplication(), config);
        java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
        // The first bucket is the all-images one and is skipped; a TreeMap sorts the rest by name
        // so the string comparison is stable.
        for (com.bytedance.mediachooser.album.AlbumHelper.BucketInfo album : albums.subList(1, albums.size())) {
            counts.put(album.getName(), album.getCount());
        }
        assertEquals("{Camera=2, Memes=1}", counts.toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity.class).putExtra("media_chooser_config", config);
        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.image_gridview);
        // Four cells are awaited: the camera cell and the three images.
        for (int i = 0; i < 400 && grid.getAdapter().getCount() < 4; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(grid.getChildAt(0).isShown() && grid.getChildAt(0).isEnabled());
        grid.getChildAt(0).performClick();
        // Idling runs whatever the click posts before the started intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void thePreviewButtonOpensThePickedImage() throws Exception {
        // the picks of another test method
        MediaSelectionManager.INSTANCE.clearSelection();
        // Both the selection manager and the attachment manager are cleared, since either may hold
        // picks.
        com.bytedance.mediachooser.attachment.AttachmentManager.getInstance().clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        ImageChooserConfig config = ImageChooserConfig.ImageChooserConfigBuilder.newBuilder().setMediaType(1).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity.class).putExtra("media_chooser_config", config);
        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.image_gridview);
        for (int i = 0; i < 400 && grid.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        android.view.View preview = activity.findViewById(R.id.preview_btn);
        // With nothing picked the preview button starts disabled.
        assertFalse(preview.isEnabled());
        grid.getChildAt(1).findViewById(R.id.media_grid_select).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A nonzero width shows the button is laid out, not just marked visible.
        assertTrue(preview.isShown() && preview.isEnabled() && preview.getWidth() > 0);
        preview.performClick();
        // The chooser starts the preview for a result, so it is read from the for-result queue;
        // the picked path travels in the selected_images extra.
        Intent open = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.bytedance.mediachooser.image.ImagePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getStringArrayListExtra("selected_images").size());
    }
}
