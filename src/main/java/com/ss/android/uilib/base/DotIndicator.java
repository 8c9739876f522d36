/*
 * Draws a horizontal row of dotCount circles centered across the view's width and touching its top
 * edge, painting the one at currentIndex with the selected color and the rest with the unselected
 * color. Colors come from attributes with resource defaults; radius and spacing are fixed at 4dp,
 * and the height is pinned to one dot diameter.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

public class DotIndicator extends ImageView {

    protected int selectedColor;

    protected int unselectedColor;

    private int dotSpacing;

    private int dotRadius;

    protected Paint unselectedPaint;

    protected Paint selectedPaint;

    private int dotDiameter;

    protected Context context;

    /**
     * Nothing is drawn while this is 0; a currentIndex outside 0 to dotCount - 1 leaves every dot
     * unselected.
     */
    protected int dotCount = 0;

    protected int currentIndex = 0;


    public DotIndicator(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        this.context = context;
        context.getResources();
        TypedArray a = context.obtainStyledAttributes(attributeset,
                com.ss.android.article.pagenewark.business.R.styleable.DotIndicator, defStyle, 0);
        selectedColor = a.getColor(R.styleable.DotIndicator_dotIndicatorSelectedColor,
                ContextCompat.getColor(this.context, R.color.dot_select_color));
        unselectedColor = a.getColor(R.styleable.DotIndicator_dotIndicatorUnselectedColor,
                ContextCompat.getColor(this.context, R.color.dot_unselect_color));
        a.recycle();
        init();
    }

    /**
     * selectedColor and unselectedColor must be set first, since both paints copy them here.
     */
    protected void init() {
        dotSpacing = (int) ViewUtils.dpToPx(context, 4);
        dotRadius = (int) ViewUtils.dpToPx(context, 4);
        updateHeight();
        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setColor(unselectedColor);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        invalidate();
    }

    /**
     * Maximum and minimum height are both set to the diameter, so the view is one dot tall.
     */
    protected void updateHeight() {
        dotDiameter = dotRadius * 2;
        setMaxHeight(dotDiameter);
        setMinimumHeight(dotDiameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDots(canvas);
    }

    protected void drawDots(Canvas canvas) {

        int count = dotCount;
        for (int i = 0; i < count; i++) {
            // With 3 dots, an 8px radius and 8px spacing, dotsWidth = 3*16 + 2*8 = 64; in a 200px
            // view the centers land at 100 - 32 + 8 = 76, then 100 and 124.
            int dotsWidth = dotCount * 2 * dotRadius + (dotCount - 1 >= 0 ? (dotCount - 1) : 0) * dotSpacing;
            int leftX = getWidth() / 2 - dotsWidth / 2 + i * (dotRadius * 2 + dotSpacing) + dotRadius;
            int centerX = leftX;
            // Center y equals the radius, so each dot sits on the top edge.
            int centerY = dotRadius;

            if (i == currentIndex) {
                canvas.drawCircle(centerX, centerY, dotRadius, selectedPaint);
            } else {
                canvas.drawCircle(centerX, centerY, dotRadius, unselectedPaint);
            }
        }
    }
}
