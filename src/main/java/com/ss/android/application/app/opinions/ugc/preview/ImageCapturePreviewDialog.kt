/*
 * Full-screen dialog that shows a just-captured photo and reports the user's choice back to its
 * target fragment. onViewCreated reads the photo Uri from the "bundle_uri" argument before
 * initViews uses it, so those two calls must stay in this order. The image is sized to the screen
 * width with its height following the file's aspect ratio. The take and retake buttons answer the
 * target with RESULT_OK or RESULT_CANCELED and then close the dialog.
 */
package com.ss.android.application.app.opinions.ugc.preview

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.getPathFromUri

class ImageCapturePreviewDialog : AbsDialogFragment(), View.OnClickListener {

    private lateinit var rootView : View
    private lateinit var takeView: View
    private lateinit var retakeView: View
    private lateinit var imageView: SSImageView
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A black theme without a title bar makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         return inflater.inflate(R.layout.opinion_media_choose_image_capture_preview_dialog_layout, container, false) ;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the argument is missing this stays null, and initViews then skips sizing and
        // loading the image.
        imageUri = arguments?.getParcelable("bundle_uri")
        initViews(view)
    }

    private fun initViews(view: View) {
        retakeView = view.findViewById(R.id.opinion_retake_text)
        takeView = view.findViewById(R.id.opinion_take_text)
        imageView = view.findViewById(R.id.opinion_media_preview_view)
        rootView = view.findViewById(R.id.opinion_media_capture_preview_root_layout)
        retakeView.setOnClickListener(this)
        takeView.setOnClickListener(this)
        imageUri?.apply {
            // context!! throws if the fragment has no context at this point.
            context!!.run {
                val requestWidth = ViewUtils.getScreenWidth(this)
                val originalSize = OpinionUgcUtil.getImageSize(getPathFromUri(this@apply, this))
                // Keeps the aspect ratio: a 3000x4000 file on a 1080-wide screen gives 4000 * 1080
                // / 3000 = 1440. When either side is zero or negative, the height falls back to
                // the screen height minus 48dp.
                val requestHeight = if (originalSize.width > 0 && originalSize.height > 0) {
                    (originalSize.height * requestWidth / originalSize.width)
                } else {
                    ViewUtils.getScreenHeight(this) - dpToPx(48, this).toInt()
                }
                // The view's layout size and the size requested from the image loader use the same
                // width and height.
                ViewUtils.updateLayout(imageView, requestWidth, requestHeight)
                imageView.let {
                    it.resize(requestWidth, requestHeight)
                        .placeholder(R.drawable.default_simple_image_holder_listpage)
                        .load(this@apply)
                }
            }
        }
        setRootBackground()
    }

    private fun setRootBackground() {
        context?.run {
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.B0_test))
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.opinion_take_text) {
            // No Intent is attached; the target learns only the result code, under the request
            // code it registered with.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            // dismissAllowingStateLoss lets the dialog close even after its state has been saved.
            dismissAllowingStateLoss()
        } else if (v?.id == R.id.opinion_retake_text) {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
