package com.ss.android.application.article.largeimage

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ss.android.application.app.image.loadBzImage
import com.ss.android.buzz.BzImage
import com.ss.android.framework.imageloader.base.ImageLoaderView

/** Shows one image full screen; a tap closes it. */
class LargeImageDialog : DialogFragment() {
    private var image: BzImage? = null

    fun showImage(manager: FragmentManager, image: BzImage, source: View) {
        this.image = image
        show(manager, "large_image_dialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ImageLoaderView(inflater.context)
        view.setBackgroundColor(Color.BLACK)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.loadBzImage(image)
        view.setOnClickListener { dismissAllowingStateLoss() }
        return view
    }
}
