package com.ss.android.application.social.connect

import com.google.gson.annotations.SerializedName

/**
 * A platform account connected to the user, as the sign-in answer lists it.
 */
class SocialConnect(
    @SerializedName("platform_uid") private val userId: String? = null,
    @SerializedName("screen_name") private val name: String? = null,
    @SerializedName("profile_image_url") private val avatarUrl: String? = null
) {
    fun getUserId(): String? = userId

    fun getName(): String? = name

    fun getAvatarUrl(): String? = avatarUrl
}
