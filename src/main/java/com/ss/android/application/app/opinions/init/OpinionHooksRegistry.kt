/*
 * Holds the feed hooks in use; it starts as the no-op defaults.
 */
package com.ss.android.application.app.opinions.init

object OpinionHooksRegistry {
    var hooks: OpinionFeedHooks = OpinionFeedHooks.DefaultFeedHooks()
}
