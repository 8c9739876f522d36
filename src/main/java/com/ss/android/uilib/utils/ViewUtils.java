package com.ss.android.uilib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/** View helpers: visibility, sizes and dp conversion. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static androidx.appcompat.app.AlertDialog.Builder createDialogBuilder(Context context) {
        return new androidx.appcompat.app.AlertDialog.Builder(context);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** A view that is there and VISIBLE. */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void updateVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setVisibilityDirect(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Sets the view's layout size; -3 keeps a side as it is. */
    public static void setSize(View view, int width, int height) {
        com.bytedance.common.utility.UIUtils.updateLayout(view, width, height);
    }

    public static void updateLayout(View view, int width, int height) {
        setSize(view, width, height);
    }

    public static float dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static float dpToPx(int dp) {
        return dpToPx(null, (float) dp);
    }

    public static float dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dpToPx(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static float dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dip2Px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** n units of the layout grid (one unit is one dp), in pixels. */
    public static float cellSpacing(Context context, int n) {
        return dpToPx(context, n);
    }

    public static void setText(android.widget.TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void applyTextStyle(Context context, android.widget.TextView view, int styleRes) {
        view.setTextAppearance(context, styleRes);
    }

    /** Shows text with the characters from start (inclusive) to end (exclusive) in color; a range outside the text shows it plain. */
    public static void highlightText(android.widget.TextView view, String text, int start, int end, int color) {
        if (view == null || text == null) {
            return;
        }
        if (start < 0 || end > text.length() || start >= end) {
            view.setText(text);
            return;
        }
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        spannable.setSpan(new android.text.style.ForegroundColorSpan(color), start, end,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    public static void setVisible(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    /** Fades the view in or out to the given visibility. */
    public static void setVisibilityAnimated(final View view, final int visibility) {
        if (view == null || (view.getVisibility() == visibility && visibility != View.VISIBLE)) {
            return;
        }
        if (visibility == View.VISIBLE) {
            view.animate().cancel();
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(200).start();
        } else {
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> view.setVisibility(visibility)).start();
        }
    }

    public static void setBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /** Sets the margins; a value below -2 keeps that margin as it is. */
    public static void updateMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left < -2 ? lp.leftMargin : left, top < -2 ? lp.topMargin : top,
                right < -2 ? lp.rightMargin : right, bottom < -2 ? lp.bottomMargin : bottom);
        view.setLayoutParams(lp);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        updateMargins(view, left, top, right, bottom);
    }

    /** Sets the left and top margins (a value below -2 keeps that margin); right and bottom stay. */
    public static void setMargin(View view, int left, int top) {
        updateMargins(view, left, top, -3, -3);
    }

    /** Adds dx and dy to the left and top margins; -3 (UIUtils.LAYOUT_PARAMS_KEEP_OLD) leaves that margin as it is. */
    public static void setMarginOffset(View view, int dx, int dy) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (dx != -3) {
            lp.leftMargin += dx;
        }
        if (dy != -3) {
            lp.topMargin += dy;
        }
        view.setLayoutParams(lp);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /** Pixels in dp, rounded. */
    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A short toast of the text resId. */
    public static void showToast(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int newId() {
        return View.generateViewId();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The distance between two points. */
    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** The turn in degrees around (cx, cy) from (x1, y1) to (x2, y2); clockwise on screen is positive. */
    public static double angle(float cx, float cy, float x1, float y1, float x2, float y2) {
        return Math.toDegrees(Math.atan2(y2 - cy, x2 - cx) - Math.atan2(y1 - cy, x1 - cx));
    }

    /** The system status bar's height in px (0 where the system has none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Sets the layout width and height; a value below -2 keeps that side as it is. */
    public static void setLayoutSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return;
        }
        if (width >= -2) {
            lp.width = width;
        }
        if (height >= -2) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Lets the view take touches the given number of pixels beyond each of its edges, through its parent. */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                android.graphics.Rect hitRect = new android.graphics.Rect();
                view.getHitRect(hitRect);
                hitRect.left -= left;
                hitRect.top -= top;
                hitRect.right += right;
                hitRect.bottom += bottom;
                parent.setTouchDelegate(new android.view.TouchDelegate(hitRect, view));
            }
        });
    }
}
