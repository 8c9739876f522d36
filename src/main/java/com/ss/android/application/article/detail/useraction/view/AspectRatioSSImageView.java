/*
 * An image view whose measured size can be reshaped so that one side follows the other by a fixed
 * ratio. Every constructor reads the mode and ratio once from the AspectRatioSSImageView
 * styleable. onMeasure lets the superclass measure first. Then, only when the ratio is positive,
 * it replaces one dimension with the other dimension times the ratio.
 */
package com.ss.android.application.article.detail.useraction.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ss.android.article.pagenewark.business.R;
import com.ss.android.uilib.base.SSImageView;

public class AspectRatioSSImageView extends SSImageView {
    private int aspectMode = 0;
    private float aspectRatio;


    public AspectRatioSSImageView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public AspectRatioSSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public AspectRatioSSImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioSSImageView,
                                                      defStyle, 0);
        if (a == null) {
            return;
        }
        // Index 0 is the mode and defaults to 1, height following width, when unset. Index 1 is
        // the ratio and defaults to 0, which leaves the measured size untouched in every mode.
        aspectMode = a.getInt(0, 1);
        aspectRatio = a.getFloat(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newWidth;
        int newHeight;
        // 1: height follows width, 2: width follows height, 0: no adjustment
        switch (aspectMode) {
            case 1:
                newWidth = getMeasuredWidth();
                if (aspectRatio > 0) {
                    // For example, a measured width of 300 with ratio 0.5 gives a height of 150.
                    // The int cast truncates toward zero.
                    newHeight = (int) (newWidth * aspectRatio);
                    setMeasuredDimension(newWidth, newHeight);
                }
                break;
            case 2:
                newHeight = getMeasuredHeight();
                if (aspectRatio > 0) {
                    // Here the ratio means width over height: a height of 200 with ratio 1.5 gives
                    // a width of 300.
                    newWidth = (int) (newHeight * aspectRatio);
                    setMeasuredDimension(newWidth, newHeight);
                }
                break;
            case 0:
            default:
                break;
        }
    }
}
