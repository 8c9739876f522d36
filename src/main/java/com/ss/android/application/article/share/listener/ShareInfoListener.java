/*
 * Callback that receives the share dialog data once it is ready.
 */
package com.ss.android.application.article.share.listener;

import com.ss.android.application.article.share.ActionDialogBase;

public interface ShareInfoListener {
    void onShareInfoReady(ActionDialogBase data);
}
