/*
 * Hosts the chooser fragment, passing the launch extras on as its arguments. It turns the
 * fragment's result into the activity result and then finishes. Back presses go to the fragment
 * instead of closing the screen directly.
 */
package com.bytedance.mediachooser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.article.whatshot.R;

import java.util.concurrent.CountDownLatch;

/** Hosts MediaChooserFragment (the launch extras are its arguments) and returns its result. */
public class MediaChooserActivity extends FragmentActivity implements MediaChooserHost {
    /** Released once the enter animation is over; the first media list waits for it (at most 500 ms). */
    final CountDownLatch loadLatch = new CountDownLatch(1);
    TextView completeBtn;
    String term;
    private MediaChooserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_media_chooser_activity);
        completeBtn = findViewById(R.id.media_chooser_activity_complete);
        term = getIntent().getStringExtra("term");
        if (getIntent().getBooleanExtra("show_east_ic", false)) {
            completeBtn.setVisibility(TextView.VISIBLE);
        }
        fragment = new MediaChooserFragment();
        // An empty Bundle is used when the activity is launched without extras, so the fragment
        // always gets non-null arguments.
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        // commitNow attaches the fragment before onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.media_chooser_container, fragment).commitNow();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        loadLatch.countDown();
    }

    @Override
    public void onChooseResult(int resultCode, Bundle extras) {
        // With no extras, the result carries no data Intent at all.
        setResult(resultCode, extras != null ? new Intent().putExtras(extras) : null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by itself; the fragment
        // decides what happens.
        fragment.onBackPressed();
    }

    public void exitChooser() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
