/*
 * Hosts a media chooser fragment that fills the screen. onCreate copies the chooser config and the
 * preselected media list from the launching intent into the fragment's arguments under the same
 * keys, then places the fragment in a container built in code. Opening slides the card up from the
 * bottom and finish slides it back down. Back presses go to the fragment rather than closing the
 * page directly.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose

import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.article.whatshot.R
import com.ss.android.framework.page.BaseActivity
import com.ss.android.uilib.utils.StatusBarUtils

class OpinionMediaChooseActivity : BaseActivity() {
    /**
     * Created with the activity and kept in a field so onBackPressed can reach the same instance
     * that was committed.
     */
    private val fragment = OpinionMediaChooseFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No slide back to turn off here: a BaseActivity page never slides back.
        StatusBarUtils.setupStatusBar(this)
        // Only the enter animation is set; the exit side is 0, so the page underneath does not
        // animate.
        overridePendingTransition(R.anim.card_slide_in_from_bottom, 0)
        val frameLayout = FrameLayout(this).apply { id = R.id.media_choose_fragment_container }
        setContentView(frameLayout)
        // Either extra may be absent; a null value is still put into the arguments, and the
        // fragment has to cope with it.
        val chooserConfig: ImageChooserConfig? =
            intent.getParcelableExtra<ImageChooserConfig>("media_chooser_config")
        val selectedList: ArrayList<Parcelable>? =
            intent.getParcelableArrayListExtra<Parcelable>("select_media_list_bundle")
        val arguments = Bundle().apply {
            putParcelable("media_chooser_config", chooserConfig)
            putParcelableArrayList("select_media_list_bundle", selectedList)
        }
        fragment.arguments = arguments
        supportFragmentManager.beginTransaction()
            .replace(R.id.media_choose_fragment_container, fragment)
            .commitAllowingStateLoss()
        // -1 is MATCH_PARENT for both width and height, so the window covers the whole screen.
        window.setLayout(-1, -1)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.card_slide_out_to_bottom)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so the page closes only when the fragment finishes
        // it.
        fragment.finishWithResult(false)
    }
}
