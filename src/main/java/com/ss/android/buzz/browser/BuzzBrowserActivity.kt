package com.ss.android.buzz.browser

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.application.app.schema.SchemaUrlHandler
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.browser2.BuzzRegistry
import com.ss.android.buzz.settings.model.BuzzSettingsModel
import com.ss.android.uilib.base.SSTextView
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BuzzBrowserActivity : BrowserActivity() {
    private var preventBackEvent: Boolean = false
    private var doneButton: SSTextView? = null

    /**
     * One instance for the activity's life; createBrowserFragment returns it, so onBackPressed
     * reads errorIsVisible on the shown fragment.
     */
    private val browserFragment = (BuzzRegistry.accessor.fragmentProvider.createFragment(
        null
    ) as BrowserFragment)
    private val titlebarClickEvent = "TitlebarButtonClick"
    private val backWillTriggerEvent = "BackWillTrigger"
    private var slideEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        // Put on the intent before super.onCreate so it is already present during base setup.
        intent.putExtra("referer","https://app.example")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun setupViews() {
        super.setupViews()

        preventBackEvent = intent?.getBooleanExtra("prevent_back_event", false) ?: false

        setSlideEnabled(!preventBackEvent)

        doneButton = findViewById<View>(R.id.titlebar_done) as SSTextView

        BuzzSettingsModel.browserOpened.setValue(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun canSlide(event: BrowserSlideEvent) {
        // Runs on the main thread, the same thread that reads slideEnabled in dispatchTouchEvent.
        slideEnabled = event.enabled
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // The flag from BrowserSlideEvent is applied only on ACTION_DOWN, so a change
            // mid-gesture takes effect on the next touch.
            setSlideEnabled(slideEnabled)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun createBrowserFragment(): BrowserFragment = browserFragment


    override fun getLayoutId(): Int = R.layout.buzz_browser_activity

    override fun onBackPressed() {
        val wv = webView

        //DO NOT change the logic here unless you know what you are doing
        // back logic:
        // 1. let webview go to previous history item firstly
        // 2. Notify the event to give webview can handle it
        // 3. Handle the back click.
        if (wv != null && wv.canGoBack() && !browserFragment.isErrorVisible) {
            wv.goBack()
            return
        }

        // Back is swallowed only when the page asked to intercept it and a
        // fragment took the event; otherwise normal back handling runs.
        if (preventBackEvent && sendEvent(backWillTriggerEvent, null)) {
            //do nothing here, since the event ahs been handled
            return
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Send event to the web page.
     *
     * @param eventName The name of the event.
     * @param params The parameters of the event.
     * @return true if a browser fragment was available to receive the event.
     */
    fun sendEvent(eventName: String, params: JSONObject?): Boolean {
        // Returns false when the reference holds no fragment.
        val fragment = browserFragmentRef?.get() ?: return false
        val ttAndroidObj: SchemaUrlHandler? = fragment.ttAndroidObj
        // Still returns true when ttAndroidObj is null; null params are sent as an empty object.
        ttAndroidObj?.sendJsonEvent(eventName, params ?: JSONObject());
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
