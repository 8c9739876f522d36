package com.ss.android.application.article.dislike.dialog;

import android.app.Activity;

import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.dislike.DislikeHelper;
import com.ss.android.framework.statistic.event.DislikeModels.DislikeOption;

import java.util.List;

/** The dislike dialog of an ad: its reasons are the ad's own; the reason picked is sent for the ad. */
public class AdDislikeDialog extends DislikeDialog {
    private final AdContract data;

    public AdDislikeDialog(Activity activity, AdContract data) {
        super(activity);
        this.data = data;
    }

    @Override
    protected List<DislikeOption> loadOptions() {
        return DislikeHelper.getInstance().buildDislikeOptions(activity, data);
    }

    @Override
    protected void onSubmit(List<DislikeOption> submitted) {
        for (DislikeOption option : submitted) {
            DislikeHelper.getInstance().submitDislike(data, activity, option);
        }
    }
}
