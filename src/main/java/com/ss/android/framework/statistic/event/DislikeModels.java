package com.ss.android.framework.statistic.event;

import java.util.ArrayList;
import java.util.List;

/** The feed item actions (dislike reasons) sent in the server settings. */
public class DislikeModels {
    public List<DislikeOption> dislike_options = new ArrayList<>();
    public DislikeOption report;
    public DislikeOption block;

    /** One reason: its title and subtitle, its type (1: the author) and what it targets. */
    public static class DislikeOption extends SelectableItem {
        public String title;
        public String sub_title;
        public int type;
        public String target;
        private transient int viewType;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
