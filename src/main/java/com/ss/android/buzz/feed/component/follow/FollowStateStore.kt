/*
 * Keeps one process-wide map from user id to follow state, shared by every caller through the
 * companion object. It also maps a selected flag to the state codes that FollowView.setViewState
 * handles.
 */
package com.ss.android.buzz.feed.component.follow

class FollowStateStore {
    companion object Companion {
        private val followStates: MutableMap<Long, Boolean> = HashMap()

        fun setFollowState(uid: Long, selected: Boolean) {
            followStates[uid] = selected
        }

        /**
         * Returns null for a uid that was never set, so callers can tell an unknown state apart
         * from an explicit false.
         */
        fun getFollowState(uid: Long): Boolean? {
            return followStates[uid]
        }

        // 4: followed state, 5: not followed state
        fun getSelectedStyle(selected: Boolean): Int = if (selected) 4 else 5

    }
}
