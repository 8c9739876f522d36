package com.ss.android.application.article.dislike.dialog;

import android.app.Activity;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.DislikeModels.DislikeOption;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.framework.statistic.event.StatEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike dialog of a feed item: its options are the configured dislike reasons for the cell
 * (the local default reasons when the settings have none). A reason picked alone is reported at
 * once; ticked reasons are reported together when submitted.
 */
public class FeedDislikeDialog extends DislikeDialog {
    private final EventParamHelper paramHelper;
    private final StatEvent statEvent;
    private final CellRef cellRef;
    private DetailConfig detailConfig;

    public FeedDislikeDialog(Activity activity, EventParamHelper paramHelper, StatEvent statEvent, CellRef cellRef) {
        super(activity);
        this.paramHelper = paramHelper != null ? paramHelper : new EventParamHelper(FeedDislikeDialog.class.getName());
        this.statEvent = statEvent;
        this.cellRef = cellRef;
    }

    /** The page the dialog was opened from; its source params go with the dislike report. */
    public void setDetailConfig(DetailConfig detailConfig) {
        this.detailConfig = detailConfig;
    }

    public CellRef getCellRef() {
        return cellRef;
    }

    @Override
    protected List<DislikeOption> loadOptions() {
        List<DislikeOption> options = DislikeManager.getInstance().getDislikeOptions(cellRef);
        if (options == null || options.isEmpty()) {
            options = DislikeManager.getInstance().getDefaultOptions(activity);
        }
        return options;
    }

    @Override
    protected void onSubmit(List<DislikeOption> submitted) {
        StatEvent source = statEvent;
        if (source == null && detailConfig != null) {
            source = detailConfig.getSourceParam();
        }
        if (submitted.size() == 1) {
            DislikeManager.getInstance().reportSingleDislike(cellRef, source, submitted.get(0), paramHelper, activity);
        } else {
            DislikeManager.getInstance().prepareDislikeEvent(cellRef, source,
                    new ArrayList<SelectableItem>(submitted), paramHelper);
            DislikeManager.getInstance().sendPendingEvents(activity);
        }
    }
}
