/*
 * Holds one shared, nullable AntifraudService instance that any caller can set or read.
 */
package com.bytedance.common.antifraud

object AntifraudHolder {
    var service: AntifraudService? = null
}
