/*
 * Read-only settings: an on/off flag and an integer upper limit.
 */
package com.ss.android.article.ugc.depend

interface UgcConfig {
    val isEnabled: Boolean
    val maxCount: Int
}
