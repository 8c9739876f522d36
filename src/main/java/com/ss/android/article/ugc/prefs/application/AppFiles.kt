package com.ss.android.article.ugc.prefs.application

import android.app.Application

/** The application the upload code works in; set once by the app when it registers the upload parts. */
object AppFiles {
    lateinit var application: Application
}
