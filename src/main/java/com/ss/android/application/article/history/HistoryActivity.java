package com.ss.android.application.article.history;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.feed.EditableListActivity;
import com.ss.android.article.whatshot.R;

/**
 * The user's reading history page (HistoryFragment). The intent's extras become the page's arguments.
 */
public class HistoryActivity extends EditableListActivity {
    @Override
    protected Fragment createPage() {
        return new HistoryFragment();
    }

    @Override
    protected int getPageTitle() {
        return R.string.bottom_tab_me_history;
    }

    public void updateEditButton(boolean hasItems, boolean force) {
        setEditEnabled(hasItems);
    }

    /** Enters or leaves the list's select-and-delete mode. */
    public void setEditMode(boolean edit) {
        setEditing(edit);
    }

    @Override
    protected void onEditingChanged(Fragment page, boolean edit) {
        ((HistoryFragment) page).sendFollowResult(edit);
        ((HistoryFragment) page).setBottomVisible(edit);
    }
}
