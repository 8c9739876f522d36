package android.ss.com.antispam

import android.content.Context

/**
 * The anti-spam service while text checks are off: text passes through unchanged.
 */
class AntiSpamNoOp : AntiSpamService {
    override val isEnabled: Boolean
        get() = false

    override fun init() {
    }

    override fun setCallback(callback: AntiSpamCallback?) {
    }

    override fun filterString(text: String?, asyncCheck: Boolean, context: Context?, type: Int, extra: Any?): String? = text

    override fun setConfig(config: AntiSpamConfig?) {
    }
}
