package com.ss.android.buzz.router

import android.net.Uri

fun Uri.getLongParam(
        paramKey: String,
        default: Long = -1) = try {
    // A missing or non-numeric value throws and yields default, e.g. "abc" gives -1.
    this.getQueryParameter(paramKey)!!.toLong()
} catch (e: Exception) {
    default
}

fun Uri.getIntParam(
        paramKey: String,
        default: Int) = try {
    this.getQueryParameter(paramKey)!!.toInt()
} catch (e: Exception) {
    default
}

// A missing parameter fails the non-null return type and falls back to defaultValue
fun Uri.getStringParam(
        paramKey: String,
        defaultValue: String = ""): String = try {
    // Every literal '+' in the whole URI becomes %20 and decodes to a space: "a+b" reads as "a b".
    Uri.parse(this.toString().replace("+", "%20")).getQueryParameter(paramKey)!!
} catch (e: Exception) {
    defaultValue
}
