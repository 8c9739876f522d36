/* Stands in for the app's icon font library: a glyph drawn as a drawable (the glyph is the text of
 * the given string resource, in the default typeface), or a filled, stroked round icon of a size. */
package com.ss.android.iconfont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class IconFontDrawableBuilder {
    private final Context context;
    private int fillColorRes;
    private int strokeColorRes;
    private int strokeWidthDp;
    private int sizeDp;

    public IconFontDrawableBuilder(Context context) {
        this.context = context;
    }

    public static Drawable create(Context context, int glyphRes) {
        return new GlyphDrawable(context.getString(glyphRes), 24 * context.getResources().getDisplayMetrics().density);
    }

    public IconFontDrawableBuilder setFillColor(int colorRes) {
        fillColorRes = colorRes;
        return this;
    }

    public IconFontDrawableBuilder setStrokeColor(int colorRes) {
        strokeColorRes = colorRes;
        return this;
    }

    /** The stroke width in dp, an unused dash value (-1: solid), and the icon's size in dp. */
    public IconFontDrawableBuilder setStroke(int widthDp, int dash, int sizeDp) {
        this.strokeWidthDp = widthDp;
        this.sizeDp = sizeDp;
        return this;
    }

    public Drawable build() {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(context.getResources().getColor(fillColorRes));
        d.setStroke(Math.round(strokeWidthDp * density), context.getResources().getColor(strokeColorRes));
        d.setSize(Math.round(sizeDp * density), Math.round(sizeDp * density));
        return d;
    }

    static class GlyphDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String glyph;
        private final int size;

        GlyphDrawable(String glyph, float size) {
            this.glyph = glyph;
            this.size = Math.round(size);
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(glyph, getBounds().exactCenterX(),
                    getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
