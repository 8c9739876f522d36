package com.ss.android.buzz.provider

import android.app.Activity

/** Gives the activity the user is on, or null. */
interface ActivityProvider {
    val activity: Activity?
}
