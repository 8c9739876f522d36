/*
 * Captures the generic type BaseResp<FileLinkInfo> so Gson can parse replies into it.
 */
package com.ss.android.common.util

import com.google.gson.reflect.TypeToken
import com.ss.android.utils.network.BaseResp

class ApkInfoTypeToken : TypeToken<BaseResp<FileLinkInfo>>() {
}
