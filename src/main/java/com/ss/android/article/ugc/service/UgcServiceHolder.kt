package com.ss.android.article.ugc.service

/**
 * UGC 模块服务容器
 */
interface UgcServiceHolder {

    /**
     * 空实现
     */
    class NoOpUgcService : UgcServiceHolder

}
