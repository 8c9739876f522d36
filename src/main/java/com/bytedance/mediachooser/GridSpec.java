package com.bytedance.mediachooser;

/** Column count and spacing (px) of the media grid. */
public class GridSpec {
    final int columns;
    final int spacing;

    public GridSpec(int columns, int spacing) {
        this.columns = columns;
        this.spacing = spacing;
    }
}
