package com.ss.android.account.entity

/**
 * A platform account kept for the user: whether it is connected, and how it shows.
 */
class ConnectEntity(val userId: String, val connected: Boolean, val name: String?, val avatarUrl: String?)
