package com.ss.android.buzz.login.common

/**
 * Base of the sign-in models.
 */
abstract class BaseLoginModel
