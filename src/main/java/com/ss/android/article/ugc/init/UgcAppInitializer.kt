package com.ss.android.article.ugc.init

import com.ss.android.article.ugc.UgcManager

/** The UGC module's start: its initializer starts the upload client with the application. */
class UgcAppInitializer {
    fun getInitializer(): UgcInitializer = object : UgcInitializer {
        override fun initialize(application: android.app.Application) {
            UgcManager.getInstance().setUploadServiceApi(UgcUploadClientImpl)
            UgcUploadClientImpl.init(application)
        }
    }
}
