/*
 * Full-screen dialog that plays a just-recorded video and lets the user accept or cancel it,
 * answering its target fragment through onActivityResult. onViewCreated reads either a Uri or a
 * plain path from the arguments. setupVideo then points the TextureVideoView at it and registers
 * this dialog as its listeners. Playback starts by itself once the player is prepared; after that,
 * taps toggle pause and play, and onPause/onResume save and restore the position. Accepting is
 * refused with a toast when the clip is over the configured maximum length; otherwise the duration
 * is sent back in the result Intent.
 */
package com.ss.android.application.app.opinions.ugc.preview

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.utils.PathUtils
import com.bytedance.mediachooser.video.TextureVideoView
import com.ss.android.application.article.opinion.OpinionConfig
import com.ss.android.application.article.opinion.OpinionSettingsManager
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.getPathFromUri

class VideoCapturePreviewDialog : AbsDialogFragment(), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, View.OnClickListener, TextureVideoView.OnStartedListener,
    TextureVideoView.OnVideoChangeListener {

    private lateinit var coverView: SSImageView
    private lateinit var cancelView: View
    private lateinit var doneView: View
    private lateinit var videoView: TextureVideoView
    private lateinit var centerIcon: SSImageView
    private lateinit var videoTimeLayout: View
    private lateinit var videoTimeText: SSTextView

    private var videoUri: Uri? = null
    private var videoPath: String? = null
    /**
     * True until onPrepared has started playback once; while it is set, startPlayback ignores
     * taps.
     */
    private var firstPlay = true
    /**
     * Position captured in onPause; -1 means onResume has nothing to restore.
     */
    private var savedPosition = -1
    /**
     * Set when onResume asks to play before the player is back in a playback state; onPrepared
     * then starts playback and clears it.
     */
    private var pendingStart = false
    /**
     * Clip length in milliseconds, read in onPrepared; it stays 0 until then.
     */
    private var duration = 0L
    /**
     * Volume stream the activity used before setupVideo switched it to music; onDestroyView puts
     * it back.
     */
    private var previousVolumeStream = AudioManager.USE_DEFAULT_STREAM_TYPE

    /**
     * Acts only on ACTION_UP and returns true for every event, so the video view consumes the
     * whole gesture and each tap toggles playback once.
     */
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let {
                when (it.action) {
                    //抬起时切换播放和暂停
                    MotionEvent.ACTION_UP -> {
                        if (videoView.isPlaying()) {
                            pausePlayback()
                        } else {
                            startPlayback()
                        }
                    }
                }
            }

            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         return inflater.inflate(R.layout.opinion_media_choose_video_capture_preview_dialog_layout, container, false) ;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoUri = arguments?.getParcelable("bundle_uri")
        videoPath = arguments?.getString("bundle_video_path")
        initViews(view)
        // setupVideo needs the views bound by initViews and the arguments read just before it.
        setupVideo()
    }

    private fun initViews(view: View) {
        cancelView = view.findViewById(R.id.opinion_video_preview_cancel_text)
        doneView = view.findViewById(R.id.opinion_video_preview_take_text)
        coverView = view.findViewById(R.id.opinion_video_preview_cover)
        centerIcon = view.findViewById(R.id.opinion_video_preview_center_icon)
        videoView = view.findViewById(R.id.opinion_video_preview_play_container)
        videoTimeLayout = view.findViewById(R.id.opinion_video_preview_time_layout)
        videoTimeText = view.findViewById(R.id.opinion_video_preview_time_text)
        doneView.setOnClickListener(this)
        cancelView.setOnClickListener(this)
        ViewUtils.setVisibility(videoTimeLayout, View.GONE)
        ViewUtils.setVisibility(centerIcon, View.GONE)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.opinion_video_preview_take_text) {
            // Allows one second of slack: with a 60000 ms maximum, a 60900 ms clip passes (59900
            // is not greater) and a 61500 ms clip is refused (60500).
            if ((duration - 1000) > (OpinionSettingsManager.settingsHolder.value as OpinionConfig).editorSetting.videoMaxDuration) {
                val format = context?.getString(R.string.opinion_video_limit_warning_toast) ?: ""
                // The toast states the limit in minutes, e.g. 60000 ms / 1000 / 60 = 1.
                ToastUtils.show(String.format(format, (OpinionSettingsManager.settingsHolder.value as OpinionConfig).editorSetting.videoMaxDuration / 1000 / 60), Toast.LENGTH_SHORT)
                return
            }
            var data: Intent = Intent()
            // The target reads the clip length under this key; cancelling sends no Intent at all.
            data.putExtra("new_capture_video_duration", duration)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            dismissAllowingStateLoss()
        } else if (v?.id == R.id.opinion_video_preview_cancel_text) {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dismissAllowingStateLoss()
        }
    }

    private fun setupVideo() {
        context?.run {
            videoUri?.apply {
                // This local shadows the field: the Uri argument is turned into a path, played as
                // a file when local and parsed back into a Uri otherwise.
                var videoPath = getPathFromUri(this@apply, this@run)
                if (PathUtils.isLocalPath(videoPath)) {
                    videoView.setVideoPath(videoPath)
                } else {
                    videoView.setVideoURI(Uri.parse(videoPath))
                }
            } ?: videoPath?.run {
                videoView.setVideoPath(this)
            }
            videoView.requestFocus()

            // activity!! throws if the dialog is detached; switching to the music stream makes the
            // volume keys control playback while the dialog is shown.
            previousVolumeStream = activity!!.volumeControlStream
            activity!!.setVolumeControlStream(AudioManager.STREAM_MUSIC)
            videoView.setOnStartedListener(this@VideoCapturePreviewDialog)
            videoView.setOnVideoChangeListener(this@VideoCapturePreviewDialog)
            videoView.setOnPreparedListener(this@VideoCapturePreviewDialog)
            videoView.setOnCompletionListener(this@VideoCapturePreviewDialog)
            videoView.setOnErrorListener(this@VideoCapturePreviewDialog)
            videoView.setOnTouchListener(touchListener)
        }
    }

    override fun onStarted(mediaPlayer: MediaPlayer?) {

    }

    private fun startPlayback() {
        // Returns early until onPrepared has done the first start, so taps before that do nothing.
        if (firstPlay) {
            return
        }
        if (!videoView.isPlaying()) {
            ViewUtils.setVisibility(coverView, View.GONE)
            videoView.setKeepScreenOn(true)
            videoView.start()
            ViewUtils.setVisibility(centerIcon, View.GONE)
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
        }
    }

    private fun pausePlayback() {
        videoView.pause()
        videoView.setKeepScreenOn(false)

        // Pausing shows the play icon and the time label; startPlayback hides them again.
        ViewUtils.setVisibility(centerIcon, View.VISIBLE)
        ViewUtils.setVisibility(videoTimeLayout, View.VISIBLE)
    }

    override fun onPrepared(mp: MediaPlayer?) {
        duration = videoView.duration.toLong()
        videoTimeText.setText(AlbumHelper.formatDuration(duration))
        // The first prepare starts playback at full volume and hides the cover. If the player is
        // not yet in a playback state, firstPlay stays true and taps are still ignored.
        if (firstPlay) {
            if (videoView.isInPlaybackState()) {
                firstPlay = false
                videoView.setKeepScreenOn(true)
                videoView.start()
                videoView.setVolume(1.0f, 1.0f)
                ViewUtils.setVisibility(coverView, View.GONE)
            }
        }

        // Finishes a start that onResume requested before the player was ready.
        if (videoView.isInPlaybackState() && pendingStart) {
            startPlayback()
            pendingStart = false
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // The end of the clip is handled as a pause, so the play icon and the time label reappear.
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        // Runs only after onPause has saved a position; the first resume after creation skips it.
        if (savedPosition != -1) {
            videoView.seekTo(savedPosition)
            savedPosition = -1
            // pendingStart is set first and cleared only if playback can start now; otherwise it
            // is left for onPrepared.
            pendingStart = true
            if (videoView.isInPlaybackState()) {
                startPlayback()
                pendingStart = false
            }
            ViewUtils.setVisibility(coverView, View.GONE)
            ViewUtils.setVisibility(centerIcon, View.GONE)
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
        videoView.setKeepScreenOn(false)
        // Saved after pausing so that onResume can seek back to it.
        savedPosition = videoView.currentPosition
    }

    override fun onVideoChange(videoWidth: Int, videoHeight: Int) {
        // no-op
    }

    /**
     * Returning false reports the error as not handled here.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // no-op
        return false
    }

    override fun onDestroyView() {
        // Restores the volume stream saved in setupVideo before the view is torn down.
        activity?.setVolumeControlStream(previousVolumeStream)
        super.onDestroyView()
    }

    companion object {

    }
}
