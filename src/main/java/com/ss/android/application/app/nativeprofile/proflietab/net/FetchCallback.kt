/*
 * Callback with two outcomes: a fetched value, or nothing to deliver.
 */
package com.ss.android.application.app.nativeprofile.proflietab.net

interface FetchCallback<T> {
    fun onSuccess(t: T)
    fun onNoData()
}
