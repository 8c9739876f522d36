/*
 * Gson wrapper that serializes a FakeDataList under the JSON key data.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

data class DebugFakeData(
    @SerializedName("data") var fakeData: FakeDataList
)
