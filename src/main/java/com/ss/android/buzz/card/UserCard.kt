package com.ss.android.buzz.card

import com.ss.android.buzz.UserAuthorInfo

/**
 * 用户卡片的数据模型
 */
class UserCard(
    private val userAvatar: String,
    private val name: String,
    private val title: String,
    private val description: String,
    private val position: Int,
    private val appName: String,
    private val author: UserAuthorInfo?
) : Card()
