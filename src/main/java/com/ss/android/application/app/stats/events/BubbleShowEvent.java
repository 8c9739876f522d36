/*
 * A statistics event sent under the tag ugc_bubble_show, carrying the view section where the me
 * tab's post bubble appeared.
 */
package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The me tab's post bubble was shown. */
public class BubbleShowEvent extends StatisticEvent {
    @SerializedName("view_section")
    public String viewSection;

    public BubbleShowEvent() {
        super("ugc_bubble_show");
    }
}
