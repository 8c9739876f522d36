package com.ss.android.application.app.core

import com.ss.android.buzz.login.service.LoginService

/**
 * The app's LoginService: sign-in itself goes through AccountSession.
 */
class LoginServiceImpl : LoginService
