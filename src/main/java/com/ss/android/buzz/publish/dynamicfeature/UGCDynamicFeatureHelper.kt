/*
 * Drives installation of the ugc_vemaker dynamic module and turns installer callbacks into
 * statistics events, LiveData updates, persisted flags and a state broadcast. checkAndInstall
 * requests the install when remote config asks for it; installerCallback receives task creation
 * through onResult2, progress through onProgress and completion through onResult. Progress lives
 * in currentProgress, whose observer posts it to entryProgress and saves it in GuideUpgradeModel,
 * so init can restore it the next time this object is initialized. installState keeps the Idle,
 * Running, Success, Fail order, and installer ORs bit flags into the same preferences model.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BuzzModelConfig
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.InstallService
import com.ss.android.commons.dynamic.installer.ops.utils.isTypeTwo
import com.ss.android.commons.dynamic.installer.result.InstallProgress
import com.ss.android.commons.dynamic.installer.result.InstallResult
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.sharedpref.ObservableHolder
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.toast.ToastUtils
import java.io.Serializable
import java.util.concurrent.Executor
import kotlin.properties.Delegates

object UGCDynamicFeatureHelper {

    private const val TAG = "UGCDynamicFeatureHelper"

    /**
     * Shared by checkAndInstall and the callbacks; broadcastState sends whatever state it holds
     * after onResult's transition.
     */
    private val installState = UGCDFState()

    /**
     * installer below is built from this same instance, so flags and progress are written to one
     * preferences store.
     */
    @SuppressLint("StaticFieldLeak")
    var model = GuideUpgradeModel()
        private set

    val installer = DynamicFeatureInstaller(model)

    /**
     * Captured once, when this object is first initialized; every UpdateResultEvent measures its
     * duration from here, not from the install request.
     */
    private var startTime = System.currentTimeMillis()

    private val lastProgressLiveData = MutableLiveData<Int?>()
    private val installStatusLiveData = MutableLiveData<Int?>()
    /**
     * Starts at -1, and the observer acts only on a real change, so repeated 100s post and persist
     * once; postValue lets this run on the callback executor's thread.
     */
    private var currentProgress by Delegates.observable(-1) { _, old, new ->
        if (old != new) {
            lastProgressLiveData.postValue(new)
            model.lastProgressPref.value = new
        }
    }

    val entryProgress: MutableLiveData<Int?>
        get() = lastProgressLiveData

    val installStatus: MutableLiveData<Int?>
        get() = installStatusLiveData

    /**
     * Restores saved progress: any stored value other than -1 is republished with status 2,
     * otherwise status -1 is posted. currentProgress itself still starts at -1.
     */
    init {
        val pref = model.lastProgressPref.value
        when {
            pref != -1 -> {
                lastProgressLiveData.postValue(pref)
                installStatusLiveData.postValue(2)
            }
            else -> {
                installStatusLiveData.postValue(-1)
            }
        }
    }

    private val installerCallback = object : InstallService {
        // True until the first status-1 update shows the begin toast; onResult2 sets it back, so
        // the toast appears once per created task.
        private var installBeginPending = true
        override fun getExecutor(): Executor = ThreadPools.getExecutor()

        override fun recordInstallEvent(tag: String, message: String) {
            logMessage(TAG, message)
        }

        // Task-creation result: sends one UpdateTaskCreateEvent, success or fail with the error
        // code, plus the installer's extra info.
        override fun onResult2(data: InstallResult) {
            logMessage(TAG, "onTaskCreateResult $data")
            installBeginPending = true
            val deferred = if (data.deferred) 1 else 0
            if (data.success) {
                sendEvent(
                    AppContextHolder.appContext,
                    eventV3 = UpdateTaskCreateEvent(
                        "success",
                        isDeferred = deferred
                    ),
                    map = data.extraInfo
                )
            } else {
                sendEvent(
                    AppContextHolder.appContext,
                    eventV3 = UpdateTaskCreateEvent(
                        "fail",
                        errorCode = data.errorCode.toString(),
                        isDeferred = deferred
                    ),
                    map = data.extraInfo
                )
            }
        }

        override fun onProgress(data: InstallProgress) {
            logMessage(TAG, "onStateUpdate $data")
            // The toast needs both the pending flag and status 1, so later status-1 updates in the
            // same task stay silent.
            if (installBeginPending && data.status == 1) {
                installBeginPending = false
                ToastUtils.show(AppContextHolder.appContext.getString(R.string.ugc_ve_install_begin), Toast.LENGTH_SHORT)
            }

            // Each non-null status is sent as a DynamicFeatureInstallEvent unless isTypeTwo holds
            // for it; a null status skips both the event and the mapping below.
            data.status?.let { status ->
                if (!status.isTypeTwo) {
                    sendEvent(
                        AppContextHolder.appContext,
                        DynamicFeatureInstallEvent(status.toString()),
                        map = data.extraInfo
                    )
                }
                when (status) {

                    1 -> {
                        // Keeps any earlier progress; only the initial -1 is raised to 0.
                        currentProgress = Math.max(currentProgress, 0)
                        installStatusLiveData.postValue(1)
                    }
                    2 -> {
                        // Percent of bytes received, multiplied before dividing: 30 of 120 bytes
                        // gives 3000 / 120 = 25.
                        currentProgress =
                            (data.bytesDownloaded * 100 / data.totalBytes).toInt()
                        installStatusLiveData.postValue(1)
                    }
                    // Statuses 3 and 4 pin progress at 100 but keep status 1; only status 5 posts
                    // status 3.
                    3,
                    4 -> {
                        currentProgress = 100
                        installStatusLiveData.postValue(1)
                    }
                    5 -> {
                        currentProgress = 100
                        installStatusLiveData.postValue(3)
                    }
                    // Statuses 6 and 7 leave progress as it was and only change the posted status;
                    // any other status does nothing here.
                    6 -> {
                        installStatusLiveData.postValue(2)
                    }
                    7 -> {
                        installStatusLiveData.postValue(-1)
                    }
                    else -> {
                    }
                }
            }
        }

        // Final result, in a fixed order: event, state transition, result flag (8 on success, 16
        // on failure), then the broadcast, so receivers see the new state.
        override fun onResult(data: InstallResult) {
            logMessage(TAG, "onTaskFinishResult $data")
            if (data.success) {
                sendEvent(
                    AppContextHolder.appContext,
                    eventV3 = UpdateResultEvent(
                        "success",
                        startTime,
                        status = data.finalStatus.toString()
                    ),
                    map = data.extraInfo
                )
                // Accepted only from Running; if checkAndInstall never moved the state out of
                // Idle, this is refused and the broadcast carries Idle.
                installState.tryTransition(UGCDFState.State.Success)
                installer.addInstallFlag(8)
            } else {
                sendEvent(
                    AppContextHolder.appContext,
                    eventV3 = UpdateResultEvent(
                        "fail",
                        startTime,
                        errorCode = data.errorCode.toString(),
                        status = data.finalStatus.toString()
                    ),
                    map = data.extraInfo
                )
                installState.tryTransition(UGCDFState.State.Fail)
                installer.addInstallFlag(16)
            }
            broadcastState()
        }
    }

    /**
     * Preference store under helo_ugc_guide_upgrade_sp; lastProgressPref uses -1 for nothing
     * saved, which init checks, and installMarkPref starts at 0 with no flags set.
     */
    class GuideUpgradeModel : ObservableHolder() {

        override fun getPrefName(): String {
            return "helo_ugc_guide_upgrade_sp"
        }

        override fun getMigrationVersion(): Int {
            return 1
        }

        override fun onMigrate(version: Int) {
        }

        /**
         * 上次安装进度
         */
        val lastProgressPref = SharePrefInt("last_progress", -1)

        /**
         * [installMarkPref] 记录所有有关安装的 flag
         */
        val installMarkPref = SharePrefInt("ugc_install_mark", 0)
    }

    /**
     * Installs only when remote config sets deferInstallWhenStart to exactly 1, so null or 0 skips
     * it; the install request is made whatever tryTransition returns.
     */
    fun checkAndInstall() {
        val updateEntry = BuzzModelConfig.heloUgcVeEntry.value
        if (updateEntry.deferInstallWhenStart == 1) {
            installState.tryTransition(UGCDFState.State.Running)
            DynamicModuleInstaller.installModule("ugc_vemaker")
            installer.addInstallFlag(2)
        }
        // Runs on every call, so flag 1 is set whenever the module is already installed, whether
        // or not an install was just requested.
        installer.updateInstallFlag()
    }

    private fun broadcastState() {
        val intent = Intent(DynamicFeatureInstaller.BROADCAST_ACTION_KEY)
        logMessage(TAG, "syncStateByBroadCast ${installState.state}")
        // The action string doubles as the extra key; the cast selects the Serializable putExtra
        // overload, which the enum satisfies.
        intent.putExtra(
            DynamicFeatureInstaller.BROADCAST_ACTION_KEY,
            installState.state as Serializable
        )
        AppContextHolder.appContext.sendBroadcast(intent)
    }
}
