/*
 * Holds an API host and version plus optional hosts, channel, token and device ID.
 */
package com.ss.android.utils

class ApiConfig(val apiHost: String, val version: Int, private val hosts: List<String>?,
                private val channel: String?, private val token: String?, private val deviceId: String?)
