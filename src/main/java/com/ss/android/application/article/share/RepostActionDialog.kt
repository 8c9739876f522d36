/*
 * Builds a share dialog that lists rows of action items and, when the repost conditions hold, adds
 * an inline editor for reposting the article with a character counter. initViews decides once
 * whether the editor is shown. If it is, the click listeners and the text watcher are installed
 * and the input is filled from saved content or a quote of the original. The repost button has two
 * paths: logged-out users get a serialized post handed to the action callback, while logged-in
 * users go to the editor page behind a progress dialog and an atomic submitting flag. show and
 * dismiss add and remove the global layout listener, which shows the back button while the
 * keyboard looks open.
 */
package com.ss.android.application.article.share

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.comment.WindowHelper
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.detail.newdetail.comment.CommentStatisticsHelper
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.opinion.OpinionConfig
import com.ss.android.application.article.opinion.OpinionEditorPage
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionSettingsManager
import com.ss.android.application.article.opinion.ugc.OpinionPost
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.RichSpan
import com.ss.android.detailaction.ActionData
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem
import com.ss.android.detailaction.ActionParam
import com.ss.android.detailaction.WrapHeightLinearLayoutManager
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ProfileIcons
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.ui.TextWatcherAdapter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as its own global layout listener on the activity content view. A non-null repostContent
 * restores earlier input; otherwise the input is built from the article.
 */
class RepostActionDialog(activity: Activity?, force: Boolean, param: ActionParam?, actionListener: ActionDialog.ActionCallback<*, *>, data: List<List<ActionItem>>, private val article: Article?, private val entrySource: Int, private val repostContent: RepostContent?, helper: EventParamHelper?) : ActionDialogBase(activity, force, param, actionListener, data), ViewTreeObserver.OnGlobalLayoutListener {
  private var userInfoLayout: ConstraintLayout? = null
  private var repostLayout: FrameLayout? = null
  private var userNameView: SSTextView? = null
  private var avatarView: SSImageView? = null
  private var backButton: SSImageView? = null
  private var inputEditText: SimpleMentionEditText? = null
  private var fullscreenButton: SSImageView? = null
  private var letterLimitView: SSTextView? = null
  private var repostButton: SSTextView? = null
  /**
   * Stays null when no helper is passed, and every statistics call then receives null.
   */
  val statisticsHelper: EventParamHelper? = helper?.let { EventParamHelper(it, RepostActionDialog::class.java.simpleName) }
  /**
   * maxLength and warnThreshold keep these defaults unless initUserInfo runs, which happens only
   * when the repost section is enabled.
   */
  private var maxLength = 280
  private var warnThreshold = 50
  /**
   * Set before the editor page opens and cleared only in onPublished, so a logged-in user's
   * repeated taps do nothing while a submission is pending.
   */
  private var submitting = AtomicBoolean(false)
  override fun getLayoutId(): Int = R.layout.topbuzz_detail_action_dialog

  /**
   * Each adapter position is one row of mData, and setupRecyclerView renders that row as its own
   * horizontal list.
   */
  override fun createAdapter(): RecyclerView.Adapter<ActionDialog.ActionViewHolder> {
    return object : RecyclerView.Adapter<ActionDialog.ActionViewHolder>() {
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionDialog.ActionViewHolder {
        return ActionDialog.ActionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.topbuzz_action_column, parent, false))
      }

      override fun onBindViewHolder(holder: ActionDialog.ActionViewHolder, position: Int) {
        setupRecyclerView(holder.recyclerView, mData[position])
      }

      override fun getItemCount(): Int {
        return mData.size
      }
    }
  }

  override fun initViews() {
    super.initViews()

    userInfoLayout = findViewById(R.id.user_info_layout)
    userNameView = findViewById(R.id.user_info_name)
    avatarView = findViewById(R.id.user_info_avatar)
    backButton = findViewById(R.id.user_action_back)
    fullscreenButton = findViewById(R.id.user_action_repost_fullscreen)
    letterLimitView = findViewById(R.id.repost_input_letter_limit)
    inputEditText = findViewById(R.id.user_action_repost_input)
    inputEditText?.setAppendSpaceWhenInsertUrl(true)
    inputEditText?.setMentionTextColor(mResources.getColor(R.color.C7_test))
    repostLayout = findViewById(R.id.user_action_repost_layout)
    repostButton = findViewById(R.id.user_action_repost)

    // Returning false leaves the touch unconsumed after dismissing.
    findViewById<View>(R.id.transparent_placeholder).setOnTouchListener { _, _ ->
      dismiss()
      false
    }

    // All five conditions must hold. For example, an entrySource of 2 leads to hideViews, so no
    // listeners are bound and the repost views never reach handleClick.
    if ((OpinionSettingsManager.getInstance().getSettingsHolder().value as OpinionConfig).enableShareRepost
            && entrySource == 3
            && article != null
            && !article.isRepostForbidden()
            && !article.isRepostHidden()) {
      bindClickListeners()
      initUserInfo()
    } else {
      hideViews()
    }

    // Outside touches cannot close the progress dialog; hideProgress closes it from onPublished or
    // dismiss.
    progressDialog.setCanceledOnTouchOutside(false)

    updateStatistics()
  }

  /**
   * For a repost, root_gid is the group id of mRepostArticle, otherwise that of the article
   * itself; root_gid and repost_level fall back to 0 when the value is missing.
   */
  private fun updateStatistics() {
    EventParamUtils.putItemIdInfo(statisticsHelper, article)

    statisticsHelper?.apply {
      val group = article?.mRepostArticle ?: article
      put("root_gid", group?.mGroupId ?: 0L)
      put("repost_level", article?.mRepostLevel ?: 0)
    }
  }

  /**
   * With maxLength 280 and warnThreshold 50, 240 characters leave 40, so the counter shows and the
   * button stays enabled. 281 characters leave -1, which disables the button. Null text changes
   * nothing.
   */
  private fun updateCounter(text: CharSequence?) {
    text?.apply {
      val restLength = maxLength - length

      letterLimitView?.apply {
        setText(restLength.toString())

        visibility = if (restLength <= warnThreshold) View.VISIBLE else View.GONE
      }

      repostButton?.apply {
        isEnabled = restLength >= 0
      }
    }
  }

  /**
   * The non-null assertion throws if the dialog has no window at this point.
   */
  override fun setupWindow() {
    val window = window
    WindowHelper.applyImeFlags(window!!, false)
    WindowHelper.setMatchParentLayout(window)
  }

  /**
   * The listener is attached only after super.show; dismiss removes it.
   */
  override fun show() {
    super.show()
    rootView?.apply {
      val observer = viewTreeObserver
      if (observer != null)
        observer.addOnGlobalLayoutListener(this@RepostActionDialog)
    }
  }

  /**
   * The progress dialog is closed first so it does not outlive this dialog.
   */
  override fun dismiss() {
    hideProgress()
    super.dismiss()
    // removeOnGlobalLayoutListener exists from API 16; older versions use the deprecated
    // removeGlobalOnLayoutListener.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      rootView?.apply {
        val observer = viewTreeObserver
        if (observer != null)
          observer.removeOnGlobalLayoutListener(this@RepostActionDialog)
      }
    } else {
      rootView?.apply {
        val observer = viewTreeObserver
        if (observer != null)
          observer.removeGlobalOnLayoutListener(this@RepostActionDialog)
      }
    }
  }

  /**
   * All five views share one throttled listener. Showing the repost section also hides the title
   * view.
   */
  private fun bindClickListeners() {
    userNameView?.setOnClickListener(clickListener)
    avatarView?.setOnClickListener(clickListener)
    backButton?.setOnClickListener(clickListener)
    repostButton?.setOnClickListener(clickListener)
    fullscreenButton?.setOnClickListener(clickListener)

    userInfoLayout?.visibility = View.VISIBLE
    repostLayout?.visibility = View.VISIBLE
    inputEditText?.visibility = View.VISIBLE
    titleView.visibility = View.GONE
  }

  private fun hideViews() {
    userInfoLayout?.visibility = View.GONE
    repostLayout?.visibility = View.GONE
    inputEditText?.visibility = View.GONE
  }

  /**
   * The limits come from the same config that enabled the section. Name, badge and avatar are
   * filled only for a logged-in session.
   */
  private fun initUserInfo() {
    val config = OpinionSettingsManager.getInstance().getSettingsHolder().value as OpinionConfig
    maxLength = config.editorSetting.inputMaxLength
    warnThreshold = config.editorSetting.inputRemindCount

    val session = AccountSession.getInstance()
    if (session.isLoggedIn) {
      //user name
      userNameView?.text = AccountSession.getInstance().userName

      //avatar
      val account = AccountSession.getInstance()
      val userInfo = UserTypeUtils.getAuthorVerifyInfo(account.userAuthInfo)
      val size = ViewUtils.dpToPx(activity, 20).toInt()
      val drawable = ProfileIcons.createIcon(activity.resources, userInfo.auth_type, size, size)
      userNameView?.setCompoundDrawables(null, null, drawable, null)

      val placeHolder = VectorDrawableCompat.create(mResources, R.drawable.vector_pic_face, null)
      avatarView?.setPlaceholderDrawable(placeHolder)
              ?.loadUrl(AccountSession.getInstance().avatarUrl)
    }

    // The watcher is attached before the initial text is set, so any change that setting makes
    // also runs through updateCounter.
    inputEditText?.addTextChangedListener(object : TextWatcherAdapter() {
      override fun afterTextChanged(s: Editable?) {
        updateCounter(s)
      }
    })

    if (repostContent != null)
      inputEditText?.setRichContent(repostContent.text, repostContent.spans)
    else
      fillRepostContent()
  }

  /**
   * Quotes the original only when shouldQuoteOrigin is true; otherwise the input is left as it is.
   */
  private fun fillRepostContent() {
    article?.apply {
      val content = StringBuilder()
      var starts = ArrayList<RichSpan.RichSpanItem>()
      if (shouldQuoteOrigin()) {
        mRichSpan?.apply {
          // Copies are made so the shifted offsets below leave the article's own span items
          // untouched.
          links?.onEach {
            starts.add(RichSpan.RichSpanItem(it.link,
                    it.start,
                    it.length,
                    it.type,
                    it.mentionUserId,
                    it.forumId,
                    it.urlPreview))
          }
        }

        // The name falls back from the subscribe item to the author name and then to an empty
        // string.
        val originName = mSubscribeItem?.sourceName ?: mAuthorName ?: ""
        // The id comes from sourceId first, then the parsed author id, and is 0 if neither exists.
        // Any exception is reported and also yields 0.
        val originId: Long = try {
          mSubscribeItem?.sourceId ?: (mAuthorId?.toLongOrNull()) ?: 0
        } catch (e: Exception) {
          ErrorReporter.report(e)
          0
        }

        val suffix = "//@$originName:"
        content.append(suffix)
                .append(if (!mRichTitle.isNullOrEmpty()) mRichTitle else mTitle)

        // The shift must come before the mention is inserted, because the mention's start is
        // already relative to the full text. With originName "abc" the prefix "//@abc:" is 7 long,
        // so a link at 5 moves to 12.
        starts.onEach { it.start += suffix.length }
        // Start 2 with length 1 + 3 = 4 covers "@abc" inside "//@abc:", tagged as type 1 with
        // originId.
        starts.add(0, RichSpan.RichSpanItem("", 2, 1 + originName.length, 1, originId, null, null))
        inputEditText?.setRichContent(content.toString(), starts)

        // Posting defers the caret move until after the content is applied, which puts the cursor
        // before the quote.
        inputEditText?.post(object : Runnable {
          override fun run() = inputEditText?.setSelection(0) ?: Unit
        })
      }
    }
  }

  /**
   * An empty row is hidden and gets no adapter.
   */
  override fun setupRecyclerView(recyclerView: RecyclerView, data: List<ActionItem>) {
    val context = context
    val layoutManager = WrapHeightLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    recyclerView.layoutManager = layoutManager
    recyclerView.setHasFixedSize(true)

    if (data.isEmpty()) {
      ViewUtils.setVisibility(recyclerView, View.GONE)
    } else {
      recyclerView.adapter = ActionColumnAdapter(context, actionCallback, data, this)
    }
  }

  override fun createItemDecoration(): RecyclerView.ItemDecoration {
    return DividerItemDecoration(context)
  }

  private val clickListener = DebouncedClickListener(this)

  /**
   * ThrottledClickListener is given 400, so rapid repeat clicks are filtered before they reach
   * handleClick.
   */
  private class DebouncedClickListener(private val delegate: RepostActionDialog) : ThrottledClickListener(400) {
    override fun onThrottledClick(v: View?) {
      delegate.handleClick(v)
    }
  }

  /**
   * Name and avatar clicks are forwarded as ActionItems of types 36 and 37. The back button only
   * hides the soft keyboard, and any failure is reported.
   */
  private fun handleClick(v: View?) {
    when (v?.id) {
      R.id.user_info_name -> {
        val item = buildActionItem(36, "user_name")
        actionCallback.onItemClick(this, v, item)
      }
      R.id.user_info_avatar -> {
        val item = buildActionItem(37, "user_avatar")
        actionCallback.onItemClick(this, v, item)
      }
      R.id.user_action_back -> {
        try {
          val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          manager.hideSoftInputFromWindow(inputEditText?.windowToken, 0)
        } catch (e: Exception) {
          ErrorReporter.report(e)
        }
      }
      R.id.user_action_repost -> {
        // Over-limit text is ignored silently; updateCounter already disables the button in that
        // case.
        if (inputEditText?.text?.length ?: 0 > maxLength)
          return

        // Blank input is replaced by a default string. The length check below therefore applies to
        // whatever text is finally sent.
        val repostTxt: String = if (TextUtils.isEmpty(inputEditText?.text?.toString()?.trim())) {
          mResources.getString(R.string.opinion_repost_text_default)
        } else {
          inputEditText?.text?.toString() ?: ""
        }
        val spans = inputEditText?.getRichContent()

        if (repostTxt.length > maxLength) {
          val txt = mResources.getString(R.string.opinion_comment_repost_input_exceeded)
          ToastUtils.show(String.format(txt, maxLength), Toast.LENGTH_SHORT)
          return
        }

        if (article == null) {
          ErrorReporter.report(RuntimeException("Unexpected Null Article!"))
          return
        }

        // A null result from buildPostArgs ends the click without feedback.
        val repostParam = CommentArgsFactory.buildPostArgs(1, 0, repostTxt, spans, article) ?: return

        val session = AccountSession.getInstance()
        // When logged out, a serialization failure leaves param empty. The post travels as the
        // extra of a type 38 item, and only the click is logged, not a submit.
        if (!session.isLoggedIn) {
          var param = ""
          try {
            param = GsonProvider.getGson().toJson(repostParam)
          } catch (e: Exception) {}

          val item = buildActionItem(38, "repost").apply {
            setExtra(param)
          }

          actionCallback.onItemClick(this, v, item)

          CommentStatisticsHelper.logRepostClick(statisticsHelper)
        } else {
          // The flag check lets only the first tap start a submission; click and submit are logged
          // together.
          if (!submitting.get()) {
            submitting.set(true)
            CommentStatisticsHelper.logRepostClick(statisticsHelper)
            CommentStatisticsHelper.logRepostSubmit(statisticsHelper)

            showProgress()
            OpinionNavigator.getInstance()?.openEditorPage(repostParam, activity, object : OpinionEditorPage {
              override fun onPublished(reps: OpinionPost) {
                hideProgress()
                submitting.set(false)

                // Result code 0 counts as success, and dismiss then closes both dialogs. Any other
                // code keeps this dialog open with its text, so the user can retry.
                if (reps.result?.code == 0) {
                  ToastUtils.show(mResources.getString(R.string.opinion_repost_success), Toast.LENGTH_SHORT)
                  dismiss()

                  CommentStatisticsHelper.logRepostResult(statisticsHelper, "success")
                } else {
                  ToastUtils.show(mResources.getString(R.string.opinion_repost_failed), Toast.LENGTH_SHORT)

                  CommentStatisticsHelper.logRepostResult(statisticsHelper, "fail", reps.message)
                }
              }
            })
          }
        }
      }
      // Opens the full post page with the current draft. Serialization errors are reported and
      // stop the action, and a null JSON stops it too.
      R.id.user_action_repost_fullscreen -> {
        if (article == null) return

        val postParamObj = CommentArgsFactory.buildPostArgs(1, 0, inputEditText?.text.toString(), inputEditText?.getRichContent(), article) ?: return
        val postParam = try { GsonProvider.getGson().toJson(postParamObj) } catch (e: Exception) {
          ErrorReporter.report(e)
          return
        } ?: return

        // The article is saved as a single-cell feed state under 17 before the page opens.
        val cellRef = CellRef("", "", article.mBehotTime, article)
        AppCore.getInstance().saveFeedState(FeedState().apply {
          articles = listOf(cellRef)
        }, 17, "")

        // The caret position travels to the new page; this dialog then closes.
        val cursor = inputEditText?.selectionStart
        OpinionNavigator.getInstance()?.openOpinionPostPage(getSourceTag(), context = activity, postParam = postParam, cursor = cursor)
        dismiss()
      }
    }
  }

  /**
   * Only the type and the source string vary; the other ActionData fields are zero.
   */
  private fun buildActionItem(type: Int, from: String): ActionItem {
    return ActionItem().apply {
      val data = ActionData(type, 0, 0,
              from, 0)
      setActionData(data)
    }
  }

  /**
   * Any paraName outside the three listed maps to channel_repost, the same as VideoList.
   */
  private fun getSourceTag(): String {
    return when (actionParam.paraName) {
      "VideoList" -> "channel_repost"
      "ToolBar" -> "detail_repost"
      "FullScreen" -> "full_screen_repost"
      else -> "channel_repost"
    }
  }

  /**
   * Inside apply, rootView resolves to the content view's hierarchy root, whose height is compared
   * with the visible frame. For example, height 2000 and frame bottom 1200 give 800, which exceeds
   * 15% (300), so the keyboard counts as open.
   */
  override fun onGlobalLayout() {
    rootView?.apply {
      val rect = Rect()
      getWindowVisibleDisplayFrame(rect)
      val screenHeight = rootView.height
      val keyboardHeight = screenHeight - rect.bottom
      // The back button, which only hides the keyboard, is shown only while the keyboard is judged
      // open. The cursor moves back to 0 only on the pass where the keyboard is first seen open.
      if (keyboardHeight > screenHeight * 0.15) {
        val justOpened = backButton?.visibility != View.VISIBLE
        ViewUtils.setVisibility(backButton, View.VISIBLE)
        if (justOpened) inputEditText?.setSelection(0)
      } else {
        ViewUtils.setVisibility(backButton, View.GONE)
      }
    }
  }

  override fun showProgress() {
    progressDialog.show()
  }

  override fun hideProgress() {
    progressDialog.dismiss()
  }

  /**
   * Resolved on first use to the activity's content frame; it is null if there is no activity.
   */
  private val rootView: View? by lazy {
    activity?.findViewById<View>(Window.ID_ANDROID_CONTENT)
  }

  /**
   * Created on first use, so showProgress and hideProgress share one instance.
   */
  private val progressDialog by lazy {
    RepostPublishingDialog(context)
  }

  /**
   * A fresh snapshot of text and spans, in the same shape the constructor accepts to restore a
   * draft.
   */
  val content: RepostContent
    get() = RepostContent(inputEditText?.text.toString(), inputEditText?.getRichContent())

  /**
   * Draws a 1dp rounded line at the bottom of every child except the last, inset 16dp from both
   * edges.
   */
  class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint()
    private val dividerMargin = ViewUtils.dpToPx(context, 16)

    init {
      paint.color = context.resources.getColor(R.color.C5_test)
      paint.strokeWidth = ViewUtils.dpToPx(context, 1)
      paint.strokeCap = Paint.Cap.ROUND
      paint.isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
      super.onDrawOver(c, parent, state)

      val count = parent.childCount
      // With 0 or 1 children the range is empty, so no line is drawn.
      for (i in 0 until count - 1) {
        val child = parent.getChildAt(i)

        c.drawLine(dividerMargin, child.bottom.toFloat(), parent.width - dividerMargin, child.bottom.toFloat(), paint)
      }
    }
  }

  /**
   * Carries the input text and its rich spans between dialog instances.
   */
  class RepostContent(val text: String?, val spans: MutableList<RichSpan.RichSpanItem>?)

  companion object {
    @JvmField
    val TAG: String = RepostActionDialog::class.java.simpleName
  }
}
