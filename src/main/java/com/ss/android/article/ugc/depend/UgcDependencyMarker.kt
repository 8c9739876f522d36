package com.ss.android.article.ugc.depend

/**
 * Marker interface for dependency.
 */
interface UgcDependencyMarker
