package com.ss.android.article.ugc.callback

/**
 * Declares an empty marker interface; implementers define nothing.
 */
interface UgcObserver
