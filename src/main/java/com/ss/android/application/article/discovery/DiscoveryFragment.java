/*
 * A recent-articles feed fragment for one discovery theme that tags its analytics with that theme.
 * onCreateView reads the title from the "discovery_title" argument and stores it, with fixed
 * enter-from, click-by and tab values, in the inherited eventParamHelper. The same title feeds the
 * enter-page event, article click events and the page event map. Source and view events name the
 * tab "Discovery" and take the channel from getCategoryItem(). getPageEvent and getActivityEvent
 * combine these into ad stat events.
 */
package com.ss.android.application.article.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.event.GenericEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailEvents;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;

public class DiscoveryFragment extends ArticleRecentFragment {
    private String title;
    /**
     * Starts true so only the first onResume of this fragment instance sends an enter-page event.
     */
    private Boolean shouldTrackPageView = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the title stays null, and that null is what goes into
            // eventParamHelper and the events built below.
            title = bundle.getString("discovery_title", "");
        }
        eventParamHelper.put("enter_from", "click_hot_detail_page");
        eventParamHelper.put("comment_click_by", "click_other");
        eventParamHelper.put("view_tab", "discovery");
        eventParamHelper.put("theme", title);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldTrackPageView) {
            logEnterPage();
            shouldTrackPageView = false;
        }
    }

    private void logEnterPage() {
        PageEvents.EnterPageEvent pageEvent = new PageEvents.EnterPageEvent();
        pageEvent.mTheme = title;
        StatisticManager.sendEvent(getContext(), pageEvent);
    }

    @Override
    protected void logArticleClick(CellRef data, Article article) {
        StatEvent pageEvent = getPageEvent();
        if (pageEvent != null) {
            DetailEvents.DetailGroupEvent detailEvent = new DetailEvents.DetailGroupEvent(article.mGroupId);
            DetailEvents.post(detailEvent);
            GenericEvent event = new GenericEvent();
            event.combineEvent(pageEvent, article.getStatisticsModel());

            String feedEnterFrom;

            // For cell type 11 the log extra comes from the entry of groupCells at groupIndex
            // instead of from the cell itself.
            if (data.cellType == 11) {
                feedEnterFrom = data.groupCells.get(data.groupIndex).logExtra;
            } else {
                feedEnterFrom = data.logExtra;
            }
            if (data.cellType == 21) {
                event.mTheme = data.themeName;
            }
            event.mTheme = title;

            // Only a non-empty log extra is passed to combineJsonObjectV3.
            if (!StringUtils.isEmpty(feedEnterFrom)) {
                event.combineJsonObjectV3(feedEnterFrom);
            }

            // The click is sent twice: first as built, then converted by toV3. The conversion uses
            // a helper made from eventParamHelper and this class's name, with the article's item
            // id info added.
            StatisticManager.sendEvent(mContext, event);
            EventParamHelper helper = new EventParamHelper(eventParamHelper, getClass().getName());
            EventParamUtils.putItemIdInfo(helper, (ItemIdInfo) article);
            StatisticManager.sendEvent(mContext, event.toV3(helper));
        }
    }

    @Override
    public StatEvent getPageEvent() {
        AdStatEvent pageEvent = new AdStatEvent();
        pageEvent.combineEvent(getSourceEvent(), getViewEvent());

        // A raw HashMap carries the single theme entry that combineMapV3 merges into the page
        // event.
        HashMap hashMap = new HashMap();
        hashMap.put("theme", title);
        pageEvent.combineMapV3(hashMap);
        return pageEvent;
    }

    @Override
    public StatEvent getSourceEvent() {
        SourceParamEvent param = new SourceParamEvent();
        param.mSource = "Channel";
        // getCategoryItem() must be non-null whenever a source or view event is built, since its
        // name is read without a check.
        param.mSourceChannel = getCategoryItem().getName();
        param.mSourceTab = "Discovery";
        return param;
    }

    @Override
    public StatEvent getViewEvent() {
        CityViewEvent viewEvent = new CityViewEvent();
        viewEvent.mView = "click_hot_detail_page";
        viewEvent.mViewTab = "Discovery";
        viewEvent.mViewChannel = getCategoryItem().getName();
        return viewEvent;
    }

    @Override
    public StatEvent getActivityEvent() {
        AdStatEvent pageEvent = new AdStatEvent();
        // The cast relies on getSourceEvent returning a SourceParamEvent. Only the source is
        // changed, so the Discovery tab and channel set there are kept.
        SourceParamEvent sourceParamEvent = (SourceParamEvent) getSourceEvent();
        sourceParamEvent.mSource = "click_hot_detail_page";
        pageEvent.combineEvent(sourceParamEvent);
        return pageEvent;
    }
}
