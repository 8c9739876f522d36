/*
 * Gson TypeToken that keeps the generic type ApiResponse<Any> available at runtime for parsing.
 */
package com.ss.android.common.util

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse

class GidListTypeToken : TypeToken<ApiResponse<Any>>() {
}
