/*
 * Defines the contract for a view side that receives its presenter and exposes a Context, which
 * may be null.
 */
package com.ss.android.buzz

import android.content.Context

/**
 * 该接口用来规范Presenter Container的行为。
 */
interface PresenterHost<T> {
    fun setPresenter(presenter: T)

    fun getCtx(): Context?
}
