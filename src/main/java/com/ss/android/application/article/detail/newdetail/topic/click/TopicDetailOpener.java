/*
 * Opens NewDetailActivity for a tapped topic cell. It first saves the cell as a one-item feed
 * state under list type 16. It then adds the item ids to the params and sends a click event. Last,
 * it starts the activity with the article ids, list type 16 and the params as extras.
 */
package com.ss.android.application.article.detail.newdetail.topic.click;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the article detail page for a clicked topic item.
 */

public class TopicDetailOpener implements TopicClickHandler {
    private Context context;

    public TopicDetailOpener(Context context) {
        this.context = context;
    }

    @Override
    public void handle(EventParamHelper helper, CellRef cell) {
        // A null cell, or a cell without an article, is ignored: no event is sent and nothing
        // opens.
        if (cell == null || cell.article == null) {
            return;
        }
        Article data = cell.article;

        // Stores the cell under list type 16, the same list type that goes into the intent below.
        // TopicPresenter.onShow clears this state when the topic page shows again.
        pushToFeed(cell);

        // The item ids are added before the click event is built from the same helper.
        EventParamUtils.putItemIdInfo(helper, cell.article);
        reportOpenEvent(helper);

        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("group_id", data.mGroupId);
        intent.putExtra("item_id", data.mItemId);
        intent.putExtra("aggr_type", data.mAggrType);
        intent.putExtra("detail_type", data.mDetailType);
        intent.putExtra("list_type", 16);
        // A child helper of helper carries share_type=group, and its bundle travels as intent
        // extras. The local named context hides the field, which is why the next line uses
        // this.context.
        EventParamHelper context = new EventParamHelper(helper, NewDetailActivity.class.getName());
        context.putParam("share_type", "group");
        intent.putExtras(context.toBundle((Bundle) null));
        this.context.startActivity(intent);
    }

    private void pushToFeed(CellRef cell) {
        List<CellRef> list = new ArrayList<>();
        list.add(cell);
        FeedState fs = new FeedState();
        fs.articles = list;
        fs.count = 0;
        AppCore.getInstance().saveFeedState(fs, 16, null);
    }

    private void reportOpenEvent(EventParamHelper helper) {
        ClickStatisticEvent event = new ClickStatisticEvent();

        event.combineMapV3(EventParamUtils.getCommonParams(helper, null));

        StatisticManager.sendEvent(event);
    }

}
