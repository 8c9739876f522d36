package com.ss.android.framework.statistic.event.setting;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.CommonParams;

/**
 * A settings switch was turned on ("Yes") or off ("No"); carries the settings screen's common
 * params.
 */
public class SwitchEvent extends CommonParams {
    @SerializedName("switch_value")
    public String mSwitchValue;

    @Override
    public String getTagName() {
        return "instant_view_switch";
    }
}
