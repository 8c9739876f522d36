/*
 * Supplies detail-page share actions, one by id or the full list, plus share tracking;
 * ShareDelegate returns null when none is set.
 */
package com.ss.android.application.article.share.delegate;

import com.ss.android.detailaction.ActionData;

import java.util.List;

/**
 * 处理分享展示Action.
 */
public interface ShareDetailActionProvider {

    ActionData getDetailAction(int action);

    void trackShare(String user_type, String share_type, String share_url);

    List<ActionData> getDetailActions();
}
