package com.bytedance.common.antifraud

/**
 * Told by the anti-fraud service of its results; the app handles none yet.
 */
interface AntifraudCallback
