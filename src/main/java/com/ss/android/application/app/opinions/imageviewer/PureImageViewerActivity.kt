/*
 * Full-screen image viewer opened through the router with lists of thumbnail and original image
 * strings and the index that was tapped. onCreate reads those extras into the two lists before
 * initViews builds the pager and dot indicator on them. Page changes then update clickPosition and
 * the indicator together. A 200 ms animator fades the root background in through
 * setBackgroundAlpha, which also derives the indicator's opacity. Back presses go to any attached
 * image fragments first.
 */
package com.ss.android.application.app.opinions.imageviewer

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.ss.android.article.whatshot.R
import java.io.Serializable
import java.util.ArrayList

class PureImageViewerActivity: com.ss.android.uilib.base.page.AbsActivity(), ViewerAlphaListener {

    private var clickPosition = 0

    private var animationStarted = false

    private lateinit var viewPager: com.alvabex.touchtileimageview.CatchExceptionViewPager
    private lateinit var indicator: com.ss.android.application.app.opinions.ugc.mediachoose.view.ViewPagerIndicator
    private lateinit var rootView: ViewGroup

    /**
     * Built on first access, which happens in onCreate before setContentView; setup() runs once at
     * that point.
     */
    private val statusBarHelperLazy: com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper by lazy {
        createSlideBackHelper()
    }

    private val thumbnailImages = mutableListOf<Any>()
    private val originImages = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        getSlideBackHelper()?.setStatusBarColor(R.color.transparent)
        setContentView(R.layout.opinion_pure_image_viewer_activity)
        initViews()
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.B0_test))
        this.setBackgroundAlpha(1f)
    }

    private fun readIntentExtras() {
        // A missing intent or missing extras leave clickPosition at 0 and the lists empty, which
        // gives a pager with no pages and no dots.
        clickPosition = intent?.getIntExtra("click_position", 0) ?: 0
        intent?.extras?.getStringArrayList("thumbnail_image")?.run {
            thumbnailImages.addAll(this)
        }

        intent?.extras?.getStringArrayList("origin_image")?.run {
            originImages.addAll(this)
        }
    }

    private fun createSlideBackHelper(): com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper {
        val builder = com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper.Builder()
                .setUseImmersed(true).setFitsSystemWindows(true).setLightStatusBar(false)
                .setHideNavigationBar(false).setTranslucentStatusBar(true)
        return com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper(this, builder)
                .apply {
                    setup()
                }
    }

    private fun getSlideBackHelper(): com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper? {
        return statusBarHelperLazy
    }

    private fun initViews() {
        // The !! throws at once if the inflated layout lacks any of these ids, rather than failing
        // later on first use.
        viewPager = findViewById<com.alvabex.touchtileimageview.CatchExceptionViewPager>(R.id.opinion_pure_preview_view_pager)!!
        indicator = findViewById<com.ss.android.application.app.opinions.ugc.mediachoose.view.ViewPagerIndicator>(R.id.opinion_pure_preview_indicator)!!
        rootView = findViewById<ViewGroup>(R.id.opinion_pure_preview_root_view)!!

        // The page count follows thumbnailImages, while originImages is handed to every page as it
        // stands.
        val pagerAdapter = ImageViewerPagerAdapter(supportFragmentManager, thumbnailImages, originImages, clickPosition)
        viewPager.adapter = pagerAdapter
        viewPager.setCurrentItem(clickPosition)

        // The dots are counted from originImages, not from the thumbnail list that sets the page
        // count.
        indicator.setDotCount(originImages.size)
        // Posted, so the position is applied on a later turn of the main thread's message queue
        // rather than during onCreate.
        indicator.post {
            indicator.setCurrentPosition(clickPosition)
        }

        viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // From here on, clickPosition tracks the page currently shown, not only the one
                // first tapped.
                clickPosition = position
                indicator.setCurrentPosition(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        startEntranceAnimation()
    }

    private fun startEntranceAnimation() {
        // The flag limits the fade to one run per activity instance.
        if (animationStarted) {
            return
        }
        animationStarted = true
        // Values from 0 to 255 are scaled back to 0..1, so 51 gives 0.2. The background starts
        // transparent, and the indicator stays hidden until the value passes about 77, which is
        // 0.3.
        ValueAnimator.ofInt(0 , 255).apply {
            duration = 200
            addUpdateListener {
                this@PureImageViewerActivity.setBackgroundAlpha((it.animatedValue as Int) / 255f)
            }
            start()
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        getSlideBackHelper()?.onContentChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Resets the fragment class's shared callback to null when this viewer is destroyed.
            OpinionImageViewerFragment.sharedCallback = null
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setBackgroundAlpha(alpha: Float) {
        // Truncation maps 0.5 to 127 rather than 128. The background is the color drawable set in
        // onCreate, and a null background is skipped.
        val alphaInt = (alpha * 255).toInt()
        rootView.background?.alpha = alphaInt

        val indicatorAlpha = computeIndicatorAlpha(alpha)
        indicator.alpha = indicatorAlpha
    }

    override fun onBackPressed() {
        var handled = false
        // Every attached OpinionImageViewerFragment gets the back press and RESULT_OK is set. The
        // activity's own back handling runs only when no such fragment is found.
        supportFragmentManager?.fragments?.forEach {
            if(it is OpinionImageViewerFragment) {
                setResult(Activity.RESULT_OK, Intent())
                it.onBackPressed()
                handled = true
            }
        }
        if(!handled) {
            setResult(Activity.RESULT_OK, Intent())
            super.onBackPressed()
        }
    }

    // Indicator stays hidden below 0.3 and is fully visible from 0.7 on.
    private fun computeIndicatorAlpha(viewerAlpha: Float): Float {
        // For example, 0.5 gives 0.5*2.5-0.75 = 0.5, while 0.2 gives -0.25, clamped to 0, and 0.8
        // gives 1.25, clamped to 1.
        val newAlpha = viewerAlpha * 2.5f - 0.75f

        return when {
            newAlpha < 0 -> 0f
            newAlpha > 1 -> 1f
            else -> newAlpha
        }
    }

    companion object {
        fun launch(
                context: android.content.Context,
                thumbnailImageList:ArrayList<String>,
                originImageList:ArrayList<String>,
                clickPosition: Int
        ) {
            // The parameter names match the extras read in readIntentExtras, and both lists are
            // passed as Serializable.
            com.bytedance.router.SmartRouter.buildRoute(context, "//topbuzz/pure_photoviewer")
                    .withParam("thumbnail_image", thumbnailImageList as Serializable)
                    .withParam("origin_image", originImageList as Serializable)
                    .withParam("click_position", clickPosition)
                    .open()
        }
    }
}
