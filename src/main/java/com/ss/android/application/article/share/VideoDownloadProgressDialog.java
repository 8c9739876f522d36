/*
 * A share dialog that shows a progress bar and a hint line for a video download. The hint is taken
 * from the Builder at construction and written into the view when setListeners looks the views up.
 * setMaxProgress and updateProgress drive the bar, so both may only be called after that lookup
 * has run.
 */
package com.ss.android.application.article.share;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.article.share.base.ShareDialog;
import com.ss.android.article.whatshot.R;

public class VideoDownloadProgressDialog extends ShareDialog {

    private ProgressBar progressBar;
    private TextView hintView;
    private String hint;

    protected VideoDownloadProgressDialog(Builder builder) {
        super(builder);
        hint = builder.hint;
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    /**
     * ProgressBar clamps the value to its range, so a value above the max set by setMaxProgress
     * shows as full.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_download_progress_layout;
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setListeners() {
        progressBar = (ProgressBar) findViewById(R.id.share_video_download_progress);
        hintView = (TextView) findViewById(R.id.download_hint);
        hintView.setText(hint);
    }

    public static class Builder extends ShareDialog.Builder<Builder, VideoDownloadProgressDialog> {

        String hint;

        @Override
        public VideoDownloadProgressDialog build() {
            return buildDialog();
        }

        public Builder setHint(String hintStr) {
            hint = hintStr;
            return this;
        }

        /**
         * build delegates here, and each call returns a new dialog that carries this builder's
         * hint.
         */
        public VideoDownloadProgressDialog buildDialog() {
            return new VideoDownloadProgressDialog(this);
        }
    }
}
