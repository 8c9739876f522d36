package com.ss.android.application.article.share.detail

/** The share-video download files (VideoShareUtils) under the name XenderShareAction imports. */
typealias ShareDownloadUtil = VideoShareUtils
