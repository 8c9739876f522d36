package com.ss.android.utils

import org.json.JSONArray
import org.json.JSONObject

/** The object as Gson writes it. */
fun Any.toJsonObject(): JSONObject = JsonUtils.toJsonObject(this)

/** The items as one JSON array. */
fun Collection<*>.toJsonArray(): JSONArray = JSONArray(this)

fun String.parseJsonObject(): JSONObject = JSONObject(this)

fun LongArray.toJsonArray(): JSONArray = JSONArray(toList())

/** The object as Gson writes it, as a string. */
fun Any.toJsonString(): String = GsonProvider.getDefaultGson().toJson(this)
