/*
 * Lets the user write a comment or a reply on a content item, optionally reposting it, and sends
 * it through a presenter. The target comes from commentContext, which feeds the lazily built
 * model; lifecycle callbacks dismiss early when no context with a positive groupId exists or when
 * the fragment is recreated from saved state. onViewCreated binds views, wires listeners and
 * restores a draft from CommentDraftStore, and onDestroyView saves the current text back. Posting
 * builds the final text and its rich spans in a StringBuilder and checks it against
 * maxCommentLength, which the repost checkbox switches between two limits. It then submits on the
 * main dispatcher, clears the draft on success, shows a toast and dismisses.
 */
package com.ss.android.application.article.detail.newdetail.comment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.ImeLinearLayout
import com.ss.android.application.article.comment.WindowHelper
import com.ss.android.application.article.comment.composer.ComposeHost
import com.ss.android.application.article.opinion.OpinionConfig
import com.ss.android.application.article.opinion.OpinionSettingsManager
import com.ss.android.application.article.opinion.ugc.HashtagGenerator
import com.ss.android.application.article.share.SimpleMentionEditText
import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.application.commentbusiness.comment.compose.presenter.WriteCommentPresenterImpl
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.RichSpan
import com.ss.android.commentcore.ArticleCommentTypedEvent
import com.ss.android.commentcore.CommentPostIconClickEvent
import com.ss.android.commentcore.WriteCommentEvent
import com.ss.android.commentcore.compose.model.WriteCommentModel
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.dpToPx
import com.ss.android.utils.getFragmentStack
import com.ss.android.utils.ui.SimpleTextWatcher
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class SimpleTextWriteCommentDialog : AbsDialogFragment(), ComposeHost {
    /**
     * Created on first use and needs an attached context, since it reads a string resource. It is
     * not cancelable, so back presses and outside touches leave it open; only onHidden closes it
     * here.
     */
    private val publishingDialog: ProgressDialog by lazy {
        val dialog = ProgressDialog(context)
        dialog.setCancelable(false)
        dialog.setMessage(getString(R.string.publishing))
        dialog
    }

    override val statisticsSession: EventParamHelper get() = eventParamHelper

    /**
     * The ComposeHost shown and hidden callbacks only toggle the shared progress dialog.
     */
    override fun onShown() {
        publishingDialog.show()
    }

    override fun onHidden() {
        publishingDialog.dismiss()
    }

    /**
     * Built once from commentContext, which must be non-null by then or the !! throws. onCreate
     * reaches presenter.bind, the point where this is passed on, only after the context check has
     * passed.
     */
    private val model: WriteCommentModel by lazy {
        val context = commentContext!!
        WriteCommentModel(context.groupId, context.itemId, context.aggrType, replyComment)
    }

    /**
     * Lookup order is this fragment, then the parent fragments from nearest outward, then the
     * activity. Only if none is a CommentInfo is the same chain searched for a
     * CommentInfoProvider's info. A null result is logged with the fragment stack. Being lazy, the
     * search runs once.
     */
    open val commentContext: CommentInfo? by lazy {
        var context = (this as? CommentInfo) ?: run {
            var parent: Fragment? = parentFragment
            while (parent != null) {
                if (parent is CommentInfo) {
                    return@run parent
                }
                parent = parent.parentFragment
            }
            activity as? CommentInfo
        }

        if (context == null) {
            context = ((this as? CommentInfo.CommentInfoProvider) ?: run {
                var parent: Fragment? = parentFragment
                while (parent != null) {
                    if (parent is CommentInfo.CommentInfoProvider) {
                        return@run parent
                    }
                    parent = parent.parentFragment
                }
                activity as? CommentInfo.CommentInfoProvider
            })?.info
        }
        if (context == null) {
            CrashReporter.logException(RuntimeException("no valid comment context provided\n\n${getFragmentStack(this)}"))
        }
        context
    }

    /**
     * Eight entries, one x and one y radius for each of four corners; onAttach fills all of them
     * with the 4dp value.
     */
    private val cornerRadii: FloatArray = FloatArray(8)

    /**
     * Default limit for a plain comment. While the repost box is checked, refreshLimits replaces
     * both fields with the editor settings. With minRemainingLength 0 the counter appears only
     * once the text is over the limit: max 500 and length 501 gives -1 < 0, so "-1" is shown.
     */
    private var maxCommentLength = AppData.inst().maxCommentLength
    private var minRemainingLength = 0

    /**
     * Null means a top-level comment rather than a reply. It is set from the arguments in onCreate
     * and written to outState on save.
     */
    private var replyComment: Comment? = null
    /**
     * Set in onCreate from the arguments; onCreate dismisses and stops when no position can be
     * read.
     */
    private lateinit var writeCommentPosition: String

    private lateinit var commentDialogRoot: ImeLinearLayout
    private lateinit var commentEditView: SimpleMentionEditText
    private lateinit var editCommentLayout: View
    private lateinit var repostLayout: View
    private lateinit var repostCheckBox: CheckBox
    private lateinit var postBtn: TextView
    private lateinit var limitTextView: TextView
    /**
     * Bound to this host and the model at the end of onCreate.
     */
    private val presenter = WriteCommentPresenterImpl()

    /**
     * A null position becomes an empty string, which readWritePosition still returns as non-null,
     * so onCreate does not dismiss because of it.
     */
    override fun show(manager: FragmentManager, position: String?) {
        showWithReplyTarget(manager, position ?: "", null)
    }

    /**
     * Returns silently when there is no manager, when its state is saved or it is destroyed, or
     * when this fragment is already added, so repeated calls cannot add it twice.
     */
    fun showWithReplyTarget(manager: FragmentManager?, position: String, replyComment: Comment?) {
        if (manager == null || manager.isStateSaved || manager.isDestroyed || isAdded) {
            return
        }
        manager.executePendingTransactions()

        // isAdded is checked again after executePendingTransactions(), since the first check ran before that call.
        if (isAdded) {
            return
        }
        // super.show only commits the transaction without running it, so the arguments filled
        // below are in place before onCreate reads them. The tag is always "WriteComment".
        super.show(manager, "WriteComment")
        val bundle = Bundle()
        putWritePosition(bundle, position)
        putReplyComment(bundle, replyComment)
        // Arguments the creator set, such as repost_data or open_from_guide, are kept, and putAll
        // overwrites only the position and reply keys. A reply comment stored earlier survives a
        // null replyComment, because removing the key from the fresh bundle does not remove it
        // from the merged one.
        if (arguments == null) {
            arguments = bundle
        } else {
            arguments?.putAll(bundle)
        }
    }

    /**
     * Both overloads throw, so every display goes through showWithReplyTarget and its argument
     * setup.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw RuntimeException("CALL OTHER OVERLOAD METHODS, PLEASE!")
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw RuntimeException("CALL OTHER OVERLOAD METHODS, PLEASE!")
    }

    private fun putWritePosition(bundle: Bundle, v: String) {
        bundle.putString(KEY_WRITE_COMMENT_POSITION, v)
    }

    /**
     * Arguments take precedence over saved state; the result is null only when neither has the
     * key.
     */
    private fun readWritePosition(savedInstanceState: Bundle?) =
        ((arguments?.getString(KEY_WRITE_COMMENT_POSITION)) ?: savedInstanceState?.getString(KEY_WRITE_COMMENT_POSITION))

    /**
     * For null the key is removed instead of holding a null value.
     */
    private fun putReplyComment(bundle: Bundle, v: Comment?) {
        if (v == null) {
            bundle.remove(KEY_REPLY_TO_COMMENT)
        } else {
            bundle.putParcelable(KEY_REPLY_TO_COMMENT, v)
        }
    }

    /**
     * Read as a Parcelable and cast safely, so a value of another type gives null instead of
     * throwing.
     */
    private fun readReplyComment(savedInstanceState: Bundle?) =
        ((arguments?.getParcelable<Parcelable>(KEY_REPLY_TO_COMMENT) as? Comment)
            ?: savedInstanceState?.getParcelable<Parcelable>(KEY_REPLY_TO_COMMENT) as? Comment)

    private var repostArgs: RepostDataArgs? = null

    /**
     * Anything under "repost_data" that is not a RepostDataArgs leaves repostArgs null; a post
     * with the repost box checked then stops without submitting.
     */
    private fun readRepostArgs() {
        val parcelableData = arguments?.getParcelable("repost_data") as? Parcelable
        repostArgs = parcelableData as? RepostDataArgs
    }

    /**
     * A context counts as valid only when its groupId is positive.
     */
    private fun hasValidCommentContext(commentContext: CommentInfo?) = commentContext != null && commentContext.groupId > 0L


    /**
     * This first access runs the lazy commentContext search once the parent fragments and activity
     * are reachable. With no valid context the dialog is dismissed and the corner radii are left
     * unfilled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!hasValidCommentContext(commentContext)) {
            dismiss()
            return
        }
        Arrays.fill(cornerRadii, dpToPx(4, context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!hasValidCommentContext(commentContext)) {
            dismiss()
            return
        }

        // A recreated dialog is closed instead of restored, so from here on savedInstanceState is
        // always null and the readers below fall back to arguments only.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_Comment)

        readRepostArgs()
        replyComment = readReplyComment(savedInstanceState)
        // The return inside run exits onCreate, which skips the analytics setup and
        // presenter.bind.
        writeCommentPosition = readWritePosition(savedInstanceState) ?: run {
            dismiss()
            return
        }

        statisticsSession.put("comment_write_position", writeCommentPosition)
        // Without repost data, root_gid and repost_level are recorded as 0.
        statisticsSession.put("root_gid", repostArgs?.rootGroupId ?: 0L)
        statisticsSession.put("repost_level", repostArgs?.repostLevel ?: 0)
        statisticsSession.put("from_guide", arguments?.getBoolean(KEY_OPEN_FROM_GUIDE, false) ?: false)

        // Reported once per creation, before the presenter is bound.
        WriteCommentEvent(replyComment, statisticsSession).report()

        presenter.bind(this, model)
    }

    /**
     * Reading writeCommentPosition requires onCreate to have assigned it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        putReplyComment(outState, replyComment)
        putWritePosition(outState, writeCommentPosition)
    }

    override fun onResume() {
        super.onResume()
        // Both the dialog and its window are asserted non-null. The IME and full-width layout
        // flags are applied again on every resume.
        val window = dialog!!.window!!
        WindowHelper.applyImeFlags(window)
        WindowHelper.setMatchParentLayout(window)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.article_write_comment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With an invalid context the lateinit views stay unbound; onDestroyView runs the same
        // check before it touches commentEditView.
        if (!hasValidCommentContext(commentContext)) return
        bindViews(view)
        postBtn.setOnClickListener(PostClickListener())
        setupEditText()
        setupImeListener()
        // The presenter input is cleared before restoreDraft, so the draft text is the last thing
        // written into the editor.
        presenter.clearInput()
        restoreDraft()
    }

    override fun onDestroyView() {
        if (!hasValidCommentContext(commentContext)) return super.onDestroyView()
        val info = commentContext!!
        // Drafts are keyed by groupId, itemId and the reply comment id (null for a top-level
        // comment), so each reply target keeps its own text. An empty editor stores an empty
        // draft.
        CommentDraftStore.getInstance().saveDraft(info.groupId, info.itemId, replyComment?.id, commentEditView.text.toString())
        super.onDestroyView()
    }

    private fun buildRepostDraft(builder: StringBuilder, richItemList: ArrayList<RichSpan.RichSpanItem>, repostArgs: RepostDataArgs): Boolean {
        //转发评论
        replyComment?.let { c ->
            val linkText = c.userName
            val link = RichSpan.RichSpanItem("", 2.plus(builder.length), linkText.length.plus(1), 1, c.userId, 0, null)
            builder.append("//@".plus(linkText).plus(":"))
            richItemList.add(link)
            // Spans of the replied comment are shifted by builder.length after the prefix, which
            // is the offset where c.text begins.
            c.richContents?.forEach {
                richItemList.add(RichSpan.RichSpanItem(it.link, it.start + builder.length, it.length, it.type, it.mentionUserId, it.forumId, it.urlPreview))
            }
            builder.append(c.text)
        }
        //如果没有转发评论 就直接转发
        if (replyComment == null && repostArgs.hasSourceContent) {
            val repostText = repostArgs.sourceText
            // The source's spans are stored as JSON. A parse failure is logged, and the source
            // text is still appended, without its spans.
            val repostRichContents = try {
                val richSpanString = repostArgs.sourceRichSpan
                val richSpan = GsonProvider.getGson().fromJson(richSpanString, RichSpan::class.java)
                richSpan?.links ?: arrayListOf()
            } catch (e: Exception) {
                ErrorReporter.logException(e)
                arrayListOf<RichSpan.RichSpanItem>()
            }
            val link = RichSpan.RichSpanItem("",
                2.plus(builder.length),
                repostArgs.sourceName?.length?.plus(1) ?: 1,
                1,
                repostArgs.sourceUserId, 0, null)
            builder.append("//@".plus(repostArgs.sourceName).plus(":"))
            richItemList.add(link)
            // The parsed spans are fresh objects, so their start offsets are shifted in place to
            // where repostText begins.
            repostRichContents.forEach {
                it.start += builder.length
                richItemList.add(it)
            }
            builder.append(repostText)
        }

        // The limit is checked on the whole text, including the appended chain. On false the
        // caller stops after this toast.
        return if (builder.length > this.maxCommentLength) {
            ToastUtils.show(this.resources.getString(R.string.detail_comment_too_long), Toast.LENGTH_SHORT)
            false
        } else {
            true
        }
    }

    private fun buildPlainDraft(builder: StringBuilder, richItemList: ArrayList<RichSpan.RichSpanItem>, inputText: String): Boolean {
        //这里拼接回复前缀
        replyComment?.let { c ->
            if (c.replyToCommentId > 0) {
                // append the reply to comment prefix, length is user name: userName
                richItemList.add(RichSpan.RichSpanItem("", builder.length, c.userName.length.plus(1), 1, c.userId, 0, null))
                builder.append("@".plus(c.userName).plus(" "))
            }
        }
        for (richSpanItem in commentEditView.getRichContent()) {
            richItemList.add(RichSpan.RichSpanItem(richSpanItem.link, builder.length + richSpanItem.start, richSpanItem.length, richSpanItem.type, richSpanItem.mentionUserId, richSpanItem.forumId, richSpanItem.urlPreview))
        }
        builder.append(inputText)

        return if (builder.length > maxCommentLength) {
            ToastUtils.show(R.string.detail_comment_too_long, Toast.LENGTH_SHORT)
            false
        } else {
            true
        }
    }

    private fun bindViews(view: View) {
        commentDialogRoot = view.findViewById(R.id.comment_dialog_root)
        commentEditView = view.findViewById(R.id.ss_share_text)
        limitTextView = view.findViewById(R.id.ss_limit_text)
        postBtn = view.findViewById(R.id.publish_btn)
        editCommentLayout = view.findViewById(R.id.edit_comment_layout)
        repostLayout = view.findViewById(R.id.comment_repost_layout)
        repostCheckBox = view.findViewById(R.id.comment_repost_checkbox)
        // Toggling repost swaps the limits first, then refreshes the button and the counter
        // against the new values.
        repostCheckBox.setOnCheckedChangeListener { _, _ -> refreshLimits().also {
            updatePostButton()
            updateLimitText()
        } }
        // Returning false leaves the touch unconsumed after the dismiss.
        view.findViewById<View>(R.id.transparent_placeholder).setOnTouchListener { _, _ ->
            dismiss()
            false
        }

        // The repost row is shown only when the settings enable repost, arguments exist, and the
        // gif flag is absent or false. With null arguments the comparison is null == false, which
        // is false, so the row is hidden.
        if ((OpinionSettingsManager.instance.getSettingsHolder().getSettings() as OpinionConfig).enableCommentRepost
            && arguments?.getBoolean(KEY_POST_BTN_GIF, false) == false) {
            showRepostLayout()
        } else {
            hideRepostLayout()
        }
    }

    private fun setupEditText() {
        // Falls back to color 0 when the fragment is detached.
        commentEditView.setMentionTextColor(context?.resources?.getColor(R.color.C7_test) ?: 0)
        commentEditView.addTextChangedListener(object : SimpleTextWatcher() {
            // Held per watcher, so the typed event fires once per view creation on the first
            // non-empty text. Because restoreDraft runs after this watcher is added, a restored
            // non-empty draft already triggers it.
            private var commentTypedSent = false

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (!commentTypedSent && length > 0) {
                    commentTypedSent = true
                    ArticleCommentTypedEvent(replyComment, statisticsSession).report()
                }

                updatePostButton()
                updateLimitText()
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupImeListener() {
        // A back press forwarded from the root layout dismisses the dialog; IME shown and hidden
        // events are ignored.
        commentDialogRoot.onImeEventListener = object : ImeLinearLayout.ImeEventListener {
            override fun onBackPressed() {
                dismiss()
            }

            override fun onImeShown() {

            }

            override fun onImeHidden() {

            }
        }
    }


    /**
     * Replies remove the draft keyed by their id, and top-level comments use the two-key overload,
     * matching the keys used when saving.
     */
    private fun clearDraft() {
        commentEditView.setText("")
        commentEditView.setSelection(0)
        val info = commentContext!!
        CommentDraftStore.getInstance().let {
            replyComment?.run {
                it.removeDraft(info.groupId, info.itemId, id)
            } ?: it.removeDraft(info.groupId, info.itemId)
        }
    }

    private fun restoreDraft() {
        val info = commentContext!!
        commentEditView.setText(CommentDraftStore.getInstance().getDraft(info.groupId, info.itemId, replyComment?.id))
        // Puts the cursor after the restored text.
        commentEditView.setSelection(commentEditView.length())
    }

    private fun showRepostLayout() {
        ViewUtils.setVisibility(repostLayout, View.VISIBLE)
    }

    private fun hideRepostLayout() {
        ViewUtils.setVisibility(repostLayout, View.GONE)
    }

    private fun updatePostButton() {

        val length = commentEditView.text?.trim()?.length ?: 0
        // The trimmed length must be in 1..maxCommentLength. Example with max 500: whitespace only
        // gives 0 and disables the button, and 501 characters disable it too.
        postBtn.isEnabled = (length in 1..maxCommentLength)
    }

    private fun updateLimitText() {
        // Uses the untrimmed length, unlike the button. Example: max 500, remind count 20 and
        // length 485 give 15 < 20, so "15" is shown.
        val length = commentEditView.text?.length ?: 0
        if (maxCommentLength - length < minRemainingLength) {
            limitTextView.visibility = View.VISIBLE
            limitTextView.text = (maxCommentLength - length).toString()
        } else {
            limitTextView.visibility = View.GONE
        }
    }

    private fun refreshLimits() {
        // Settings are read again on every toggle, so a change made while the dialog is open takes
        // effect at the next toggle.
        val config = OpinionSettingsManager.instance.getSettingsHolder().getSettings() as OpinionConfig
        if (config.enableCommentRepost && repostCheckBox.isChecked) {
            maxCommentLength = config.editorSetting.inputMaxLength
            minRemainingLength = config.editorSetting.inputRemindCount
        } else {
            maxCommentLength = AppData.inst().maxCommentLength
            minRemainingLength = 0
        }
    }

    override fun dismiss() {
        // Does nothing when the fragment has no manager. Dismissing with state loss allowed lets
        // this run from onAttach, onCreate and touch handlers.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    private fun showResultToast(isRepost: Boolean, isSuccess: Boolean) {
        // Without a network, the network-error toast replaces the result message whatever the
        // outcome was.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity?.resources?.getString(R.string.network_error), Toast.LENGTH_SHORT)
            return
        }
        var successText: String? = null
        var failedText: String? = null

        // Dialogs opened from the guide use the topic-vote strings. Otherwise the strings depend
        // on whether this was a repost or a plain post.
        arguments?.run {
            if (this.getBoolean(KEY_OPEN_FROM_GUIDE)) {
                successText = context!!.resources.getString(R.string.topic_vote_comment_success)
                failedText = context!!.resources.getString(R.string.topic_vote_comment_failed)
            }
        }

        successText = if (TextUtils.isEmpty(successText)) {
            activity?.resources?.getString(if (isRepost) R.string.opinion_repost_success else R.string.ss_post_ok)
        } else {
            successText
        }
        failedText = if (TextUtils.isEmpty(failedText)) {
            activity?.resources?.getString(if (isRepost) R.string.opinion_repost_failed else R.string.ss_post_fail)
        } else {
            failedText
        }
        // A duration of 0 equals Toast.LENGTH_SHORT.
        ToastUtils.show(if (isSuccess) {
            successText
        } else {
            failedText
        }, 0)
    }

    private fun trackRepost() {
        val repostEvent = PageEvents.RepostEvent()
        repostEvent.repostType = "comment_repost"
        repostEvent.combineMapV3(EventParamUtils.getCommonParams(eventParamHelper, null))
        StatisticManager.onEvent(repostEvent)
    }

    private inner class PostClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // The checked-repost tracking fires before the empty-text check, so it is recorded
            // even when nothing is posted.
            if (repostCheckBox.isChecked) {
                CommentRepostTracker.trackRepostChecked(statisticsSession)
            }

            val inputText = commentEditView.text?.trim().toString()

            if (TextUtils.isEmpty(inputText)) {
                return
            }

            // Runs on the main dispatcher inside the fragment's coroutine context. The post-icon
            // click event below is reported right after launch, before the submit finishes.
            GlobalScope.launch(this@SimpleTextWriteCommentDialog.coroutineContextFor() + Dispatchers.Main) {
                val isSuccess: Boolean = if (repostCheckBox.isChecked) {
                    //转发按钮不可用
                    val repostArgs = repostArgs ?: return@launch
                    //构造转发草稿
                    val builder = StringBuilder(inputText)
                    //构造超级链接
                    val richItemList = ArrayList((commentEditView.getRichContent()))
                    // When the draft is too long, the coroutine ends and the dialog stays open
                    // with the text intact.
                    if (!buildRepostDraft(builder, richItemList, repostArgs)) {
                        return@launch
                    }
                    //转发按钮打点
                    trackRepost()
                    // A false result from the hashtag check ends the coroutine before the submit.
                    HashtagGenerator.checkAndGenerateHashtag(builder.toString(), richItemList)
                    || return@launch
                    //开始转发
                    presenter.submitComment(
                        repostArgs.rootGroupId,
                        repostArgs.rootItemId,
                        repostArgs.groupId,
                        repostArgs.itemId,
                        replyComment?.id,
                        builder.toString(),
                        richItemList)
                } else {
                    //构造评论草稿和超级链接
                    val builder = StringBuilder()
                    val richSpanItemList : java.util.ArrayList<RichSpan.RichSpanItem> = ArrayList()
                    // A false result means the text is too long, and the coroutine ends with no
                    // submit and no dismiss.
                    buildPlainDraft(builder, richSpanItemList, inputText) || return@launch

                    presenter.submitReply(builder.toString(), null, richSpanItemList)
                }
                // The draft is cleared only on success. The toast and dismiss follow in both
                // cases, and the checkbox is read again after the submit.
                if (isSuccess) {
                    clearDraft()
                }
                showResultToast(repostCheckBox.isChecked, isSuccess)
                dismiss()
            }

            CommentPostIconClickEvent(replyComment, statisticsSession).report()
        }
    }

    companion object {
        /**
         * These keys are shared by the arguments and the saved-state bundle.
         */
        private const val KEY_REPLY_TO_COMMENT = "reply_to_comment"
        private const val KEY_WRITE_COMMENT_POSITION = "write_comment_position"
        private const val KEY_OPEN_FROM_GUIDE = "open_from_guide"
        private const val KEY_POST_BTN_GIF = "bundle_key_is_gif"
    }
}
