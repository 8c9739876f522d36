/*
 * showImage stores the image and shows the dialog. onCreate sets a full-screen style and
 * subscribes to the EventBus, and onDestroy unsubscribes, so the two must stay paired.
 * onViewCreated converts the BzImage into an ImageInfo and puts a LargeImageFragment into the
 * dialog's container. A LargeImageFragment.DismissEvent on the bus closes the dialog.
 */
package com.ss.android.application.article.largeimage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BzImage
import com.ss.android.framework.image.ImageInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/** Shows an image full screen in a LargeImageFragment; closes when the fragment is dismissed. */
class LargeImageDialog : DialogFragment() {
    private var image: BzImage? = null

    fun showImage(manager: FragmentManager, image: BzImage, source: View) {
        this.image = image
        show(manager, "large_image_dialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // Subscribing in onCreate lets the dismiss event reach the dialog at any point in its
        // life, even before it has a view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container's id is where onViewCreated places the LargeImageFragment.
        return FrameLayout(inflater.context).apply { id = R.id.large_image_dialog_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A recreated dialog gets its image fragment back from the child fragment manager.
        if (savedInstanceState != null) return
        // The image goes through a Gson JSON string into a JSONObject that ImageInfo.fromJson
        // reads. listOfNotNull drops a null result, so the fragment may be given an empty list.
        val info = ImageInfo.fromJson(JSONObject(Gson().toJson(image)), true)
        LargeImageFragment.newInstance(listOfNotNull(info), null, 0)
            .showInContainer(requireActivity(), childFragmentManager, view.id, null, null, true, true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onLargeImageDialogDismissEvent(event: LargeImageFragment.DismissEvent) {
        // Allowing state loss lets the dialog close even after the activity has saved its state.
        dismissAllowingStateLoss()
    }
}
