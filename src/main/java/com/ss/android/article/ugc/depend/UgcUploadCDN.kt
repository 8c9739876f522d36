package com.ss.android.article.ugc.depend

/** The upload region's CDN: Singapore or Virginia. */
enum class UgcUploadCDN { SG, VA }
