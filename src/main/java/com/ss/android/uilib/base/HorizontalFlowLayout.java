/*
 * Positions children in rows that wrap when the next child would overflow the usable width.
 * onMeasure finds the line breaks, stops at the line limit, and stores how many children fit in
 * visibleChildCount. onLayout repeats the same wrapping against its actual width and uses that
 * count to place the shown children. Children past the count get empty bounds, so a measure must
 * come before each layout for the count to be current.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, with a
 * spacing of 8dp between children and between lines. With a max line count (setMaxLine, 0 or less
 * for no limit) the children that would start a further line are not shown; getVisibleChildCount
 * tells how many are.
 */
public class HorizontalFlowLayout extends ViewGroup {
    /**
     * A value of 0 or less means no limit, since onMeasure only applies it when it is above 0.
     */
    private int maxLine;
    /**
     * Written by onMeasure and read by onLayout. GONE children are not counted.
     */
    private int visibleChildCount;
    private final int spacing;

    public HorizontalFlowLayout(Context context) {
        this(context, null);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 8dp to whole pixels once; for example, at density 2.75 this gives 22.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxLine(int maxLine) {
        // Skips the layout pass when the limit is unchanged.
        if (this.maxLine != maxLine) {
            this.maxLine = maxLine;
            requestLayout();
        }
    }

    public int getMaxLine() {
        return maxLine;
    }

    /** How many children fit in the allowed lines at the last measure. */
    public int getVisibleChildCount() {
        return visibleChildCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps, so every child goes on one line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int maxWidth = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Starts a new line for the first shown child or when the child would overflow.
            // Example with available 300 and spacing 20: widths 120, 120 and 80 give a first line
            // of 120+20+120=260. The 80 would make 360, so it starts line two.
            if (lines == 0 || lineWidth + spacing + w > available) {
                // Stops at the first child that would need an extra line. Later, smaller children
                // are not tried, so they stay hidden too.
                if (maxLine > 0 && lines >= maxLine) {
                    break;
                }
                // Spacing goes only between lines, not above the first one.
                if (lines > 0) {
                    totalHeight += lineHeight + spacing;
                }
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += spacing + w;
                lineHeight = Math.max(lineHeight, h);
            }
            maxWidth = Math.max(maxWidth, lineWidth);
            visible++;
        }
        // The last line's height is added after the loop. With no shown child this adds 0, so the
        // height is just the padding.
        totalHeight += lineHeight;
        visibleChildCount = visible;

        // EXACTLY keeps the given size. AT_MOST caps the widest line plus padding at the given
        // size. UNSPECIFIED takes the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually assigned, which may differ from the measured spec.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children beyond the measured count get zero-size bounds, so they occupy no space and
            // draw nothing.
            if (shown >= visibleChildCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x carries the trailing spacing of the previous child, so this test equals measure's
            // lineWidth + spacing + w. The x > paddingLeft check lets a child wider than the row
            // still take a line of its own.
            if (x > getPaddingLeft() && x - getPaddingLeft() + w > available) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
            shown++;
        }
    }
}
