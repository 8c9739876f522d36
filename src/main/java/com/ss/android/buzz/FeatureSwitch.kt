/*
 * Holds one Gson-mapped flag, which is false when the enable key is missing.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class FeatureSwitch {

    @SerializedName("enable")
    var enable = false
}
