/*
 * Submits replies and top-level comments for a compose host, and first suspends until the user is
 * logged in. bind must run before either submit method, because it fills both lateinit fields.
 * Replies are sent directly through the model, and their outcome is posted on the EventBus and
 * reported. Comments are passed to an editor page opener together with a UgcCommentCallback, which
 * posts the events and reports once the post response arrives. The host's onShown and onHidden
 * calls bracket each submission.
 */
package com.ss.android.application.commentbusiness.comment.compose.presenter

import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.composer.CommentSubmitter
import com.ss.android.application.article.comment.composer.ComposeHost
import com.ss.android.application.article.detail.newdetail.comment.CommentPostReporter
import com.ss.android.application.article.opinion.OpinionEditorPage
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.ugc.HashtagGenerator
import com.ss.android.application.article.opinion.ugc.OpinionPost
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostRequest
import com.ss.android.application.commentbusiness.CommentAddedEvent
import com.ss.android.application.commentbusiness.CommentIdentity
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.pagenewark.navigation.AppConfigManager
import com.ss.android.buzz.RichSpan
import com.ss.android.buzz.host.BuzzHost
import com.ss.android.buzz.event2.ExposureRecord
import com.ss.android.buzz.feed.data.FeedDataRepository
import com.ss.android.commentcore.PostCommentEvent
import com.ss.android.commentcore.compose.model.CommentSender
import com.ss.android.commentcore.compose.model.MediaInfo2
import com.ss.android.commentcore.compose.model.WriteCommentModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.greenrobot.eventbus.EventBus

/**
 * Sends comments from the write comment view.
 */
class WriteCommentPresenterImpl : CommentSubmitter {

  private lateinit var view: ComposeHost
  private lateinit var model: WriteCommentModel

  override fun bind(view: ComposeHost, model: CommentSender?) {
    this.view = view
    // The cast throws if the sender is null or is not a WriteCommentModel.
    this.model = model as WriteCommentModel
  }

  override suspend fun submitReply(content: String, mediaInfo: MediaInfo2?, richContents: List<RichSpan.RichSpanItem>?): Boolean = with(view) {
    // onShown comes before login, and every return path of this method then calls onHidden.
    onShown()
    // Check if user logged.
    if (ensureLoggedIn()) {
      // Login can suspend, so the activity is checked again before send uses it with a non-null
      // assertion.
      if (getActivity() == null) {
        onHidden()
        return false
      }
      // Check hash tags.
      if (HashtagGenerator.checkHashtags(content, (richContents ?: emptyList()).toMutableList())) {
        // Do post the comment.
        model.send(getActivity()!!, content, mediaInfo).apply {
          // Only a returned comment gets the rich spans attached, and a top-level one also raises
          // the group's comment count by one.
          comment?.apply {
            this.richContents = richContents
            if (isTopLevel) {
              EventBus.getDefault().post(CommentIdentity(groupId, countDelta = 1))
              if (AppConfig.IS_DEBUG) {
                // In debug builds the cached feed item's count plus one is posted, so a cached
                // count of 4 posts 5. A group that is not cached posts nothing.
                FeedDataRepository[groupId]?.let {
                  EventBus.getDefault().post(ExposureRecord.ExposureIntRecord(groupId, itemId, it.commentCount + 1, isExposed = true))
                }
              }
            }
          }
          // The host is hidden before the success check, so a failed send also ends the shown
          // state.
          onHidden()
          // A failed send returns false and leaves the compose view open, without posting an event
          // or a report.
          if (this.isSuccess) {
            // notify the result.
            EventBus.getDefault().post(CommentAddedEvent(this@WriteCommentPresenterImpl, comment!!))
            PostCommentEvent(comment!!, replyTo = model.replyComment, eventHelper = view.statisticsSession).report()
            // dismiss the view
            dismiss()
            return true
          }
          return false
        }
      }
    }
    onHidden()
    return false
  }

  override suspend fun submitComment(groupId: Long, itemId: Long, aggrType: Long, commentStyle: Long, replyToID: Long?, content: String, richContents: List<RichSpan.RichSpanItem>?): Boolean = with(view) {
    // With no activity it returns before onShown, so no matching onHidden is needed.
    val hostActivity = getActivity() ?: return false

    onShown()
    // Check if user logged.
    if (!ensureLoggedIn()) {
      onHidden()
      return false
    }

    // Do post the comment.
    if (getActivity() != null && content != null) {
      // Any exception while building the request or opening the editor hides the host and returns
      // false.
      try {
        val request = OpinionPostRequest(
          groupId,
          itemId,
          aggrType,
          commentStyle,
          content,
          richContents?.toMutableList(),
          2,
          replyToID ?: 0L,
          0,
          113,
          1,
          null,
          null
        )
        // If there is no page opener, nothing opens. The outcome of the post is handled by
        // UgcCommentCallback, not by this method's return value.
        OpinionNavigator.getPageOpener()?.openEditorPage(request, hostActivity, UgcCommentCallback(this@WriteCommentPresenterImpl, content, richContents, replyToID, groupId))
      } catch (err: Throwable) {
        onHidden()
        return false
      }
    } else {
      onHidden()
    }

    return false
  }

  override fun clearInput() {}

  private suspend fun ensureLoggedIn(): Boolean {
    val activity = view.getActivity() ?: return false
    val statisticsSession = view.statisticsSession
    // Login needs an AppCompatActivity, so any other activity type counts as not logged in.
    if (activity !is AppCompatActivity) {
      return false
    }
    // The coroutine resumes at once for a logged-in user. Otherwise the login router's callback
    // resumes it with the login result.
    return suspendCoroutine {
      if (AccountSession.getInstance().isLoggedIn) {
        it.resume(true)
      } else {
        AppConfigManager.getInstance().startupOptions?.getAccountRouter()?.openLogin(activity, statisticsSession, "comment", SuspendResultCallback(it))
      }
    }
  }


  /**
   * Connects the login callback to the suspended ensureLoggedIn. A second onLoginResult would
   * throw, because a continuation can be resumed only once.
   */
  class SuspendResultCallback(private val continuation: Continuation<Boolean>) : BuzzHost.LoginCallback {
    override fun onLoginResult(result: Boolean) {
      continuation.resume(result)
    }
  }

  /**
   * Keeps the submitted text, spans, reply target and group, so a local Comment can be built from
   * the response.
   */
  class UgcCommentCallback(private val presenter: WriteCommentPresenterImpl, private val content: String, private val richContents: List<RichSpan.RichSpanItem>?, private val replyToId: Long?, private val groupId: Long) : OpinionEditorPage {
    /**
     * Called with the post response.
     */
    override fun onPostResult(resp: OpinionPost) {
      // The host is hidden for every response, success or failure.
      presenter.view.onHidden()

      // PostComment report
      if (resp.data?.errorCode == 0) {
        Comment(
            id = resp.data!!.commentId,
            userId = AccountSession.getInstance().userId,
            mUserName = AccountSession.getInstance().userName,
            mUserAvatar = AccountSession.getInstance().avatarUrl,
            mUserAuthInfo = AccountSession.getInstance().userAuthInfo,
            mText = content,
            richContents = richContents,
            replyToCommentId = replyToId ?: 0L,
            createTime = System.currentTimeMillis() / 1000
        ).let {
          // Sets the group id, with 0 for the other two arguments, before the comment is
          // broadcast.
          it.setGroupInfo(groupId, 0, 0)
          EventBus.getDefault().post(CommentAddedEvent(presenter, it))
          EventBus.getDefault().post(CommentIdentity(groupId, countDelta = 1))
          PostCommentEvent(it, replyTo = presenter.model.replyComment, eventHelper = presenter.view.statisticsSession).report()

          CommentPostReporter.report(presenter.view.statisticsSession, "success")
          presenter.view.dismiss()
        }
      } else {
        // On failure only a fail report is sent, and the compose view is not dismissed.
        CommentPostReporter.report(presenter.view.statisticsSession, "fail")
      }
    }
  }

}
