/*
 * Bundles shared dependencies: application, upload CDN, config, coroutine contexts and a
 * timestamp. The companion fetches the implementation from ServiceLocator on every access and does
 * not cache it.
 */
package com.ss.android.article.ugc.depend

import android.app.Application
import com.bytedance.service.locator.ServiceLocator

interface UgcDependencies {
    val application: Application
    val uploadCdn: UgcUploadCDN
    val config: UgcConfig
    val coroutineContexts: UgcCoroutineContexts
    val timestamp: Long

    companion object {
        val dependency: UgcDependencies
            get() = ServiceLocator.get(UgcDependencies::class.java)
    }
}
