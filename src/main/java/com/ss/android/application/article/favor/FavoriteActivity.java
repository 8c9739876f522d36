package com.ss.android.application.article.favor;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.feed.EditableListActivity;

/**
 * The user's saved articles page (FavoriteArticleFragment). The intent's extras become the page's arguments.
 */
public class FavoriteActivity extends EditableListActivity {
    @Override
    protected Fragment createPage() {
        return new FavoriteArticleFragment();
    }

    public void updateEditButton(boolean hasItems, boolean force) {
        setEditEnabled(hasItems);
    }

    @Override
    protected void onEditingChanged(Fragment page, boolean edit) {
        ((FavoriteArticleFragment) page).sendFollowResult(edit);
        ((FavoriteArticleFragment) page).setDeleteVisible(edit);
    }
}
