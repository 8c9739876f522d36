/*
 * Builds the reason list for an ad dislike dialog, shows that dialog and reports dislike events
 * for the ad. buildDislikeOptions turns each non-blank AdDislikeReason into an unselected option
 * of view type 5, keyed by the reason id. submitDislike sends a submit statistic and an ad event,
 * then posts the ad's log extra plus the creative id and chosen reason on a thread pool.
 * showDislikeDialog dismisses a previous dialog that is still showing before opening a new
 * AdDislikeDialog, which it tracks weakly until that dialog is dismissed.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.google.gson.JsonObject;
import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.AdDislikeReason;
import com.ss.android.application.article.ad.model.AdEvent;
import com.ss.android.application.article.dislike.dialog.AdDislikeDialog;
import com.ss.android.application.article.dislike.dialog.DislikeDialog;
import com.ss.android.application.article.dislike.dialog.DislikeDialogListener;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DislikeHelper {
    private static DislikeHelper instance;
    WeakReference<DislikeDialog> dialogRef;
    /**
     * One list shared by every buildDislikeOptions call. It is cleared and refilled each time, so
     * a list returned earlier changes on the next call.
     */
    List<DislikeModels.DislikeOption> dislikeOptions = new ArrayList<>();

    private DislikeHelper() {
    }

    public static DislikeHelper getInstance() {
        if (instance == null) {
            instance = new DislikeHelper();
        }
        return instance;
    }

    public List<DislikeModels.DislikeOption> buildDislikeOptions(Context context,
                                                                 AdContract data) {
        dislikeOptions.clear();

        // A null context or ad yields the cleared, empty shared list rather than null.
        if (context == null || data == null) {
            return dislikeOptions;
        }
        List<AdDislikeReason> reasons = data.getDislikeReasons();

        if (reasons != null) {
            LocaleManager.applyLocale(context);
            for (AdDislikeReason reason : reasons) {
                // Reasons whose text is null, empty or only whitespace are skipped. Kept reasons
                // use their untrimmed text as the title.
                if (reason.getMText() == null || TextUtils.isEmpty(reason.getMText().trim())) {
                    continue;
                }
                DislikeModels.DislikeOption option = new DislikeModels.DislikeOption();
                option.title = reason.getMText();
                option.setSelected(Boolean.valueOf(false));
                option.setViewType(5);
                option.type = reason.getMId();
                dislikeOptions.add(option);
            }
        }
        return dislikeOptions;
    }

    public void submitDislike(final AdContract data, Context context,
                              DislikeModels.DislikeOption option) {
        if (data == null) {
            return;
        }
        AdEvents.DislikeSubmitEvent dislikeEvent = new AdEvents.DislikeSubmitEvent(null);
        dislikeEvent.setSubmitReason(option);
        StatisticManager.sendEvent(context, dislikeEvent);
        // The ad event is tagged ad_dislike_submit_click with the submit params, and it is logged
        // only when createEventWithTag returns one.
        AdEvent adEvent = data.createEventWithTag("ad_dislike_submit_click", dislikeEvent.getSubmitParams());
        if (adEvent != null) {
            AdActionLogger.onAdEvent(adEvent);
        }

        // Any failure while parsing the log extra or adding properties is caught and logged,
        // including a null parse result, and then nothing is posted. The statistics above have
        // already been sent by then.
        try {
            final JsonObject jsonObject = GsonProvider.getGson().fromJson(data.getLogExtra(),
                                                                                      JsonObject.class);
            jsonObject.addProperty("creative_id", data.getAdId());
            jsonObject.addProperty("dislike_reason", option.type);
            // The network post runs off the calling thread. Its failures are only logged, with no
            // retry and no callback.
            ThreadPools.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArticleApiClient.getInstance().postAdDislike(jsonObject);
                    } catch (Exception e) {
                        Logger.e("AdDislikeHelper", "post dislike fail", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("AdDislikeHelper", "post dislike fail", e);
        }
    }

    public void reportAdDislikeShown(AdContract data, Context context) {
        if (data == null) {
            return;
        }
        AdEventReporter.reportDislikeClick(data);
    }

    public void showDislikeDialog(Activity context, AdContract data, DislikeDialogListener listener) {
        if (context == null || data == null) {
            return;
        }

        if (dialogRef != null && dialogRef.get() != null) {
            DislikeDialog lastDialog = dialogRef.get();
            if (lastDialog != null && lastDialog.isShowing()) {
                AppUtils.dismissSafely(lastDialog);
            }
        }

        DislikeDialog dialog = new AdDislikeDialog(context, data);
        dialog.setListener(listener);
        // The listener compares against the current reference, so dismissing an older dialog
        // leaves a newer one tracked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogRef != null && dialogRef.get() == dialogInterface) {
                    dialogRef.clear();
                    dialogRef = null;
                }
            }
        });

        dialog.display();

        // The reference is set only after display(), so while display() runs the previous
        // reference is still held.
        dialogRef = new WeakReference<DislikeDialog>(dialog);
    }
}
