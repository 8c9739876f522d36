/*
 * Implements the downloader's b_2 callbacks: a(context) answers with
 * NetworkUtils.isNetworkAvailable, while a() does nothing, b(context) returns null and b() returns
 * false.
 */
package com.ss.android.common.util

import android.content.Context
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.socialbase.appdownloader.b.b_2
import com.ss.android.socialbase.appdownloader.b.f

class AppDownloaderConfig : b_2 {
  override fun a(context: Context): Boolean {
    return NetworkUtils.isNetworkAvailable(context)

  }

  override fun a() {}

  override fun b(context: Context): f? {
    return null
  }

  override fun b(): Boolean {
    return false
  }
}
