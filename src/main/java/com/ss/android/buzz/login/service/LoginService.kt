package com.ss.android.buzz.login.service

/**
 * The sign-in service the app hosts for the buzz modules (AppServices.getLoginService).
 */
interface LoginService
