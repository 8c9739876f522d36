/*
 * Each HostTranslator keeps, for one host, the original text, the fetched translation and which of
 * the two is shown. translate() runs the request on a background pool and posts the reply to the
 * main thread, where it is stored and shown. setTranslated swaps the host's text between the two.
 */
package com.ss.android.widget.translation

import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.ss.android.framework.finder.ApiPaths
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ThreadPools
import org.json.JSONObject
import java.util.Locale

/**
 * Translators that ask the server (/translate) for the host's text in the device language; while
 * enabled, a click on the host switches between the original and the translation.
 */
class TranslatorServiceImpl : TranslatorService {
    override fun createTranslator(host: TranslationHost, attrs: AttributeSet?): Translator = HostTranslator(host)

    private class HostTranslator(private val host: TranslationHost) : Translator {
        private var original: CharSequence? = null
        private var translation: String? = null
        private var translated = false
        // Set while this class writes the host's text, so an onTextChanged call during that write
        // leaves the saved state alone.
        private var updating = false

        override fun setTranslationEnable(enable: Boolean) {
            (host as? android.view.View)?.setOnClickListener(if (enable) android.view.View.OnClickListener { setTranslated(!translated) } else null)
        }

        override fun setTranslated(translated: Boolean) {
            // Asking for the translation before one has been fetched starts a request instead. The
            // text changes only when the reply arrives.
            if (translated && translation == null) {
                translate()
                return
            }
            this.translated = translated
            updating = true
            host.setText(if (translated) translation else original)
            updating = false
        }

        override fun translate(text: String?): Boolean {
            // The first call saves the host's current text as the original. Later calls reuse it,
            // so the request uses the saved original, not whatever the host shows now.
            val source = (original ?: host.getText().also { original = it }).toString()
            if (source.isEmpty()) {
                return false
            }
            val main = Handler(Looper.getMainLooper())
            ThreadPools.runBackground {
                try {
                    // The body is {"text": source, "target": device language code, e.g. "en"}; the
                    // reply's data.text carries the translation.
                    val body = JSONObject().put("text", source).put("target", Locale.getDefault().language)
                    val result = JSONObject(NetworkClient.getInstance().post(ApiPaths.buildUrl("/translate"), body.toString(), null))
                    val text = result.optJSONObject("data")?.optString("text")
                    if (!text.isNullOrEmpty()) {
                        main.post {
                            // Discards the reply if the text changed while the request was out,
                            // because onTextChanged has then replaced the original.
                            if (original?.toString() == source) {
                                translation = text
                                setTranslated(true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // the original text stays
                }
            }
            return true
        }

        override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
            if (!updating) {
                // New text invalidates the old translation, so the next switch asks the server
                // again.
                original = text
                translation = null
                translated = false
            }
        }
    }
}
