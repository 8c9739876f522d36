package com.ss.android.buzz.account

import com.ss.android.application.app.core.AccountSession

/** The signed-in user's session (AccountSession) under the name the share pieces import. */
typealias BuzzSessionHolder = AccountSession
