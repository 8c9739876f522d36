package com.ss.android.uilib.base

import kotlinx.coroutines.bk

/**
 * coroutineContextFor builds its context from this value when the page or context implements it.
 */
interface JobOwner {

    fun getJob2(): bk
}
