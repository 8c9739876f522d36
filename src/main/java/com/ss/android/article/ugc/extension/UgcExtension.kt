package com.ss.android.article.ugc.extension

/**
 * Marker interface.
 */
interface UgcExtension
