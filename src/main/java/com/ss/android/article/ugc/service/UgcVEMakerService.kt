/*
 * Declares recording setup, cache sizing and cache clearing; the nested stub answers each call by
 * logging an error, with init returning false and the size zero.
 */
package com.ss.android.article.ugc.service

import android.content.Context
import android.util.Log
import com.ss.android.article.ugc.bean.UgcVERecordParams

interface UgcVEMakerService {

    fun init(context: Context, params: UgcVERecordParams): Boolean

    fun getCacheSize(): Long

    /**
     * 执行录制缓存清理
     */
    fun clearCache()

    /**
     * 桩实现，不提供具体的 VEMakerService
     */
    class UgcVEMakerServiceStub : UgcVEMakerService {
        override fun init(context: Context, params: UgcVERecordParams): Boolean {
            // A false result tells callers that no recorder was set up.
            Log.e("Claymore", "UgcVEMakerService:Stub.init()")
            return false
        }

        override fun getCacheSize(): Long {
            Log.e("Claymore", "UgcVEMakerService:Stub.getCacheSize()")
            return 0
        }

        override fun clearCache() {
            Log.e("Claymore", "UgcVEMakerService:Stub.clearCache()")
        }
    }

}
