package com.ss.android.article.ugc.upload.service

/** The upload statistics reporter the app registers; a type only. */
interface UgcStatsReporter
