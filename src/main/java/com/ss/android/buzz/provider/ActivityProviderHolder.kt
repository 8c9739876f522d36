package com.ss.android.buzz.provider

/** The app's ActivityProvider, set at start by SdkInitializer. */
object ActivityProviderHolder {
    @JvmField
    var provider: ActivityProvider? = null
}
