/*
 * Supplies EditableListActivity with the saved-articles page and its title, enables editing only
 * while the page has items, and passes each edit-mode change to the page.
 */
package com.ss.android.application.article.favor;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.feed.EditableListActivity;
import com.ss.android.article.whatshot.R;

/**
 * The user's saved articles page (FavoriteArticleFragment). The intent's extras become the page's arguments.
 */
public class FavoriteActivity extends EditableListActivity {
    @Override
    protected Fragment createPage() {
        return new FavoriteArticleFragment();
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_favorite;
    }

    public void updateEditButton(boolean hasItems, boolean force) {
        setEditEnabled(hasItems);
    }

    /**
     * The cast holds only for the FavoriteArticleFragment made by createPage; any other page would
     * throw a ClassCastException.
     */
    @Override
    protected void onEditingChanged(Fragment page, boolean edit) {
        ((FavoriteArticleFragment) page).sendFollowResult(edit);
        ((FavoriteArticleFragment) page).setDeleteVisible(edit);
    }
}
