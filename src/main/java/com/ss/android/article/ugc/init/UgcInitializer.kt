/*
 * Declares a one-method hook that receives the Application instance.
 */
package com.ss.android.article.ugc.init

import android.app.Application

interface UgcInitializer {
    fun initialize(application: Application)
}
