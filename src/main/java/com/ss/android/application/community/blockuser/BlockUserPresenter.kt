/*
 * Drives blocking and unblocking a user from an activity: showDialog asks for confirmation, and
 * its confirm button calls performBlock. performBlock runs the block service call in a coroutine,
 * then shows a toast, posts a BlockUserResultEvent and reports statistics. A logged-out user is
 * first sent to sign-in, and the dialog reappears only if sign-in succeeds. Analytics parameters
 * come from the activity's EventParamHelper, read fresh on every access; when it is null, every
 * statistic report is skipped but the block flow still runs.
 */
package com.ss.android.application.community.blockuser

import android.content.DialogInterface
import com.ss.android.application.app.block.detail.BlockActionHelper
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.event.Events
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.dialog.CustomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class BlockUserPresenter(val activity: AbsActivity, private val blockService: BuzzBlockManager?) {

    private var dialog: CustomDialog? = null

    private var communityConfig: BlockUserCallback? = null

    fun blockUser(userName: String, userId: Long) {
        showDialog(true, userName, userId)
    }

    fun dismissDialog() {
        // Dismiss failures are reported instead of thrown, so this can be called whether or not a
        // dialog is showing.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }


    fun showDialog(
        toBlock: Boolean,
        userName: String,
        userId: Long
    ) {
        if (!AccountSession.getInstance().isLoggedIn) {
            TopBuzzSignInActivity.launch(
                activity,
                eventParamHelper,
                if (toBlock) "block" else "unblock",
                object : TopBuzzSignInActivity.FinishCallback {
                    // Login is checked again because the sign-in flow can finish without the user
                    // signing in.
                    override fun onFinish() {
                        if (AccountSession.getInstance().isLoggedIn) {
                            showDialog(toBlock, userName, userId)
                        }
                    }
                }
            )
        } else {
            // Kotlin's assert checks userId only when JVM assertions are enabled; otherwise a
            // non-positive id goes on unchecked.
            assert(userId > 0)
            eventParamHelper?.let {
                StatisticManager.report(
                    if (toBlock) {
                        Events.RtBlock(it)
                    } else {
                        Events.RtUnblockClick(it)
                    }
                )
            }
            val builder = CustomDialog.Builder(activity)
            builder.setTitle(
                if (toBlock) {
                    String.format(
                        activity.getResources().getString(R.string.block_user_dlg_title),
                        userName
                    )
                } else {
                    activity.getResources().getString(R.string.unblock_user_title)
                }
            )
            builder.setMessage(
                if (toBlock) {
                    activity.getResources().getString(R.string.block_user_dlg_content)
                } else {
                    String.format(
                        activity.getResources().getString(R.string.unblock_user_content),
                        userName
                    )
                }
            )
            builder.setLeftButton(
                activity.getResources().getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            builder.setRightButton(
                if (toBlock) {
                    activity.getResources().getString(R.string.block_dlg_title)
                } else {
                    activity.getResources().getString(R.string.unblock_user_title)
                },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    eventParamHelper?.let {
                        // The id is written into the shared helper, so the later result events
                        // from performBlock also carry it.
                        it.putParam("to_user_id", userId)
                        StatisticManager.report(
                            if (toBlock) {
                                Events.RtBlockConfirmClick(it)
                            } else {
                                // Unblock confirm reads the page from the helper's "unblock_page"
                                // param, falling back to "Unexpected".
                                Events.RtUnblockConfirmClick(userId, it.getParam("unblock_page", "Unexpected"))
                            }
                        )
                    }
                    performBlock(toBlock, userName, userId)
                }
            )
            // Kept in a field so dismissDialog can close it; each showDialog call overwrites the
            // previous reference.
            dialog = builder.create()
            dialog?.show()
        }
    }

    fun performBlock(toBlock: Boolean, userName: String, userId: Long) {
        communityConfig?.onBlockRequest(toBlock, userName, userId)
        GlobalScope.launch(activity.coroutineContextFor() + Dispatchers.Main) {
            val serviceResult = blockService?.blockUser(activity, userId, toBlock)
            // A null service or a null result counts as failure through the == true check.
            val success = serviceResult?.isSuccess == true
            // Same as toBlock == success: a successful block or a failed unblock gives true. For
            // example, toBlock=false with a failed call posts actionResult=true, while a failed
            // block posts false.
            val actionResult = (!toBlock && !success).or((toBlock && success))
            // Set before the report below so that the result event includes it.
            eventParamHelper?.putParam("result", if (success) "success" else "fail")
            BlockActionHelper.showBlockResultToast(activity, serviceResult, userName, toBlock)
            EventBus.getDefault().post(BlockUserResultEvent(actionResult, success, userId))
            eventParamHelper?.let {
                StatisticManager.report(
                    if (toBlock) {
                        Events.RtBlockResult(it)
                    } else {
                        Events.RtUnblockResult(it)
                    }
                )
            }
        }
    }

    private val eventParamHelper: EventParamHelper?
        get() = activity.eventParamHelper
}
