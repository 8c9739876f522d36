/*
 * Holder for the banner row; it exposes the banner image view publicly and its bind() does
 * nothing, so callers fill the image themselves.
 */
package com.ss.android.application.app.holder;

import android.view.View;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;

public class BannerViewHolder extends MeViewHolder {
    public SSImageView banner;

    public BannerViewHolder(View view) {
        super(view);
        banner = view.findViewById(R.id.banner);
    }

    @Override
    public void bind() {

    }
}
