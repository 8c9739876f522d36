/*
 * A proxy activity that runs a ShareFeatureChecker share for the summary passed in its intent.
 * start keeps the stat helper in a static soft reference. onCreate requires both the summary and
 * that helper, builds the checker from the helper, and starts the share only on a fresh launch.
 * Any activity result is reported to the checker, and then the activity closes.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.share.IShareSummary;

import java.lang.ref.SoftReference;

public class XenderShareActivity extends AppCompatActivity {

    private static SoftReference<EventParamHelper> pendingCallback;

    private ShareFeatureChecker handler;
    private IShareSummary summary;

    public static void start(
        Context context,
        IShareSummary articleShareSummary,
        EventParamHelper paramHelper) {
        Intent intent = new Intent(context, XenderShareActivity.class);
        intent.putExtra("article", articleShareSummary);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // It is assigned after startActivity returns, yet onCreate still sees it because the new
        // activity is created later. This class never clears it.
        pendingCallback = new SoftReference<EventParamHelper>(paramHelper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        summary = intent.getParcelableExtra("article");

        if (summary == null) {
            finish();
            return;
        }

        if (pendingCallback == null || pendingCallback.get() == null) {
            finish();
            return;
        }

        handler = new ShareFeatureChecker(pendingCallback.get());
        // When the activity is recreated, savedInstanceState is non-null, so the share is not
        // started again and the activity stays open waiting for the result.
        if (savedInstanceState == null && !handler.startShare(this, summary, null)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onShareResult(this);
        }
        // Any request code closes the activity once the checker has been told.
        finish();
    }
}
