/*
 * Builds the parameter maps for analytics events by copying values from an EventParamHelper into a
 * map and handing that map to the event's combineMapV3, plus combineJsonObjectV3 for group
 * impressions. Each event builder makes a fresh map, runs shared fill groups and single put*Param
 * calls, then combines once at the end. The put helpers use the map's current value for a key as
 * the fallback, so a key filled twice keeps its first value unless the helper supplies another
 * one. String and long results equal to the not-set sentinels are left out of the map. Two
 * builders also write defaults back into the helper itself, and later readers of that helper see
 * them.
 */
@file:JvmName("BuzzEventParams")

package com.ss.android.buzz.event

import android.text.TextUtils
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.utils.json.putAll
import org.json.JSONObject

/**
 * Sentinel default: when the map fallback and the helper both resolve to this string,
 * putStringParam leaves the key out of the map.
 */
private const val VALUE_NOT_SET_STRING = "BLAME_SOMEONE"
/**
 * Only used to derive VALUE_NOT_SET_LONG; putIntParam has no sentinel check, so int params are
 * never omitted.
 */
private const val VALUE_NOT_SET_INT = -1024
/**
 * Equals -1024L; any long param that resolves to exactly -1024 is not written by putLongParam.
 */
private const val VALUE_NOT_SET_LONG = VALUE_NOT_SET_INT.toLong()

/**
 * Fills the main scene event params and the given json into the event.
 */
fun Events.GroupImpression.buildMainEventParams(
    obj: JSONObject,
    helper: EventParamHelper
) {
    // fillTeamId takes a LinkedHashMap, so this map has to be one; it also keeps keys in the order
    // the steps below insert them.
    val map = LinkedHashMap<String, Any?>()

    fillCategoryParams(helper, map)
    fillEnterFrom(helper, map)
    fillTeamId(helper, map)
    // search id
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)
    // Media Label
    putStringParam(helper, map, "media_label", "##__jsonString_media_label",
        defaultValue = VALUE_NOT_SET_STRING)
    // The map is combined first, and the caller's JSON object is passed on afterwards in a
    // separate call.
    combineMapV3(map)
    combineJsonObjectV3(obj)
}

/**
 * A null helper returns the map untouched. Otherwise enter_from is added only when it resolves to
 * something other than the sentinel. The nullable return type is never null here.
 */
private fun fillEnterFrom(helper: EventParamHelper?, map: MutableMap<String, Any?>): MutableMap<String, Any?>? {
    if (helper == null) return map

    // Enter From
    putStringParam(helper, map, "enter_from", defaultValue = VALUE_NOT_SET_STRING)

    return map
}

/**
 * Resolves one string param. The fallback is the map's current String under mapKey, or
 * defaultValue if there is none (a non-String value there counts as absent). That fallback goes to
 * helper.getString(key, ...), and a result equal to VALUE_NOT_SET_STRING is not written, so any
 * earlier map entry stays. For example, key download_position with mapKey position stores under
 * position. With a non-sentinel default such as "0", the key is written unless the helper itself
 * returns the sentinel.
 */
private fun putStringParam(
    helper: EventParamHelper, map: MutableMap<String, Any?>,
    key: String, mapKey: String = key, defaultValue: String
) {
    var targetVal = map[mapKey] as? String
    targetVal = targetVal ?: defaultValue
    targetVal = helper.getString(key, targetVal)
    if (VALUE_NOT_SET_STRING == targetVal) {
        return
    }
    map[mapKey] = targetVal
}

/**
 * Same lookup order as putStringParam but with no sentinel check: whatever helper.getInt returns
 * is stored under mapKey, so int keys such as is_fullscreen with default 0 always appear.
 */
private fun putIntParam(
    helper: EventParamHelper, map: MutableMap<String, Any?>,
    key: String, mapKey: String = key, defaultValue: Int
) {
    var targetVal = map[mapKey] as? Int
    targetVal = targetVal ?: defaultValue

    map[mapKey] = helper.getInt(key, targetVal)
}

/**
 * Long counterpart of putStringParam. The fallback is the map's Long under mapKey; a stored Int is
 * not a Long and is ignored. Otherwise defaultValue is used, and a result of -1024L is skipped.
 */
private fun putLongParam(
    helper: EventParamHelper, map: MutableMap<String, Any?>,
    key: String, mapKey: String = key, defaultValue: Long
) {
    var targetVal = map[mapKey] as? Long
    targetVal = targetVal ?: defaultValue
    targetVal = helper.getLong(key, targetVal)
    if (VALUE_NOT_SET_LONG == targetVal) {
        return
    }
    map[mapKey] = targetVal
}

/**
 * Adds team_id only when the helper holds a non-empty string for it. The guard matters because the
 * "" default is not the sentinel, so putStringParam alone could store an empty team_id.
 */
fun fillTeamId(helper: EventParamHelper?, map: LinkedHashMap<String, Any?>): MutableMap<String, Any?>? {
    if (helper == null) return map
    if (TextUtils.isEmpty(helper.getString("team_id", ""))) {
        return map
    }

    putStringParam(helper, map, "team_id", defaultValue = "")
    return map
}

/**
 * build param of Events.RtDownloadResult
 */
fun Events.RtDownloadResult.fillDownloadEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()

    // Category, enter_from and log groups run first. Keys they both fill, such as topic_class and
    // the POI keys, fall back to the value stored by the earlier group.
    fillCategoryParams(helper, map)
    fillEnterFrom(helper, map)
    fillLogParams(helper, map)

    // download position
    putStringParam(helper, map, "download_position", "position", defaultValue = VALUE_NOT_SET_STRING)
    // search id
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)
    // video sdk
    putStringParam(helper, map, "video_sdk", defaultValue = VALUE_NOT_SET_STRING)

    // Adds detail_type, plus the image-viewer extras when they apply.
    fillDetailType(helper, map)

    combineMapV3(map)
}

/**
 * Same groups as the download builders but with enter_from and log params first. report_position
 * is stored under position, and comment_id is dropped when it resolves to -1024.
 */
fun Events.RtReport.fillReportEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    fillEnterFrom(helper, map)
    fillLogParams(helper, map)
    fillCategoryParams(helper, map)

    putStringParam(helper, map, "report_position", "position", defaultValue = VALUE_NOT_SET_STRING)
    putStringParam(helper, map, "report_type", defaultValue = VALUE_NOT_SET_STRING)
    putLongParam(helper, map, "comment_id", defaultValue = VALUE_NOT_SET_LONG)

    fillDetailType(helper, map)

    combineMapV3(map)
}

/**
 * Same groups as fillDownloadEvent plus network; download_position is stored under position.
 */
fun Events.RtDownload.fillNetworkEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    fillEnterFrom(helper, map)
    fillLogParams(helper, map)
    fillCategoryParams(helper, map)

    // download position
    putStringParam(helper, map, "download_position", "position", defaultValue = VALUE_NOT_SET_STRING)

    // network
    putStringParam(helper, map, "network", defaultValue = VALUE_NOT_SET_STRING)
    // search id
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)
    // video sdk
    putStringParam(helper, map, "video_sdk", defaultValue = VALUE_NOT_SET_STRING)

    fillDetailType(helper, map)
    combineMapV3(map)
}

/**
 * topic_type uses the non-sentinel default "normal". The other string and long keys here are
 * dropped when they resolve to the sentinels. topic_click_position is stored under position.
 */
fun Events.TopicClick.fillTopicClickEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()

    // topic type
    putStringParam(helper, map, "topic_type", defaultValue = "normal")
    // enter from
    putStringParam(helper, map, "enter_from", defaultValue = VALUE_NOT_SET_STRING)
    // category name
    putStringParam(helper, map, "category_name", defaultValue = VALUE_NOT_SET_STRING)
    // position
    putStringParam(helper, map, "topic_click_position", "position", defaultValue = VALUE_NOT_SET_STRING)
    // view tab
    putStringParam(helper, map, "view_tab", defaultValue = VALUE_NOT_SET_STRING)
    // impr id
    putLongParam(helper, map, "impr_id", defaultValue = VALUE_NOT_SET_LONG)
    // Search ID
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)
    // group id
    putLongParam(helper, map, "group_id", defaultValue = VALUE_NOT_SET_LONG)

    combineMapV3(map)
}

/**
 * clickByRecommend is passed as fillFollowCommonParams' fillLog flag, so true adds the log group.
 * search_id was already filled by the common group; this second call falls back to the stored
 * value and keeps it.
 */
fun Events.RtFollow.fillUserEvent(helper: EventParamHelper, clickByRecommend: Boolean) {
    val map = mutableMapOf<String, Any?>()

    fillFollowCommonParams(map, helper, clickByRecommend)

    // user type
    putStringParam(helper, map, "user_type", defaultValue = VALUE_NOT_SET_STRING)
    // search id
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)

    fillDetailType(helper, map)

    combineMapV3(map)
}

/**
 * is_banned is an int with default 0, so it is always present. follow_result is stored under
 * result.
 */
fun Events.RtFollowResult.fillFollowEvent(helper: EventParamHelper, clickByRecommend: Boolean) {
    val map = mutableMapOf<String, Any?>()

    fillFollowCommonParams(map, helper, clickByRecommend)

    // is banned
    putIntParam(helper, map, "is_banned", defaultValue = 0)
    // search id
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)
    // result
    putStringParam(helper, map, "follow_result", "result", defaultValue = VALUE_NOT_SET_STRING)
    // user type
    putStringParam(helper, map, "user_type", defaultValue = VALUE_NOT_SET_STRING)

    fillDetailType(helper, map)

    combineMapV3(map)
}

/**
 * keepLog decides whether fillFollowCommonParams also adds the log group.
 */
fun Events.RtUnfollow.fillFollowSourceEvent(
    helper: EventParamHelper,
    keepLog: Boolean
) {
    val map = mutableMapOf<String, Any?>()

    fillFollowCommonParams(map, helper, keepLog)

    // search id
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)

    fillDetailType(helper, map)

    combineMapV3(map)
}

/**
 * Shared by the three follow builders. topic_id ("0"), login_status (0) and view_tab ("") have
 * non-sentinel defaults and normally appear, while the other keys are dropped when unset.
 * follow_source is stored under source. Log params come last when fillLog is true, so keys they
 * also fill, such as impr_id and media_id, fall back to the values set above.
 */
fun fillFollowCommonParams(
    map: MutableMap<String, Any?>,
    helper: EventParamHelper,
    fillLog: Boolean
) {
    // topic id
    putStringParam(helper, map, "topic_id", defaultValue = "0")
    // media id
    putLongParam(helper, map, "media_id", defaultValue = VALUE_NOT_SET_LONG)
    // media name
    putStringParam(helper, map, "media_name", defaultValue = VALUE_NOT_SET_STRING)
    // enter from
    putStringParam(helper, map, "enter_from", defaultValue = VALUE_NOT_SET_STRING)
    // category name
    putStringParam(helper, map, "category_name", defaultValue = VALUE_NOT_SET_STRING)
    // follow source
    putStringParam(helper, map, "follow_source", "source", defaultValue = VALUE_NOT_SET_STRING)
    // login status
    putIntParam(helper, map, "login_status", defaultValue = 0)
    // impr id
    putLongParam(helper, map, "impr_id", defaultValue = VALUE_NOT_SET_LONG)
    // rec_impr_id
    putLongParam(helper, map, "rec_impr_id", defaultValue = VALUE_NOT_SET_LONG)
    // qid
    putLongParam(helper, map, "qid", defaultValue = VALUE_NOT_SET_LONG)
    // search_id
    putLongParam(helper, map, "search_id", defaultValue = VALUE_NOT_SET_LONG)
    // position
    putStringParam(helper, map, "position", defaultValue = VALUE_NOT_SET_STRING)
    // view_tab
    putStringParam(helper, map, "view_tab", defaultValue = "")
    // poi_params
    fillPoiParams(helper, map)
    // Log Params
    if (fillLog) {
        fillLogParams(helper, map)
    }
}

/**
 * Adds login_status (always written, default 0) and then the profile group.
 */
fun Events.RtBlock.fillLoginEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    // login status
    putIntParam(helper, map, "login_status", defaultValue = 0)
    // user info
    fillProfileParams(helper, map)

    combineMapV3(map)
}

fun Events.RtBlockConfirmClick.fillProfileEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    // The profile group alone makes up this event's params.
    fillProfileParams(helper, map)
    combineMapV3(map)
}

fun Events.RtUnblockClick.fillUnblockEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    // Unblock params are the profile group plus unblock_page.
    fillUnblockParams(helper, map)
    combineMapV3(map)
}

fun Events.RtUnblockResult.fillUnblockPageEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    // Builds the same map as fillUnblockEvent for the unblock result event.
    fillUnblockParams(helper, map)
    combineMapV3(map)
}

/**
 * result uses the sentinel default and is left out when unset; the profile group follows it.
 */
fun Events.RtBlockResult.fillResultEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    // result
    putStringParam(helper, map, "result", defaultValue = VALUE_NOT_SET_STRING)
    // user info
    fillProfileParams(helper, map)

    combineMapV3(map)
}

fun Events.PublishClick.fillUgcEnterEvent(helper: EventParamHelper) {
    // ugc_enter_click_by is stored under click_by, and topic_id defaults to "0".
    val map = mutableMapOf<String, Any?>()
    // ugc_enter_click_by
    putStringParam(helper, map, "ugc_enter_click_by", "click_by", defaultValue = VALUE_NOT_SET_STRING)
    // with_float
    if (helper.getString("with_float", "") == "") {
        // Writes 0 into the helper itself when with_float reads as an empty string. The change
        // persists, so later readers of this helper also see 0.
        helper.putInt("with_float", 0)
    }
    // topic_id
    putStringParam(helper, map, "topic_id", defaultValue = "0")
    // Runs after the seeding above; the map has no with_float yet, so the fallback is the default
    // 0.
    putIntParam(helper, map, "with_float", defaultValue = 0)
    fillPoiParams(helper, map)
    combineMapV3(map)
}

/**
 * Writes detail_type first. Only when the helper's own detail_type is exactly "img_viewer" does it
 * add pic_ind (an int, always written) and viewer_from. The check reads the helper, not the map,
 * so a detail_type already in the map does not trigger the extras.
 */
fun fillDetailType(helper: EventParamHelper, map: MutableMap<String, Any?>) {
    putStringParam(helper, map, "detail_type", defaultValue = VALUE_NOT_SET_STRING)
    val type = helper.getStringOrNull("detail_type")
    if (type == null || type != "img_viewer") return

    putIntParam(helper, map, "pic_ind", defaultValue = 0)
    putStringParam(helper, map, "viewer_from", defaultValue = VALUE_NOT_SET_STRING)
}

/**
 * All keys here use sentinel defaults; card_show_position is stored under position.
 */
fun Events.RecommendCardShow.fillCardShowEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()
    // enter from
    putStringParam(helper, map, "enter_from", defaultValue = VALUE_NOT_SET_STRING)
    // category name
    putStringParam(helper, map, "category_name", defaultValue = VALUE_NOT_SET_STRING)
    // impr id
    putLongParam(helper, map, "impr_id", defaultValue = VALUE_NOT_SET_LONG)
    // view tab
    putStringParam(helper, map, "view_tab", defaultValue = VALUE_NOT_SET_STRING)
    // position
    putStringParam(helper, map, "card_show_position", "position", defaultValue = VALUE_NOT_SET_STRING)

    combineMapV3(map)
}

/**
 * Copies the source group. These keys contain spaces and capitals and are used unchanged as both
 * helper and map keys. Returns the map it received, and leaves it untouched when the helper is
 * null.
 */
fun fillSourceParams(helper: EventParamHelper?, map: MutableMap<String, Any?>): MutableMap<String, Any?>? {
    if (helper == null) return map
    // source
    putStringParam(helper, map, "Source", defaultValue = VALUE_NOT_SET_STRING)
    // article type
    putStringParam(helper, map, "Source Article Type", defaultValue = VALUE_NOT_SET_STRING)
    // channel
    putStringParam(helper, map, "Source Channel", defaultValue = VALUE_NOT_SET_STRING)
    // channel param
    putStringParam(helper, map, "Source Channel Parameter", defaultValue = VALUE_NOT_SET_STRING)
    // section
    putStringParam(helper, map, "Source Section", defaultValue = VALUE_NOT_SET_STRING)
    // id
    putLongParam(helper, map, "Source Source ID", defaultValue = VALUE_NOT_SET_LONG)
    // tab
    putStringParam(helper, map, "Source Tab", defaultValue = VALUE_NOT_SET_STRING)

    return map
}

/**
 * is_fullscreen and topic_class (int 0) and topic_id ("0") are written even when unset, unlike
 * category_name and view_tab. POI params are added last.
 */
private fun fillCategoryParams(helper: EventParamHelper?, map: MutableMap<String, Any?>): MutableMap<String, Any?>? {
    if (helper == null) return map

    // category name
    putStringParam(helper, map, "category_name", defaultValue = VALUE_NOT_SET_STRING)
    // view_tab
    putStringParam(helper, map, "view_tab", defaultValue = VALUE_NOT_SET_STRING)
    // is_fullscreen
    putIntParam(helper, map, "is_fullscreen", defaultValue = 0)
    // topic_id
    putStringParam(helper, map, "topic_id", defaultValue = "0")
    // topic_class
    putIntParam(helper, map, "topic_class", defaultValue = 0)
    // poi
    fillPoiParams(helper, map)

    return map
}

/**
 * Copies the view group using the same spaced keys for helper and map. is_fullscreen is always
 * written and topic_id defaults to "0"; the other keys are dropped when unset.
 */
fun fillViewParams(helper: EventParamHelper?, map: MutableMap<String, Any?>): MutableMap<String, Any?>? {
    if (helper == null) return map
    // View
    putStringParam(helper, map, "View", defaultValue = VALUE_NOT_SET_STRING)
    // Article Type
    putStringParam(helper, map, "View Article Type", defaultValue = VALUE_NOT_SET_STRING)
    // channel
    putStringParam(helper, map, "View Channel", defaultValue = VALUE_NOT_SET_STRING)
    // channel param
    putStringParam(helper, map, "View Channel Parameter", defaultValue = VALUE_NOT_SET_STRING)
    // Source ID
    putLongParam(helper, map, "View Source ID", defaultValue = VALUE_NOT_SET_LONG)
    // view tab
    putStringParam(helper, map, "View Tab", defaultValue = VALUE_NOT_SET_STRING)
    // section
    putStringParam(helper, map, "View Section", defaultValue = VALUE_NOT_SET_STRING)
    // is fullscreen
    putIntParam(helper, map, "is_fullscreen", defaultValue = 0)
    // Topic Id
    putStringParam(helper, map, "topic_id", defaultValue = "0")
    // fill poi params
    fillPoiParams(helper, map)

    return map
}

/** The position the action was taken from ("position"), as Events.ContactsPermissionResult.fillPositionEvent puts it. */
fun putPositionParams(helper: EventParamHelper?, map: MutableMap<String, Any?>): MutableMap<String, Any?>? {
    if (helper == null) return map
    putStringParam(helper, map, "position", defaultValue = VALUE_NOT_SET_STRING)
    return map
}

/**
 * Chains the enter_from, log, category and detail-type groups. The log and category groups both
 * fill topic_class and the POI keys, and the second pass falls back to what the first stored.
 * After that come the share-specific keys.
 */
fun fillShareParams(helper: EventParamHelper?, map: MutableMap<String, Any?>): MutableMap<String, Any?>? {
    if (helper == null) return map
    fillEnterFrom(helper, map)
    fillLogParams(helper, map)
    fillCategoryParams(helper, map)
    fillDetailType(helper, map)

    // is_share_banned
    if (helper.getString("is_share_banned", "") == "") {
        // Seeds the helper with 0 when is_share_banned reads as an empty string. This write stays
        // in the helper after the call.
        helper.putInt("is_share_banned", 0)
    }
    // The helper key is_share_banned is stored in the map as is_banned.
    putIntParam(helper, map, "is_share_banned", "is_banned", defaultValue = 0)
    // rec_impr_id
    putLongParam(helper, map, "rec_impr_id", defaultValue = VALUE_NOT_SET_LONG)
    // qid
    putLongParam(helper, map, "qid", defaultValue = VALUE_NOT_SET_LONG)

    // in animation state
    putIntParam(helper, map, "in_animation_state", defaultValue = 0)
    // share type
    putStringParam(helper, map, "share_type", defaultValue = VALUE_NOT_SET_STRING)

    // platform
    putStringParam(helper, map, "platform", defaultValue = VALUE_NOT_SET_STRING)

    return map
}

/**
 * Fills the per-item log group. The is_repost_article_class flag picks the article class source:
 * reposts store repost_article_class under article_class and add the root fields, while other
 * items read article_class directly. Int keys such as with_link and pic_cnt are always written;
 * long and string keys are dropped when unset.
 */
fun fillLogParams(helper: EventParamHelper, map: MutableMap<String, Any?>) {
    // Log Pb
    putStringParam(helper, map, "log_pb", defaultValue = VALUE_NOT_SET_STRING)
    // Impr Id
    putLongParam(helper, map, "impr_id",defaultValue = VALUE_NOT_SET_LONG)
    // Group Id
    putLongParam(helper, map, "group_id", defaultValue = VALUE_NOT_SET_LONG)
    // Item Id
    putLongParam(helper, map, "item_id", defaultValue = VALUE_NOT_SET_LONG)
    // Article Class
    if (helper.getBoolean("is_repost_article_class", false)) {
        putStringParam(helper, map, "repost_article_class", "article_class", defaultValue = VALUE_NOT_SET_STRING)
        putStringParam(helper, map, "root_article_class", defaultValue = VALUE_NOT_SET_STRING)
        putLongParam(helper, map, "root_gid", defaultValue = VALUE_NOT_SET_LONG)
        putIntParam(helper, map, "repost_level", defaultValue = 0)
        putLongParam(helper, map, "root_vote_id", defaultValue = VALUE_NOT_SET_LONG)
    } else {
        putStringParam(helper, map, "article_class", defaultValue = VALUE_NOT_SET_STRING)
    }

    // Article Sub Class
    putStringParam(helper, map, "article_sub_class", defaultValue = VALUE_NOT_SET_STRING)
    // Author ID
    putLongParam(helper, map, "media_id", defaultValue = VALUE_NOT_SET_LONG)
    // Author Name
    putStringParam(helper, map, "media_name", defaultValue = VALUE_NOT_SET_STRING)
    // Duration
    putLongParam(helper, map, "article_video_duration", defaultValue = VALUE_NOT_SET_LONG)
    // Label
    putStringParam(helper, map, "media_label", "##__jsonString_media_label", defaultValue = VALUE_NOT_SET_STRING)
    // with link
    putIntParam(helper, map, "with_link", defaultValue = 0)
    // Pic Count
    putIntParam(helper, map, "pic_cnt", defaultValue = 0)
    // vote_id
    putLongParam(helper, map, "vote_id", defaultValue = VALUE_NOT_SET_LONG)
    // is result show
    putIntParam(helper, map, "is_result_show", defaultValue = 0)
    // is followed
    putIntParam(helper, map, "is_followed", defaultValue = 0)
    // topic class
    putIntParam(helper, map, "topic_class", defaultValue = 0)
    // is wtt
    putIntParam(helper, map, "is_wtt", defaultValue = 0)
    // super topic id
    putLongParam(helper, map, "super_topic_id", defaultValue = VALUE_NOT_SET_LONG)
    // team_id
    putStringParam(helper, map, "team_id", defaultValue = VALUE_NOT_SET_STRING)

    // fill from log_pb
    fillFromJsonString(map, helper.getStringOrNull("log_pb"))

    // Poi
    fillPoiParams(helper, map)
    // team_id again with an empty default when the helper has one
    if (!TextUtils.isEmpty(helper.getString("team_id", ""))) {
        // Second team_id pass after the log_pb and POI steps. Its fallback is the value the first
        // pass stored, if any, and the empty default is only reached when that pass stored
        // nothing.
        putStringParam(helper, map, "team_id", defaultValue = "")
    }
}

/**
 * Parses jsonString into a JSONObject and calls putAll with the map. A null or malformed string
 * makes the JSONObject constructor throw, and the catch drops the error, so this call then leaves
 * the map unchanged. Any exception from putAll is swallowed the same way.
 */
fun fillFromJsonString(
    map: MutableMap<String, Any?>,
    jsonString: String?
) {
    try {
        val jsonObject = JSONObject(jsonString)
        jsonObject.putAll(map)
    } catch (e: Exception) {
        // Do nothing
    }
}

/**
 * Variant of the log group that stores impr_id, group_id, item_id and media_id under spaced keys
 * such as "Impr ID" and "Author ID". Aggr Type is read and stored under its own spaced key. It has
 * no root_vote_id, log_pb parsing, POI or team_id step. A null helper returns the map as is.
 */
fun fillAggrParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any?>
): MutableMap<String, Any?>? {
    if (helper == null) return map

    putStringParam(helper, map, "log_pb", defaultValue = VALUE_NOT_SET_STRING)
    putLongParam(helper, map, "impr_id", "Impr ID", defaultValue = VALUE_NOT_SET_LONG)
    putLongParam(helper, map, "group_id", "Group ID", defaultValue = VALUE_NOT_SET_LONG)
    putLongParam(helper, map, "item_id", "Item ID", defaultValue = VALUE_NOT_SET_LONG)
    if (helper.getBoolean("is_repost_article_class", false)) {
        putStringParam(helper, map, "repost_article_class", "article_class", defaultValue = VALUE_NOT_SET_STRING)
        putStringParam(helper, map, "root_article_class", defaultValue = VALUE_NOT_SET_STRING)
        putLongParam(helper, map, "root_gid", defaultValue = VALUE_NOT_SET_LONG)
        putIntParam(helper, map, "repost_level", defaultValue = 0)
    } else {
        putStringParam(helper, map, "article_class", defaultValue = VALUE_NOT_SET_STRING)
    }

    putStringParam(helper, map, "article_sub_class", defaultValue =  VALUE_NOT_SET_STRING)
    putLongParam(helper, map, "media_id", "Author ID", defaultValue = VALUE_NOT_SET_LONG)
    putStringParam(helper, map, "Aggr Type", defaultValue = VALUE_NOT_SET_STRING)
    putStringParam(helper, map, "media_name", defaultValue = VALUE_NOT_SET_STRING)
    putLongParam(helper, map, "article_video_duration", defaultValue = VALUE_NOT_SET_LONG)
    putStringParam(helper, map, "media_label", "##__jsonString_media_label", defaultValue = VALUE_NOT_SET_STRING)
    putIntParam(helper, map, "pic_cnt", defaultValue = 0)

    return map
}

/**
 * A null or empty list gives "0". Otherwise the ids are joined with commas, so topics with ids 12
 * and 34 give "12,34".
 */
fun joinTopicIds(topics: List<BuzzTopic>?): String {
    return if (topics.isNullOrEmpty()) "0" else topics.joinToString(",") { it.id.toString() }
}

/**
 * Returns "0" for a null span, for null or empty links, or when no link has type 2. Otherwise it
 * joins the forumId values with commas, so two type-2 links with forum ids 7 and 8 plus one type-1
 * link give "7,8".
 */
fun joinRichSpanIds(richSpanLink: RichSpan?): String {
    if (richSpanLink == null || richSpanLink.links.isNullOrEmpty()) return "0"
    // only topic links (type 2) are joined
    val topicLinks = richSpanLink.links?.filter { it.type == 2 }
    return if (topicLinks.isNullOrEmpty()) "0"
    else {
        topicLinks.map { it.forumId }.joinToString(",")
    }
}

/**
 * Profile group. click_by and position are read from enter_profile_click_by and
 * enter_profile_position, and topic_id defaults to "0". POI params come last, after the item keys.
 */
fun fillProfileParams(helper: EventParamHelper, map: MutableMap<String, Any?>) {
    // click by
    putStringParam(helper, map, "enter_profile_click_by", "click_by", defaultValue = VALUE_NOT_SET_STRING)
    // position
    putStringParam(helper, map, "enter_profile_position", "position", defaultValue = VALUE_NOT_SET_STRING)
    // to user_id
    putLongParam(helper, map, "to_user_id", defaultValue = VALUE_NOT_SET_LONG)
    // topic id
    putStringParam(helper, map, "topic_id", defaultValue = "0")
    // Impr Id
    putLongParam(helper, map, "impr_id",defaultValue = VALUE_NOT_SET_LONG)
    // Group Id
    putLongParam(helper, map, "group_id", defaultValue = VALUE_NOT_SET_LONG)
    // Item Id
    putLongParam(helper, map, "item_id", defaultValue = VALUE_NOT_SET_LONG)
    // Article Class
    putStringParam(helper, map, "article_class", defaultValue = VALUE_NOT_SET_STRING)
    // Article Sub Class
    putStringParam(helper, map, "article_sub_class", defaultValue = VALUE_NOT_SET_STRING)
    // Poi
    fillPoiParams(helper, map)
}

fun fillUnblockParams(helper: EventParamHelper, map: MutableMap<String, Any?>) {
    // user info
    fillProfileParams(helper, map)
    // unblock page
    putStringParam(helper, map, "unblock_page", defaultValue = VALUE_NOT_SET_STRING)
}

fun Events.SoundBtnClick.fillEnterEvent(helper: EventParamHelper) {
    // All three keys use the sentinel default, so the map handed to combineMapV3 can be empty.
    val map = mutableMapOf<String, Any?>()
    // enter from
    putStringParam(helper, map, "enter_from", defaultValue = VALUE_NOT_SET_STRING)

    // category name
    putStringParam(helper, map, "category_name", defaultValue = VALUE_NOT_SET_STRING)

    // view tab
    putStringParam(helper, map, "view_tab", defaultValue = VALUE_NOT_SET_STRING)

    combineMapV3(map)
}

fun Events.OneClickShare.fillShareResultEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()

    // result
    putStringParam(helper, map, "result", defaultValue = VALUE_NOT_SET_STRING)

    // position
    putStringParam(helper, map, "one_click_share_position", "position", defaultValue = VALUE_NOT_SET_STRING)

    // error code
    putStringParam(helper, map, "error_code", defaultValue = VALUE_NOT_SET_STRING)

    combineMapV3(map)
}

fun Events.ContactsPermissionResult.fillPositionEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()

    // position
    putStringParam(helper, map, "position", defaultValue = VALUE_NOT_SET_STRING)

    combineMapV3(map)
}

/**
 * Each POI key is added only when the helper returns a non-null string for it. Because "" is not
 * the sentinel, this guard is what keeps an unset POI key out. Unlike the team_id check, an empty
 * string from the helper passes.
 */
fun fillPoiParams(helper: EventParamHelper, map: MutableMap<String, Any?>) {
    if (helper.getStringOrNull("poi_id") != null) {
        putStringParam(helper, map, "poi_id", defaultValue = "")
    }

    if (helper.getStringOrNull("location") != null) {
        putStringParam(helper, map, "location", defaultValue = "")
    }
}

fun Events.WApkShareResult.fillApkSourceEvent(helper: EventParamHelper) {
    val map = mutableMapOf<String, Any?>()

    // apk_source
    putStringParam(helper, map, "apk_source", defaultValue = VALUE_NOT_SET_STRING)

    combineMapV3(map)
}
