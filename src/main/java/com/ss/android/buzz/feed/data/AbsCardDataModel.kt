/*
 * Base for feed card models that Gson parses. It holds the impression id, hot time, cell type and
 * an id drawn from a shared counter. Its focus flag notifies subclasses through a hook whenever it
 * is set. The companion sorts list style codes. It hands the media-type checks to the navigator
 * registered in BuzzRegistry and answers false when none is registered. The card styles are
 * checked against a fixed set of constants.
 */
package com.ss.android.buzz.feed.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.browser2.BuzzRegistry
import com.ss.android.model.ParseResult
import com.ss.android.utils.GsonProvider

/**
 * 数据基类
 */
abstract class AbsCardDataModel(
  @SerializedName("impr_id") var impr_Id: String = "",
  @SerializedName("behot_time")
  var oriHotTime: Double = 0.0,
) : BaseFeedData(), ParseResult {
  @SerializedName("cell_type")
  var cellType: Long = 0
  /**
   * Defaults to the next value of the shared BASE_ID counter, so the first instance gets 0 and the
   * next gets 1. A value read from the id field takes its place.
   */
  @SerializedName("id")
  var id: Long = BASE_ID++
  @Transient
  var pull = true

  /**
   * Computed once, on first access, by scaling oriHotTime by 1000 and truncating, so 1.5 gives
   * 1500. Later changes to oriHotTime are not reflected.
   */
  val hotTime :Long by lazy { (oriHotTime * 1000).toLong() }

  /**
   * Marked transient, so Gson and Java serialization skip this field.
   */
  @Transient
  var gson: Gson = GsonProvider.getDefaultGson()

  var delete = false
  /**
   * Every assignment stores the value first and then calls updateFocusStatue, even when the value
   * has not changed.
   */
  var focus = false
    set(value) {
      field = value
      updateFocusStatue(value)
    }

  /**
   * Empty hook that subclasses override to react to focus changes.
   */
  open fun updateFocusStatue(isFocus: Boolean) {

  }

  companion object {
    private var BASE_ID = 0L
    private var TAG = AbsCardDataModel::class.java.toString()

    /**
     * Whether the list style matches any of the types below.
     */
    fun isAnyOptionEnabled(listStyle: Int): Boolean {
      // Stops at the first check that matches. With no navigator registered, every check is false,
      // so the result is false.
      return isImageType(listStyle) || isVideoType(listStyle) || isTextType(listStyle) || isLinkType(listStyle) || isPollType(listStyle) || isGifType(
        listStyle
      ) || isAdType(listStyle)
    }

    /**
     * 视频类型
     *
     * @see BuzzNavigator.isVideoType
     */
    fun isVideoType(listStyle: Int) = BuzzRegistry.navigator?.isVideoType(listStyle)
      ?: false

    /**
     * 图片类型
     *
     * @see BuzzNavigator.isImageType
     */
    fun isImageType(listStyle: Int) = BuzzRegistry.navigator?.isImageType(listStyle)
      ?: false

    /**
     * 文本类型
     *
     * @see BuzzNavigator.isTextType
     */
    fun isTextType(listStyle: Int) = BuzzRegistry.navigator?.isTextType(listStyle)
      ?: false

    /**
     * 链接类型
     *
     * @see BuzzNavigator.isLinkType
     */
    fun isLinkType(listStyle: Int) = BuzzRegistry.navigator?.isLinkType(listStyle)
      ?: false

    /**
     * 投票类型
     *
     * @see BuzzNavigator.isPollType
     */
    fun isPollType(listStyle: Int) = BuzzRegistry.navigator?.isPollType(listStyle)
      ?: false

    /**
     * GIF类型
     *
     * @see BuzzNavigator.isGifType
     */
    fun isGifType(listStyle: Int) = BuzzRegistry.navigator?.isGifType(listStyle)
      ?: false

    /**
     * ADType
     *
     * @see BuzzNavigator.isAdType
     */

    fun isAdType(listStyle: Int) = BuzzRegistry.navigator?.isAdType(listStyle)
      ?: false

    /**
     * Whether the list style is one of the forum, person or profile card styles below.
     */
    fun isCardStyle(listStyle: Int): Boolean = listStyle in intArrayOf(
      LIST_STYLE_FORUM_CARD_SINGLE_IMAGE, LIST_STYLE_FORUM_CARD_GIF, LIST_STYLE_FORUM_CARD_VIDEO,
      LIST_STYLE_PERSON_CARD_SINGLE_IMAGE, LIST_STYLE_PERSON_CARD_GIF, LIST_STYLE_PERSON_CARD_VIDEO,
      LIST_STYLE_PROFILE_CARD_GIF, LIST_STYLE_PROFILE_CARD_VIDEO
    )

    const val LIST_STYLE_PURE_TEXT = 63

    const val LIST_STYLE_FEED_POLL = 64
    const val LIST_STYLE_FEED_LUCKY_BANNER = 65

    const val LIST_STYLE_PURE_IMAGE_TEXT = 66

    /**
     * isCardStyle accepts exactly these eight values. The pure text, poll, lucky banner and
     * image-text styles above are not in that set.
     */
    const val LIST_STYLE_FORUM_CARD_SINGLE_IMAGE = 0x27

    const val LIST_STYLE_FORUM_CARD_GIF = 0x1F
    const val LIST_STYLE_FORUM_CARD_VIDEO = 0x21

    const val LIST_STYLE_PERSON_CARD_SINGLE_IMAGE = 0x28
    const val LIST_STYLE_PERSON_CARD_GIF = 0x20
    const val LIST_STYLE_PERSON_CARD_VIDEO = 0x22

    const val LIST_STYLE_PROFILE_CARD_GIF = 0x23
    const val LIST_STYLE_PROFILE_CARD_VIDEO = 0x24
  }
}
