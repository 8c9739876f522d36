/*
 * Bottom action bar for an article detail screen: a write-comment box, a comment icon with a count
 * badge, favor and dig toggles, a share button and up to two direct share shortcuts. initViews
 * inflates the layout, wires the tappable items to onClick, which forwards them to a weakly held
 * ToolbarListener, and sets up the first share shortcut. bindArticle then stores the article that
 * the dig click, the comment animation and getGroupId read, and sets the toggle states and the
 * comment state. setToolbarType, setStyle and setForcedVisibility decide which items show and how
 * they look. While attached, the view is registered with the default EventBus so favor and dig
 * events from elsewhere animate its icons.
 */
package com.ss.android.application.article.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SimpleAnimationImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailToolbarView extends LinearLayout implements View.OnClickListener {

    private SSImageView commentIcon;
    private TextView commentBadge;
    TextView writeCommentView;
    private FrameLayout favorContainer;
    private SimpleAnimationImageView favorIcon;
    private FrameLayout shareContainer;
    private View shareItemLayout;
    private View shareItemLayout2;
    View commentContainer;
    public SimpleAnimationImageView digImage;
    /**
     * Held weakly, so the toolbar does not keep the listener alive; once it has been collected,
     * onClick drops every click.
     */
    private WeakReference<ToolbarListener> listenerRef;
    private String commentHint;
    private Article article;
    /**
     * Set for the whole run of animateCommentAdded, so a second call during the animation returns
     * at once.
     */
    boolean commentAnimating;
    /**
     * Last value given to setToolbarType; type 1 keeps the comment icon hidden even when comments
     * are open or the count is zero.
     */
    private int toolbarType;
    private int style = 0;

    // once set, binding an article no longer overwrites the comment count
    private boolean commentCountShown = false;
    /**
     * When true, setCommentIconContainerVisible does nothing, so the comment icon stays hidden
     * until setForcedVisibility(VISIBLE) or the end of the hide phase of animateCommentAdded
     * clears it.
     */
    boolean forcedHidden;
    /**
     * Filter for the direct share shortcuts, first built with no article. bindArticleWithState
     * rebuilds it from the bound article, but the first shortcut is set up only in initViews with
     * this initial filter, so the rebuilt filter reaches only a later setupSecondShareItem.
     */
    private ShareProvider.ShareParams shareFilter = Article.buildShareParams((Article) null, new String[]{"facebook_story"});

    public DetailToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DetailToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Padding is 16dp at the start and 4dp at the end. Turning off child clipping lets children
     * draw outside their bounds, as the comment icon does when animateCommentAdded scales it up to
     * 1.3. The hint falls back to the write_comment string when the setting is empty; it must be
     * read before applyTheme, which writes it into the box.
     */
    private void initViews(){
        inflate(getContext(), R.layout.detail_tool_bar_venus, this);

        setPadding((int) ViewUtils.dpToPx(getContext(), 16), getPaddingTop(),
                (int) ViewUtils.dpToPx(getContext(), 4), getPaddingBottom());
        setClipChildren(false);

        commentHint = DisplaySettings.getInstance().bottomBarCommentTip.getValue();
        if (StringUtils.isEmpty(commentHint)) {
            commentHint = getContext().getString(R.string.write_comment);
        }
        writeCommentView = (TextView) findViewById(R.id.write_comment_layout);
        writeCommentView.setOnClickListener(this);

        commentIcon = (SSImageView) findViewById(R.id.action_view_comment);
        commentBadge = (TextView) findViewById(R.id.action_view_badge);
        commentContainer = findViewById(R.id.action_view_container);
        commentContainer.setOnClickListener(this);

        favorContainer = (FrameLayout) findViewById(R.id.action_favor);
        favorIcon = (SimpleAnimationImageView) findViewById(R.id.action_favor_icon);
        favorContainer.setOnClickListener(this);

        shareContainer = (FrameLayout) findViewById(R.id.action_share);
        shareItemLayout = findViewById(R.id.share_item_layout);
        shareItemLayout2 = findViewById(R.id.share_item_layout_2);

        digImage = (SimpleAnimationImageView) findViewById(R.id.bottom_dig_img);
        digImage.setOnClickListener(this);

        // Every findViewById lookup has to come before these calls, because applyTheme and
        // setPressableBackground use the fields without null checks.
        setupFirstShareItem();
        applyTheme();
    }

    public void setClickCallback(ToolbarListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Shows or hides the dividers between the toolbar's items: the LinearLayout's own, drawn with
     * its divider drawable.
     */
    public void setDividerVisible(boolean visible) {
        setShowDividers(visible ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    /**
     * Style 1 selects the transparent, light icon set in applyTheme; any other value selects the
     * default set. applyTheme rewrites the hint text and the box background, so bind the article
     * after setting the style for a banned or closed comment state to stay shown.
     */
    public void setStyle(int style) {
        this.style = style;
        applyTheme();
    }

    /**
     * Takes the first action of the filtered share list, or the action with id 0 when that list is
     * null or empty, and stores its action id as the layout's tag for onClick. Id 8, or a like
     * count of zero or less, goes through ShareIconBinder; otherwise the action's like count and
     * badge count are used directly as the drawable resource ids of the icon and its background,
     * with 8dp padding.
     */
    private void setupFirstShareItem() {

        shareItemLayout.setVisibility(View.VISIBLE);
        shareItemLayout.setOnClickListener(this);

        final SSImageView imageView = (SSImageView) shareItemLayout.findViewById(R.id.share_item);

        final ShareProvider provider = ShareProvider.getInstance();
        ActionData action;
        final List<ActionData> filteredList = provider.getFilteredActions(shareFilter);

        if (filteredList != null && filteredList.size() > 0) {
            action = filteredList.get(0);
        } else {
            action = provider.getActionById(0);
        }
        shareItemLayout.setTag(R.id.share_item_layout, action.getActionId());
        if (action.getActionId() == 8 || action.getLikeCount() <= 0) {
            ShareIconBinder.bindIcon(imageView, action, 8);

        } else {
            int padding = (int) ViewUtils.dpToPx(getContext(), 8);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(action.getLikeCount());
            imageView.setBackgroundResource(action.getBadgeCount());
        }
        updateShareItemLayout(false, imageView);

    }

    /**
     * Same steps as setupFirstShareItem, but with the second filtered action, falling back to the
     * action with id 1 when fewer than two are filtered. Showing it also hides the favor button,
     * so the two shortcuts take its place.
     */
    private void setupSecondShareItem() {
        shareItemLayout2.setVisibility(View.VISIBLE);
        shareItemLayout2.setOnClickListener(this);

        final SSImageView imageView = (SSImageView) shareItemLayout2.findViewById(R.id.share_item_2);
        final ShareProvider provider = ShareProvider.getInstance();
        ActionData action;

        final List<ActionData> filteredList = provider.getFilteredActions(shareFilter);

        if (filteredList != null && filteredList.size() > 1) {
            action = filteredList.get(1);
        } else {
            action = provider.getActionById(1);
        }
        shareItemLayout2.setTag(R.id.share_item_layout, action.getActionId());
        if (action.getActionId() == 8 || action.getLikeCount() <= 0) {
            ShareIconBinder.bindIcon(imageView, action, 8);

        } else {
            int padding = (int) ViewUtils.dpToPx(getContext(), 8);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(action.getLikeCount());
            imageView.setBackgroundResource(action.getBadgeCount());
        }

        updateShareItemLayout(false, imageView);
        ViewUtils.setVisibility(favorContainer, View.GONE);
    }

    /**
     * Passing false leaves an already shown second shortcut as it is; nothing here hides it again.
     */
    public void showSecondShareItem(boolean show) {
        if (show) {
            setupSecondShareItem();
        }
    }

    /**
     * The favor button and the dig image are exclusive: after this call exactly one of them is
     * visible.
     */
    public void setFavorOrDigVisible(boolean isVisible) {
        if (isVisible) {
            ViewUtils.setVisibility(favorContainer, View.VISIBLE);
            ViewUtils.setVisibility(digImage, View.GONE);
        } else {
            ViewUtils.setVisibility(favorContainer, View.GONE);
            ViewUtils.setVisibility(digImage, View.VISIBLE);
        }
    }

    /**
     * Makes the icon square by copying its current layout width into both sides, e.g. a
     * 36-pixel-wide icon becomes 36 by 36; with isPhone it fills the parent instead. A
     * GradientDrawable background gets 2.5dp corners, or square corners with isPhone. Every call
     * shown passes false.
     */
    private void updateShareItemLayout(boolean isPhone, SSImageView imageView) {
        if (imageView == null) {
            return;
        }
        int dimen = imageView.getLayoutParams().width;
        if (isPhone) {
            dimen = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }

        Drawable background = imageView.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(isPhone ? 0 : ViewUtils.dpToPx(getContext(), 2.5f));
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = dimen;
        params.width = dimen;
        imageView.setLayoutParams(params);
    }

    /**
     * Dispatches on the clicked view's id. A dig click needs a bound article: it animates the dig
     * image to the opposite of article.mUserDigg before telling the listener, so the icon already
     * shows the new state. A share shortcut click passes the action id stored as its tag by the
     * setup methods; a tag that is not an Integer is ignored.
     */
    @Override
    public void onClick(View v) {
        ToolbarListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }

        if (listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.action_view_container) {
            listener.onCommentIconClick();
        } else if (id == R.id.write_comment_layout) {
            listener.onWriteCommentClick();
        } else if (id == R.id.action_favor) {
            listener.onFavorClicked("tool_bar");
        } else if (id == R.id.bottom_dig_img) {
            if (article != null) {
                digImage.setSelectedAnimated(!article.mUserDigg, true);
                listener.onDigToggled();
            }
        } else if (id == R.id.action_share) {
            listener.onShareClick();
        } else if (id == R.id.share_item_layout || id == R.id.share_item_layout_2) {
            Object tag = v.getTag(R.id.share_item_layout);
            if (tag instanceof Integer) {
                listener.onShareItemClick((int) tag);
            }
        }
    }


    /**
     * Applies the current style's look to the whole bar: background, share icon, hint text and its
     * box, the favor and dig selected and unselected drawables, the comment icon and the pressed
     * backgrounds. Because it resets the text to commentHint, it replaces a comment-closed text
     * left by applyCommentState.
     */
    public void applyTheme() {
        AppCompatImageView shareIv = (AppCompatImageView) findViewById(R.id.action_share_icon);

        if (style == 1) {
            Resources res = getResources();
            this.setBackgroundResource(R.color.transparent);

            shareIv.setImageResource(R.drawable.vector_profile_share_light);
            writeCommentView.setTextColor(res.getColor(R.color.C0_test));
            writeCommentView.setText(commentHint);
            writeCommentView.setBackgroundResource(R.drawable.write_comment_bg_light_venus);
            favorIcon.setResIds(R.drawable.vector_detail_save_light, R.drawable.vector_detail_save_saved);
            commentIcon.setImageResource(R.drawable.vector_ic_comment);
            digImage.setResIds(R.drawable.vector_feed_toolbar_like_light, R.drawable.vector_feed_toolbar_like1);
            setPressableBackground(false);

        } else {
            Resources res = getResources();
            this.setBackgroundResource(R.color.bg_bottom_toolbar);
            shareIv.setImageResource(R.drawable.vector_profile_share);
            writeCommentView.setTextColor(res.getColor(R.color.C3_test));
            writeCommentView.setText(commentHint);
            writeCommentView.setBackgroundResource(R.drawable.write_comment_bg_dark_venus);
            favorIcon.setResIds(R.drawable.vector_detail_save_defau, R.drawable.vector_detail_save_saved);
            commentIcon.setImageResource(R.drawable.vector_feed_toolbar_comm);
            digImage.setResIds(R.drawable.vector_feed_toolbar_like, R.drawable.vector_feed_toolbar_like1);
            setPressableBackground(true);
        }
    }

    /**
     * Style 1 passes false and gets bg_pressable_black; other styles get bg_pressable. The same
     * drawable goes on all six tappable items.
     */
    private void setPressableBackground(Boolean isDark) {
        int backgroundRes = isDark ? R.drawable.bg_pressable : R.drawable.bg_pressable_black;
        digImage.setBackgroundResource(backgroundRes);
        commentContainer.setBackgroundResource(backgroundRes);
        favorContainer.setBackgroundResource(backgroundRes);
        shareContainer.setBackgroundResource(backgroundRes);
        shareItemLayout.setBackgroundResource(backgroundRes);
        shareItemLayout2.setBackgroundResource(backgroundRes);
    }

    public void bindArticle(Article article) {
        bindArticleWithState(article, true);
    }

    /**
     * A null article is ignored and leaves the previous one in place. With bindStates false, the
     * favor and dig selection is left as it is. The share button gets its click listener here, so
     * it does not react before an article is bound. When comments are banned or closed the count
     * is not touched; otherwise the article's count is shown, unless setCommentCount was earlier
     * called with bindOnce.
     */
    public void bindArticleWithState(Article article, boolean bindStates) {
        if (article == null) {
            return;
        }
        this.article = article;
        shareFilter = Article.buildShareParams(article, new String[]{"facebook_story"});

        shareContainer.setOnClickListener(this);
        if (bindStates) {
            favorIcon.setSelected(article.mUserRepin);
            digImage.setSelected(article.mUserDigg);
        }

        if (applyCommentState(article)) {
            return;
        }

        if (!commentCountShown) {
            setCommentCount(article.mCommentCount, false);
        }
    }

    /**
     * Type 0 shows the bar, the write box and the comment icon; 1 shows the bar but hides both; 2
     * hides the whole bar; 3 hides the favor button; 100 also hides the dig image; 101 shows the
     * dig image instead of favor without touching the bar's own visibility. Any other value is
     * only stored. Comment icon changes go through setCommentIconContainerVisible and so respect
     * forcedHidden.
     */
    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;

        if (toolbarType == 1) {
            ViewUtils.setVisibility(this, VISIBLE);
            ViewUtils.setVisibility(writeCommentView, View.GONE);
            setCommentIconContainerVisible(false);
        } else if (toolbarType == 0) {
            ViewUtils.setVisibility(this, View.VISIBLE);
            ViewUtils.setVisibility(writeCommentView, View.VISIBLE);
            setCommentIconContainerVisible(true);
        } else if (toolbarType == 2) {
            ViewUtils.setVisibility(this, View.GONE);
        } else if (toolbarType == 3) {
            ViewUtils.setVisibility(this, View.VISIBLE);
            favorIcon.clearAnimation();
            ViewUtils.setVisibility(favorContainer, View.GONE);
            setCommentIconContainerVisible(true);
        } else if (toolbarType == 100) {
            ViewUtils.setVisibility(this, View.VISIBLE);
            favorIcon.clearAnimation();
            ViewUtils.setVisibility(writeCommentView, View.VISIBLE);
            ViewUtils.setVisibility(favorContainer, View.GONE);
            ViewUtils.setVisibility(digImage, View.GONE);
            setCommentIconContainerVisible(true);
        } else if (toolbarType == 101) {
            ViewUtils.setVisibility(digImage, View.VISIBLE);
            ViewUtils.setVisibility(favorContainer, View.GONE);
            setCommentIconContainerVisible(true);
        }
    }

    /**
     * With bindOnce the count is pinned, and later bindArticle calls no longer replace it. A zero
     * count shows the comment icon directly, without the forcedHidden check, unless the type is 1,
     * and it hides the badge. A positive count, e.g. 1500, appears in the badge in the form
     * NumberFormatter gives it.
     */
    public void setCommentCount(int commentCount, boolean bindOnce) {
        if (bindOnce) {
            commentCountShown = true;
        }
        if (commentCount == 0
                && toolbarType != 1
                ) {
            ViewUtils.setVisibility(commentContainer, View.VISIBLE);
        }
        if (commentCount > 0) {
            commentBadge.setText(NumberFormatter.format(getContext(), commentCount));
            commentBadge.setVisibility(VISIBLE);
        } else {
            commentBadge.setVisibility(GONE);
        }
    }

    /**
     * Updates only the badge: no comment icon visibility change and no pinning. Like
     * bindArticleWithState, it also attaches the share button's click listener.
     */
    public void setCommentCountOnly(int commentCount) {
        shareContainer.setOnClickListener(this);
        if (commentCount > 0) {
            commentBadge.setText(NumberFormatter.format(getContext(), commentCount));
            commentBadge.setVisibility(VISIBLE);
        } else {
            commentBadge.setVisibility(GONE);
        }
    }

    /**
     * Returns true when comments cannot be written, which tells bindArticleWithState to leave the
     * count alone. A banned article keeps the comment icon visible but swaps in a blocked icon,
     * hides the badge and disables both comment controls. A closed one hides the icon and disables
     * the box, using the unable background only for non-light styles. Otherwise everything is
     * restored for the current style and re-enabled, undoing a banned or closed state from an
     * earlier bind.
     */
    private boolean applyCommentState(Article article) {
        if (article.mBanComment) {
            commentIcon.setImageResource(R.drawable.vector_feed_toolbar_comment_block);
            commentBadge.setVisibility(View.GONE);
            writeCommentView.setText(getResources().getText(R.string.comment_closed));
            commentContainer.setEnabled(false);
            writeCommentView.setEnabled(false);
            return true;
        } else if (article.isCommentClosed()) {
            ViewUtils.setVisibility(commentContainer, View.GONE);
            if (style != 1) {
                writeCommentView.setBackgroundResource(R.drawable.write_comment_bg_unable_venus);

            }
            writeCommentView.setText(getResources().getText(R.string.comment_closed));
            writeCommentView.setEnabled(false);
            return true;
        } else {
            if (style == 1) {
                commentIcon.setImageResource(R.drawable.vector_ic_comment);
            } else {
                commentIcon.setImageResource(R.drawable.vector_feed_toolbar_comm);
            }
            writeCommentView.setBackgroundResource(style == 1
                    ? R.drawable.write_comment_bg_light_venus : R.drawable.write_comment_bg_dark_venus);
            setCommentIconContainerVisible(toolbarType != 1);
            writeCommentView.setText(commentHint);
            commentContainer.setEnabled(true);
            writeCommentView.setEnabled(true);
        }
        return false;
    }


    /**
     * Clears the favor and dig selection and hides the badge without animation; the bound article
     * and a pinned count are kept.
     */
    public void resetSelection() {
        favorIcon.setSelected(false);
        digImage.setSelected(false);
        commentBadge.setVisibility(GONE);
    }

    public void setCommentIconContainerVisible(boolean visible) {
        if (forcedHidden) {
            return;
        }
        ViewUtils.setVisibility(commentContainer, visible ? VISIBLE : GONE);
    }

    /**
     * Only GONE and VISIBLE have an effect; INVISIBLE is ignored. Showing the icon again still
     * respects toolbar type 1, which keeps it hidden.
     */
    public void setForcedVisibility(int visibility) {
        if (visibility == View.GONE) {
            forcedHidden = true;
            ViewUtils.setVisibility(commentContainer, GONE);
        } else if (visibility == View.VISIBLE) {
            forcedHidden = false;
            if (toolbarType != 1) {
                ViewUtils.setVisibility(commentContainer, View.VISIBLE);
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus, and only while the view is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorClickEvent newEvt) {
        favorIcon.setSelectedAnimated(newEvt.favored, true);
    }

    /**
     * Reads the bound article's dig state, so bindArticle must have run before the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDigClick(DigClickEvent event) {
        digImage.setSelectedAnimated(article.mUserDigg, true);
    }

    /**
     * Registration is paired with onDetachedFromWindow, so the bar receives favor and dig events
     * only while attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the clickable state on to every tappable child; the null checks let this run before
     * initViews has looked the children up.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if (commentContainer != null) commentContainer.setClickable(clickable);
        if (writeCommentView != null) writeCommentView.setClickable(clickable);
        if (favorContainer != null) favorContainer.setClickable(clickable);
        if (shareContainer != null) shareContainer.setClickable(clickable);
        if (shareItemLayout != null) shareItemLayout.setClickable(clickable);
        if (shareItemLayout2 != null) shareItemLayout2.setClickable(clickable);
        if (digImage != null) digImage.setClickable(clickable);
    }

    /**
     * Needs a bound article, and returns when it has no comments or an animation is already
     * running. Two animations run in sequence. First, over 500ms, the write box's right margin
     * grows linearly by the comment icon's measured width, e.g. from 8 to 48 pixels for a 40-pixel
     * icon, reaching 28 halfway. Then, over 600ms, the icon scales through 0, 1, 1.3, 0.9, 1.1 and
     * 1, each step taking 120ms.
     */
    public void animateCommentAdded() {
        if (commentAnimating || article.mCommentCount <= 0) {
            return;
        }
        commentAnimating = true;
        final float dist = commentContainer.getMeasuredWidth();
        final int startMargin = ((MarginLayoutParams) writeCommentView.getLayoutParams()).rightMargin;

        ValueAnimator hideComment = ValueAnimator.ofFloat(0f, 1f);
        hideComment.setInterpolator(new LinearInterpolator());
        hideComment.setDuration(500);
        hideComment.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float fraction;
            int offset;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                offset = startMargin + (int) (fraction * dist);
                ViewUtils.updateMargins(writeCommentView, -3, -3, offset, -3);
            }
        });
        hideComment.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The margin goes back to its start value as the icon becomes visible at scale 0.
                // Clearing forcedHidden lets later setCommentIconContainerVisible calls act on the
                // icon again.
                ViewUtils.updateMargins(writeCommentView, -3, -3, startMargin, -3);
                commentContainer.setScaleX(0f);
                commentContainer.setScaleY(0f);
                ViewUtils.setVisibility(commentContainer, View.VISIBLE);
                forcedHidden = false;
            }
        });

        ValueAnimator showIcon = ValueAnimator.ofFloat(0f, 1f, 1.3f, 0.9f, 1.1f, 1f);
        showIcon.setInterpolator(new LinearInterpolator());
        showIcon.setDuration(600);
        showIcon.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float fraction = 0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                commentContainer.setScaleX(fraction);
                commentContainer.setScaleY(fraction);
            }
        });
        showIcon.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only at the very end are the running flag and the shared pending flag
                        // cleared and the comment guide marked as shown in the settings.
                        commentAnimating = false;
                        CommentAnimationState.pending = false;
                        DisplaySettings.getInstance().hasShownCommentGuide.setValue(true);
                    }
                });

        AnimatorSet playSet = new AnimatorSet();
        playSet.playSequentially(hideComment, showIcon);
        playSet.start();
    }


    /**
     * Returns 0 when no article has been bound.
     */
    public long getGroupId() {
        if (article == null) {
            return 0;
        }
        return article.mGroupId;
    }


    /**
     * Receives the bar's clicks from onClick; onFavorClicked always gets the source string
     * tool_bar.
     */
    public interface ToolbarListener {
        public void onShareClick();

        public void onWriteCommentClick();

        public void onFavorClicked(String from);

        public void onCommentIconClick();

        public void onShareItemClick(int actionId);

        public void onDigToggled();
    }
}
