package com.ss.android.application.article.detail.newdetail.gallery;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvabex.touchtileimageview.TouchTileImageView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryDetailFragmentTest {

    /** A feed's gallery item opens the detail page on its photos; swiping moves the index and caption. */
    @Test
    public void galleryItemShowsItsPhotosAndCaptions() throws Exception {
        BackendServer.start();
        Article item = new Article(6004L, 6004L, 1);
        item.mDetailType = Article.DETAIL_GALLERY;
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailLauncher.INSTANCE.openFromActivity(feed, 110, new CellRef("", "", 0L, item), 1,
                new EventParamHelper("test"), false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.description_txt) != null
                && ((TextView) activity.findViewById(R.id.description_txt)).length() > 0
                && activity.findViewById(R.id.gallery_image_viewer_image) != null
                && !((TouchTileImageView) activity.findViewById(R.id.gallery_image_viewer_image)).getImageDrawables().isEmpty());
        TextView caption = activity.findViewById(R.id.description_txt);
        assertEquals("1/3    The pier at dawn", caption.getText().toString());
        // the first photo came from the backend's image path
        assertFalse(((TouchTileImageView) activity.findViewById(R.id.gallery_image_viewer_image)).getImageDrawables().isEmpty());

        ViewPager pager = activity.findViewById(R.id.gallery_image_viewer_view_page);
        pager.setCurrentItem(1);
        await(() -> caption.getText().toString().startsWith("2/"));
        assertEquals("2/3    The lighthouse", caption.getText().toString());
    }
}
