/*
 * Declares reporting of a named event with JSON extras, optionally with a parameter map.
 */
package com.ss.android.article.ugc.upload.service

import org.json.JSONObject

interface EventReporter {

  fun reportEvent(eventName: String, extras: JSONObject)

  fun reportEvent(eventName: String, params: Map<String, Any?>, extras: JSONObject)
}
