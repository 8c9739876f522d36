/*
 * On first creation only, places a MyFeedbackFragment in its container with the intent extras as
 * arguments, supplying a default key_appkey when the caller gave none.
 */
package com.ss.android.application.app.feedback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.whatshot.R;

/**
 * Hosts the user's feedback threads (MyFeedbackFragment); the intent's extras become its arguments.
 */
public class MyFeedbackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        setTitle(R.string.my_feedback_title);
        // After a restore the FragmentManager re-adds the existing fragment itself, so adding
        // another would stack a duplicate.
        if (savedInstanceState == null) {
            MyFeedbackFragment fragment = new MyFeedbackFragment();
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            if (!args.containsKey("key_appkey")) {
                args.putString("key_appkey", "article-pagenewark-android");
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
