/*
 * Wraps an InstallRequest together with an app Context and an InstallService, both taken from
 * DynamicModuleInstaller by default. It lets callers read and write the request's inner parameters
 * by key.
 */
package com.ss.android.commons.dynamic.installer.ops.utils.context

import android.content.Context
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.InstallService
import com.ss.android.commons.dynamic.installer.requests.InstallRequest

class RequestContext internal constructor(val request: InstallRequest,
                                          val appContext: Context = DynamicModuleInstaller.appContext,
                                          val service: InstallService = DynamicModuleInstaller.service) {

    /**
     * This is the same map object as request.innerInfos, so values set here and values set through
     * InstallRequest.putExtra can be seen from either side.
     */
    private val params = request.innerInfos

    val module = request.module
    val extras = request.extras

    fun getBooleanParam(key: String, defaultValue: Boolean = false): Boolean {
        // A missing key or a value that is not a Boolean returns defaultValue.
        return getParam(key) as? Boolean ?: defaultValue
    }

    fun setParam(key: String, value: Any): Any? {
        return params.put(key, value)
    }

    fun getParam(key: String): Any? {
        return params[key]
    }

    fun removeParam(key: String): Any? {
        return params.remove(key)
    }

    /**
     * The key is the object's runtime class name, so a String is stored under "java.lang.String"
     * and replaces any earlier object of that class.
     */
    fun <T : Any> putByClassName(t: T): RequestContext {
        setParam(t.javaClass.name, t)
        return this
    }

}
