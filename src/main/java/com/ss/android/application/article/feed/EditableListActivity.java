package com.ss.android.application.article.feed;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ss.android.article.whatshot.R;

/**
 * A page showing one article list (saved, history, liked) with an edit button in its menu that switches the
 * list's select-and-delete mode. The intent's extras become the list's arguments.
 */
public abstract class EditableListActivity extends AppCompatActivity {
    private boolean editEnabled;
    private boolean editing;

    protected abstract Fragment createPage();

    /** The page's title, shown in its action bar. */
    protected abstract int getPageTitle();

    /** Tells the list shown (page) to enter or leave its select-and-delete mode. */
    protected abstract void onEditingChanged(Fragment page, boolean edit);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        setTitle(getPageTitle());
        if (savedInstanceState == null) {
            Fragment page = createPage();
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commit();
        }
    }

    /** Shows or hides the edit button (the list has items or not). */
    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
        invalidateOptionsMenu();
    }

    /** Enters or leaves the list's select-and-delete mode. */
    public void setEditing(boolean edit) {
        editing = edit;
        onEditingChanged(getSupportFragmentManager().findFragmentById(R.id.fragment_container), edit);
        invalidateOptionsMenu();
    }

    /** Ends the edit mode without telling the list (it is leaving it itself). */
    protected void clearEditing() {
        editing = false;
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
