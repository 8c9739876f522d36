package com.ss.android.uilib.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A modal dialog with a spinning progress bar and an optional message, shown while a short task
 * runs; it cannot be cancelled by the user, the task dismisses it.
 */
class LoadingDialog : DialogFragment() {

    companion object {
        private const val ARG_MESSAGE = "message"
        private const val TAG = "loading_dialog"

        @JvmStatic
        fun newInstance(message: String?): LoadingDialog {
            val dialog = LoadingDialog()
            val args = Bundle()
            args.putString(ARG_MESSAGE, message)
            dialog.arguments = args
            return dialog
        }
    }

    init {
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(padding, padding, padding, padding)
        content.addView(ProgressBar(context))
        val message = arguments?.getString(ARG_MESSAGE)
        if (!message.isNullOrEmpty()) {
            val text = TextView(context)
            text.text = message
            text.setPadding(padding, 0, 0, 0)
            content.addView(text)
        }
        return AlertDialog.Builder(context).setView(content).create()
    }

    /** Shows the dialog, allowing state loss, since the task may start while the page is stopping. */
    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) {
            return
        }
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
    }
}
