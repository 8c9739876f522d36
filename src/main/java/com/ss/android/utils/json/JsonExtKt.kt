/*
 * JSONObject helpers built on forEachJsonEntry: one merges another object into this one, and the
 * other writes this object's entries into a map.
 */
package com.ss.android.utils.json

import com.ss.android.utils.forEachJsonEntry
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
inline fun JSONObject.putAll(other: JSONObject?) = apply {
    other?.forEachJsonEntry { key, value ->
        put(key, value)
    }
}

@Throws(JSONException::class)
inline fun JSONObject.putAll(map: MutableMap<String, Any?>) = forEachJsonEntry { key, value ->
    map[key] = value
}
