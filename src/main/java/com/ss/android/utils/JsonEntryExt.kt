package com.ss.android.utils

import org.json.JSONObject

/** Calls action with each key of the object and its value. */
inline fun JSONObject.forEachJsonEntry(action: (String, Any?) -> Unit) {
    val keys = keys()
    while (keys.hasNext()) {
        val key = keys.next()
        action(key, opt(key))
    }
}
