/*
 * Carries one ad event: name, tag, category and an optional params map, plus JSON extras that
 * putExtra fills, creating the JSONObject on first use.
 */
package com.ss.android.application.article.ad.model

import org.json.JSONObject

class AdEvent2 @JvmOverloads constructor(val name: String?, val tag: String? = null, val category: String? = null,
               var params: Map<String, Any>? = null, var jsonExtra: JSONObject? = null) {

    fun putExtra(key: String, value: Any) {
        if (jsonExtra == null) {
            jsonExtra = JSONObject()
        }
        jsonExtra?.put(key, value)
    }
}
