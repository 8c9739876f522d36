/*
 * Builds a fixed-style text label showing the ad_prediction string: white 12sp text on a
 * half-transparent black background. The padding is given in dp, so it scales with screen density.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class AdPredictionView extends SSTextView {
    public AdPredictionView(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        setTextColor(Color.parseColor("#FFFFFF"));
        setBackgroundColor(Color.parseColor("#7F000000"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setText(getResources().getString(R.string.ad_prediction));
        // 12dp horizontally and 8dp vertically, each truncated to whole pixels after dip2Px
        // converts it.
        int padding = (int)ViewUtils.dip2Px(getContext(), 12);
        int vPadding = (int)ViewUtils.dip2Px(getContext(), 8);
        setPadding(padding, vPadding, padding, vPadding);
    }
}
