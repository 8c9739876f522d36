/*
 * A process-wide singleton broadcast receiver. Whenever the system volume-change broadcast
 * arrives, it sends each listener the music stream volume as a fraction of its maximum. It
 * registers on the application context when the first listener is added and unregisters when the
 * last one is removed. The context comes from applicationContextInitializer on first use.
 */
package com.ss.android.application.article.video

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

class VolumeChangeObserver private constructor() : BroadcastReceiver() {
    private val volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION"

    private val listeners = mutableListOf<VolumeListener>()

    private val intentFilter = IntentFilter()

    val applicationContext: Application? by lazy {
        applicationContextInitializer()
    }

    private val audioManager by lazy {
        applicationContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    private var registered: Boolean = false

    companion object {
        val instance by lazy {
            VolumeChangeObserver()
        }
    }

    init {
        intentFilter.addAction(volumeChangedAction)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == volumeChangedAction) {
            listeners.forEach {
                // Every broadcast reads the volume again for each listener.
                it.setVolume(getCurrentVolume())
            }
        }
    }

    fun addListener(listener: VolumeListener) {
        // Registration happens only when going from zero listeners, and adding the same listener
        // twice stores it twice.
        if (listeners.size == 0) {
            applicationContext?.registerReceiver(this, intentFilter)
            registered = true
        }
        listeners.add(listener)
    }

    fun removeListener(listener: VolumeListener) {
        listeners.remove(listener)
        // The registered flag stops unregisterReceiver from being called when the receiver was
        // never registered.
        if (listeners.size == 0 && registered) {
            applicationContext?.unregisterReceiver(this)
            registered = false
        }
    }

    fun getCurrentVolume(): Float {
        val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.toFloat()?:0f
        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)?:1
        // For example, volume 7 of a maximum of 15 gives about 0.467. With no AudioManager the
        // result is 0 / 1 = 0.
        return volume/maxVolume
    }
}
