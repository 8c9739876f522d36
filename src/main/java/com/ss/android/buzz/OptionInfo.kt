/*
 * Describes one choice inside a Poll's options array, with a list image, an original image, a
 * count and a selected flag. Gson maps the JSON id key to optionId.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class OptionInfo(
    @SerializedName("id")
    var optionId: Long = 0,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("list_image")
    var listImage: BzImage? = null,
    @SerializedName("original_image")
    var originalImage: BzImage? = null,
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("selected")
    var selected: Boolean = false,
)
