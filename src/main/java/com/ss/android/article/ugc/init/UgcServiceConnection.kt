/*
 * Binds a Context to UgcUploadService and publishes the UploadManager from the binder through a
 * shared LiveData. getOrCreate caches one connection per context in a static set. bind starts the
 * binding and registers an onDestroy observer that calls unbind. A Status state machine decides
 * whether a late callback is kept or released at once. The shared LiveData holds the first
 * connected manager, and on disconnect it passes to another CONNECTED connection.
 */
package com.ss.android.article.ugc.init

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ss.android.article.ugc.upload.UploadManager
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.utils.CrashReporter
import java.lang.ref.WeakReference

/**
 * The context is held weakly, so a cached connection does not keep it reachable. get() returns
 * null once the context is collected.
 */
class UgcServiceConnection(context: Context) : WeakReference<Context>(context), ServiceConnection {
    companion object {
        /**
         * Insertion order means the handover on disconnect picks the earliest-added CONNECTED
         * connection.
         */
        private val sConnections = LinkedHashSet<UgcServiceConnection>()
        /**
         * The value is assigned with setValue, which needs the main thread. ServiceConnection
         * callbacks arrive there.
         */
        private val sUploadManagerLiveData = MutableLiveData<UploadManager?>()
        val uploadManagerLiveData: LiveData<UploadManager?>
            get() = sUploadManagerLiveData

        fun getOrCreate(context: Context): UgcServiceConnection {
            // A second call with the same context returns the same instance, so its status blocks
            // a double bind.
            var connection = sConnections.find { it.get() == context }
            if (connection == null) {
                connection = UgcServiceConnection(context)
                sConnections.add(connection)
            }
            return connection
        }
    }

    private var uploadManager: UploadManager? = null
    private var status: Status = Status.IDLE


    fun bind(currentLifecycle: Lifecycle?) {
        // Only an IDLE connection binds. Calls while connecting, connected or disconnecting do
        // nothing.
        if (status != Status.IDLE) return
        // A destroyed lifecycle would never deliver onDestroy, so nothing would unbind the
        // service.
        if (currentLifecycle?.currentState == Lifecycle.State.DESTROYED) return
        // If addObserver fails, the error is reported and binding continues without automatic
        // unbinding.
        try {
            currentLifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    unbind()
                }
            })
        } catch (e: Throwable) {
            CrashReporter.logException(e)
        }
        // With the context already collected, the status stays IDLE and nothing is bound.
        val context = this.get() ?: return
        // The status is set before binding, so an unbind arriving before the callback is recorded
        // as DISCONNECTING.
        status = Status.CONNECTING
        context.bindService(Intent(context, UgcUploadService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun unbind() {
        when (status) {
            Status.IDLE, Status.DISCONNECTING -> {
                return
            }
            // unbindService is not called here. The later onServiceConnected sees DISCONNECTING
            // and releases the binding.
            Status.CONNECTING -> {
                status = Status.DISCONNECTING
                sConnections.remove(this)
            }
            // A DISCONNECTED binding stays bound and would be restored on reconnection.
            Status.CONNECTED, Status.DISCONNECTED -> {
                val context = get()
                // A collected context cannot call unbindService, so the connection is only marked
                // DISCONNECTED and dropped from the set.
                if (context == null) {
                    status = Status.DISCONNECTED
                    sConnections.remove(this)
                } else {
                    status = Status.DISCONNECTING
                    sConnections.remove(this)
                    context.unbindService(this)
                }
            }
        }
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // A binder arriving after unbind, or in any unexpected state, is released immediately
        // instead of being stored.
        if (status != Status.CONNECTING && status != Status.DISCONNECTED) {
            status = Status.DISCONNECTING
            sConnections.remove(this)
            get()?.unbindService(this)
        } else {
            // Accepting DISCONNECTED lets a restarted service be adopted again.
            status = Status.CONNECTED
            uploadManager = UploadManager.Stub.asInterface(service)
            // The first manager wins, and later connections do not replace a non-null shared
            // value.
            if (sUploadManagerLiveData.value == null) {
                sUploadManagerLiveData.value = uploadManager
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // The status is set before the search below, so this connection is never picked as its own
        // replacement.
        status = Status.DISCONNECTED
        val oldValue = uploadManager
        uploadManager = null
        // If the shared manager came from this connection, hand over to another connected one.
        if (sUploadManagerLiveData.value == oldValue) {
            // If no other connection is CONNECTED, the shared value is cleared.
            val connection = sConnections.find { it.status == Status.CONNECTED }
            sUploadManagerLiveData.value = connection?.uploadManager
        }
    }

    /**
     * Once a connection is DISCONNECTING, both bind and unbind return early.
     */
    enum class Status {
        IDLE,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
    }
}
