package com.ss.android.application.article.video

import android.app.Application
import com.ss.android.framework.AppContextHolder

/** The running Application, from the context it attached with. */
internal fun applicationContextInitializer(): Application? =
    AppContextHolder.context?.applicationContext as? Application
