/*
 * Carries a follow target's changeable selected flag, a timestamp and a source name.
 */
package com.ss.android.buzz.feed.component.follow

class FollowRequest(var isSelected : Boolean,
                    val timestamp : Long,
                    val sourceName : String  )
