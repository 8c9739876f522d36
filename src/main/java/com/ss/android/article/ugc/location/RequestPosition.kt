package com.ss.android.article.ugc.location

/**
 * Where a location permission request comes from; picks the cooldown rules and the tracking name.
 */
enum class RequestPosition {
    ENTER_UGC,
    ADD_LOCATION
}
