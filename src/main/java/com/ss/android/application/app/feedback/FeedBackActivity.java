package com.ss.android.application.app.feedback;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.whatshot.R;

/** The page a user writes feedback on; FeedbackNavigator opens and closes it. */
public class FeedBackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        setTitle(R.string.feedback_title);
    }

    /** Closes the page; when the main page is not open under it, opens the main page first. */
    public void finishPage(boolean isFromMainVisible) {
        if (!isFromMainVisible) {
            Intent main = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (main != null) {
                startActivity(main);
            }
        }
        finish();
    }
}
