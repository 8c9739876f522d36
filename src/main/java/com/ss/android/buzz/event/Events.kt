/*
 * Defines analytics events as nested classes, each extending BaseStatisticEvent or
 * ImpressionEvent, with getTagName returning the event name. Values reach an event in three ways.
 * Fields marked @SerializedName carry a Gson key name. Constructors pass an EventParamHelper to an
 * inherited fill or combine method. Setters change fields after construction. Many constructors
 * then call helper.setEventName(getTagName()), so the shared helper carries the same name as the
 * event. The companions of ContactsPermissionResult and WApkShareResult build their own events and
 * send them through EventSender.
 */
package com.ss.android.buzz.event

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.ImpressionEvent
import com.ss.android.framework.statistic.article.EventParamHelper
import org.json.JSONObject

/**
 * Events has no members of its own. Its nested classes are not inner, so callers create them as
 * Events.TopicClick(...) without an Events instance.
 */
class Events {
    /**
     * Hands both the JSON object and the helper to the inherited buildMainEventParams while the
     * object is constructed.
     */
    class GroupImpression(jsonObject: JSONObject, helper: EventParamHelper) : BaseStatisticEvent() {
        init {
            buildMainEventParams(jsonObject, helper)
        }

        override fun getTagName(): String = "group_impression"
    }

    class TopicImpression : ImpressionEvent(){
        override fun getTagName(): String = "topic_impression"
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order. So
     * fillTopicClickEvent runs first, then topicId and hasJoined are assigned, then the helper's
     * event name is set.
     */
    class TopicClick(id: String, hasJoined: Boolean, helper: EventParamHelper) : BaseStatisticEvent() {
        init {
            fillTopicClickEvent(helper)
        }

        @SerializedName("topic_id")
        private val topicId: String = id

        @SerializedName("has_joined")
        private var hasJoined: Int = if (hasJoined) 1 else 0

        init {
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "topic_click"
    }

    class AccountLogoutSuccess : BaseStatisticEvent() {
        override fun getTagName(): String = "account_logout_success"
    }

    class AccountSessionExpired : BaseStatisticEvent() {
        override fun getTagName(): String = "account_session_expired"
    }

    class MoreButtonClick : BaseStatisticEvent() {
        override fun getTagName(): String = "more_button_click"
    }

    /**
     * The class is open so other events can extend it. All fields are declared above the init
     * block, so they already hold their initial values when fillCardShowEvent runs.
     */
    open class RecommendCardShow(helper: EventParamHelper) : BaseStatisticEvent() {

        @SerializedName("card_type")
        private var mCardType: String? = null

        @SerializedName("user_id")
        private var mUserId: Long? = null

        @SerializedName("update_status")
        private var mUpdateStatus: String? = null

        @SerializedName("user_type")
        private var mUserType: String? = null

        /**
         * Starts as "0" rather than null, unlike every other field in this class.
         */
        @SerializedName("topic_id")
        private var mTopicId: String? = "0"

        @SerializedName("topic_type")
        private var mTopicType: String? = null

        fun setCardType(cardType: String?) {
            mCardType = cardType
        }

        fun setUserId(userId: Long?) {
            mUserId = userId
        }

        init {
            fillCardShowEvent(helper)
        }

        override fun getTagName(): String = "recommend_card_show"

        companion object RecommendCardCompanion {
        }
    }

    /**
     * Passes the follow flag to fillFollowEvent, then names the helper. The helper's name is
     * therefore set after the fill step.
     */
    class RtFollowResult(helper: EventParamHelper, isFollow: Boolean) : BaseStatisticEvent() {
        init {
            fillFollowEvent(helper, isFollow)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_follow_result"
    }

    /**
     * RtFollow and RtUnfollow share this parent. It adds nothing itself, so code can hold either
     * through one type.
     */
    abstract class RtFollowBase: BaseStatisticEvent()

    class RtFollow(helper: EventParamHelper, isFollow: Boolean) : RtFollowBase() {
        init {
            fillUserEvent(helper, isFollow)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_follow"
    }

    class CommentImpression : ImpressionEvent() {
        override fun getTagName(): String = "comment_impression"
    }

    /**
     * The ad id is a private constructor property, so it is fixed at construction under the key
     * "ad_id".
     */
    class SplashScreenShow constructor(@SerializedName("ad_id") private var ad_id: Long) : BaseStatisticEvent() {
        override fun getTagName(): String = "splash_screen_show"
    }

    /**
     * Passes isFollow unchanged to fillFollowSourceEvent, then names the helper "rt_unfollow".
     */
    class RtUnfollow(helper: EventParamHelper, isFollow: Boolean) : RtFollowBase() {
        init {
            fillFollowSourceEvent(helper, isFollow)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_unfollow"
    }

    /**
     * All three values are fixed at construction. None has a default, so every caller must supply
     * a result, a count and an error message.
     */
    class ContactUpload constructor(@SerializedName("result") private val result: String, @SerializedName("contact_num") private val count: Int, @SerializedName("error_msg") private val errorMsg: String) : BaseStatisticEvent() {
        override fun getTagName(): String = "contact_upload"
    }

    /**
     * Fills the share-result parameters only. Unlike most helper-based events here, it leaves the
     * helper's event name untouched.
     */
    class OneClickShare constructor(eventParamHelper: EventParamHelper): BaseStatisticEvent(){
        override fun getTagName(): String = "one_click_share"

        init {
            fillShareResultEvent(eventParamHelper)
        }
    }

    /**
     * is_sound_on starts at 0 and changes only through setSoundOn, which stores any Int as given.
     */
    class SoundBtnClick(helper: EventParamHelper) : BaseStatisticEvent() {
        @SerializedName("is_sound_on")
        private var is_sound_on: Int = 0

        fun setSoundOn(is_sound_on: Int) {
            this.is_sound_on = is_sound_on
        }

        init {
            fillEnterEvent(helper)
        }

        override fun getTagName(): String = "sound_btn_click"
    }

    /**
     * Fills the UGC entry parameters before naming the helper "publish_click".
     */
    class PublishClick(helper: EventParamHelper) : BaseStatisticEvent() {

        init {
            fillUgcEnterEvent(helper)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "publish_click"
    }

    class RtReport(helper: EventParamHelper) : BaseStatisticEvent() {
        init {
            fillReportEvent(helper)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_report"
    }

    /**
     * Takes no helper. autoPlayType starts null and articleClass starts as an empty string, and
     * each changes only through its setter.
     */
    class AutoPlayChange : BaseStatisticEvent() {
        @SerializedName("auto_play_when")
        private var autoPlayType: String? = null

        @SerializedName("article_class")
        private var articleClass: String = ""

        fun setAutoPlayType(autoPlayType: String?) {
            this.autoPlayType = autoPlayType
        }

        fun setArticleClass(articleClass: String) {
            this.articleClass = articleClass
        }

        override fun getTagName(): String = "auto_play_change"
    }

    class RtDownload(helper: EventParamHelper) : BaseStatisticEvent() {
        init {
            fillNetworkEvent(helper)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_download"
    }

    class RtDownloadResult(helper: EventParamHelper) : BaseStatisticEvent() {
        init {
            fillDownloadEvent(helper)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_download_result"
    }

    /**
     * fillLoginEvent fills the block event before the helper is named "rt_block".
     */
    class RtBlock(helper: EventParamHelper) : BaseStatisticEvent() {
        init {
            fillLoginEvent(helper)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_block"
    }

    class RtBlockConfirmClick(helper: EventParamHelper): BaseStatisticEvent(){
        init {
            fillProfileEvent(helper)
            helper.setEventName(getTagName())
        }

        override fun getTagName(): String = "rt_block_confirm_click"
    }

    /**
     * Fills the result parameters. Unlike RtBlock and RtBlockConfirmClick, it does not set the
     * helper's event name.
     */
    class RtBlockResult(helper: EventParamHelper) : BaseStatisticEvent() {
        init {
            fillResultEvent(helper)
        }

        override fun getTagName(): String = "rt_block_result"
    }

    /**
     * A null helper skips fillUnblockPageEvent, so the event is built without the unblock page
     * parameters.
     */
    class RtUnblockResult(eventParamHelper: EventParamHelper?): BaseStatisticEvent(){
        init {
            eventParamHelper?.let {fillUnblockPageEvent(it)}
        }

        override fun getTagName(): String = "rt_unblock_result"
    }


    /**
     * The helper defaults to null, so RtUnblockClick() builds the event without calling
     * fillUnblockEvent.
     */
    class RtUnblockClick(eventParamHelper: EventParamHelper? = null) : BaseStatisticEvent() {
        init {
            eventParamHelper?.let {fillUnblockEvent(it)}
        }

        override fun getTagName(): String = "rt_unblock_click"
    }

    class RtUnblockConfirmClick constructor(@SerializedName("to_user_id") private val user_id: Long,
                                            @SerializedName("unblock_page") private val unBlockPage: String) : BaseStatisticEvent() {
        override fun getTagName(): String = "rt_unblock_confirm_click"
    }

    /**
     * download_time defaults to 0 when the caller gives no time. The other two values are
     * required.
     */
    class PreApkDownloadInfo constructor(
            @SerializedName("download_state") private var downloadState: String,
            @SerializedName("download_apk_name") private var apkName: String,
            @SerializedName("download_time") private var time: Long = 0) : BaseStatisticEvent() {
        override fun getTagName(): String = "pre_apk_download_info"
    }

    /**
     * All four fields start null and are filled only through their setters. A field that is never
     * set stays null.
     */
    class AccountConnectResult : BaseStatisticEvent() {
        @SerializedName("bond_type")
        private var bondType: String? = null

        @SerializedName("connect_type")
        private var connectType: String? = null

        @SerializedName("result")
        private var result: String? = null

        @SerializedName("error_code")
        private var errorCode: String? = null

        fun setBondType(bondType: String?) {
            this.bondType = bondType
        }

        fun setConnectType(connectType: String?) {
            this.connectType = connectType
        }

        fun setResult(result: String?) {
            this.result = result
        }

        fun setErrorCode(errorCode: String?) {
            this.errorCode = errorCode
        }

        override fun getTagName(): String = "account_connect_result"
    }

    class ShareApkEntry : BaseStatisticEvent() {
        override fun getTagName(): String = "share_apk_entry"
    }

    class PreApkNotFound constructor(@SerializedName("error_msg") private var msg: String = "") : BaseStatisticEvent() {
        override fun getTagName(): String = "pre_apk_not_found"
    }

    class ShareApkNotFound : BaseStatisticEvent() {
        override fun getTagName(): String = "share_apk_not_found"
    }

    class ShareBaseApk : BaseStatisticEvent() {
        override fun getTagName(): String = "share_base_apk"
    }

    class ApkInjectEvent constructor(@SerializedName("inject_state") private var state: String, @SerializedName("err_msg") private var errorMsg: String = "") : BaseStatisticEvent() {
        override fun getTagName(): String = "apk_inject_event"
    }

    /**
     * Declares its constructors explicitly instead of a primary one. The no-argument form leaves
     * publishType null and adds no parameters.
     */
    class UgcEntranceClick : BaseStatisticEvent {
        @SerializedName("publish_type")
        private var publishType: String? = null

        constructor() : super()

        /**
         * With no explicit super call, this constructor delegates to BaseStatisticEvent(). It
         * never assigns the publishType field. Instead it puts publish_type into the map passed to
         * combineMapV3.
         */
        constructor(clickBy: String, publishType: String, helper: EventParamHelper) {
            val map = hashMapOf<String, Any>().apply {
                put("click_by", clickBy)
                put("publish_type", publishType)
                // Reads the topic id from the helper with "0" as the fallback argument, the same
                // value RecommendCardShow uses for topic_id.
                put("topic_id", helper.getString("topic_id", "0"))
            }
            combineMapV3(map)
        }

        override fun getTagName(): String = "ugc_entrance_click"
    }

    /**
     * Hands the injectInfo string to the inherited combineJsonObjectV3 during construction.
     */
    class SourceHookInfo(injectInfo: String): BaseStatisticEvent(){
        init {
            combineJsonObjectV3(injectInfo)
        }

        override fun getTagName(): String = "source_hook_info"
    }

    /**
     * result is a constructor property, so it is already set when the init block calls
     * fillPositionEvent.
     */
    class ContactsPermissionResult constructor(@SerializedName("result") private var result: String, eventParamHelper: EventParamHelper): BaseStatisticEvent(){
        override fun getTagName(): String = "contacts_permission_result"

        init {
            fillPositionEvent(eventParamHelper)
        }

        /**
         * Each sender fixes the result string ("refuse", "agree" or "permanent_refuse"), builds
         * the event with the given helper and sends it at once through EventSender.
         */
        companion object ContactsPermissionCompanion {
            fun sendRefuse(eventParamHelper: EventParamHelper, context: Context) {
                EventSender.send(ContactsPermissionResult("refuse", eventParamHelper), context)
            }

            fun sendAgree(eventParamHelper: EventParamHelper, context: Context) {
                EventSender.send(ContactsPermissionResult("agree", eventParamHelper), context)
            }

            fun sendPermanentRefuse(eventParamHelper: EventParamHelper, context: Context) {
                EventSender.send(ContactsPermissionResult("permanent_refuse", eventParamHelper), context)
            }

        }
    }

    class MoreAddWhatsappContactClick: BaseStatisticEvent(){
        override fun getTagName(): String = "more_add_whatsapp_contact_click"
    }

    /**
     * withTips is an Int, not a Boolean, so callers pass a number for the "with_tips" value.
     */
    class FollowRequestsClick(@SerializedName("with_tips") private val withTips: Int): BaseStatisticEvent(){
        override fun getTagName(): String = "follow_requests_click"
    }

    class SwitchToBackground constructor(@SerializedName("exit_page") private val exitPage: String, @SerializedName("stay_time") private val stayTime: Double): BaseStatisticEvent() {
        override fun getTagName(): String = "switch_to_background"
    }


    class CricketOnelinkMsg constructor(@SerializedName("position") private val position: String): BaseStatisticEvent() {
        override fun getTagName(): String = "cricket_onelink_msg"
    }

    class TrackShareResultEvent(@SerializedName("message") private var message: String = ""): BaseStatisticEvent(){
        override fun getTagName(): String = "track_share_result_event"
    }

    /**
     * result is a constructor property, so it is set before the init block calls
     * fillApkSourceEvent.
     */
    class WApkShareResult(eventParamHelper: EventParamHelper, @SerializedName("result") private val result: String): BaseStatisticEvent(){
        override fun getTagName(): String = "w_apk_share_result"

        init {
            fillApkSourceEvent(eventParamHelper)
        }

        companion object WApkShareCompanion {
            @JvmStatic
            fun sendWApkShareResult(eventParamHelper: EventParamHelper, result: String, context: Context) {
                // An event is built and sent only when the helper's "apk_source" equals "w_apk".
                // Any other value drops the result without sending anything.
                val source = eventParamHelper.getString("apk_source")
                if (source == "w_apk") {
                    EventSender.send(WApkShareResult(eventParamHelper, result), context)
                }
            }
        }
    }

}
