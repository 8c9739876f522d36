package com.ss.android.article.ugc.base

/**
 * UGC流程退出时的Event，收到后ugc流程中的activity会finish。
 * @see BaseUgcActivity
 */
class ProcedureExitEvent
