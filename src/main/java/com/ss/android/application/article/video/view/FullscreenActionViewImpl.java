/*
 * Builds a horizontal row holding the article's like count and comment count for a fullscreen
 * video, with any views from addActionView appended after them. bindArticle hands the article to
 * an ArticleActionHelper, which carries out likes from a tap on the like count or a double tap on
 * the video, and then fills both counts from the article's fields. While attached, the row is
 * registered on the default EventBus. A VideoCommentCloseEvent for the bound article then
 * refreshes the counts.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleActionHelper;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Horizontal row with the article's like and comment counts, followed by the share views the
 * player adds. It listens on the event bus while attached, so the comment count follows the
 * comments closed over the video.
 */
public class FullscreenActionViewImpl extends LinearLayout implements FullscreenActionView {
    private final TextView likeView;
    private final TextView commentView;
    private final ArticleActionHelper actionHelper;
    private Article article;
    private EventParamHelper paramHelper;
    private DetailCallback logCallBack;

    public FullscreenActionViewImpl(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        likeView = createCountView(context);
        commentView = createCountView(context);
        // The two counts are added here, so every view addActionView appends later sits after
        // them, in the order like, comment, extras.
        addView(likeView);
        addView(commentView);
        actionHelper = new ArticleActionHelper(context);
        // The helper gets likeView in two slots and nothing for the last two, and commentView is
        // never handed to it, so the comment count changes only through updateCounts.
        actionHelper.bindViews(this, likeView, likeView, null, null);
        // A tap on the like count calls digg with false as its second argument, and a double tap
        // on the video calls it with true.
        likeView.setOnClickListener(v -> actionHelper.digg(true, false));
    }

    private TextView createCountView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) ViewUtils.dp2px(context, 16);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setEventParamHelper(EventParamHelper paramHelper) {
        this.paramHelper = paramHelper;
    }

    @Override
    public void setLogCallBack(DetailCallback callback) {
        logCallBack = callback;
    }

    @Override
    public void setTextColor(int color) {
        likeView.setTextColor(color);
        commentView.setTextColor(color);
    }

    @Override
    public void bindArticle(Article article) {
        // A null article still reaches the helper, but updateCounts then returns early, so the
        // previous counts stay on screen.
        this.article = article;
        actionHelper.setArticle(article);
        updateCounts();
    }

    private void updateCounts() {
        if (article == null) {
            return;
        }
        likeView.setSelected(article.mUserDigg);
        // Negative counts are clamped to zero: an mDiggCount of -1 shows as "0".
        likeView.setText(String.valueOf(Math.max(0, article.mDiggCount)));
        commentView.setText(String.valueOf(Math.max(0, article.mCommentCount)));
    }

    /**
     * Compact rows keep the counts but drop the side padding.
     */
    public void setCompact(boolean compact) {
        int padding = compact ? 0 : (int) ViewUtils.dp2px(getContext(), 16);
        setPadding(padding, 0, padding, 0);
    }

    public void addActionView(View view, LinearLayout.LayoutParams params) {
        addView(view, params);
    }

    /**
     * Likes the article once; a second double tap on a liked article is still consumed.
     */
    @Override
    public boolean onDoubleTap(View videoView) {
        // Returning false with no bound article tells the caller the double tap was not handled.
        if (article == null) {
            return false;
        }
        actionHelper.digg(true, true);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
        // The event matches on the same Article instance or the same group id, so a copy of the
        // article closed elsewhere still refreshes this row from its own bound article's fields.
        if (article != null && (event.article == article || event.groupId == article.mGroupId)) {
            updateCounts();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an object registers twice, so a repeated attach is guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached, the row misses close events, and counts change on screen only at the next
        // bindArticle or a later matching event.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
