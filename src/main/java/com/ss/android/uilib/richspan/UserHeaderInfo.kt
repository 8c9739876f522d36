/*
 * Holds a user's avatar, name, app code and name, optional left and right icons and author info.
 */
package com.ss.android.uilib.richspan

import android.graphics.drawable.Drawable
import com.ss.android.buzz.UserAuthorInfo

/**
 * Both icons and the author info default to null when not given.
 */
class UserHeaderInfo constructor(
    private val userAvatar: String,
    private val userName: String,
    private val appCode: Int,
    private val appName: String,
    // 左边图标
    private var leftIcon: Drawable? = null,
    // 右边图标
    private var rightIcon: Drawable? = null,
    private var authorInfo: UserAuthorInfo? = null,
)
