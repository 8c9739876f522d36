package com.ss.android.application.article.category.dragsortgridview;

/** An adapter of a grid whose cells can be dragged to a new place. */
public interface DragGridAdapter {
    /** Moves the item at oldPosition to newPosition. */
    void moveItem(int oldPosition, int newPosition);

    /** The cell at this position (the one being dragged) is laid out but not drawn; -1 for none. */
    void setHiddenPosition(int hidePosition);
}
