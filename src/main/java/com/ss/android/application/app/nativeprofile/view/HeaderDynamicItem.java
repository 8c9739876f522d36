/*
 * A compound view that shows a number with a description label beside or below it. Every
 * constructor ends in the three-argument one, which inflates the child layout first and then
 * applies the styled attributes: text style, text, color, pixel size, centering and the
 * description margin. setNum and setDesc later replace the text but ignore empty input.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class HeaderDynamicItem extends LinearLayout {
    private TextView numText;
    private TextView descText;

    public HeaderDynamicItem(Context context) {
        this(context, null);
    }

    public HeaderDynamicItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderDynamicItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        inflate(context, R.layout.native_profile_header_dynamic_item, this);
        numText = findViewById(R.id.num);
        descText = findViewById(R.id.desc_text);
        // Caps the label at a third of the screen width; for example, 1080 px gives 360 px.
        descText.setMaxWidth(ViewUtils.getScreenWidth(context) / 3);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (context == null) {
            return;
        }
        final TypedArray a = context.obtainStyledAttributes(attrs,
                com.ss.android.article.pagenewark.business.R.styleable.profile_dynamic_item, defStyleAttr, 0);
        if (a == null) {
            return;
        }

        // attribute indices within the profile_dynamic_item styleable
        int numStyle = a.getResourceId(10, 0);
        // The style is applied first, so the explicit color and size set below override it.
        if (numStyle > 0) {
            ViewUtils.applyTextStyle(getContext(), numText, numStyle);
        }
        String numStr = a.getString(6);
        // A missing or empty number shows "0".
        numText.setText(StringUtils.isEmpty(numStr) ? "0" : numStr);
        int numColor = a.getColor(7, getResources().getColor(R.color.channels_text_color));
        numText.setTextColor(numColor);
        // The 14dp default is turned into pixels and set with COMPLEX_UNIT_PX, so it is not scaled
        // a second time.
        int numSize = a.getDimensionPixelSize(9, (int) ViewUtils.dpToPx(getContext(), 14));
        numText.setTextSize(TypedValue.COMPLEX_UNIT_PX, numSize);
        if (a.getBoolean(8, false)) {
            // The cast relies on the number text sitting directly in a LinearLayout.
            LayoutParams numLp = (LayoutParams) numText.getLayoutParams();
            numLp.gravity = Gravity.CENTER_HORIZONTAL;
            numText.setLayoutParams(numLp);
        }

        int descStyle = a.getResourceId(4, 0);
        if (descStyle > 0) {
            ViewUtils.applyTextStyle(getContext(), descText, descStyle);
        }
        String descStr = a.getString(0);
        descText.setText(descStr);
        int descColor = a.getColor(1,
                getContext().getResources().getColor(R.color.c3));
        descText.setTextColor(descColor);
        int descSize = a.getDimensionPixelSize(3, (int) ViewUtils.dpToPx(getContext(), 12));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
        // The margin separates the label from the number: it is a left margin in horizontal
        // orientation and a top margin in vertical.
        int descMargin = a.getDimensionPixelSize(5, 0);
        LayoutParams descLp = (LayoutParams) descText.getLayoutParams();
        if (descLp == null) {
            descLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        if (getOrientation() == HORIZONTAL) {
            descLp.leftMargin = descMargin;
        }else {
            descLp.topMargin = descMargin;
        }
        descText.setLayoutParams(descLp);

        // Recycling must come after the last read from the array.
        a.recycle();
    }

    public void setNum(String num) {
        // Empty input keeps the current text, so these setters cannot clear a value.
        if (StringUtils.isEmpty(num) || numText == null) {
            return;
        }
        numText.setText(num);
    }

    public void setDesc(String desc) {
        if (StringUtils.isEmpty(desc) || descText == null) {
            return;
        }
        descText.setText(desc);
    }
}
