/*
 * Callbacks for reporting topic follow changes, child clicks with an action code and loaded
 * details, plus a query of the current follow state.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.view.View;

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity;

public interface TopicActionListener {
    void onFollowStateChanged(boolean followed);
    void onChildClick(View view, int action);
    void onDetailLoaded(TopicDetailEntity entity);
    boolean isFollowed();

}
