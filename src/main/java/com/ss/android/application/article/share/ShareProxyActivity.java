/*
 * An activity with no transition animations that turns a share request into a running
 * ShareChannel, then routes that channel's activity results and resume events back to it. start()
 * keeps the listener and a timestamp in static fields and puts the same timestamp in the launch
 * intent. onCreate consumes those statics and accepts the request only if the two timestamps
 * match. It then builds the channel from the summary's share type and calls startShare. From that
 * point the channel decides when the activity finishes. The class also owns the process-wide
 * short-link cache that ShareChannel reads and writes.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.LruCache;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareListener;

import java.lang.ref.SoftReference;

/**
 * Proxy page that runs a share handler and receives its results.
 */
public class ShareProxyActivity extends AppCompatActivity {

    /**
     * Keyed by the long share URL and holding at most 8 short links; the least recently used entry
     * is evicted first.
     */
    public static LruCache<String, String> linkCache = new LruCache<>(8);

    /**
     * With soft references the listener and stat helper can be reclaimed under memory pressure.
     * onCreate then gets null and the share continues without them.
     */
    private static SoftReference<ShareListener> pendingCallback;
    /**
     * Timestamp of the latest start call, used as a token that ties the intent to the static
     * listener; 0 means the token was consumed.
     */
    private static long pendingTime;
    private static SoftReference<EventParamHelper> pendingStatCallback;

    private ShareChannel handler;
    private ShareListener callback;
    private IShareSummary summary;

    /**
     * Start the activity, and set the result callback when the share is done.
     *
     * @param context  Context to start this activity.
     * @param summary  The information of all parameters for the share data to be shared.
     * @param listener Callback interface for share events.
     */
    public static void start(Context context, IShareSummary summary, ShareListener listener) {
        start(context, summary, listener, null);
    }

    /**
     * Only one request can be pending at a time. A second start before onCreate runs overwrites
     * the first request's listener and token.
     */
    public static void start(Context context, IShareSummary summary, ShareListener listener, EventParamHelper helper) {
        // The summary placed in the intent is whatever transform returns, not necessarily the
        // caller's object.
        summary = ShareDelegate.getInstance().transform(summary);
        pendingCallback = new SoftReference<>(listener);
        pendingTime = System.currentTimeMillis();
        Intent intent = new Intent(context, ShareProxyActivity.class);
        intent.putExtra("article", summary);
        intent.putExtra("has_callback", pendingTime);
        // A context that is not an activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
        // required for startActivity.
        boolean isActivityContext = context instanceof Activity;
        if (!isActivityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (isActivityContext) {
            ((Activity) context).overridePendingTransition(0, 0);
        }

        // The stat helper is replaced only when one is given, so a null helper leaves an earlier
        // request's helper in place.
        if (helper != null) {
            pendingStatCallback = new SoftReference<EventParamHelper>(helper);
        }
    }

    /**
     * Create a share handler by share type
     *
     * @param type share type
     * @return Specific share handler.
     */
    public static ShareChannel createHandler(int type) {
        switch (type) {
            case 0:
                return new FacebookShare();

            case 1:
                return new TwitterShare();

            case 2:
                return new MessengerShare();

            case 3:
            case 30:
            case 31:
                return new WhatsAppShare();

            case 4:
                return new LineShare();

            case 5:
                return new MessageShare();

            case 6:
                return new EmailShare();

            case 7:
            case 8:
                return new SystemShare();

            case 24:
            case 25:
                return new KakaoShare();

            case 26:
                return new BandShare();

            case 27:
                return new OtherAppShare();

            case 29:
                return new ShareFeatureChecker();

            case 34:
                return new WhatsAppShare2();

            default:
                throw new RuntimeException("unknown share type: " + type);
        }
    }

    /**
     * init share:
     * 1, check callback
     * 2, create share handler
     * 3, start share
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null for a launch that did not go through start, or for a second onCreate on a
        // request that was already consumed.
        if (pendingCallback == null) {
            finish();
            return;
        }

        callback = pendingCallback.get();
        // The statics are cleared before validation, so each request is used at most once, whether
        // or not it passes the checks below.
        pendingCallback = null;

        long tempPendingTime = pendingTime;
        pendingTime = 0;

        Intent intent = getIntent();
        summary = intent.getParcelableExtra("article");
        long hasCallback = intent.getLongExtra("has_callback", -1);

        // -1 means the intent carries no token. A mismatch means a newer start replaced the static
        // listener after this intent was built.
        if (summary == null || hasCallback == -1 || hasCallback != tempPendingTime) {
            finish();
            return;
        }

        handler = createHandler(summary.getShareType());
        handler.setStatCallback(pendingStatCallback != null ? pendingStatCallback.get() : null);
        // false from startShare means nothing is in flight, so the proxy closes itself.
        if (!handler.startShare(this, summary, callback)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            // A request rejected in onCreate never creates a handler, so its results are not
            // forwarded.
            handler.handleActivityResult(this, summary, callback, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the channel a chance to act each time the proxy returns to the foreground, for
        // example after the target app closes. The return value is ignored.
        handler.canHandleDirectly(ShareProxyActivity.this, summary, callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Lets the channel settle its share state however the proxy ends: finished, failed or
            // cancelled.
            handler.clearState();
        }

        // Resetting the statics, while they still hold this instance's request, makes a recreated
        // instance finish instead of reusing the old listener.
        if (pendingTime == getIntent().getLongExtra("has_callback", -1)) {
            pendingTime = 0;
            pendingCallback = null;
        }

        callback = null;
        summary = null;
    }

    @Override
    public void finish() {
        // Turns off the exit animation, matching the zero animation that start sets when launched
        // from an activity.
        super.finish();

        overridePendingTransition(0, 0);
    }

    /**
     * Returns the short channel tag that ShareSummary stores. Type 27 and any unlisted code give
     * "unknown", and 34 shares the "wa" tag with 3, 30 and 31.
     */
    public static String getChannelName(int type) {
        switch (type) {
            case 0:
                return "fb";

            case 1:
                return "tw";

            case 2:
                return "msgr";

            case 3:
            case 30:
            case 31:
            case 34:
                return "wa";

            case 4:
                return "line";

            case 5:
                return "message";

            case 6:
                return "email";

            case 7:
            case 8:
                return "sys";

            case 24:
                return "kt";
            case 25:
                return "ks";
            case 26:
                return "band";
            case 29:
                return "xd";
        }

        return "unknown";
    }
}
