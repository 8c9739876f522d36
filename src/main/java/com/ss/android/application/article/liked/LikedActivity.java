package com.ss.android.application.article.liked;

import android.os.Bundle;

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
}
