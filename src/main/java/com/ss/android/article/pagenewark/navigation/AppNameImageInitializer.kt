/*
 * In debug builds only, names the image download directory after the app_name string resource.
 * Other builds leave the helper unchanged.
 */
package com.ss.android.article.pagenewark.navigation

import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.image.ImageConfigurer
import com.ss.android.framework.image.manager.ImageDownloadHelper

class AppNameImageInitializer : ImageConfigurer<ImageDownloadHelper> {

    override fun configure(downloadHelper: ImageDownloadHelper) {
        if (AppConfig.IS_DEBUG) {
            // AppContextHolder.application must already be set when configure runs.
            val appName = AppContextHolder.application
                    .getString(R.string.app_name)
            downloadHelper.setDownloadDir(appName)
        }
    }

}
