package com.ss.android.article.ugc.upload.service

/** The listener of upload task states the app registers; a type only. */
interface UploadStateListener
