/*
 * Routes Play Core split-install session states to one StateListener per session id. For a session
 * with no listener yet, it caches the latest state and replays it once addListener registers one.
 * A listener is removed when it is handed a terminal state. On INSTALLED states it also rebuilds
 * DynamicModuleInstaller.fallbackContext as a fresh package Context.
 */
package com.ss.android.commons.dynamic.installer.result.progress

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.ops.utils.isTerminal
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理进度状态
 */
class ProgressTracker : StateListener {

    private val listeners: MutableMap<Int, StateListener> by lazy {
        ConcurrentHashMap<Int, StateListener>()
    }

    /**
     * Only the newest state per session is kept, because each put replaces the previous one.
     */
    private val cacheStates: MutableMap<Int, SplitInstallSessionState> by lazy {
        HashMap<Int, SplitInstallSessionState>()
    }

    /**
     * This resolves to the StateListener default, so the tracker itself reports an empty module.
     */
    override val module: String
        get() = super.module

    override fun onStateUpdate(state: SplitInstallSessionState) {
        handleState(state)
    }

    /**
     * Listeners for the UNKNOWN session id are ignored and never stored. A cached state is removed
     * as it is replayed, so it is delivered only once.
     */
    fun addListener(sessionId: Int, listener: StateListener) {
        if (isValidSessionId(sessionId)) {
            listeners[sessionId] = listener
            // 先判断是否有缓存的消息
            val cacheState = takeCachedState(sessionId)
            cacheState?.run { listener.onStateUpdate(cacheState) }
        }
    }

    fun removeListener(sessionId: Int) {
        listeners.remove(sessionId)
        // This also throws away any state cached for the session.
        takeCachedState(sessionId)
    }

    private fun getListener(sessionId: Int): StateListener? {
        return listeners[sessionId]
    }

    fun handleState(state: SplitInstallSessionState?) {
        if (state != null) {
            val sessionId = state.sessionId()
            // 安装完成时，用备用 Context 创建包 Context
            if (state.status() == SplitInstallSessionStatus.INSTALLED) {
                // This runs for every INSTALLED state, whatever its session id, but only when a
                // fallback Context already exists. A null fallbackContext stays null.
                DynamicModuleInstaller.fallbackContext = DynamicModuleInstaller.fallbackContext?.let {
                    val newContext = it.createPackageContext(it.packageName, 0)
                    DynamicModuleInstaller.service.recordInstallEvent("createPackageContext", "create new context success")
                    newContext
                }
            }
            // 占坑、下载等状态
            if (isValidSessionId(sessionId)) {
                val listener = getListener(sessionId)
                // 尚未注册
                if (listener == null) {
                    // This overwrites any earlier cached state, so a listener that registers late
                    // sees only the newest one.
                    cacheStates[sessionId] = state
                } else {
                    // 终止状态时，移除监听
                    if (state.isTerminal) {
                        // The listener is removed before delivery, but it was fetched first, so it
                        // still receives the terminal state.
                        removeListener(sessionId)
                    }
                    listener.onStateUpdate(state)
                }
                // 安装成功，退化方案更新base Context
                if (state.status() == SplitInstallSessionStatus.INSTALLED) {
                    // For a valid session, this replaces the context built above with one created
                    // from appContext.
                    DynamicModuleInstaller.fallbackContext = DynamicModuleInstaller.appContext.createPackageContext(DynamicModuleInstaller.appContext.packageName, 0)
                }
            }
        }
    }

    private fun takeCachedState(sessionId: Int) = cacheStates[sessionId]?.apply {
        cacheStates.remove(sessionId)
    }

    /**
     * Returns the first match in the map's iteration order. Listeners that keep the default empty
     * module match only an empty query.
     */
    fun findSessionIdByModule(module: String): Int? {
        for ((sessionId, listener) in listeners) {
            if (listener.module == module) return sessionId
        }
        return null
    }

    private fun isValidSessionId(sessionId: Int): Boolean {
        return sessionId != SplitInstallSessionStatus.UNKNOWN
    }
}
