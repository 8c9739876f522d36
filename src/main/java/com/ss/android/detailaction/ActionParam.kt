package com.ss.android.detailaction

class ActionParam @JvmOverloads constructor(@JvmField val paraName: String,
                  @JvmField val paraType: Int, @JvmField val enabled: Boolean = false)
