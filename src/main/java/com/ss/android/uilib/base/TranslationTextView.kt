/*
 * Text view that acts as both translation host and translator. It hands each Translator call to a
 * delegate created at construction for itself and its XML attributes. Each call is skipped, or
 * returns false, when there is no delegate.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.service.locator.ServiceLocator
import com.ss.android.widget.translation.TranslationHost
import com.ss.android.widget.translation.Translator
import com.ss.android.widget.translation.TranslatorService

/**
 * Text view that delegates translation to a [Translator] created by [TranslatorService].
 */
open class TranslationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) :
    AppCompatTextView(context, attrs, defStyleAttr), Translator, TranslationHost {
    private var translator: Translator? = null

    init {
        translator = ServiceLocator.get(TranslatorService::class.java)
            .createTranslator(this, attrs)
    }

    override fun setTranslationEnable(enable: Boolean) {
        if (translator != null) {
            translator!!.setTranslationEnable(enable)
        }
    }

    override fun setTranslated(translated: Boolean) {
        if (translator != null) {
            translator!!.setTranslated(translated)
        }
    }

    /**
     * The text argument is not forwarded; the result of the delegate's no-argument translate() is
     * returned.
     */
    override fun translate(text: String?): Boolean {
        return if (translator != null) {
            translator!!.translate()
        } else {
            false
        }
    }

    override fun onTextChanged(
        text: CharSequence?, start: Int, lengthBefore: Int,
        lengthAfter: Int
    ) {
        // TextView's own constructor can report text changes before this class's init has run,
        // while the delegate is still null; this check skips those calls.
        if (translator != null) {
            translator!!.onTextChanged(text, start, lengthBefore, lengthAfter)
        }
    }

    open fun setClickListener(listener: (View) -> Unit) {
        setOnClickListener(listener)
    }

    open fun getContentText(): CharSequence {
        return text
    }

    /**
     * Calls the superclass setText directly, so a subclass override of setText plays no part.
     */
    open fun setContentText(text: CharSequence?) {
        super.setText(text)
    }
}
