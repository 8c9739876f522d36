package com.ss.android.application.article.liked;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ss.android.article.whatshot.R;

/**
 * The user's liked articles page, the one LikedModuleInit registered. The intent's extras become the page's arguments.
 */
public class LikedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        if (savedInstanceState == null) {
            Fragment page = Fragment.instantiate(this, LikedPageRegistry.pageClass.getName());
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commit();
        }
    }

    private boolean editEnabled;
    private boolean editing;

    /** Shows or hides the edit button (the list has items or not). */
    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
        invalidateOptionsMenu();
    }

    /** The list tells whether it has items; a list that is leaving (isExit) also ends the edit mode. */
    public void onListStateChanged(boolean hasItems, boolean isExit) {
        if (isExit) {
            editing = false;
        }
        setEditEnabled(hasItems);
    }

    /** Enters or leaves the list's select-and-delete mode. */
    public void setEditing(boolean edit) {
        editing = edit;
        androidx.fragment.app.Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (page instanceof LikedArticleFragment) {
            ((LikedArticleFragment) page).sendFollowResult(edit);
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.list_edit_button, 0, editing ? R.string.list_edit_done : R.string.list_edit)
                .setVisible(editEnabled || editing).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.list_edit_button) {
            return super.onOptionsItemSelected(item);
        }
        setEditing(!editing);
        return true;
    }
}
