/*
 * Shows the image preview fragment full screen in a plain container and lets it end the screen
 * with a result code and data.
 */
package com.bytedance.mediachooser.image;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.article.whatshot.R;

/** Hosts ImagePreviewFragment; the launch extras are its arguments. */
public class ImagePreviewActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.image_preview_container);
        setContentView(container);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            ImagePreviewFragment fragment = new ImagePreviewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.image_preview_container, fragment).commit();
        }
    }

    public void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
