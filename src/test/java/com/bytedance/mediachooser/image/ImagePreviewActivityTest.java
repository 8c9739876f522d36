/*
 * Tests picking from the full-screen preview: two images are inserted into the fake media store,
 * read back through the all-images bucket and handed to the selection manager, then the launcher
 * opens the preview from a fragment. Ticking the shown image and finishing must return exactly one
 * path.
 */
package com.bytedance.mediachooser.image;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bytedance.mediachooser.MediaChooserLauncher;
import com.bytedance.mediachooser.MediaSelectionManager;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.ss.android.article.whatshot.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void previewPicksAnImageFromTheMediaStore() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String name : new String[]{"a", "b"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
            v.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
            v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        // 4098 is the same id as the first bucket loadBuckets returns in MediaLoaderTest.
        List<AlbumHelper.MediaInfo> media = AlbumHelper.BucketType.IMAGE_ALL.getBucketData(host, 4098);
        MediaSelectionManager.INSTANCE.updateMediaInfoList(new ArrayList<>(media));
        ArrayList<String> paths = new ArrayList<>();
        for (AlbumHelper.MediaInfo m : media) {
            paths.add(m.getShowImagePath());
        }
        assertEquals(2, paths.size());

        Fragment chooser = new Fragment();
        // commitNow attaches the fragment at once, so the launcher can start an activity from it
        // straight away.
        host.getSupportFragmentManager().beginTransaction().add(chooser, "chooser").commitNow();
        MediaChooserLauncher.getInstance().open(paths, new ArrayList<>(), 1, 9, chooser, 2, "pick", 0, true, "");
        // Robolectric records the started intent instead of launching it, so the preview activity
        // is built by hand from that intent.
        Intent open = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();

        preview.findViewById(R.id.image_checkbox).performClick();
        // The badge shows the pick's order, 1 for the first pick.
        assertEquals("1", ((TextView) preview.findViewById(R.id.checkbox_anim_img)).getText().toString());
        preview.findViewById(R.id.finish_btn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(preview);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result holds the second path alone, so the ticked image is the one at index 1 of the
        // list.
        assertEquals(Arrays.asList(paths.get(1)), shadow.getResultIntent().getStringArrayListExtra("extra_images"));
        // Clearing the shared selection keeps this test's pick out of later tests.
        MediaSelectionManager.INSTANCE.clearSelection();
    }
}
