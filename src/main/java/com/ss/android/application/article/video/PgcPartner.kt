/*
 * Gson-mapped data that holds a partner's description, enter-button text and profile URL. toJson
 * writes the same three keys into an org.json object.
 */
package com.ss.android.application.article.video

import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

data class PgcPartner(

        @SerializedName("description")
        val description: String?,

        @SerializedName("enter_button")
        val enterBtnText: String?,

        @SerializedName("profile_url")
        val profileUrl: String?

) {
        @Throws(
                JSONException::class
        )
        fun toJson() : JSONObject {
                val jsonObject = JSONObject()
                // JSONObject.put with a null value removes the key, so null fields are left out.
                jsonObject.put("description", description)
                jsonObject.put("enter_button", enterBtnText)
                jsonObject.put("profile_url", profileUrl)
                return jsonObject
        }
}
