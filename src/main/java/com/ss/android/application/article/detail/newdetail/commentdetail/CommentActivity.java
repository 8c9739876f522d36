package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.os.Bundle;

import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

/**
 * The comments of an article as a page of its own. It reads the extras that CommentDialogFragment
 * reads (the video pages build an intent for this page and hand its extras to that dialog) and shows
 * the same comments, in the page instead of over the video.
 */
public class CommentActivity extends AbsSlideBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added to a container, the dialog fragment shows its content in the page. A recreated page
        // gets it back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CommentDialogFragment.newInstance(getIntent()))
                    .commit();
        }
    }
}
