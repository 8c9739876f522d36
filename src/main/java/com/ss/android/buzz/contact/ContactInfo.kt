/*
 * Holds one contact with its semicolon-separated phone numbers, and takes its identity only from
 * userId.
 */
package com.ss.android.buzz.contact

import android.net.Uri
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

class ContactInfo {

    var userId: String = ""
    var name: String = ""
    var mobiles: String = ""
    var avatarUri: Uri? = null

    /**
     * Equality and hashCode use only userId, so contacts with the same id but different names or
     * numbers are equal and collapse into one in sets.
     */
    override fun equals(other: Any?): Boolean {
        if (!(other is ContactInfo)) return false
        if (other === this) return true
        return this.userId == other.userId
    }

    override fun hashCode(): Int {
        return this.userId.hashCode()
    }

    /** The id a share to this contact is kept under (ShareDetailAction's session): the contact's identity, userId. */
    fun getSessionId(): String = userId

    /**
     * An empty mobiles value gives an empty array; otherwise each ';' segment, empty ones
     * included, becomes one element.
     */
    fun toJson(): JSONObject = JSONObject().also { json ->
        json.put("name", this.name)
        json.put("mobiles", JSONArray().also { array ->
            if (!TextUtils.isEmpty(this.mobiles)) {
                this.mobiles.split(";").forEach {
                    array.put(it)
                }
            }
        })
    }

    /**
     * Strips '+', spaces and '-', then returns the first non-blank segment; for example " ;+91
     * 98-76" becomes ";919876" and yields "919876", and empty mobiles yields "".
     */
    fun firstMobile(): String = this.mobiles.replace("+", "")
        .replace(" ", "")
        .replace("-", "")
        .split(";").firstOrNull {
            !it.isBlank()
        } ?: ""
}
