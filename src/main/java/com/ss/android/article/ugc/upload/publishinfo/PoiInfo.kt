package com.ss.android.article.ugc.upload.publishinfo

/** The place a post is tagged with. */
typealias PoiInfo = com.ss.android.buzz.PoiItem
