/*
 * A (Context) -> Unit that does nothing, passed where a callback is required.
 */
package com.ss.android.common.util

import android.content.Context

object NoOpContextAction : (Context) -> Unit {

  override fun invoke(context: Context) {

  }
}
