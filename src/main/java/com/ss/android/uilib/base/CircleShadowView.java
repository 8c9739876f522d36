package com.ss.android.uilib.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

public class CircleShadowView extends ImageView {

    /**
     * color holds a resource id, which is resolved through ColorResolver.
     */
    private static final int DEFAULT_COLOR = R.color.circle_shadow_bg;
    private int color = DEFAULT_COLOR;
    private int progress = 0;
    private int centerY;
    private int centerX;
    private Paint paint;
    private int maxRadius;

    public CircleShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(ColorResolver.getColor(getContext(), color, false));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The circle grows to at most 20 dp.
        maxRadius = (int) ViewUtils.dpToPx(getContext(), 20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        // The centre is fixed at measure time from the measured size.
        centerX = width/2;
        centerY = height/2;
        setMeasuredDimension(width, height);
    }

    /**
     * Determines the size of this view along one axis
     * @param measureSpec A measureSpec packed into an int
     * @return The spec size if it is exact or at most, otherwise 500
     */
    private int measureDimension(int measureSpec) {
        // UNSPECIFIED gives 500 px. Both other modes take the spec size.
        int result = 500;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    /** Sets how far the circle has grown, as a percentage of its largest radius, and redraws it. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // progress is a percentage of maxRadius, so 50 with 20 dp gives a 10 dp radius. At 0
        // nothing is drawn.
        float radius = (float) maxRadius * progress/100.0f;
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
