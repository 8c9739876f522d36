/*
 * Collects sign-in dialog options through chained setters, each of which returns the same builder;
 * subclasses read the protected fields when they build the dialog. The context is lateinit, so
 * calling build before it is set fails; SigninDialogFactory.create sets it.
 */
package com.ss.android.application.social

import android.content.Context
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * builder for signin dialog.
 *
 * usage:
 * 1. set context
 * 2. call setters
 * 3. call build
 */
abstract class SigninDialogBuilder {
    @JvmField
    protected var themeResId = R.style.detail_more_dlg
    @JvmField
    protected var dialogGravity = -1

    lateinit var context: Context

    @JvmField
    protected var loginFrom: String? = null
    @JvmField
    protected var alertLabel: String? = null
    private var enabled: Boolean = false
    /**
     * By default this is a helper named after the SocialDialogBase class, and setHelper replaces
     * it.
     */
    @JvmField
    protected var helper: EventParamHelper = EventParamHelper(SocialDialogBase::class.java.name)

    fun setHelper(helper: EventParamHelper): SigninDialogBuilder {
        this.helper = helper
        return this
    }

    fun setLoginFrom(loginFrom: String): SigninDialogBuilder {
        this.loginFrom = loginFrom
        return this
    }

    fun setAlertLabel(alertLabel: String): SigninDialogBuilder {
        this.alertLabel = alertLabel
        return this
    }

    fun setEnabled(enabled: Boolean): SigninDialogBuilder {
        this.enabled = enabled
        return this
    }

    abstract fun build(): SocialDialogBase

    private val version = 1
}
