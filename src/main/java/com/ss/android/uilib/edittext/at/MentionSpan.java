/*
 * Image span that draws a small icon followed by a name in its own color, used for link chips in
 * MentionEditText. The drawable is loaded from a vector resource or a plain drawable and scaled to
 * three quarters of its size. getSize reserves room for the icon plus " name ", and draw paints
 * the icon and then the name. text holds the characters the span covers, which MentionEditText
 * compares with the span's length to detect a partial deletion.
 */
package com.ss.android.uilib.edittext.at;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class MentionSpan extends ImageSpan {

    private boolean underlined = false;
    int color = Color.BLUE;
    String name = "";
    String text = "";

    public MentionSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public MentionSpan(Context context, int resourceId, int verticalAlignment) {
        this(loadDrawable(context, resourceId), verticalAlignment);
    }

    private static Drawable loadDrawable(Context context, int resourceId) {
        // Falls back to ContextCompat when the resource does not load as a vector.
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), resourceId, context.getTheme());
        if (null == drawable) {
            drawable = ContextCompat.getDrawable(context, resourceId);
        }

        // Bounds start at 0,0, so draw can treat bounds.bottom as the height. With integer
        // division, a 24x24 drawable becomes 18x18.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 4, drawable.getIntrinsicHeight() * 3 / 4);

        return drawable;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable bitmapDrawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontPaint = paint.getFontMetricsInt();
        int transY = 0;
        // Baseline alignment puts the icon's bottom on the baseline. Value 2 centers the icon
        // between ascent and descent: with y 50, ascent -40, descent 10 and height 18, that is (60
        // + 10) / 2 - 9 = 26. Other alignments leave transY at 0.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = y - bitmapDrawable.getBounds().bottom;
        } else if (mVerticalAlignment == 2) { // centered on the text line
            transY = (y + fontPaint.descent + (y + fontPaint.ascent)) / 2 - bitmapDrawable.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        bitmapDrawable.draw(canvas);
        canvas.restore();

        paint.setColor(color);
        if (underlined) {
            int originflag = paint.getFlags();
            paint.setFlags(originflag | Paint.UNDERLINE_TEXT_FLAG);
            // The name is drawn from the icon's right edge, with a leading space.
            canvas.drawText(" " + name, x + bitmapDrawable.getBounds().right, y, paint);
            paint.setFlags(originflag);
        } else {
            canvas.drawText(" " + name, x + bitmapDrawable.getBounds().right, y, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width counts a trailing space that draw never paints, which leaves a gap after the
        // name.
        return (int) (getDrawable().getBounds().width() + paint.measureText(" " + name + " "));
    }
}
