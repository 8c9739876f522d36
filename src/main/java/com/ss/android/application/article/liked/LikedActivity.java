package com.ss.android.application.article.liked;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.feed.EditableListActivity;

/**
 * The user's liked articles page, the one LikedModuleInit registered. The intent's extras become the page's arguments.
 */
public class LikedActivity extends EditableListActivity {
    @Override
    protected Fragment createPage() {
        return Fragment.instantiate(this, LikedPageRegistry.pageClass.getName());
    }

    /** The list tells whether it has items; a list that is leaving (isExit) also ends the edit mode. */
    public void onListStateChanged(boolean hasItems, boolean isExit) {
        if (isExit) {
            clearEditing();
        }
        setEditEnabled(hasItems);
    }

    @Override
    protected void onEditingChanged(Fragment page, boolean edit) {
        if (page instanceof LikedArticleFragment) {
            ((LikedArticleFragment) page).sendFollowResult(edit);
            ((LikedArticleFragment) page).setDeleteBarVisible(edit);
        }
    }
}
