package com.ss.android.detailaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of the action sheet: the action it stands for and how it shows (icon, background, title,
 * colours, the view type of its row).
 */
public class ActionItem {
    public ActionData data;
    public boolean selected;
    public int viewType;
    public int iconRes;
    public Drawable iconDrawable;
    public Drawable cornerIconDrawable;
    public String iconUrl;
    public int iconColorRes;
    public int backgroundRes;
    public int titleRes;
    public String title;
    public int textColorRes;
    public int textSizeRes;
    public int guideTitleRes;
    /** What the action carries along to whoever handles the click. */
    private String extra;

    public void setActionData(ActionData data) {
        this.data = data;
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getTextRes() {
        return titleRes;
    }

    public int getTextResId() {
        return titleRes;
    }

    public String getText() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
