package com.ss.android.application.article.liked;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.feed.EditableListActivity;
import com.ss.android.article.whatshot.R;

/**
 * The user's liked articles page, the one LikedModuleInit registered. The intent's extras become the page's arguments.
 */
public class LikedActivity extends EditableListActivity {
    @Override
    protected Fragment createPage() {
        return Fragment.instantiate(this, LikedPageRegistry.pageClass.getName());
    }

    @Override
    protected int getPageTitle() {
        return R.string.bottom_tab_me_liked;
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
