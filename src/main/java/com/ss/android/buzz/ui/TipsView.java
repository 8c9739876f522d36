/*
 * Draws a round tip dot: a white disc with a smaller coloured disc on top, leaving a thin white
 * ring. Both paints are set up once in the constructor. The radii are recomputed each time the
 * view is measured, and drawing uses those cached radii.
 */
package com.ss.android.buzz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

public class TipsView extends View {
  private Paint tipPaint;
  private Paint backgroundPaint;
  private int radius;
  private int innerRadius;

  public TipsView(Context context) {
    this(context, null);
  }

  public TipsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Every constructor chains down to this one, so the paints are always set before the first
    // draw.
    initPaints(context);
  }

  private void initPaints(Context context) {
    tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    // Only the dot colour comes from resources; the ring is fixed white.
    tipPaint.setColor(ContextCompat.getColor(context, R.color.notification_tips));
    tipPaint.setStyle(Paint.Style.FILL);
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setColor(Color.WHITE);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The radius comes from width alone, and both circles are centred at `(radius, radius)`.
    // Height does not affect the dot; for example, a 20px-wide view gets radius 10 and centre (10,
    // 10).
    radius = getMeasuredWidth() / 2;
    // leaves a 1dp white ring around the tip dot
    innerRadius = (int) (radius - ViewUtils.dpToPx(getContext(), 1.0F));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Before the first measure both radii are 0, so nothing is drawn. If 1dp equals the radius,
    // `innerRadius` becomes 0 and drawing is skipped too.
    if (radius == 0 || innerRadius == 0) {
      return;
    }
    // The white disc is painted first so the coloured disc covers all but the outer ring.
    canvas.drawCircle(radius, radius, radius, backgroundPaint);
    canvas.drawCircle(radius, radius, innerRadius, tipPaint);
  }
}
