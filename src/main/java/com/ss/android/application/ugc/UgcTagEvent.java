/*
 * Statistic event whose tag name is fixed once by its constructor and returned by getTagName.
 */
package com.ss.android.application.ugc;

import com.ss.android.framework.statistic.event.BaseStatisticEvent;

public class UgcTagEvent extends BaseStatisticEvent {

    /**
     * transient keeps the name out of Java serialization and Gson's default field serialization.
     */
    private final transient String tagName;

    public UgcTagEvent(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return this.tagName;
    }
}
