package com.ss.android.framework.hybird

/**
 * Base of the helpers that set up the app's WebViews; the helpers' work is in their companions.
 */
open class BaseHybridHelper
