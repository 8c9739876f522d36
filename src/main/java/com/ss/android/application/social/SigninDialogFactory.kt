/*
 * Hands out builders from a provider that must be assigned before create runs; create sets the
 * builder's context before returning it.
 */
package com.ss.android.application.social

import android.content.Context
import javax.inject.Provider

/**
 * singleton holding the provider of [SigninDialogBuilder]
 */
object SigninDialogFactory {
    lateinit var provider: Provider<SigninDialogBuilder>

    @JvmStatic fun create(context: Context): SigninDialogBuilder {
        val builder = provider.get()
        builder.context = context
        return builder
    }
}
