/*
 * A frame holding a spinner and a retry text, centred over each other. reset, showLoading and
 * showError each set both children's visibility through show, and the frame itself is hidden
 * whenever neither child is visible.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;

/** A page's loading and error state: a spinner while loading, a retry text after a failure. */
public class DetailStatusView extends FrameLayout {
    public interface StatusViewCallback {
        void onRetryClicked();
    }

    private final ProgressBar loading;
    private final TextView error;
    /**
     * Null until set, and taps on the error text do nothing until then.
     */
    private StatusViewCallback callback;

    public DetailStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        error = new TextView(context);
        error.setText(R.string.network_error);
        error.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRetryClicked();
            }
        });
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts with both children and the frame gone, so nothing shows until a load state is
        // set.
        reset();
    }

    public void setStatusViewCallback(StatusViewCallback callback) {
        this.callback = callback;
    }

    public void reset() {
        show(GONE, GONE);
    }

    public void showLoading() {
        show(VISIBLE, GONE);
    }

    public void showError() {
        show(GONE, VISIBLE);
    }

    private void show(int loadingVisibility, int errorVisibility) {
        loading.setVisibility(loadingVisibility);
        error.setVisibility(errorVisibility);
        // The frame becomes GONE rather than INVISIBLE when both children are gone, so it takes no
        // layout space in its parent.
        setVisibility(loadingVisibility == VISIBLE || errorVisibility == VISIBLE ? VISIBLE : GONE);
    }
}
