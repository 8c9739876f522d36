package com.ss.android.application.app.mainpage

/**
 * The bottom tabs' fixed ids and names, as BottomTabManager adds them ("general" is 0, "video" 1,
 * ...). The names are also the tabs' server keys and the names of their default channels.
 */
object BottomTabConstants {
    const val TAB_HOME = 0
    const val TAB_VIDEO = 1
    const val TAB_SUBSCRIBE = 2
    const val TAB_MINE = 3
    const val TAB_GIF = 4
    const val TAB_LOCAL = 5
    const val TAB_FUNNY = 6
    const val TAB_STORIES = 7
    const val TAB_UGC_ENTRY = 8
    const val TAB_DISCOVERY = 10
    const val TAB_PHOTO = 11
    const val TAB_NOTIFICATION = 12
    const val TAB_TOPIC = 14
    const val TAB_BD_ENTRY = 15
    const val TAB_ELECTION = 16

    private val TAB_NAMES = linkedMapOf(
        TAB_HOME to "general",
        TAB_VIDEO to "video",
        TAB_SUBSCRIBE to "subscribe",
        TAB_MINE to "mine",
        TAB_GIF to "gif",
        TAB_LOCAL to "local",
        TAB_FUNNY to "funny",
        TAB_STORIES to "stories",
        TAB_UGC_ENTRY to "ugc_entry",
        TAB_DISCOVERY to "discovery",
        TAB_PHOTO to "photo",
        TAB_NOTIFICATION to "notification",
        TAB_TOPIC to "topic",
        TAB_BD_ENTRY to "bd_entry",
        TAB_ELECTION to "election"
    )

    /** The tab's name, e.g. "general" for 0; "" for an unknown id. */
    @JvmStatic
    fun getTabName(tabId: Int): String = TAB_NAMES[tabId] ?: ""

    /** The tab id (page id) of a tab name; -1 for an unknown name. */
    @JvmStatic
    fun getPageIdByTab(tab: String?): Int {
        for ((id, name) in TAB_NAMES) {
            if (name == tab) {
                return id
            }
        }
        return -1
    }

    /** The channel a tab opens on: "general" for the home tab, "video" for the video tab, ... */
    @JvmStatic
    fun getDefaultCategory(tabId: Int): String = getTabName(tabId)

    /** The page's key as the server's tab list names it (tab_key), e.g. "general" for page 0. */
    @JvmStatic
    fun getCategoryKey(pageId: Int): String = getTabName(pageId)
}
