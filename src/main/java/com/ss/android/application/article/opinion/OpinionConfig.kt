/*
 * Holds opinion feature settings that Gson fills from the JSON keys named in SerializedName. Each
 * field has a default that stays in place when its key is absent. The private setters let other
 * code read a field but not assign it.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.RegionChecker

class OpinionConfig {

    companion object {
    }

    @SerializedName("feed_max_lines")
    var feedMaxLines = 5
        private set

    @SerializedName("editor_entries")
    var editorEntries = if (RegionChecker.isOpinionEnabled()) OpinionEntries() else null
        private set

    @SerializedName("editor_setting")
    var editorSetting = OpinionEditorConfig()
        private set

    /**
     * This flag and the three below default to the region check's result, evaluated when the
     * object is constructed.
     */
    @SerializedName("enable_comment_repost")
    var enableCommentRepost = RegionChecker.isOpinionEnabled()
        private set

    @SerializedName("enable_share_repost")
    var enableShareRepost = RegionChecker.isOpinionEnabled()
        private set

    @SerializedName("enable_at_user")
    var enableAtUser = RegionChecker.isOpinionEnabled()
        private set

    @SerializedName("enable_post_hashtag")
    var enablePostHashtag = RegionChecker.isOpinionEnabled()
        private set
}
