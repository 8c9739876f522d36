/*
 * Asks the default EGL display for the largest pbuffer width reported by any of its configs and
 * keeps the result in a process-wide cache, so later calls never touch EGL.
 */
package com.ss.android.application.app.opinions.imageviewer

import com.ss.android.framework.imageloader.base.BaseImageLoader
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

// Largest pbuffer width over all EGL configs, at least 2048; computed once and cached.
object MaxTextureSize {

    private var cachedMaxTextureSize: Int? = null

    @Suppress("DEPRECATION")
    fun getMaxTextureSize(): Int {
        if(cachedMaxTextureSize == null) {
            var maxSize = 0
            try {
                val egl = EGLContext.getEGL() as EGL10
                val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)

                val vers = IntArray(2)
                egl.eglInitialize(display, vers)

                val configsNum = IntArray(1)
                // Passing a null array only writes the config count into configsNum, which then
                // sizes the array for the second call.
                egl.eglGetConfigs(display, null, 0, configsNum)
                val configs = arrayOfNulls<EGLConfig>(configsNum[0])
                egl.eglGetConfigs(display, configs, configsNum[0], configsNum)

                val value = IntArray(1)
                for (i in 0 until configsNum[0]) {
                    egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value)
                    if (maxSize < value[0]) {
                        maxSize = value[0]
                    }
                }
                egl.eglTerminate(display)
            } catch (e: Exception) {
                BaseImageLoader.getExceptionHandler()?.onException(e)
            }
            // This runs even after a caught exception, so a failed query caches 2048; a device
            // reporting 4096 caches 4096, and one reporting 1024 caches 2048.
            cachedMaxTextureSize = Math.max(maxSize, 2048)
        }

        // The elvis fallback is unreachable in practice, since the block above always assigns a
        // value.
        return cachedMaxTextureSize ?: 0
    }
}
