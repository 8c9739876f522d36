/*
 * Drives one gallery article end to end against the local backend: it signs in through the sign-in
 * screen, launches the gallery item as a feed would, and builds the detail activity from the
 * intent that was started. Each later step waits on the screen, the backend's recorded state, or
 * both. The caption, follow, like and comment checks therefore run only after the data they need
 * has arrived.
 */
package com.ss.android.application.article.detail.newdetail.gallery;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvabex.touchtileimageview.TouchTileImageView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryDetailFragmentTest {

    /**
     * A feed's gallery item opens the detail page on its photos; swiping moves the index and caption; its bar
     * follows the source, likes the gallery (signed in) and opens its comments.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void galleryItemShowsItsPhotosAndCaptions() throws Exception {
        BackendServer server = BackendServer.start();
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The sign-in launch needs an activity to start from, and its intent is then read back
        // from the account activity's shadow to build the sign-in screen.
        TopBuzzSignInActivity.launch(account, new EventParamHelper(), "like", () -> { });
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class,
                new Intent(shadowOf(account).getNextStartedActivity())).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // Sign-in must finish before the gallery opens, because the like below is expected to be
        // made as a signed-in user.
        await(signIn::isFinishing);
        Article item = new Article(6004L, 6004L, 1);
        // The gallery detail type is set before launch, and group id 6004 is the id that the
        // backend's digg record must carry later.
        item.mDetailType = Article.DETAIL_GALLERY;
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailLauncher.INSTANCE.openFromActivity(feed, 110, new CellRef("", "", 0L, item), 1,
                new EventParamHelper("test"), false);
        // The started intent is read from the application's shadow, not from the feed activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        // Waits for both the caption text and at least one image drawable, because the assertions
        // below need both.
        await(() -> activity.findViewById(R.id.description_txt) != null
                && ((TextView) activity.findViewById(R.id.description_txt)).length() > 0
                && activity.findViewById(R.id.gallery_image_viewer_image) != null
                && !((TouchTileImageView) activity.findViewById(R.id.gallery_image_viewer_image)).getImageDrawables().isEmpty());
        TextView caption = activity.findViewById(R.id.description_txt);
        // The caption reads the index and total, four spaces, then that photo's caption; here it
        // is photo 1 of 3.
        assertEquals("1/3    The pier at dawn", caption.getText().toString());
        // the first photo came from the backend's image path
        assertFalse(((TouchTileImageView) activity.findViewById(R.id.gallery_image_viewer_image)).getImageDrawables().isEmpty());

        ViewPager pager = activity.findViewById(R.id.gallery_image_viewer_view_page);
        pager.setCurrentItem(1);
        // Turning the pager to index 1 updates the caption later, so the test waits for the "2/"
        // prefix before checking the full text.
        await(() -> caption.getText().toString().startsWith("2/"));
        assertEquals("2/3    The lighthouse", caption.getText().toString());

        TextView follow = activity.findViewById(R.id.gallery_follow);
        await(follow::isShown);
        assertEquals("Follow", follow.getText().toString());
        assertTrue(follow.isEnabled());
        follow.performClick();
        // Both the backend's follow set holding 102 and the Following label are awaited.
        await(() -> server.state.get("follow.following") != null && ((Set<Long>) server.state.get("follow.following")).contains(102L));
        await(() -> "Following".equals(follow.getText().toString()));

        View like = activity.findViewById(R.id.gallery_like);
        assertTrue(shows(like, "4") && like.isEnabled());
        like.performClick();
        // The count and selected state are asserted right after the tap without waiting, while the
        // backend's digg record for 6004 is awaited afterwards.
        assertTrue(shows(like, "5") && like.isSelected());
        await(() -> server.state.get("detail.item.actions") != null && ((List<JsonObject>) server.state.get("detail.item.actions"))
                .stream().anyMatch(a -> a.get("group_id").getAsLong() == 6004L && "digg".equals(a.get("action_type").getAsString())));

        View comments = activity.findViewById(R.id.gallery_comment);
        assertTrue(shows(comments, "Comment") && comments.isEnabled());
        comments.performClick();
        // The comment view counts as open once its close button is shown.
        await(() -> activity.findViewById(R.id.btn_close) != null && activity.findViewById(R.id.btn_close).isShown());
    }
}
