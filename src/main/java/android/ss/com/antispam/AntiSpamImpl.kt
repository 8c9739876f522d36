/*
 * Implements AntiSpamService with empty init, setCallback and setConfig bodies, while filterString
 * returns the input text unchanged and isEnabled reports a private flag that starts as false.
 */
package android.ss.com.antispam

import android.content.Context

class AntiSpamImpl : AntiSpamService {

    override fun init() {
    }

    override fun setCallback(callback: AntiSpamCallback?) {
    }

    override fun filterString(
        text: String?,
        asyncCheck: Boolean,
        context: Context?,
        type: Int,
        extra: Any?
    ): String? {
        return text
    }

    override fun setConfig(config: AntiSpamConfig?) {
    }

    override val isEnabled: Boolean
        get() = enabled

    private var enabled = false
}
