/*
 * Infers keyboard visibility from changes in this layout's height and reports them, along with the
 * Back key, to an ImeEventListener. onSizeChanged compares the old and new heights and posts its
 * decision to a MessageHandler, so the listener runs after the size-change callback returns.
 * dispatchKeyEventPreIme posts onBackPressed the same way. Detection works only if the layout
 * actually shrinks and grows as the keyboard opens and closes.
 */
package com.ss.android.application.article.comment

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.LinearLayout
import com.ss.android.framework.handler.MessageHandler
import com.ss.android.utils.kit.Logger

/**
 * LinearLayout that can detect when ime is being shown or hidden.
 */
class ImeLinearLayout : LinearLayout, MessageHandler.ExtraListener {
    private val TAG = ImeLinearLayout::class.java.simpleName

    private val imeHandler = MessageHandler(this)

    var onImeEventListener: ImeEventListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun handleMsg(msg: Message) {

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isInEditMode) return

        if (onImeEventListener == null) {
            return
        }

        // Example with a window height of 1920. A drop from 1800 to 1000 is 800, which is more
        // than 100, so shown fires. Then 1920 - 1000 = 920 is not under 150, so hidden is not
        // reported, and because shown is true there is no resize either. Growing back to 1850
        // gives 1920 - 1850 = 70, which is under 150, so hidden fires.
        imeHandler.post {
            // 100 = Valid min value between inputMethodWindowHeight and window h difference when ime is shown
            val shown = oldh - h > 100
            if (shown) { //ime will be shown
                onImeEventListener?.onImeShown()
            }

            // An oldh of 0 means the first layout, which counts as neither hiding nor resizing.
            if (oldh != 0 && (getWindowHeight() - h < 150)) { //ime will be hidden
                onImeEventListener?.onImeHidden()
            } else if (oldh != 0 && !shown) { // the ime stays up at another height
                onImeEventListener?.onImeResized()
            }
        }
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        if (isInEditMode) return false
        if (Logger.isDebugEnabled()) Logger.log(TAG, "dispatchKeyEventPreIme($event)")
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            event.let {
                val state = keyDispatcherState
                if (state != null) {
                    // Claiming the down press starts key tracking so the matching up press can be
                    // recognised. Returning true keeps Back from reaching the IME. Only an
                    // uncancelled, tracked up press posts onBackPressed.
                    if (it.action == KeyEvent.ACTION_DOWN
                            && it.repeatCount == 0) {
                        state.startTracking(it, this)
                        return true
                    } else if (it.action == KeyEvent.ACTION_UP
                            && !it.isCanceled
                            && state.isTracking(it)) {
                        imeHandler.post {
                            onImeEventListener?.onBackPressed()
                        }
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }



    private fun getWindowHeight() : Int {
        return (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height
    }

    interface ImeEventListener {
        fun onImeShown()

        fun onImeHidden()

        fun onBackPressed()

        /** The IME stayed up but changed its height (another keyboard or panel). */
        fun onImeResized() {
        }
    }


}
