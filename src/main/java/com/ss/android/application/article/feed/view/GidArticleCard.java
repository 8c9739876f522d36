/*
 * Shows a single article as a card that slides up over the feed. The card is inflated from a
 * ViewStub in the parent view on first show and hides itself after ten seconds. It reports its
 * show and each dismissal choice as statistics. Tapping the card opens the article through
 * FeedListContext, and tapping close only dismisses it. The shown flag keeps show and dismiss
 * paired, and pending tells the list that the article sits in the card.
 */
package com.ss.android.application.article.feed.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.interpolator.ElasticInterpolator;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class GidArticleCard implements View.OnClickListener {
    private CellRef article;
    private View parentView;
    private FeedListContext feedListener;

    private boolean shown = false;
    /**
     * Set when an article is bound; nothing here clears it.
     */
    public boolean visible = false;
    /**
     * The shown article was taken out of the list into the card; the list adds it back when it is
     * saved (and clears the flag), so the article is kept with the list.
     */
    public boolean pending = false;
    private boolean inflated = false;

    View cardView;
    private SSTextView titleView;
    private SSTextView sourceView;
    private SSTextView commentCountView;
    private SSImageView picView;
    private View closeButton;

    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            dismiss(2);
        }
    };

    /**
     * Static, so shared by all cards: recordFirstShowTime sets the start time once per process,
     * and each show reports the time since then. Before any record the start is 0, so the reported
     * duration is the whole current epoch time in milliseconds.
     */
    private static boolean sFirstTime = true;
    private static long sStartTimeMillis;

    public GidArticleCard(View parent, FeedListContext listener) {
        feedListener = listener;
        parentView = parent;
    }

    private void inflateCard(View parent) {
        // A ViewStub inflates only once, so later calls return early and reuse the views found
        // here.
        if (inflated) {
            return;
        }
        inflated = true;

        ViewStub stub = (ViewStub) parent.findViewById(R.id.gid_article_card_stub);
        cardView = stub.inflate();
        titleView = (SSTextView) cardView.findViewById(R.id.gid_article_title);
        commentCountView = (SSTextView) cardView.findViewById(R.id.comment_count);
        sourceView = (SSTextView) cardView.findViewById(R.id.source_name);
        picView = (SSImageView) cardView.findViewById(R.id.gid_article_pic);
        closeButton = cardView.findViewById(R.id.gid_article_card_close);

        closeButton.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    /**
     * Needs the card inflated first, as show does; called earlier, the views are null.
     */
    public void bindArticle(CellRef article) {
        this.article = article;
        visible = true;

        Article articleData = this.article.article;

        titleView.setText(articleData.mTitle);

        // The author name is preferred; the source is shown when the author name is empty.
        String source = !StringUtils.isEmpty(articleData.mAuthorName) ? articleData.mAuthorName : articleData.mSource;
        sourceView.setText(source);

        String comment = NumberFormatter.format(cardView.getContext(), articleData.mCommentCount);
        commentCountView.setText(comment);

        // List styles 0 and 8 hide the picture; any other style loads the first image over a
        // placeholder colour.
        if (articleData.mListStyle != 0 && articleData.mListStyle != 8) {
            ViewUtils.setVisibility(picView, View.VISIBLE);
            picView
                .placeholder(Integer.valueOf(R.color.c3))
                .loadUrl(articleData.getFirstImageUrl());
        } else {
            ViewUtils.setVisibility(picView, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the close button is the card itself; the article opens before the
        // card hides.
        if (v == closeButton) {
            dismiss(0);
        } else {
            feedListener.openArticle(article);
            dismiss(1);
        }
    }

    public void show(CellRef article) {
        pending = true;
        // A second show while the card is visible only rebinds: no animation and no show
        // statistic, and the auto-hide timer keeps its first deadline. pending is set in both
        // cases.
        if (shown) {
            bindArticle(article);
        } else {
            inflateCard(parentView);
            bindArticle(article);
            ViewUtils.setVisibility(cardView, View.VISIBLE);
            reportShowStats();
            playShowAnimation();
            scheduleAutoHide();
            shown = true;
        }
    }

    /**
     * @param choice 0: closed by the user, 1: opened, 2: disappeared
     */
    public void dismiss(int choice) {
        // Repeated dismissals report nothing more. An auto-hide still queued after a user
        // dismissal runs later but returns here.
        if (!shown) {
            return;
        }
        shown = false;
        reportChoice(choice);
        playHideAnimation();
    }

    private void scheduleAutoHide() {
        // Removing any pending run first keeps a single timer. The task calls dismiss(2), so shown
        // is cleared and the disappear choice is reported.
        cardView.removeCallbacks(autoHideTask);
        cardView.postDelayed(autoHideTask, 10000);
    }

    private void playShowAnimation() {
        // The card starts 154 dp below its place and fully transparent, then settles over 800 ms
        // on an elastic curve; the alpha target goes past 1.
        float deltaY = ViewUtils.dip2Px(cardView.getContext(), 154);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(cardView, "translationY",
                deltaY, 0f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(cardView, "alpha", 0f, 1.2f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new ElasticInterpolator(0.5f));
        animatorSet.setDuration(800);
        animatorSet.playTogether(a1, a2);
        animatorSet.start();
    }

    void playHideAnimation() {
        // Reverses the show in 250 ms. When the fade ends or is cancelled, the card is set GONE so
        // it no longer takes taps.
        float deltaY = ViewUtils.dip2Px(cardView.getContext(), 154);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(cardView, "translationY",
                0f, deltaY);
        ObjectAnimator a4 = ObjectAnimator.ofFloat(cardView, "alpha", 1f, 0f);
        AnimatorSet s = new AnimatorSet();
        s.setInterpolator(new AccelerateDecelerateInterpolator());
        s.setDuration(250);
        s.playTogether(a3, a4);
        s.start();
        a4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibility(cardView, View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ViewUtils.setVisibility(cardView, View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /** A new list is being prepared: the article the card holds is no longer waiting to go back into it. */
    public void clear() {
        pending = false;
    }

    /**
     * The last bound article; null until the first show.
     */
    public CellRef getArticle() {
        return article;
    }

    /**
     * Only the first call in the process counts; later calls on any card do nothing.
     */
    public void recordFirstShowTime() {
        if (!sFirstTime) {
            return;
        }
        sFirstTime = false;
        sStartTimeMillis = System.currentTimeMillis();
    }

    private void reportShowStats() {
        PageEvents.AlertShowEvent views = new PageEvents.AlertShowEvent();
        views.mAlertId = "campaign_gid_article";
        views.mDuration = System.currentTimeMillis() - sStartTimeMillis;
        StatisticManager.onEvent(parentView.getContext(), views);
    }

    /**
     * Any choice other than 0, 1 or 2 leaves choose unset.
     */
    private void reportChoice(int choice) {
        PageEvents.AlertClick choiceEvent = new PageEvents.AlertClick();
        choiceEvent.mAlertId = "campaign_gid_article";
        if (choice == 0) {
            choiceEvent.choose = "dismiss";
        } else if (choice == 2) {
            choiceEvent.choose = "disappear";
        } else if (choice == 1) {
            choiceEvent.choose = "open";
        }
        StatisticManager.onEvent(parentView.getContext(), choiceEvent);
    }
}
