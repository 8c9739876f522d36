package com.ss.android.framework.statistic.event;

/** A choice of a list the user ticks, such as a dislike reason. */
public abstract class SelectableItem {
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
