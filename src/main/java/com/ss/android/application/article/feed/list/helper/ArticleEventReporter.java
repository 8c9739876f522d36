package com.ss.android.application.article.feed.list.helper;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

/**
 * Reports the show of a list's ad cells once their views are on the list's screen.
 */
public final class ArticleEventReporter {

    private ArticleEventReporter() {
    }

    /**
     * Reports a download ad cell shown in the list: the ad's own show (once per binding) and an
     * "ad_show" event carrying the list's stat event and the ad's params. Nothing is sent while the
     * cell has no view in the list or its show was already reported.
     */
    public static void report(CellRef cellRef, RecyclerView recyclerView, StatEvent statEvent) {
        if (cellRef == null || cellRef.ad == null || recyclerView == null
                || !isShown(cellRef, recyclerView)) {
            return;
        }
        NativeAd ad = cellRef.ad;
        if (ad.getAdState().isReady()) {
            return;
        }
        ad.reportShow();
        StatisticEvent event = new StatisticEvent("ad_show");
        event.combineEvent(statEvent);
        event.combineMap(ad.getStatisticParams());
        StatisticManager.onEvent(recyclerView.getContext(), event);
    }

    private static boolean isShown(CellRef cellRef, RecyclerView recyclerView) {
        if (!(recyclerView.getAdapter() instanceof ArticleListAdapter)) {
            return false;
        }
        ArticleListAdapter adapter = (ArticleListAdapter) recyclerView.getAdapter();
        int position = adapter.findPosition(cellRef);
        return position >= adapter.getHeaderCount()
                && recyclerView.findViewHolderForAdapterPosition(position) != null;
    }
}
