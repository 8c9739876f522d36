package com.ss.android.widget.translation

import android.util.AttributeSet

/** A text that can show its translation instead of itself. */
interface Translator {
    fun setTranslationEnable(enable: Boolean)

    fun setTranslated(translated: Boolean)

    fun translate(text: String? = null): Boolean

    fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int)
}

/** The view a translator works on: a text view (its own getText and setText serve). */
interface TranslationHost {
    fun getText(): CharSequence

    fun setText(text: CharSequence?)
}

/** Makes the translator of a host view. */
interface TranslatorService {
    fun createTranslator(host: TranslationHost, attrs: AttributeSet?): Translator?
}
