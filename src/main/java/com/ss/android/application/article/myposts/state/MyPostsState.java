package com.ss.android.application.article.myposts.state;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.ugc.upload.UgcUploadTask;

/** Shows the state of one of the user's own posts (uploading, processing, failed) in its feed cell. */
public interface MyPostsState {
    void bind(Article article, CellRef item);

    void bindUploadTask(UgcUploadTask task);
}
