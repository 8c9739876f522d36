/*
 * Holds one effect's type and id, which Gson writes under the names effect_type and effect_id.
 */
package com.ss.android.article.ugc.publish.effect

import com.google.gson.annotations.SerializedName

data class UgcPublishEffectParam(
    @SerializedName("effect_type")
    val type: String,
    @SerializedName("effect_id")
    val id: String
)
