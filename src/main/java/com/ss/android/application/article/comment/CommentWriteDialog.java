/*
 * Shows a comment or reply editor over an article item and posts what the user writes by one of
 * two paths. With the repost box unchecked, it builds the comment text and its rich spans and
 * starts a PostCommentThread that gets the dialog's handler. With it checked, it quotes the
 * comment being replied to, then publishes through the opinion page opener with a callback that
 * ends in onPublishResult. The fields maxLength and warningThreshold are set by updateLimit and
 * read by the publish-button state, the remaining-characters counter and the length checks in
 * publishComment. loginHelper must be set before onCreate runs, and saved drafts are restored when
 * the view is built and cleared once a post is submitted.
 */
package com.ss.android.application.article.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.analytics.comment.CommentPostClickEvent;
import com.ss.android.application.app.analytics.comment.CommentPublishEvent;
import com.ss.android.application.app.analytics.comment.CommentWriteEvent;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.comment.CommentStatisticsHelper;
import com.ss.android.application.article.opinion.OpinionConfig;
import com.ss.android.application.article.opinion.OpinionEditorPage;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.OpinionSettingsManager;
import com.ss.android.application.article.opinion.ugc.OpinionPost;
import com.ss.android.application.article.opinion.ugc.OpinionPostModels;
import com.ss.android.application.article.share.RepostPublishingDialog;
import com.ss.android.application.article.share.SimpleMentionEditText;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.social.AccountSelector;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.RichSpan.RichSpanItem;
import com.ss.android.commentcore.CommentUtils;
import com.ss.android.coremodel.CoreUser;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.ugc.UrlPreviewInfo;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.VectorImageHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.HashUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.ui.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Listens for IME events, where a hidden keyboard dismisses the dialog, and for account selection,
 * which re-checks whether the publish button can be enabled.
 */
@Deprecated
public class CommentWriteDialog extends Dialog implements ImeLinearLayout.ImeEventListener, AccountSelector.SelectionListener {
    /**
     * Passed unchanged to PostCommentThread on the plain comment path.
     */
    private long sourceId;
    /**
     * Picks the draft slot: 1 uses the forward draft keyed by item group id, and 2 uses the
     * comment draft keyed by reply id. Any other value leaves the initial text as given and clears
     * no draft.
     */
    private int dialogType;
    /**
     * A value of 1 selects the dark input colours in initView; anything else selects the light
     * ones.
     */
    private int themeMode;
    /**
     * Raw draft text. It is applied once in initView and then reset to an empty string, so a later
     * initView does not restore it again.
     */
    private String initialText;
    SpipeItem item;
    /**
     * Comment being answered; null means a top-level comment. It drives the hint, the text prefix,
     * the repost quote and the level sent with the analytics events.
     */
    CommentItem replyTo;
    /**
     * Selects the "share" event name and the success toast in onPublishResult.
     */
    private boolean isShare;
    /**
     * Set true in onCreate and false in onStop only when the owning activity is finishing.
     * onAccountChanged does nothing while it is false.
     */
    private boolean isActive;
    private boolean isResumed;
    private InputMethodManager inputMethodManager;
    /**
     * Upper bound on the posted text length, including any reply prefix or quote that
     * publishComment adds. Recomputed by updateLimit whenever the repost box changes.
     */
    private int maxLength;
    /**
     * The remaining-characters counter is shown only when the remaining count falls below this
     * value. It is 0 on the plain path, so the counter appears only once the text is over the
     * limit.
     */
    private int warningThreshold;
    AccountSession accountManager;
    AppCore appConfig;
    private Context context;

    SimpleMentionEditText editText;
    private View inputLayout; // parent layout
    private View publishButton;
    private AccountSelector loginHelper;
    private CoreUser[] tokens;
    private View repostLayout;
    private CheckBox repostCheckBox;
    /**
     * When true, the repost row is hidden whatever the settings say. It must be set before
     * onCreate, because initView reads it once.
     */
    public boolean hideRepost;

    // handler
    private Handler handler;

    private TextView limitText;
    /**
     * Created only when the dialog has an owner activity, so it can be null on the plain path,
     * which checks for that.
     */
    RepostPublishingDialog progressDialog;

    /**
     * One-shot flag that makes the text watcher send the write-expose event on the first non-empty
     * edit.
     */
    Boolean hasTyped;
    /**
     * Counts first edits; onStop resets it to 0 so the write-expose event can fire again in the
     * next session.
     */
    int textEditCount;

    /**
     * Weak link to the detail host that supplies event parameters. Once it is cleared, the
     * tracking methods send nothing except trackRepostType.
     */
    private WeakReference<DetailCallback> hostRef;
    /**
     * Filled lazily from the host by the first tracking call that finds it null. It is then shared
     * by all later events.
     */
    EventParamHelper eventParams;
    /**
     * Sent as comment_write_position with the write, click and publish events.
     */
    private String writePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in initView, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Not-touch-modal lets touches outside the dialog window reach the windows behind it
        // instead of being eaten by the dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Accounts are loaded and this dialog is registered as a listener before the views exist,
        // so onAccountChanged can refresh the login views later.
        loginHelper.setAutoRefresh(true);
        loginHelper.loadAccounts();
        accountManager = loginHelper.getAccount();
        tokens = accountManager.getShareablePlatforms(false);
        accountManager.addAccountListener(this);
        isActive = true;
        // IME flags go on before initView inflates the layout; the match-parent layout is applied
        // after, once the content is set.
        WindowHelper.INSTANCE.applyImeFlags(getWindow(), true);
        initView();
        WindowHelper.INSTANCE.setMatchParentLayout(getWindow());

    }

    private void initView() {
        setContentView(R.layout.article_write_comment_dialog);

        inputLayout = findViewById(R.id.edit_comment_layout);
        editText = (SimpleMentionEditText) findViewById(R.id.ss_share_text);
        limitText = (TextView) findViewById(R.id.ss_limit_text);
        // Theme 1 also makes the edit field's background transparent so the dark input background
        // shows through.
        if (themeMode == 1) {
            inputLayout.setBackgroundColor(getContext().getResources().getColor(R.color.comment_input_bg_dark));
            editText.setTextColor(getContext().getResources().getColor(R.color.comment_input_text_color_dark));
            editText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));

        } else {
            inputLayout.setBackgroundColor(getContext().getResources().getColor(R.color.comment_input_bg));
            editText.setTextColor(getContext().getResources().getColor(R.color.comment_input_text_color));
        }
        publishButton = findViewById(R.id.publish_btn);
        repostLayout = findViewById(R.id.comment_repost_layout);
        repostCheckBox = (CheckBox) findViewById(R.id.comment_repost_checkbox);
        // updateLimit has to run first, because both refresh calls read the maxLength and
        // warningThreshold it sets for the new checkbox state.
        repostCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLimit();
                updatePublishState();
                updateLimitText();
            }
        });
        final ImeLinearLayout root = (ImeLinearLayout) findViewById(R.id.comment_dialog_root);
        root.setOnImeEventListener(this);
        publishButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View v) {
                // The click is tracked before the login gate, so it is logged even when nothing is
                // published.
                final boolean hasLogin = AccountSession.getInstance().isLoggedIn();
                trackPostClick(hasLogin, 1);
                // Login type 1 means posting requires a signed-in account. With any other login
                // type, publishComment runs and performs its own login check.
                if (appConfig.getLoginType() != 1
                        || accountManager.isLoggedIn()) {
                    publishComment();
                }
            }
        });
        editText.setMentionTextColor(getContext().getResources().getColor(R.color.C7_test));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                int len = editable.length();
                // The first non-empty edit sets hasTyped and bumps textEditCount to 1. For
                // example, typing "a" sends the write-expose event once, and typing "b" after it
                // sends nothing until onStop resets the count.
                if (len > 0 && textEditCount == 0) {
                    hasTyped = true;
                    textEditCount++;
                }
                // trigger as soon as input first character
                if (hasTyped) {
                    hasTyped = false;
                    trackWriteExpose(accountManager.isLoggedIn());
                }

                // Runs on every edit, so the button and counter follow deletions as well as
                // insertions.
                updatePublishState();
                updateLimitText();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Editable text = editText.getText();
                    // An empty send action is consumed with true so the keyboard does nothing
                    // further. Every other case returns false, including after a publish.
                    if (text == null || text.length() == 0) {
                        return true;
                    }

                    // Unlike the toolbar button, the keyboard path publishes before tracking, and
                    // when login is required but missing it only tracks the click.
                    if (appConfig.getLoginType() == 1
                            && !accountManager.isLoggedIn()) {
                        trackPostClick(Boolean.FALSE, 2);
                    } else {
                        publishComment();
                        trackPostClick(true, 2);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.transparent_placeholder).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the transparent area above the input dismisses the dialog.
                return onTouchOutside(v, event);
            }
        });

        // set hint
        if (replyTo != null) {
            // The "@name" hint appears only when the reply target's mReplyId is positive, the same
            // condition the plain path uses to prepend "@name ".
            if (replyTo.mReplyId > 0) {
                editText.setHint(String.format("@%s", replyTo.mUserName));
            }
        }

        // set draft if exists
        if (!TextUtils.isEmpty(initialText)) {
            // resolveDraftText may return a saved spannable draft instead of the raw text, keeping
            // its spans.
            editText.setText(resolveDraftText(initialText, item));
            initialText = "";
        }
        // Sets the limits before the button state is computed, because updatePublishState compares
        // against maxLength.
        updateLimit();
        updatePublishState();

        OpinionConfig config = OpinionSettingsManager.Companion.getInstance().getSettings();

        // show repost
        boolean showRepostLocalSwitch = config.getEnableCommentRepost();
        boolean isVideo = (item instanceof Article) && ((Article) item).hasVideo();

        // The repost row is hidden when the repost setting is off, when the item is an Article
        // with video, or when hideRepost is set. Otherwise it is shown.
        if (!showRepostLocalSwitch || isVideo || hideRepost) {
            hideRepostLayout();
        } else {
            showRepost();
        }

        // Without an owner activity there is no progress dialog, and the repost path cannot
        // publish either, since it also needs the owner activity.
        if (getOwnerActivity() != null) {
            progressDialog = new RepostPublishingDialog(getOwnerActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private boolean onTouchOutside(View v, MotionEvent ev) {
        dismiss();
        // Returns false so the touch is not consumed after dismissing.
        return false;
    }

    @Override
    public void onImeShown() {

    }

    @Override
    public void onImeResized() {

    }

    @Override
    public void onAccountSelected() {
        updatePublishState();
    }

    /**
     * Uses the trimmed length, so text made only of spaces keeps the button disabled. For example,
     * with maxLength 10, "  hi  " counts as 2 and enables it, while 11 non-blank characters
     * disable it.
     */
    void updatePublishState() {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        int len = text.toString().trim().length();
        publishButton.setEnabled(len > 0 && len <= this.maxLength);
    }

    /**
     * Remaining count = maxLength − raw text length, minus the reply name length plus 2 for "@"
     * and the trailing space of the plain reply prefix. For example, with maxLength 100, 90 typed
     * characters and name "bob", 100 − 90 − 5 = 5, which is shown only if warningThreshold is
     * above 5.
     */
    void updateLimitText() {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }

        int len = maxLength - text.length();
        if (this.replyTo != null && !TextUtils.isEmpty(replyTo.mUserName)) {
            len -= replyTo.mUserName.length()+2;
        }
        if (len < warningThreshold) {
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(String.valueOf(len));
        } else {
            limitText.setVisibility(View.GONE);
        }
    }

    /**
     * Only when the repost setting is on and the box is checked do the editor's max length and
     * remind count apply. Otherwise the app's comment length limit is used with no early warning.
     */
    void updateLimit() {

        if ((OpinionSettingsManager.Companion.getInstance().getSettings().getEnableCommentRepost()
            && repostCheckBox.isChecked())) {
            maxLength = OpinionSettingsManager.Companion.getInstance().getSettings().getEditorSetting().getInputMaxLength();
            warningThreshold = OpinionSettingsManager.Companion.getInstance().getSettings().getEditorSetting().getInputRemindCount();
        } else {
            maxLength = com.ss.android.application.app.core.AppData.inst().getMaxCommentLength();
            warningThreshold = 0;
        }

    }

    @Override
    public void dismiss() {
        try {
            // Any exception from dismissing is swallowed, so the publish callbacks and IME
            // handlers can call dismiss freely.
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // A failure to show is logged to Crashlytics instead of propagating to the caller.
            Crashlytics.logException(e);
        }
    }

    public void publishComment() {
        // The repost click is logged before the empty-text check, so it is recorded even when
        // nothing is posted.
        if (repostCheckBox.isChecked()) {
            CommentStatisticsHelper.logRepostClick(eventParams);
        }
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        final String content = editText.getText().toString();

        // With no item there is nothing to attach the comment to, so the dialog just closes.
        if (item == null) {
            dismiss();
            return;
        }

        // Shows a not-logged-in toast and leaves the dialog open with its text.
        if (!accountManager.isLoggedIn()) {
            ToastUtils.showToast(R.string.ss_error_not_login, Toast.LENGTH_SHORT);
            return;
        }

        // 关闭键盘
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        final String eventName = isShare ? "share" : "comment";

        if (repostCheckBox.isChecked()) {

            // Builds "content//@name:quoted". For example, content "nice" and name "bob" give
            // "nice//@bob:" followed by the replied text.
            StringBuilder stringBuilder = new StringBuilder(content);

            final ArrayList<RichSpanItem> richSpans =
                    new ArrayList(editText.getRichContent());
            if (this.replyTo != null) {
                // The + 2 skips the "//", so the mention span starts at "@". With "nice" and
                // "bob", start is 6 and length is 1 + 3 = 4, covering "@bob".
                int start = stringBuilder.length() + 2;
                int length = 1;
                if (this.replyTo.mUserName != null) {
                    length += this.replyTo.mUserName.length();
                }

                RichSpanItem mentionSpan = new RichSpanItem("", start, length,
                        1, replyTo.mUserId, 0L, null);
                stringBuilder.append("//@");
                stringBuilder.append(replyTo.mUserName);
                stringBuilder.append(":");

                if (replyTo.mRichContents != null) {
                    for (RichSpanItem richSpanItem : replyTo.mRichContents) {
                        String name = richSpanItem.getLink();
                        // Each of the replied comment's spans is shifted by the builder length
                        // after "//@name:" was appended. With "nice" and "bob" that is 11, so the
                        // spans land on the quoted text.
                        start = richSpanItem.getStart() + stringBuilder.length();
                        length = richSpanItem.getLength();
                        int type = richSpanItem.getType();
                        Long linkUserId = richSpanItem.getMentionUserId();
                        Long forumId = richSpanItem.getForumId();
                        UrlPreviewInfo info = richSpanItem.getUrlPreview();

                        RichSpanItem span = new RichSpanItem(name, start, length, type,
                                linkUserId, forumId, info);
                        richSpans.add(span);
                    }
                }

                stringBuilder.append(replyTo.mContent);
                richSpans.add(mentionSpan);
            }

            final String finalContentStr = stringBuilder.toString();

            // The limit applies to the whole string, quote included, so a long replied comment can
            // block even short new text.
            if (finalContentStr.length() > this.maxLength) {
                ToastUtils.show(getContext().getResources().getString(R.string.detail_comment_too_long), Toast.LENGTH_SHORT);
                return;
            }

            trackRepostType();

            OpinionPostModels.OpinionPostRequest request = new OpinionPostModels.OpinionPostRequest(this.item.mGroupId, this.item.mItemId,
                    this.item.mGroupId, this.item.mItemId, finalContentStr, richSpans,
                    2, this.replyTo != null ? replyTo.mId : 0L, 0,
                    113, 1, null,
                    null);


            // Publishing happens only when both the page opener and the owner activity exist. The
            // callback below reports the outcome.
            if (OpinionNavigator.Companion.getPageOpener() != null && getOwnerActivity() != null) {
                OpinionEditorPage mCallback = new OpinionEditorPage() {
                    @Override
                    public void onPostResult(OpinionPost post) {
                        // A missing response or non-zero status counts as failure. The dialog
                        // becomes cancelable again and keeps its text so the user can retry.
                        if (post.getResponse() == null || post.getResponse().getStatus() != 0) {
                            setCancelable(true);
                            progressDialog.dismiss();
                            ToastUtils.show(getContext().getResources().getString(R.string.opinion_repost_failed), Toast.LENGTH_SHORT);
                            CommentStatisticsHelper.logRepostResult(eventParams, "fail", post.getErrorMessage());
                        } else {
                            // On success, a local CommentItem mirroring the posted text, spans and
                            // current user is handed to onPublishResult. arg1 stays 0, so no
                            // account refresh is triggered.
                            Message message = Message.obtain();
                            CommentItem commentItem = new CommentItem();
                            commentItem.mId = post.getResponse().getId();
                            commentItem.mGroupId = item.mGroupId;
                            commentItem.mItemId = item.mItemId;
                            commentItem.mUserId = AccountSession.getInstance().getUserId();
                            commentItem.mUserName = AccountSession.getInstance().getUserName();
                            commentItem.mAvatar = AccountSession.getInstance().getAvatarUrl();
                            commentItem.mContent = finalContentStr;
                            // Publish time is in seconds, derived from the millisecond clock.
                            commentItem.mPublishTime = System.currentTimeMillis() / 1000;
                            commentItem.mUserAuthInfo = AccountSession.getInstance().getUserAuthInfo();
                            commentItem.mRichContents = richSpans;
                            commentItem.mReplyId = replyTo != null ? replyTo.mId : 0;
                            message.obj = commentItem;
                            onPublishResult(message);
                            CommentStatisticsHelper.logRepostResult(eventParams, "success", null);
                        }

                    }

                };


                // The progress dialog is shown and cancel is disabled before the request starts,
                // so the user cannot close the editor mid-post; both are undone in the callback.
                progressDialog.show();
                setCancelable(false);
                OpinionNavigator.Companion.getPageOpener().publish(request, getOwnerActivity(), mCallback);
            }

        } else {

            StringBuilder stringBuilder = new StringBuilder();
            final ArrayList<RichSpanItem> richSpans = new ArrayList<>();

            // A plain reply gets an "@name " prefix with a mention span at 0 of length 1 + name
            // length, but only when mReplyId is positive.
            if (this.replyTo != null && replyTo.mReplyId > 0) {
                int length = 1;
                if (this.replyTo.mUserName != null) {
                    length += this.replyTo.mUserName.length();
                }

                RichSpanItem mentionSpan = new RichSpanItem("", 0, length, 1,
                        replyTo.mUserId, 0L, null);
                stringBuilder.append("@");
                stringBuilder.append(replyTo.mUserName);
                stringBuilder.append(" ");
                richSpans.add(mentionSpan);
            }

            ArrayList<RichSpanItem> contents = editText.getRichContent();
            for (RichSpanItem richSpanItem : contents) {
                String name = richSpanItem.getLink();
                // Editor spans are shifted by the prefix length. For example, "@bob " is 5
                // characters, so a span at 3 moves to 8.
                int start = richSpanItem.getStart() + stringBuilder.length();
                int length = richSpanItem.getLength();
                int type = richSpanItem.getType();
                Long linkUserId = richSpanItem.getMentionUserId();
                Long forumId = richSpanItem.getForumId();
                UrlPreviewInfo info = richSpanItem.getUrlPreview();

                RichSpanItem span = new RichSpanItem(name, start, length, type, linkUserId,
                        forumId, info);
                richSpans.add(span);
            }

            stringBuilder.append(content);
            final String finalContentStr = stringBuilder.toString();

            // Checked after the prefix is added, so the prefix counts toward maxLength.
            if (finalContentStr.length() > this.maxLength) {
                ToastUtils.show(getContext().getResources().getString(R.string.detail_comment_too_long), Toast.LENGTH_SHORT);
                return;
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
            setCancelable(false);
            PostCommentThread postCommentThread = new PostCommentThread(this.context,
                    this.handler,
                    finalContentStr,
                    this.item,
                    this.sourceId,
                    eventName,
                    this.isShare,
                    0,
                    this.replyTo != null ? replyTo.mId : 0L);
            // The shifted spans are set before start so the thread sees them when it runs.
            postCommentThread.richSpans = richSpans;

            postCommentThread.start();

        }


        // Runs after either branch, including when the repost path did not publish.
        // createPageEvent also fills eventParams from the host if it is still null.
        DetailCallback callback = hostRef != null ? hostRef.get() : null;
        if (callback != null) {
            CommentPublishEvent PageEvent = createPageEvent();
            if (PageEvent != null) {
                callback.fillEventParams(PageEvent, null, null);
            }
        }

        // The draft is cleared as soon as the post is submitted, before its result is known.
        clearDraft();

    }

    @Override
    public void onImeHidden() {
        // Closing the keyboard closes the editor, but only while the dialog is showing.
        if (isShowing()) {
            dismiss();
        }
    }

    private CharSequence resolveDraftText(String rawText, SpipeItem item) {
        CharSequence result = rawText;

        // Saved drafts look like "<digest>---<text>", where the digest is of the group id for type
        // 1 and of the reply comment id for type 2. A draft is used only when its prefix matches
        // and the rest is non-empty; otherwise the raw text is returned.
        switch (dialogType) {
            case 1: {
                if (item == null) {
                    // there's nothing to do
                    break;
                }
                long groupId = item.mGroupId;
                SpannableString forwardDraft = appConfig.getForwardDraft();
                String savedContent = forwardDraft == null ? null : forwardDraft.toString();
                String checkPrefix = HashUtils.digest(String.valueOf(groupId));
                if (!StringUtils.isEmpty(savedContent) && savedContent.startsWith(checkPrefix + "---")) {
                    // The saved SpannableString is cut after the prefix so its spans survive. With
                    // digest D and saved "D---hello", the result is "hello".
                    CharSequence ret = forwardDraft.subSequence((checkPrefix + "---").length(), forwardDraft.length());
                    if (!TextUtils.isEmpty(ret)) {
                        result = ret;
                    }
                }
            }
            break;
            case 2: {
                SpannableString commentDraft = appConfig.getCommentDraft();
                String savedContent = commentDraft == null ? null: commentDraft.toString();
                String checkPrefix = replyTo == null ? null : HashUtils.digest(String.valueOf(replyTo.mId));
                if (!StringUtils.isEmpty(savedContent) && savedContent.startsWith(checkPrefix + "---")) {
                    CharSequence ret = commentDraft.subSequence((checkPrefix + "---").length(), commentDraft.length());
                    if (!TextUtils.isEmpty(ret)) {
                        result = ret;
                    }
                }
            }
            break;
        }

        return result;
    }

    void onPublishResult(Message msg) {
        // Undoes what publishComment set up: cancel is re-enabled, the progress dialog closes and
        // the text is cleared before dismissing.
        setCancelable(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        editText.setText("");
        if (this.isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isShare) {
            ToastUtils.show(
                    VectorImageHelper.INSTANCE.getTintedDrawable(getContext(), R.drawable.vector_toast_post_ok_31, Color.WHITE)
                    , R.string.ss_post_ok, Toast.LENGTH_SHORT);
        }

        // With no result object, tracking and the CommentAddedEvent are skipped, though the dialog
        // has already closed.
        if (msg.obj == null) {
            return;
        }
        CommentItem newComment = null;
        if (msg.obj instanceof CommentItem) {
            newComment = (CommentItem) msg.obj;
            trackCommentResult(newComment);
        }
        // Only a result whose arg1 is 108 triggers an account refresh.
        if (msg.arg1 == 108
                && accountManager != null) {
            accountManager.refreshAccount(context);
        }

        try {
            // Posted even when obj was not a CommentItem, in which case a null comment is
            // converted. Any exception from conversion or posting is ignored.
            EventBus.getDefault().post(new CommentAddedEvent("", CommentUtils.toComment(newComment)));
        } catch (Exception e) {
        }
    }

    private void clearDraft() {
        // Without appConfig there is no draft store to clear.
        if (appConfig == null) {
            return;
        }
        switch (dialogType) {
            case 1:
                appConfig.setForwardDraft((SpannableString) null);
                break;
            case 2:
                appConfig.setCommentDraft((SpannableString) null);
                break;
        }
    }

    @Override
    public void onAccountChanged(boolean success, int eventType, AccountInfo info) {
        // After the dialog goes inactive, account changes no longer touch its views.
        if (!isActive) {
            return;
        }
        loginHelper.refreshViews();
    }

    @Override
    public void onStop() {
        textEditCount = 0;
        isResumed = false;
        // Requires context to be an Activity; the cast throws otherwise.
        if (((Activity) context).isFinishing()) {
            isActive = false;
        }
    }


    private void showRepost() {
        ViewUtils.setVisibility(repostLayout, View.VISIBLE);
    }

    private void hideRepostLayout() {
        ViewUtils.setVisibility(repostLayout, View.GONE);
    }

    private CommentPublishEvent createPageEvent() {
        // Returns null when the host is gone, and callers then skip the event.
        CommentPublishEvent pageEvent = null;
        DetailCallback callback = hostRef != null ? hostRef.get() : null;
        if (callback != null) {
            if (eventParams == null) {
                eventParams = callback.getEventParamHelper();
            }

            pageEvent = new CommentPublishEvent(eventParams);
            // Level 0 marks a top-level comment and 1 a reply; the same rule is used by every
            // tracking method.
            pageEvent.mLevel = replyTo == null ? 0 : 1;
            String commentPosition = "comment_area";
            if (replyTo != null) {
                // Reply parameters are written into the shared eventParams, so later events built
                // from it also carry them.
                EventParamUtils.putCommentParams(eventParams, replyTo);
                commentPosition = "comment_detail";
            }
            Map<String, Object> map = EventParamUtils.getCommonParams(eventParams, null);
            map.put("comment_position", commentPosition);
            pageEvent.combineMapV3(map);

        }

        return pageEvent;
    }

    void trackWriteExpose(Boolean hasLogin) {
        CommentWriteEvent event = new CommentWriteEvent();
        DetailCallback callback = hostRef != null ? hostRef.get() : null;
        if (callback == null) {
            return;
        }
        callback.fillEventParams(event, null, null);
        if (eventParams == null) {
            eventParams = callback.getEventParamHelper();
        }

        // Login state comes from the caller; the text watcher passes the account manager's current
        // state.
        event.mLevel = replyTo == null ? 0 : 1;
        event.mLogin = hasLogin ? 1 : 0;

        // Builds a new helper from eventParams plus this class name, so comment_write_position is
        // added without being written into the shared object.
        EventParamHelper helper = new EventParamHelper(eventParams, this.getClass().getName());
        helper.put("comment_write_position", writePosition);
        StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(helper));

    }

    void trackPostClick(Boolean hasLogin, int type) {
        CommentPostClickEvent event = new CommentPostClickEvent();
        event.mLevel = replyTo == null ? 0 : 1;
        event.mLogin = hasLogin ? 1 : 0;
        // Type 1 is the toolbar publish button and 2 is the keyboard send action; any other value
        // is reported as "NONE".
        switch (type) {
            case 1:
                event.mPostType = "ToolBar";
                break;
            case 2:
                event.mPostType = "Keyboard";
                break;
            default:
                event.mPostType = "NONE";
                break;
        }

        DetailCallback callback = hostRef != null ? hostRef.get() : null;
        if (callback == null) {
            return;
        }
        callback.fillEventParams(event, null, null);
        if (eventParams == null) {
            eventParams = callback.getEventParamHelper();
        }
        EventParamHelper helper = new EventParamHelper(eventParams, this.getClass().getName());
        helper.put("comment_write_position", writePosition);
        // No comment exists yet at click time, so comment_id is sent as 0.
        helper.put("comment_id", 0);
        StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(helper));


    }


    private void trackCommentResult(CommentItem commentItem) {
        CommentPublishEvent pageEvent = createPageEvent();

        if (pageEvent != null) {
            EventParamHelper helper =
                    new EventParamHelper(eventParams, this.getClass().getName());
            helper.put("comment_write_position", writePosition);

            // Both cases send the new comment's id. A reply also sends the replied-to id, both in
            // the parameters and on the event itself.
            if (replyTo == null) {
                helper.put("comment_view_position",
                        "comment_area");
                helper.put("comment_id", commentItem.mId);
            } else {
                helper.put("comment_view_position",
                        "comment_detail");
                helper.put("comment_id", commentItem.mId);
                helper.put("to_comment_id", replyTo.mId);
                pageEvent.toCommentId = replyTo.mId;
            }

            StatisticManager.sendEvent(BaseApplication.getInstance(), pageEvent.toV3(helper));
        }
    }

    private void trackRepostType() {
        PageEvents.RepostEvent event = new PageEvents.RepostEvent();
        event.repostType = "comment_repost";
        // Unlike the other tracking methods, this one does not consult the host; it reads
        // eventParams directly.
        Map otherData = EventParamUtils.getCommonParams(eventParams, null);
        event.combineMapV3(otherData);
        StatisticManager.sendEvent(event);
    }

    protected CommentWriteDialog() {
        super(null);
    }
}
