/*
 * Runs a full-screen picker that lets the user choose images or videos from device albums, or add
 * new media by camera or capture, and returns the choice to the host activity. It reads the config
 * and any earlier selection from the fragment arguments. It then drives a MediaChooseViewModel
 * shared with the activity, and its LiveData observers push the visible media, the selection and
 * the album buckets into two RecyclerView adapters. The adapters call back through
 * MediaChooseCallback. Camera, capture and preview screens are chained through onActivityResult by
 * request code, and each new item ends in selectMedia. The request codes and the camera and crop
 * URIs on the ViewModel are the state these steps share, and finishWithResult closes the activity
 * with the selection or a cancel.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bytedance.mediachooser.MediaChooserLauncher
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.bytedance.mediachooser.viewmodel.MediaChooseViewModel
import com.bytedance.mediachooser.viewmodel.MediaDirectoryHelper
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.app.opinions.ugc.preview.ImageCapturePreviewDialog
import com.ss.android.application.app.opinions.ugc.preview.VideoCapturePreviewDialog
import com.ss.android.application.app.opinions.ugc.mediachoose.adapter.BucketAdapter
import com.ss.android.application.app.opinions.ugc.mediachoose.adapter.MediaChooseAdapter
import com.ss.android.application.app.opinions.ugc.mediachoose.view.ArrowView
import com.ss.android.application.app.opinions.ugc.mediachoose.view.DragCornerView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as click listener, adapter callback and coroutine scope on the main dispatcher at once, so
 * the adapters and the preview dialogs only ever talk back to this fragment.
 */
class OpinionMediaChooseFragment : AbsFragment(), View.OnClickListener, MediaChooseCallback, CoroutineScope {

    /**
     * The request codes pick the branch in onActivityResult, and the tags let an existing preview
     * dialog in the fragment manager be found again instead of stacking a second one.
     */
    companion object {
        private const val REQUEST_CODE_SELECT_IMAGE = 1
        private const val REQUEST_CODE_IMAGE_PREVIEW = 2
        private const val REQUEST_CODE_VIDEO_CAPTURE = 3
        private const val REQUEST_CODE_VIDEO_PREVIEW = 4
        private const val REQUEST_CODE_VIDEO_CROP = 5
        private const val TAG_IMAGE_PREVIEW = "tag_image_preview"
        private const val TAG_VIDEO_PREVIEW = "tag_video_preview"
        /**
         * The same key is read from the arguments as the earlier selection and written into the
         * result intent, so a caller can pass a returned list straight back in.
         */
        private const val SELECT_MEDIA_LIST_BUNDLE = "select_media_list_bundle"
    }

    private lateinit var rootView: DragCornerView
    private lateinit var mediaRecyclerView: RecyclerView
    private lateinit var bucketRecyclerView: RecyclerView
    private lateinit var backView: View
    private lateinit var finishView: SSTextView
    private lateinit var titleView: SSTextView
    private lateinit var arrowView: ArrowView
    private lateinit var bucketLayoutContainer: View
    private lateinit var bucketBg: View
    private lateinit var viewModel: MediaChooseViewModel
    private lateinit var mediaAdapter: MediaChooseAdapter
    private lateinit var bucketAdapter: BucketAdapter
    private lateinit var mediaChooseConfig: ImageChooserConfig
    /**
     * The selectedMedia observer sets this to true when the selection count equals
     * viewModel.maxCount, and while it is true both capture entry points return without asking for
     * permissions.
     */
    private var permissionPending: Boolean = false
    private var bucketExpanded = false
    /**
     * This is true only when the arguments carried a non-empty earlier selection, and the first
     * displayedMedia emission clears it after restoring that selection.
     */
    private var restoringSelection = false
    /**
     * This makes the very first canDragDown call refuse the drag, whatever the scroll state.
     */
    private var firstLoad = true
    /**
     * Holds a video tapped while already selected in video mode until its preview answers, either
     * selecting it or clearing its flag.
     */
    private var pendingVideo: AlbumHelper.MediaInfo? = null
    /**
     * Cleared before a captured video is added and set only after it is selected, so the capture
     * branch finishes the activity only when a row was really found.
     */
    private var videoAdded = false
    /**
     * The order is kept because each entry's index plus one becomes its restored selectedPos.
     */
    private val lastSelectList: ArrayList<AlbumHelper.MediaInfo> = ArrayList()
    /**
     * Formats the capture time into the image title, using underscores so the name holds no spaces
     * or colons.
     */
    private val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.opinion_media_choose_fragment, container, false)
        // Pads the top by the status bar height so the header sits below it.
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the ViewModel to the activity keeps the selection shared with whatever else that
        // activity hosts; the call throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(MediaChooseViewModel::class.java)
        // Order matters: bindViews reads mediaChooseConfig, initViewModel reads the bucket id set
        // here, and the observers need the adapters. Arguments are required, since without them
        // mediaChooseConfig is never set and bindViews throws.
        readArguments()
        bindViews(view)
        initViewModel()
        observeLiveData()
    }

    private fun readArguments() {
        // A missing config parcelable falls back to images only, at most 5 and at least 1.
        arguments?.let {
            // use default config
            mediaChooseConfig = it.getParcelable<ImageChooserConfig>("media_chooser_config")
                ?: ImageChooserConfig.ImageChooserConfigBuilder.newBuilder().setMediaType(1)
                    .setMaxCount(5).setMinCount(1).build()

            val lastSelect = it.getParcelableArrayList<AlbumHelper.MediaInfo>(SELECT_MEDIA_LIST_BUNDLE)
            // A null or empty earlier list leaves restoringSelection false, so nothing is
            // restored.
            if (lastSelect?.size ?: 0 > 0) {
                restoringSelection = true
                lastSelectList.addAll(lastSelect!!)
            }

            // media type 1 is image, 2 is video; 4098 and 4097 are their default buckets
            viewModel.bucketIdTrigger.value = when (mediaChooseConfig.mediaType) {
                1 -> 4098
                2 -> 4097
                else -> 4098
            }
            // Any media type other than 2 uses the image limit; for example type 2 with
            // videoMaxCount 1 gives maxCount 1.
            val maxCount = when (mediaChooseConfig.mediaType) {
                1 -> mediaChooseConfig.imageMaxCount
                2 -> mediaChooseConfig.videoMaxCount
                else -> mediaChooseConfig.imageMaxCount
            }
            // Kept on the ViewModel, where the selectedMedia observer and handleLastSelected
            // compare counts against it.
            viewModel.maxCount = maxCount
        }
    }

    private fun bindViews(view: View) {
        mediaRecyclerView = view.findViewById(R.id.opinion_media_choose_list)
        bucketRecyclerView = view.findViewById(R.id.opinion_bucket_list)
        backView = view.findViewById(R.id.opinion_media_choose_close)
        finishView = view.findViewById(R.id.opinion_media_choose_done)
        titleView = view.findViewById(R.id.opinion_media_choose_title)
        arrowView = view.findViewById(R.id.opinion_media_choose_arrow)
        rootView = view.findViewById(R.id.opinion_media_choose_fragment_root)
        bucketLayoutContainer = view.findViewById(R.id.opinion_bucket_list_container)
        bucketBg = view.findViewById(R.id.bucket_cover_bg)

        // Dragging the root far enough down closes the picker as a cancel.
        rootView.setOnDragListener(object : DragCornerView.OnDragListener {
            override fun onDragDismiss(view: View) {
                finishWithResult(false)
            }

            override fun canDragDown(view: View): Boolean {
                if (firstLoad) {
                    firstLoad = false
                    return false
                }
                // A drag may start only when the visible list is at its top, because
                // canScrollVertically(-1) is false only there.
                return if (bucketLayoutContainer.visibility == View.VISIBLE) {
                    !bucketRecyclerView.canScrollVertically(-1)
                } else {
                    !mediaRecyclerView.canScrollVertically(-1)
                }
            }
        })

        mediaAdapter = MediaChooseAdapter(this, mediaChooseConfig)
        // Three-column grid of thumbnails.
        mediaRecyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        mediaRecyclerView.adapter = mediaAdapter
        // Without change animations, the per-item refreshes that refreshItems triggers rebind in
        // place with no crossfade.
        if (mediaRecyclerView.itemAnimator is SimpleItemAnimator) {
            (mediaRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        bucketAdapter = BucketAdapter(this)
        bucketRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        bucketRecyclerView.adapter = bucketAdapter
        backView.setOnClickListener(this)
        finishView.setOnClickListener(this)
        titleView.setOnClickListener(this)
        arrowView.setOnClickListener(this)
        bucketBg.setOnClickListener(this)

        // Video mode hides the arrow and makes the title unclickable, so the bucket list cannot be
        // opened from the header.
        if (mediaChooseConfig.mediaType == 2) {
            ViewUtils.setVisibility(arrowView, View.GONE)
            titleView.setText(R.string.opinion_media_choose_video)
            titleView.isClickable = false
        } else if (mediaChooseConfig.mediaType == 1) {
            titleView.setText(R.string.opinion_media_choose_gallery)
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun initViewModel() {
        // Falls back to 0 when readArguments set no bucket id, because arguments were absent.
        val bucketId = viewModel.bucketIdTrigger.value ?: 0
        // Starts loading the media of the first bucket and the bucket list; the results arrive
        // through the observers set up next.
        viewModel.getFullMediaInfo(bucketId, context!!, mediaChooseConfig)
        viewModel.getBucketInfo(context!!, mediaChooseConfig)
    }

    private fun observeLiveData() {
        viewModel.displayedMedia.observe(this, Observer { it ->
            if (restoringSelection) {
                restoringSelection = false
                handleLastSelected(it)
            }
            mediaAdapter.setData(it, true)
        })
        // The done button is clickable and highlighted only when at least one item is selected.
        viewModel.selectedMedia.observe(this, Observer {
            // showing finish view
            finishView.setTextColor(
                resources.getColor(
                    if (it.size > 0) R.color.C7_test else R.color.C3_test
                )
            )
            finishView.isClickable = it.size > 0

            permissionPending = it.size == viewModel.maxCount

            // Passes the current bucket id so the adapter can redraw the selection state for the
            // visible bucket.
            mediaAdapter.refreshItems(it, viewModel.bucketIdTrigger.value)
        })
        viewModel.bucketList.observe(this, Observer {
            // With more than five buckets the container height is fixed at 400 dp so the list
            // scrolls instead of growing.
            if (it.size > 5) {
                ViewUtils.setSize(bucketLayoutContainer, -3, ViewUtils.dpToPx(400).toInt())
            }
            bucketAdapter.setData(it, true)
        })
    }

    /**
     * Close cancels, done returns the selection, and the title, arrow and dimmed backdrop all
     * toggle the bucket list.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.opinion_media_choose_close) {
            finishWithResult(false)
        } else if (v?.id == R.id.opinion_media_choose_done) {
            finishWithResult()
        } else if (v?.id == R.id.opinion_media_choose_title || v?.id == R.id.opinion_media_choose_arrow || v?.id == R.id.bucket_cover_bg) {
            toggleBucketList()
        }
    }

    /**
     * The flag, arrow, backdrop and slide animation change together, so a second call undoes the
     * first.
     */
    private fun toggleBucketList() {
        bucketExpanded = !bucketExpanded
        arrowView.setExpanded(bucketExpanded)
        ViewUtils.setVisibility(bucketBg, if (bucketExpanded) View.VISIBLE else View.GONE)
        animateBucketList(bucketExpanded)
    }

    override fun onMediaClick(mediaInfo: AlbumHelper.MediaInfo) {
        // In video mode, tapping a video that is already selected opens its preview instead of
        // toggling it, and the choice is only sent after the preview confirms.
        if (mediaChooseConfig.mediaType == 2 && mediaInfo is AlbumHelper.VideoInfo && mediaInfo.isSelect) {
            pendingVideo = mediaInfo
            showVideoPreview(mediaInfo)
            return
        }

        viewModel.selectEvent.value = mediaInfo
    }

    /**
     * Collapses the list first, then shows the capture cell and gallery title only for the two
     * default bucket ids. Setting bucketIdTrigger last switches the displayed media to the chosen
     * bucket.
     */
    override fun onBucketSelected(bucketInfo: AlbumHelper.BucketInfo) {
        toggleBucketList()
        if (bucketInfo.id == 4098 || bucketInfo.id == 4097) {
            mediaAdapter.setShowCapture(true)
            titleView.setText(R.string.opinion_media_choose_gallery)
        } else {
            mediaAdapter.setShowCapture(false)
            titleView.setText(bucketInfo.name)
        }
        viewModel.bucketIdTrigger.value = bucketInfo.id
    }

    /**
     * Needs camera and storage access. Once granted it opens the launcher for a result on
     * REQUEST_CODE_VIDEO_CROP, writing to the config's outputUri; a denial does nothing.
     */
    override fun requestMediaPermission() {
        if (permissionPending) return

        val permissionManager = PermissionManager.getInstance()
        permissionManager.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : PermissionCallback {
                override fun onGranted() {
                    MediaChooserLauncher.getInstance().open(
                        this@OpinionMediaChooseFragment,
                        REQUEST_CODE_VIDEO_CROP,
                        mediaChooseConfig.outputUri
                    )
                }

                override fun onDenied(permission: MutableList<String>) {
                }
            },
            null
        )
    }

    override fun requestCameraPermission() {
        if (permissionPending) return

        // Asks through the activity, and only a grant goes on to captureImage; a denial is
        // ignored.
        PermissionHelper.requestPermissions(activity, object : PermissionCallback {
            override fun onGranted() {
                captureImage()
            }

            override fun onDenied(permission: MutableList<String>) {

            }
        }, 3, 5)
    }
    /**
     * Inserts an empty MediaStore image row to get a target URI, keeps it on the ViewModel and
     * opens the launcher with REQUEST_CODE_SELECT_IMAGE. It returns silently if the activity is
     * gone or finishing or the insert yields no URI, and any exception is only logged.
     */
    private fun captureImage() {
        val imageName = dateFormat.format(Date(System.currentTimeMillis())) + ".jpg"
        val values = ContentValues()
        values.put("title", imageName)
        values.put("datetaken", System.currentTimeMillis())

        val currentActivity = activity
        if (currentActivity == null || currentActivity.isFinishing) {
            return
        }

        if (currentActivity.contentResolver == null) {
            return
        }

        try {
            activity?.let {
                val uri = it.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                uri?.let { _uri ->
                    MediaDirectoryHelper.ensureParentDirectory(it, _uri, true)
                    // Stored on the ViewModel because onActivityResult and showImagePreview read
                    // it after the launcher returns.
                    viewModel.cameraUri = _uri
                    MediaChooserLauncher.getInstance().open(this@OpinionMediaChooseFragment, REQUEST_CODE_SELECT_IMAGE, _uri)
                }
            }
        } catch (e: Exception) {
            Log.e("OpinionMediaChoose", "capture image failed", e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Image path: capture, preview, add. Video path: crop, capture preview, add and finish. A
        // tapped selected video goes through preview and then selects and finishes.
        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    showImagePreview()
                } else {
                    // A cancelled capture deletes the empty row captureImage inserted.
                    viewModel.cameraUri?.let { activity?.contentResolver?.delete(it, null, null) }
                }
            }
            REQUEST_CODE_IMAGE_PREVIEW -> {
                if (resultCode == Activity.RESULT_OK) {
                    addMediaFromUri(viewModel.cameraUri, true)
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the preview starts a new capture, with a new row and URI.
                    captureImage()
                }
            }
            REQUEST_CODE_VIDEO_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Duration stays 0 when the result carries no intent or no duration extra.
                    var duration = 0L
                    data?.let {
                        duration = it.getLongExtra("new_capture_video_duration", 0L)
                    }
                    videoAdded = false
                    addMediaFromUri(viewModel.cropUri, false, duration)
                    // Finishes only when addMediaFromUri got as far as selecting the video.
                    if (videoAdded) finishWithResult()
                }
            }
            REQUEST_CODE_VIDEO_PREVIEW -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Selects the held video and closes the picker in the same step.
                    viewModel.selectEvent.value = pendingVideo
                    finishWithResult()
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling clears the flag on the held object and forgets it, so the next
                    // tap starts over.
                    pendingVideo?.isSelect = false
                    pendingVideo = null
                }
            }
            REQUEST_CODE_VIDEO_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A result with no data leaves cropUri null, and the later addMediaFromUri
                    // call then returns at once.
                    viewModel.cropUri = data?.data
                    // Null picks capture mode in showVideoPreview, which previews cropUri.
                    showVideoPreview(null)
                }
            }
        }
    }

    /**
     * Reuses a dialog already under the tag, otherwise makes one; the target fragment sends its
     * answer to onActivityResult as REQUEST_CODE_IMAGE_PREVIEW. Nothing shows if there is no
     * fragment manager.
     */
    private fun showImagePreview() {
        var dialog = fragmentManager?.findFragmentByTag(TAG_IMAGE_PREVIEW)
        dialog = dialog as? ImageCapturePreviewDialog ?: ImageCapturePreviewDialog()
        val arg = Bundle()
        arg.putParcelable("bundle_uri", viewModel.cameraUri)
        dialog.arguments = arg
        dialog.setTargetFragment(this, REQUEST_CODE_IMAGE_PREVIEW)
        fragmentManager?.let { (dialog as ImageCapturePreviewDialog).show(it, TAG_IMAGE_PREVIEW) }
    }

    /**
     * With null it previews cropUri and answers on REQUEST_CODE_VIDEO_CAPTURE; with a video it
     * previews that path and answers on REQUEST_CODE_VIDEO_PREVIEW. The parameter shadows the
     * field of the same name.
     */
    private fun showVideoPreview(pendingVideo: AlbumHelper.VideoInfo?) {
        var dialog = fragmentManager?.findFragmentByTag(TAG_VIDEO_PREVIEW)
        dialog = dialog as? VideoCapturePreviewDialog ?: VideoCapturePreviewDialog()
        val arg = Bundle()
        if (pendingVideo == null) {
            arg.putParcelable("bundle_uri", viewModel.cropUri)
            dialog.setTargetFragment(this, REQUEST_CODE_VIDEO_CAPTURE)
        } else {
            arg.putString("bundle_video_path", pendingVideo.videoPath)
            dialog.setTargetFragment(this, REQUEST_CODE_VIDEO_PREVIEW)
        }
        dialog.arguments = arg
        fragmentManager?.let { (dialog as VideoCapturePreviewDialog).show(it, TAG_VIDEO_PREVIEW) }
    }

    /**
     * Asks the media scanner to index the file, reads its row, builds an image or video info and
     * selects it. A null URI, an empty path or any exception leaves nothing selected; exceptions
     * are only logged.
     */
    private fun addMediaFromUri(uri: Uri?, isImage: Boolean, videoDuration: Long = 0L) {
        uri ?: return

        try {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            activity?.sendBroadcast(intent)

            if (isImage) {
                val projections = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.MIME_TYPE)
                // A null cursor fails at the assertion and lands in the catch below, so nothing is
                // selected.
                activity!!.contentResolver.query(uri, projections, null, null, null)!!.use { cursor ->
                cursor.moveToFirst()
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE))

                // This return leaves addMediaFromUri itself, because use is inline, and use still
                // closes the cursor.
                if (path.isNullOrEmpty()) return

                val mediaInfo = AlbumHelper.ImageInfo()
                mediaInfo.imagePath = path
                mediaInfo.id = id
                mediaInfo.mimeType = mimeType

                selectMedia(mediaInfo)
                }
            } else {
                val projections = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.VideoColumns.RESOLUTION)
                activity!!.contentResolver.query(uri, projections, null, null, null)!!.use { cursor ->
                cursor.moveToFirst()
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                val resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION))

                if (path.isNullOrEmpty()) return

                val mediaInfo = AlbumHelper.VideoInfo()
                mediaInfo.videoPath = path
                mediaInfo.duration = videoDuration
                mediaInfo.mimeType = mimeType
                mediaInfo.id = id
                mediaInfo.resolution = resolution

                selectMedia(mediaInfo)
                // Set only after selection, which is what the REQUEST_CODE_VIDEO_CAPTURE branch
                // checks.
                videoAdded = true
                }
            }
        } catch (e: Exception) {
            Log.e("OpinionMediaChoose", "add media failed", e)
        }
    }

    /**
     * The item is marked selected and given the current maxCountStatus before selectEvent fires,
     * so observers of selectEvent see those values already in place.
     */
    private fun selectMedia(mediaInfo: AlbumHelper.MediaInfo) {
        viewModel.toggleTrigger.value = mediaInfo
        mediaInfo.isSelect = true
        mediaInfo.maxCountStatus = viewModel.maxCountStatus
        viewModel.selectEvent.value = mediaInfo
    }

    /**
     * RELATIVE_TO_SELF with -1 means one full height of the container: showing slides it down from
     * above into place, hiding slides it up out of view, each over 200 ms.
     */
    private fun animateBucketList(show: Boolean) {
        if (show) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f
            )
            animation.duration = 200
            bucketLayoutContainer.animation = animation
            ViewUtils.setVisibility(bucketLayoutContainer, View.VISIBLE)
        } else {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f
            )
            animation.duration = 200
            bucketLayoutContainer.animation = animation
            ViewUtils.setVisibility(bucketLayoutContainer, View.GONE)
        }
    }

    /**
     * return result according to media list
     */
    fun finishWithResult(result: Boolean = true) {
        // With result true, a non-empty selection returns RESULT_OK and an empty one
        // RESULT_CANCELED. If selectedMedia holds no value at all, the activity is left open.
        if (result) viewModel.selectedMedia.value?.let { selectedList ->
            if (selectedList.size > 0) {
                val data = Intent()
                // Sends the ViewModel's copy of the selection under the same key the arguments
                // use.
                data.putParcelableArrayListExtra(SELECT_MEDIA_LIST_BUNDLE, viewModel.copySelectedMedia())

                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            } else {
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finish()
            }
        }
        else {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }
    }

    /**
     * Marks displayed items whose id matches an earlier pick and numbers them by their place in
     * the earlier list. For example, ids [7, 3] against a list holding 3 and 7 give 7 position 1
     * and 3 position 2. Earlier picks missing from the list are dropped, but later positions keep
     * their original number.
     */
    private fun handleLastSelected(list: List<AlbumHelper.MediaInfo>): Job = launch {
        val selectedList: MutableList<AlbumHelper.MediaInfo> = ArrayList()
        for (i in 0 until lastSelectList.size) {
            for (mediaInfo in list) {
                if (mediaInfo.id == lastSelectList[i].id) {
                    mediaInfo.isSelect = true
                    mediaInfo.selectedPos = i + 1
                    selectedList.add(mediaInfo)
                }
            }
        }
        // This runs on the main thread after the list is bound; the value is posted, not set.
        viewModel.selectedMedia.postValue(selectedList)
        // Once the restored selection fills maxCount, the ViewModel is asked to update the
        // displayed media.
        if (selectedList.size == viewModel.maxCount) viewModel.updateDisplayed(true, false)
    }

    /**
     * Parent of every coroutine this fragment launches; onDestroy cancels it, so a pending restore
     * never runs on a destroyed fragment.
     */
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
