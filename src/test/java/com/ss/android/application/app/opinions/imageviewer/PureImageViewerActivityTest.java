/*
 * Robolectric test, using native graphics, that writes two solid-colour PNGs and launches the pure
 * image viewer on the second one. It first checks the route URI on the recorded intent, then
 * builds the viewer from that intent. It polls until the resumed page's tiled image view has
 * drawables, then checks the pager position and the aspect ratio before a back press finishes the
 * activity. The context holder, the Glide-backed image loader and the cached texture limit must
 * all be set before the launch.
 */
package com.ss.android.application.app.opinions.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alvabex.touchtileimageview.TouchTileImageView;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.image.loader.ImageLoaderManager;
import com.ss.android.framework.imageloader.glideloader.GlideLoaderInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PureImageViewerActivityTest {
    /**
     * Fills a width by height ARGB bitmap with one colour, compresses it as PNG into a fresh temp
     * file and returns the absolute path. This lets the gallery load it like any local image.
     */
    private static String png(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("viewer", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void routeOpensGalleryAtClickedImageAndShowsIt() throws Exception {
        // Initialising the app context and the image loader before the launch means that the
        // viewer's image requests have a loader to go through.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        new ImageLoaderManager().init(new GlideLoaderInitializer().asInitializer());
        // Stands in for the GPU's answer (no EGL here): textures up to 2048 px.
        Field maxTexture = MaxTextureSize.class.getDeclaredField("cachedMaxTextureSize");
        maxTexture.setAccessible(true);
        // The field is static, so null is passed as the target instance.
        maxTexture.set(null, 2048);
        ArrayList<String> images = new ArrayList<>();
        // Index 0 is a 200x200 red square and index 1 is a 300x600 blue image, so the two have
        // aspect ratios that can be told apart.
        images.add(png(200, 200, Color.RED));
        images.add(png(300, 600, Color.BLUE));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The same path list is passed for both image lists, with 1 as the start index.
        PureImageViewerActivity.Companion.launch(caller, images, images, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(Uri.parse("sslocal://topbuzz/pure_photoviewer"), intent.getData());

        PureImageViewerActivity activity = Robolectric.buildActivity(PureImageViewerActivity.class, intent).setup().get();
        TouchTileImageView image = null;
        // The loop runs at most 500 rounds of a 30 ms real sleep plus 100 ms of looper time, about
        // 15 s of real waiting. It stops as soon as the resumed page's image view holds a
        // drawable; the real sleep gives background decoding time to finish.
        for (int i = 0; i < 500 && (image == null || image.getImageDrawables().isEmpty()); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the page shown is resumed.
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof OpinionImageViewerFragment && page.isResumed()) {
                    image = page.getView().findViewById(R.id.image_view);
                }
            }
        }
        // The pager must sit on item 1, the clicked image.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.opinion_pure_preview_view_pager)).getCurrentItem());
        assertFalse(image.getImageDrawables().isEmpty());
        // Width 300 over height 600 gives 0.5, which confirms that the blue image is shown; the
        // red square would give 1.0.
        assertEquals(0.5f, image.getImageAspectRatio(), 0.01f);
        // A single back press must finish the viewer.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
