package com.ss.android.buzz.login

import com.google.gson.annotations.SerializedName
import com.ss.android.application.social.connect.SocialConnect

/**
 * Login result
 *
 * @property userID User ID
 * @property userIdStr String representation of User ID
 * @property name User Name
 * @property screenName Screen name
 * @property mobile Mobile
 * @property newUser New user flag
 * @property errorCode Error reason
 * @property description Description
 * @property avatarUrl Avatar URL
 */
class LoginResponse(
        @SerializedName("user_id") private val userID: Long = 0,
        @SerializedName("user_id_str") private val userIdStr: String? = null,
        @SerializedName("name") private val name: String? = null,
        @SerializedName("screen_name") private val screenName: String? = null,
        @SerializedName("mobile") private val mobile: String? = null,
        @SerializedName("new_user") private val newUser: Int = 0,
        @SerializedName("description") private val description: String? = null,
        @SerializedName("avatar_url") private val avatarUrl: String? = null,
        @SerializedName("error_code") private val errorCode: String? = null,
        @SerializedName("connects") private val connects: List<SocialConnect>? = null,
        @Transient private val sessionToken: String = ""
) {
    fun getUserId(): Long = userID

    fun getScreenName(): String? = screenName

    fun getMobile(): String? = mobile

    fun getNewUser(): Int = newUser

    fun getDescription(): String? = description

    fun getAvatarUrl(): String? = avatarUrl

    fun getErrorCode(): String? = errorCode

    fun getConnects(): List<SocialConnect>? = connects

    /**
     * Session expiry is signalled by the name field holding "session_expired", not by errorCode.
     */
    fun isSessionExpired(): Boolean = "session_expired" == name
}
