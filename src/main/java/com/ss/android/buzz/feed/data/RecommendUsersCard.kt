/*
 * Card model whose recommended users Gson fills from the JSON "items" array.
 */
package com.ss.android.buzz.feed.data

import com.google.gson.annotations.SerializedName
import com.ss.android.nativeprofile.ProfileInfoModel

class RecommendUsersCard : AbsCardDataModel() {

    @SerializedName(value = "items")
    private var recommendUsers: List<ProfileInfoModel>? = null
}
