package com.ss.android.buzz.browser

/**
 * Posted on the event bus to allow or stop the browser's slide back while a page handles drags.
 */
class BrowserSlideEvent(val enabled: Boolean)
