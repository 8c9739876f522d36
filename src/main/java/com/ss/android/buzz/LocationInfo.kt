/*
 * Holds a point-of-interest id and name read from JSON. Both default to empty strings rather than
 * null.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class LocationInfo(
        @SerializedName("poi_id")
        var poiId: String = "",
        @SerializedName("poi_name")
        var poiName: String = "",
)
