/*
 * Builds the toast text for block and unblock outcomes, and turns a block URI into a confirmation
 * dialog request. showBlockResultToast picks a string resource from the result and the action,
 * puts the user name into it and shows it. handleBlockUri reads the query parameters, checks the
 * id and passes them to the presenter. The two methods share no state.
 */
package com.ss.android.application.app.block.detail

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.ss.android.application.community.blockuser.BlockUserPresenter
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.block.model.BlockResult
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.toast.ToastUtils

class BlockActionHelper {

    @Suppress("ReturnCount")
    companion object {
        fun showBlockResultToast(activity: Activity, result: BlockResult?, userName: String?, isBlock: Boolean) {
            var toastContent : String = ""
            // A null result counts as a failure. Only a failed block can use the limit-reached
            // message, and the unblock failure text gets no user name.
            if (result == null || !result.isSuccess) {
                if (isBlock) {
                    var errorMessage : String
                    errorMessage = if (result != null && result.isBlockLimitReached) {
                        activity.resources.getString(R.string.buzz_block_full_msg)
                    } else {
                        activity.resources.getString(R.string.block_result_fail_toast)
                    }
                    toastContent = String.format(errorMessage, userName)
                } else {
                    toastContent = activity.resources.getString(R.string.unblock_result_fail_toast)
                }
            } else {
                val successMessage = if (isBlock) {
                    activity.resources.getString(R.string.block_result_success_toast)
                } else {
                    activity.resources.getString(R.string.unblock_result_success_toast)
                }
                toastContent = String.format(successMessage, userName)
            }
            ToastUtils.show(toastContent, Toast.LENGTH_SHORT)
        }


        fun handleBlockUri(presenter: BlockUserPresenter?, uri: Uri) {
            // A missing or blank media_id ends the call silently. A non-numeric one is reported
            // and also ends it, so showDialog only ever gets a parsed Long.
            val media_idx = uri.getQueryParameter("media_id")
            if (media_idx.isNullOrBlank()) {
                return
            }
            // A missing media_name is reported but does not stop the dialog, which falls back to
            // an empty name.
            val media_name = uri.getQueryParameter("media_name") ?: {
                ErrorReporter.reportException(RuntimeException("Unexpected userName == null"))
                ""
            }()
            // Only the exact value "1" means block. Any other value, including a missing
            // parameter, asks for an unblock.
            val isToBlock = TextUtils.equals(uri.getQueryParameter("is_to_block"), "1")
            val mediaId = try {
                media_idx.toLong()
            } catch (e: Exception) {
                ErrorReporter.reportException(e)
                return
            }

            presenter?.showDialog(isToBlock, media_name, mediaId)
        }
    }
}
