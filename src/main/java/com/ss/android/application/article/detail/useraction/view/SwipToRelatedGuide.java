/*
 * A RelativeLayout that, when built through its only constructor, inflates the swipe-to-related
 * tip layout into itself. It keeps the inflated root and the swipe_to_next_tip TextView.
 */
package com.ss.android.application.article.detail.useraction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;

public class SwipToRelatedGuide extends RelativeLayout {
    private TextView tipTextView;
    private View tipView;

    public SwipToRelatedGuide(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {

        // Because this is passed as root, the layout is attached here and inflate returns this
        // view, so tipView refers to this layout itself.
        tipView = inflate(getContext(), R.layout.swip_to_related_tip_layout, this);
        tipTextView = (TextView) tipView.findViewById(R.id.swipe_to_next_tip);
    }
}
