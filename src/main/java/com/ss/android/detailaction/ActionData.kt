package com.ss.android.detailaction

import com.ss.android.share.ShareContent2

open class ActionData(val actionId: Int,val position: Int = 0, var badgeCount: Int,
                 val channelName: String = "" ,
                    var likeCount: Int = 0, val commentCount: Int = 0, val diggCount: Int= 0,
                    val buryCount: Int=0, var extJson:String? = null) {

    /**
     * Five-argument form for callers that pass no counts; the remaining counts and extJson take
     * their defaults.
     */
    constructor(actionId: Int, position: Int, badgeCount: Int, channelName: String, likeCount: Int) :
            this(actionId, position, badgeCount, channelName, likeCount, commentCount = 0)

    open var actionParam: ActionParam? = null


    var extraShareChannel: ShareContent2? = null

    /** The icon and the background the sheet draws for this action (drawable ids, 0 for none). */
    var iconRes: Int = 0
    var backgroundRes: Int = 0
    /** A remote icon for the action (from config), drawn instead of iconRes when it loads; null for none. */
    var iconUrl: String? = null

    /**
     * Two entries are equal when their actionId matches; position, counts, channel and extJson are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other !is ActionData) {
            return false
        }

        return actionId == other.actionId
    }

    override fun hashCode(): Int {
        return actionId
    }

}
