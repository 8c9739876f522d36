package com.ss.android.application.article.dislike.dialog;

import com.ss.android.framework.statistic.event.DislikeModels.DislikeOption;

import java.util.List;

/** Hears what the user does in a dislike dialog. */
public interface DislikeDialogListener {
    /** The user confirmed the dislike with the options ticked (possibly none). */
    void onDislikeSubmitted(List<? extends DislikeOption> options);

    void onOptionSelected(DislikeOption option);

    void onOptionCleared(DislikeOption option);
}
