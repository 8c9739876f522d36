package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.os.Bundle;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

/**
 * One comment and its replies as a page of its own (opened from a notification's comment_detail
 * link). The page's extras are the arguments CommentDetailFragment reads (ext_from_where,
 * ext_group_id, ext_item_id, ext_comment_id...); the fragment pads itself below the status bar and
 * finishes this page when it is dragged away.
 */
public class CommentDetailActivity extends AbsSlideBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated page gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            CommentDetailFragment fragment = new CommentDetailFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
