/*
 * Collects the results of dynamic module install tasks into a persisted list and reports them
 * later as statistic events. init registers two hooks. Results from DynamicModuleInstaller become
 * InstallInfo records saved through DynamicFeatureLocalModel. Each app-active send flushes those
 * records as InstallEvents and clears them, then compares the installed modules with the last
 * saved state to send an UpgradeEvent for newly present modules. Saving and flushing both run on
 * the common dispatcher under the same lock, so a record appended during a flush waits until the
 * list is cleared and lands in the next batch.
 */
package com.ss.android.application.app.core.init.dynamics

import android.content.Context
import com.jalnelin.event.AppActiveEventSender
import com.jalnelin.job.JobModel
import com.google.gson.annotations.SerializedName
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.InstallService
import com.ss.android.commons.dynamic.installer.result.InstallProgress
import com.ss.android.commons.dynamic.installer.result.InstallResult
import com.ss.android.framework.finder.AppEnvironment
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Random
import java.util.concurrent.Executor

/**
 * Records install results of dynamic feature modules and reports them, together with
 * newly installed features, as statistic events.
 */
object DynamicFeatureModuleHelper {

    /**
     * Guards the read-modify-write of the stored install list, so an append cannot be lost between
     * a flush's read and its clear.
     */
    private val lock = Object()

    /**
     * Registers both hooks; until this runs, this object records and sends nothing.
     */
    fun init(appContext: Context) {
        /**
         * 上传安装和升级的埋点
         */
        AppActiveEventSender.registerListener(object : AppActiveEventSender.EventSendListener {
            override fun onSend() {
                sendInstallEvent()
            }
        });

        DynamicModuleInstaller.init(appContext, AppEnvironment.isMainProcess(), object : InstallService {
            override fun getExecutor(): Executor {
                return ThreadPools.getExecutor()
            }

            // Left empty: records are created only through the onResult callbacks below.
            override fun recordInstallEvent(eventName: String, eventValue: String) {
            }

            override fun onProgress(data: InstallProgress) {

            }

            /**
            插件安装结束
             */
            override fun onResult(data: InstallResult) {
                // Finished tasks are stored with state task_finish, and onResult2 below stores the
                // same data as task_create.
                recordInstallEvent(data, "task_finish");
            }

            override fun onResult2(data: InstallResult) {
                recordInstallEvent(data, "task_create");
            }
        })

    }

    /**
     * Encodes flags as 1 or 0 for the integer fields of the events and of InstallInfo.
     */
    fun Boolean.toInt(): Int = if (this) 1 else 0


    private fun sendInstallEvent() {
        // Runs on the common dispatcher; any Throwable inside is logged with ErrorReporter and the
        // coroutine ends.
        CoroutineScope(ExecutorProvider.commonDispatcher).launch {
            try {
                synchronized(lock) {
                    // Every event in this batch gets the same launch count.
                    var launchTimes = JobModel.getInstance().mLaunchTimes.value!!
                    val unsendInfoList = DynamicFeatureLocalModel.getInstance().getInstallInfos()
                    unsendInfoList.forEach {
                        val event = InstallEvent(it)
                        event.setLaunchTimes(launchTimes)
                        StatisticManager.sendEvent(event)
                    }

                    // If sending throws, this clear is skipped and the stored records stay for the
                    // next flush.
                    DynamicFeatureLocalModel.getInstance().clearInstallInfos()

                    mergeInstallInfos()
                }
            } catch (ex: Throwable) {
                ErrorReporter.logException(ex)
            }
        }
    }

    private fun saveInstallInfo(info: DynamicFeatureLocalModel.InstallInfo) {
        CoroutineScope(ExecutorProvider.commonDispatcher).launch {
            try {
                synchronized(lock) {
                    // Reads the stored list, appends to it, and writes the whole list back.
                    val installInfos = DynamicFeatureLocalModel.getInstance().getInstallInfos()
                    installInfos.add(info)
                    DynamicFeatureLocalModel.getInstance().saveInstallInfos(installInfos)
                }
            } catch (ex: Throwable) {
                ErrorReporter.logException(ex)
            }
        }
    }

    private fun recordInstallEvent(result: InstallResult, taskState: String) {
        // When the installer is disabled, neither the failure report nor the stored record is
        // produced.
        if (!DynamicModuleInstaller.isEnabled()) {
            return
        }

        val module = result.module

        if (!result.success) {

            // For a module named camera that was deferred, the message reads camera install Fail;
            // is Deferred: true.
            val errorMsg = module + " install Fail"
                    .plus("; is Deferred: " + result.deferred)

            // A new Random is made per failure; since 1000 * 0.01 is 10.0, the check below passes
            // only for draws 0 to 9 out of 0 to 999, which is 10 in 1000 failures.
            val random = Random()

            // report only about 1% of the failures
            if (random.nextInt(1000) < 1000 * 0.01) {
                ErrorReporter.reportException(Exception(errorMsg, result.exception));
            }
        }

        // Every result that passes the enabled check is stored, whether it succeeded or failed.
        val info = DynamicFeatureLocalModel.InstallInfo()

        info.isSuccess = result.success.toInt()
        info.isDeferred = result.deferred.toInt()
        info.mInstallModules = result.module
        // Null when the result carries no exception; InstallEvent turns that null into an empty
        // string.
        info.mErrorMessages = result.exception?.message
        info.mTaskState = taskState
        info.mClientTime = System.currentTimeMillis()

        saveInstallInfo(info)
    }

    private fun mergeInstallInfos() {
        // lastState holds the state saved by the previous flush, and its version and module list
        // are the baseline for this diff.
        val lastAppDFState = DynamicFeatureLocalModel.getInstance().lastState.get()
        val currAppDFState = DynamicFeatureLocalModel.DynamicFeatureState()
        currAppDFState.mVersionCode = AppConfig.BUILD_CODE
        currAppDFState.mInstalledFeatures = DynamicModuleInstaller.getInstalledModules()

        // Only newly present modules count, so a module removed since the last state produces no
        // event.
        val installedFeatures = diffInstalledFeatures(currAppDFState, lastAppDFState)

        if (installedFeatures.isNotEmpty()) {
            val upgradeEvent = UpgradeEvent()
            upgradeEvent.setLastInstalledFeatures(lastAppDFState.mInstalledFeatures.toString())
            upgradeEvent.setCurrInstalledFeatures(currAppDFState.mInstalledFeatures.toString())
            upgradeEvent.setInstallFeatures(installedFeatures.toString())
            upgradeEvent.setLastVersionCode(lastAppDFState.mVersionCode)
            upgradeEvent.setCurrVersionCode(currAppDFState.mVersionCode)
            // With last version 100 and current 101, is_upgrade is 1; equal versions give 0, but
            // new modules still send the event.
            upgradeEvent.setUpgrade((currAppDFState.mVersionCode > lastAppDFState.mVersionCode).toInt())
            upgradeEvent.setUgcInstallTrace(UGCDynamicFeatureHelper.model.installMarkPref.value)
            StatisticManager.sendEvent(upgradeEvent)
        }

        // Saved even when nothing changed, so the next diff compares against this flush.
        DynamicFeatureLocalModel.getInstance().lastState.set(currAppDFState)
    }


    /**
     * Keeps the current order: with last [a, b] and current [b, c, d], the result is [c, d].
     */
    private fun diffInstalledFeatures(curr: DynamicFeatureLocalModel.DynamicFeatureState, last: DynamicFeatureLocalModel.DynamicFeatureState): List<String> {
        val currentList = curr.mInstalledFeatures

        val installedFeatures = mutableListOf<String>()

        currentList.forEach {
            if (!last.mInstalledFeatures.contains(it)) {
                installedFeatures.add(it)
            }
        }

        return installedFeatures
    }


    /**
     * Sent only when at least one module is new since the last saved state; the list fields hold
     * the lists' toString text.
     */
    class UpgradeEvent : BaseStatisticEvent() {

        override fun getTagName() = "dynamic_feature_install_collector"

        @SerializedName("last_installed_features")
        private var lastInstalledFeatures = ""

        @SerializedName("curr_installed_features")
        private var currInstalledFeatures = ""

        @SerializedName("install_features")
        private var installFeatures = ""

        @SerializedName("last_version_code")
        private var lastVersionCode: Int = 0

        @SerializedName("curr_version_code")
        private var currVersionCode: Int = 0

        @SerializedName("is_upgrade")
        private var isUpgrade: Int = 0

        @SerializedName("ugc_install_trace")
        private var ugcInstallTrace: Int = 0

        fun setLastInstalledFeatures(lastInstalledFeatures: String) {
            this.lastInstalledFeatures = lastInstalledFeatures
        }

        fun setCurrInstalledFeatures(currInstalledFeatures: String) {
            this.currInstalledFeatures = currInstalledFeatures
        }

        fun setInstallFeatures(installFeatures: String) {
            this.installFeatures = installFeatures
        }

        fun setLastVersionCode(lastVersionCode: Int) {
            this.lastVersionCode = lastVersionCode
        }

        fun setCurrVersionCode(currVersionCode: Int) {
            this.currVersionCode = currVersionCode
        }

        fun setUpgrade(upgrade: Int) {
            isUpgrade = upgrade
        }

        fun setUgcInstallTrace(ugcInstallTrace: Int) {
            this.ugcInstallTrace = ugcInstallTrace
        }
    }

    /**
     * One event is built per stored InstallInfo and sent during a flush, with the batch's launch
     * count added.
     */
    class InstallEvent : BaseStatisticEvent {

        override fun getTagName() = "dynamic_feature_install"

        constructor() : super() {
        }

        /**
         * A null info leaves every field at its default, so the event is sent with empty strings
         * and zeros.
         */
        constructor(info: DynamicFeatureLocalModel.InstallInfo?) : super() {
            if (info == null) {
                return
            }

            this.installModules = info.mInstallModules
            this.isDeferred = info.isDeferred
            this.isSuccess = info.isSuccess
            this.errorMessage = info.mErrorMessages ?: ""
            this.taskState = info.mTaskState
            this.clientTime = info.mClientTime
        }

        @SerializedName("launch_times")
        private var launchTimes: Int = 0

        @SerializedName("install_modules")
        private var installModules = ""

        @SerializedName("task_state")
        private var taskState = ""

        @SerializedName("error_message")
        private var errorMessage = ""

        @SerializedName("is_deferred")
        private var isDeferred: Int = 0

        @SerializedName("is_success")
        private var isSuccess: Int = 0

        @SerializedName("client_time")
        private var clientTime: Long = 0

        fun setLaunchTimes(launchTimes: Int) {
            this.launchTimes = launchTimes
        }
    }
}
