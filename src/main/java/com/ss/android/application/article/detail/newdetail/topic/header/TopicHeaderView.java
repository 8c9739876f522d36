/*
 * Topic page header showing the title, the description, the follower count and a follow toggle.
 * bind must run before any click, because a toggle adjusts the bound topic's followerCount. A
 * click first goes through the email login flow, and only a successful login reaches
 * onSubscribeClicked. That method sends a follow or unfollow statistics event for the current
 * state and asks TopicRequests for the opposite state. Either result callback flips the local
 * state through updateSubscribed(true), which moves the count by one and refreshes the label.
 */
package com.ss.android.application.article.detail.newdetail.topic.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.topic.event.TopicFollowEvent;
import com.ss.android.application.app.topic.event.TopicUnfollowEvent;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.detail.newdetail.topic.TopicHost;
import com.ss.android.application.article.detail.newdetail.topic.TopicRequests;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * There is no XML-inflation constructor: the view needs a TopicHost, so it can only be created in
 * code.
 */
@SuppressLint("ViewConstructor")
public class TopicHeaderView extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private TextView descriptionView;
    private TextView subscribeInfoView;
    private TextView subscribeButtonText;

    private View subscribeIcon;
    private View subscribeButton;
    private boolean subscribed;
    private TopicDetailEntity topic;
    TopicHost host;


    public TopicHeaderView(Context context, TopicHost host) {
        super(context);
        this.host = host;
        initViews(context);
    }

    private void initViews(final Context ctx) {
        inflate(ctx, R.layout.topic_title_header_layout, this);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ctx.getResources().getColor(R.color.white));
        this.context = ctx;
        titleView = findViewById(R.id.topic_header_title);
        descriptionView = findViewById(R.id.topic_description);
        subscribeInfoView = findViewById(R.id.topic_subscribe_info);
        subscribeButtonText = findViewById(R.id.topic_subscribe_btn_text);
        subscribeIcon = findViewById(R.id.topic_subscribe_ic);
        subscribeButton = findViewById(R.id.topic_subscribe_btn);

        subscribeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The login result arrives as a boolean; the follow state is toggled only when
                // login succeeded.
                AccountSession.getInstance().showEmailLogin(ctx, "topic_follow", host.getStatisticEvent(), z -> onLoggedIn(z));
            }

            private void onLoggedIn(boolean success) {
                if(success) {
                    onSubscribeClicked();
                }
            }
        });
    }

    /**
     * Does nothing without a host. The event names the action about to be requested: when not
     * subscribed, a follow event is sent and follow (true) is requested.
     */
    void onSubscribeClicked() {

        if (this.host!=null) {
            if (!subscribed) {
                StatisticManager.sendEvent(new TopicFollowEvent(host.getStatisticEvent()));
            } else {
                StatisticManager.sendEvent(new TopicUnfollowEvent(host.getStatisticEvent()));
            }

            TopicRequests.toggleFollow(host.getTopicId(), !subscribed, new TopicRequests.FollowCallback() {
                @Override
                public void onFollowed() {
                    // true here means "flip", not "subscribed", so both callbacks invert the
                    // current state.
                    updateSubscribed(true);
                }

                @Override
                public void onUnfollowed() {
                    updateSubscribed(true);
                }
            });
        }


    }

    /**
     * With false, it only redraws the button for the current state. With true, it flips the state
     * and moves followerCount by one. Example: count 5 while unsubscribed becomes subscribed with
     * 6 shown; unsubscribing at a count of 1 gives 0, which hides the label.
     */
    public void updateSubscribed(boolean update) {
        subscribed = update?!subscribed:subscribed;
        subscribeButtonText.setText(subscribed ? context.getString(R.string.topic_subscribed) : context.getString(R.string.topic_unsubscribe));
        ViewUtils.setVisibility(subscribeIcon, subscribed ? View.GONE : View.VISIBLE);
        subscribeButtonText.setTextColor(subscribed ? ContextCompat.getColor(context, R.color.C3_test) : ContextCompat.getColor(context, R.color.C0_test));
        subscribeButton.setSelected(subscribed);

        if(update) {
            // The count is adjusted locally and is not fetched again from the server.
            topic.followerCount = subscribed ? topic.followerCount + 1 : topic.followerCount - 1;
            if (topic.followerCount <= 0) {
                ViewUtils.setVisibility(subscribeInfoView, View.GONE);
            } else {
                ViewUtils.setVisibility(subscribeInfoView, View.VISIBLE);
                subscribeInfoView.setText(NumberFormatter.format(topic.followerCount) +" "+ context.getString(R.string.topic_subscribed_count));
            }
        }
    }

    public void bind(TopicDetailEntity topic) {
        this.topic = topic;
        titleView.setText(topic.name);

        // The description is set even when empty, then hidden when null or empty.
        descriptionView.setText(topic.description);
        ViewUtils.setVisible(descriptionView, !TextUtils.isEmpty(topic.description));

        // Only a value of 1 counts as subscribed; any other value is treated as not subscribed.
        subscribed = topic.userSubscription == 1;
        // false, so binding redraws the button without touching the follower count.
        updateSubscribed(false);

        // A zero or negative count hides the label.
        if (topic.followerCount <= 0) {
            ViewUtils.setVisibility(subscribeInfoView, View.GONE);
        } else {
            subscribeInfoView.setText(NumberFormatter.format(topic.followerCount) +" "+ context.getString(R.string.topic_subscribed_count));
        }
    }
}
