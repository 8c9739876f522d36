/*
 * Robolectric test that fetches article 8802 from the local backend and wraps it as the only row
 * of a feed state. It then asks the opinion detail presenter to open the photo viewer for it,
 * replays the intent that the caller recorded into the image viewer activity, and checks two
 * things: the index label, and that a tap on the like button updates the same Article object.
 */
package com.ss.android.application.app.opinions.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OpinionImageViewerActivityTest {
    @BeforeClass
    public static void backend() {
        // Runs once before any test in the class; the article fetch below depends on the server
        // answering.
        BackendServer.start();
    }

    @Test
    public void postImagesOpenAtTheTappedOneAndLikeCounts() {
        Article post = ArticleFeedLoader.fetchArticleDetail(ArticleCache.getInstance(RuntimeEnvironment.getApplication()),
                8802L, 8802L, 0, true, "", false).article;
        FeedState state = new FeedState();
        // The feed holds exactly one cell, and that cell carries the fetched post, so the viewer's
        // images come from this one article.
        state.articles = Collections.singletonList(new CellRef("", "", 0L, post));
        state.count = 0;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionDetailPresenter.Companion.openPhotoViewer(state, 1, post.getItemKey(), post.mGroupId, 1, caller, true, new EventParamHelper("test"));
        // Robolectric only records the start, so the viewer activity is built by hand from the
        // recorded intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        OpinionImageViewerActivity viewer = Robolectric.buildActivity(OpinionImageViewerActivity.class, intent).setup().get();
        // Advancing the main looper by one second lets posted UI work run before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The label is one-based over the image count, so "2/2" means the viewer opened on the
        // last of two images.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.opinion_image_index_tips)).getText().toString());

        viewer.findViewById(R.id.bottom_dig_img).performClick();
        // The click mutates the shared post instance, so its fields are checked directly without
        // another fetch.
        assertTrue(post.mUserDigg);
        assertEquals(8, post.mDiggCount);
    }
}
