/*
 * Binds the first topic of a feed cell's topic list into a large topic card showing its title,
 * last-discussion time, comment count, optional vote count, tip text and a background image with
 * two rounded corners. bindData fills the views that bindViews looked up. It stores the bound cell
 * in a field that the click listener and the attach listener both read at event time. The attach
 * listener is created once per holder and sends a topic impression the first time the card is
 * attached after being detached or after resetExposure clears the flag.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.topic.event.TopicImpressionEvent;
import com.ss.android.application.app.topic.model.TopicDetail;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.view.RadiusHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.image.load.ImageLoaderExtKt;
import com.ss.android.framework.imageloader.base.request.CornerRadii;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.recyclerview.ExposureAware;
import com.ss.android.uilib.recyclerview.RecycleAware;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 头条话题的大卡片
 */
public class TopicCardHolder extends BaseCardHolder implements ExposureAware, RecycleAware {
    private SSTextView titleView;
    private SSImageView backgroundView;
    private SSTextView timeView;     //最后讨论时间
    private SSTextView commentCountView;
    private SSTextView tipView;
    private TextView voteCountView;     // 投票总数
    private SSImageView voteIconView;       // 投票总数icon
    /**
     * Cell bound most recently; read when the card is clicked and when it is attached, so both
     * report the current cell and not the one bound when the listeners were created.
     */
    CellRef article;
    /**
     * Guards the impression event: set on the first attach, cleared on detach or by resetExposure,
     * so one attach sends at most one impression.
     */
    boolean exposed = false;
    /**
     * Created lazily and registered on itemView once, so rebinding the holder does not stack
     * duplicate attach listeners.
     */
    private View.OnAttachStateChangeListener attachListener;

    public TopicCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, FeedListContext feedListContext, EventParamHelper eventParamHelper) {
        super(parent, context, adapter, feedListContext, eventParamHelper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_item_topbuzz_topic_card_venus_opt;
    }

    @Override
    protected void bindViews(View view, EventParamHelper eventParamHelper) {
        titleView = (SSTextView) view.findViewById(R.id.feed_item_topic_title);
        backgroundView = (SSImageView) view.findViewById(R.id.feed_item_topic_background);
        timeView = (SSTextView) view.findViewById(R.id.feed_item_topic_info_time);
        commentCountView = (SSTextView) view.findViewById(R.id.feed_item_topic_info_comment_count);
        tipView = (SSTextView) view.findViewById(R.id.feed_item_topic_tip);
        voteCountView = (TextView) view.findViewById(R.id.feed_item_topic_vote_count);
        voteIconView = (SSImageView) view.findViewById(R.id.feed_item_topic_vote_count_icon);
    }

    @Override
    public void onRecycled() {
    }

    @Override
    public void bindData(CellRef article, int position, AtomicBoolean needUpdate) {
        // A missing cell or an empty topic list leaves the views as the previous bind left them,
        // because nothing is cleared here.
        if (article == null || article.topicList == null || article.topicList.size() < 1) {
            return;
        }
        ArrayList<TopicDetail> mTopicList = article.topicList;
        // Only the first topic is shown; any further entries in the list are ignored.
        TopicDetail topic = mTopicList.get(0);
        if (topic == null) {
            ErrorReporter.reportException(new Throwable("Topic Entity is Null!"));
            return;
        }
        // Stored only after the topic is checked, so a rejected cell does not replace the cell
        // used by the click and impression handlers.
        this.article = article;
        titleView.setText(String.valueOf(topic.name));
        // The time is only set when it is positive. Otherwise the view is cleared.
        if (topic.lastPublishTime > 0) {
            timeView.setText(new TimeFormatter(AppContextHolder.appContext, AppCore.getInstance().getTimeFormatSetting()).formatPublishTime(context, topic.lastPublishTime));
        } else {
            timeView.setText("");
        }
        commentCountView.setText(NumberFormatter.format(context, topic.commentCount));
        // The vote count and its icon are shown together only for a positive count; for zero or a
        // negative count both are hidden and the old text is left in place.
        boolean isVisible = topic.voteCount > 0;
        if (isVisible) {
            voteCountView.setText(NumberFormatter.format(context, topic.voteCount));
        }
        ViewUtils.setVisible(voteCountView, isVisible);
        ViewUtils.setVisible(voteIconView, isVisible);
        tipView.setText(topic.topicTip);
        int mCornerRadius = 6;
        // Radius 6 is passed for the first two corner arguments and 0 for the last two.
        float[] mCornerRadii = RadiusHelper.INSTANCE.createRadii(mCornerRadius, mCornerRadius,
                0, 0, context);
        // The tag keeps the background object that was last loaded into this view, and the
        // comparison is by reference, so the placeholder and image request are only redone when a
        // different background object is bound.
        if (backgroundView.getTag(R.id.tag_image_info) != topic.background) {
            backgroundView.placeholder(VenusResourceIds.getTopicPlaceholder())
                    .setResizeOption(new CornerRadii().setRadii(mCornerRadii));
            backgroundView.setTag(R.id.tag_image_info, topic.background);
            ImageLoaderExtKt.loadImage(backgroundView, topic.background);
        }
        // A new listener is set on each bind; it reads the article field when the click happens
        // rather than capturing this bind's cell.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listContext != null) {
                    listContext.onCardClick(TopicCardHolder.this.article, v, "topic_card");
                }
            }
        });
        // Called after the article field is set so that the impression reflects the cell bound
        // here.
        this.attachExposureListener();
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void resetExposure() {
        exposed = false;
    }

    private void attachExposureListener() {
        if (attachListener == null) {
            attachListener = new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    if (exposed) {
                        return;
                    }
                    exposed = true;
                    if (article != null) {
                        ArrayList<TopicDetail> mTopicList = article.topicList;
                        if (mTopicList != null && mTopicList.size() > 0) {
                            // The impression always uses the first topic: its id as the topic id
                            // and its title as the impression id, with fixed values for
                            // enter-from, topic type and topic class.
                            TopicImpressionEvent event = new TopicImpressionEvent(null);
                            event.setTopicId(String.valueOf(mTopicList.get(0).id));
                            event.setImprId(mTopicList.get(0).title);
                            event.setEnterFrom("click_headline");
                            event.setTopicType("big_card");
                            event.setTopicClass(3);

                            // view_tab is copied only when the list context has an event parameter
                            // helper; otherwise the event is sent without it.
                            if (listContext.getEventParamHelper() != null) {
                                event.setViewTab(listContext.getEventParamHelper().getString("view_tab"));
                            }
                            StatisticManager.sendEvent(event);
                        }
                    }
                }

                public void onViewDetachedFromWindow(View v) {
                    // Detaching re-arms the impression, so scrolling the card off screen and back
                    // sends another one.
                    exposed = false;
                }
            };
            itemView.addOnAttachStateChangeListener(attachListener);
        }
    }

}
