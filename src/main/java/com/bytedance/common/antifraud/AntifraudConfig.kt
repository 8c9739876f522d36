package com.bytedance.common.antifraud

/**
 * Settings handed to the anti-fraud service; the app sets none yet.
 */
class AntifraudConfig
