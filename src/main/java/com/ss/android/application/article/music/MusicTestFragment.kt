/*
 * Manual test screen for the music manager. It builds the manager from MusicManagerFactory with an
 * ImpressionTracker and binds it to the hosting activity's lifecycle. It registers itself as the
 * listener and starts a three-item playlist. Buttons then drive play, pause, stop, mute toggling,
 * a fixed seek and moving to the next item. Status and buffering callbacks are logged, and
 * progress is written into a text view.
 */
package com.ss.android.application.article.music

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ss.android.article.whatshot.R
import com.ss.android.application.article.music.tracker.ImpressionTracker
import com.ss.android.framework.statistic.article.EventParamHelper

class MusicTestFragment : Fragment(), MusicListener {

    private var rootView: View? = null
    private lateinit var mMusicManager: MusicManager
    private lateinit var mBtnPlay: Button
    private lateinit var pauseButton: Button
    private lateinit var muteButton: Button

    private var mCurPos = 0
    private var muted = true
    /**
     * The three test items, rebuilt from scratch on every onViewCreated.
     */
    private val mMusic = ArrayList<MusicItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_music_test, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // The list is cleared first so recreating the view does not add duplicate items.
        mMusic.clear()
        mMusic.add(MusicItem("1", "http://cdn.example/audit/m/ff58c00008a6b9a4d6a51/"))
        mMusic.add(MusicItem("2", "http://cdn.example/audit/m/115d5f00007ffd40b55058/"))
        mMusic.add(MusicItem("3", "http://cdn.example/audit/m/100c340000d733ae26ed14/"))

        // The manager is created and bound only when an activity is attached. The calls after this
        // block rely on it having been set here.
        activity?.let {
            mMusicManager = MusicManagerFactory.create(
                    ImpressionTracker(
                            it,
                            EventParamHelper(""),
                            ""
                    )
            )
            mMusicManager.bindLifecycle(it)
        }
        mMusicManager.addListener(this)
        // Plays the whole list, passing 5000 as the times argument.
        mMusicManager.playList(mMusic, 5000)
    }

    private fun initViews(view: View) {
        mBtnPlay = view.findViewById(R.id.music_play)
        mBtnPlay.setOnClickListener {
            // Plays the item at mCurPos with mute requested.
            mMusicManager.play(mMusic[mCurPos], true)
        }


        pauseButton = view.findViewById(R.id.music_pause)
        // requireView() works here because initViews runs from onViewCreated, after onCreateView
        // has returned the root view.
        requireView().findViewById<Button>(R.id.music_pause).setOnClickListener {
            mMusicManager.pause()
        }
        requireView().findViewById<Button>(R.id.music_stop).setOnClickListener {
            mMusicManager.stop()
        }

        muteButton = view.findViewById(R.id.music_mute)
        requireView().findViewById<Button>(R.id.music_mute).setOnClickListener {
            // muted starts true, so the first tap mutes and relabels the button "cancel mute". The
            // next tap unmutes and relabels it "mute".
            mMusicManager.setMute(muted)
            if(muted){
                requireView().findViewById<Button>(R.id.music_mute).text = "cancel mute"
            }else{
                requireView().findViewById<Button>(R.id.music_mute).text = "mute"
            }
            muted = !muted
        }

        requireView().findViewById<Button>(R.id.music_jump).setOnClickListener {
            // Seeks to the fixed position 200000.
            mMusicManager.seekTo(200000)
        }

        requireView().findViewById<Button>(R.id.music_next).setOnClickListener {
            // Wraps around the list. With three items, position 2 becomes (2 + 1) % 3 = 0.
            mCurPos = (mCurPos + 1) % mMusic.size
            mMusicManager.play(mMusic[mCurPos], true)
        }

    }

    override fun onStatusChanged(source: MusicSource, status: MusicStatus) {
        Log.d("musicStatusChanged", status.toString())
    }

    override fun onProgressWithBuffer(current: Long, buffering: Long, duration: Long) {
        Log.d("musicStatusChanged", "cur = $current, buffering = $buffering")
    }

    override fun onProgress(current: Long, duration: Long) {
        // This callback must arrive on the main thread; when the view is already gone the
        // update is skipped.
        view?.findViewById<TextView>(R.id.music_duration)?.text = "$current / $duration"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
