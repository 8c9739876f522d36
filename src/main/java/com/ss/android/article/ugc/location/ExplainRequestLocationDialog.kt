/*
 * Shows a full-screen, non-cancelable dialog that explains a location request and offers a
 * positive and a later button. Chained setters store the button text and callbacks in fields.
 * bindViews copies them into the inflated layout once, in onViewCreated, so setters must be called
 * before the view is created to take effect. Both buttons dismiss the dialog before running their
 * callback.
 */
package com.ss.android.article.ugc.location

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.page.AbsDialogFragment

class ExplainRequestLocationDialog : AbsDialogFragment() {

    /**
     * Main title
     */
    private var title: String? = null

    /**
     * Description
     */
    private var description: String? = null

    /**
     * Positive button text
     */
    private var positiveText: String? = null

    /**
     * Later button text
     */
    private var laterText: String? = null

    /**
     * Both are optional. A null action means the matching button only dismisses the dialog.
     */
    private var positiveAction: (() -> Unit)? = null
    private var laterAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_FullScreen)
        // With cancel disabled, back presses and outside taps are ignored, so only the two buttons
        // close the dialog.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.explain_request_location_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    fun setPositiveText(positiveStr: String): ExplainRequestLocationDialog {
        positiveText = positiveStr
        return this
    }

    fun setPositiveAction(action: () -> Unit): ExplainRequestLocationDialog {
        positiveAction = action
        return this
    }

    fun setLaterAction(action: () -> Unit): ExplainRequestLocationDialog {
        laterAction = action
        return this
    }

    /**
     * Each text field replaces the layout's text only when it is non-null; otherwise the text from
     * the layout is kept. Click listeners are attached regardless of which texts are set.
     */
    private fun bindViews() {

        val title = this.title
        if (title != null) {
            requireView().findViewById<TextView>(R.id.tv_title).text = title
        }

        val description = this.description
        if (description != null) {
            requireView().findViewById<TextView>(R.id.tv_desc).text = description
        }
        val positiveText = this.positiveText
        if (positiveText != null) {
            requireView().findViewById<Button>(R.id.btn_positive).text = positiveText
        }

        val laterText = this.laterText
        if (laterText != null) {
            requireView().findViewById<TextView>(R.id.btn_later).text = laterText
        }

        // The dialog is dismissed before the callback runs, so a callback that opens another
        // screen or dialog does so after this one has begun closing.
        this.requireView().findViewById<Button>(R.id.btn_positive).setOnClickListener {
            dismiss()
            positiveAction?.invoke()
        }

        this.requireView().findViewById<TextView>(R.id.btn_later).setOnClickListener {
            dismiss()
            laterAction?.invoke()
        }
    }


    /**
     * Sets the window to the display size reported by the window manager. This runs after the
     * dialog exists, so dialog and window are non-null here unless the fragment has no dialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            val display = it.windowManager.defaultDisplay
            val lp = it.attributes
            val outSize = Point().also {
                display.getSize(it)
            }
            lp.width = outSize.x
            lp.height = outSize.y
            it.attributes = lp
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
