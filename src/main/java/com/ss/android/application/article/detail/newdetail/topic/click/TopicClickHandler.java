/*
 * Contract for reacting to a tapped topic item, given the event params and the tapped cell.
 */
package com.ss.android.application.article.detail.newdetail.topic.click;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * Handler click event of topic items.
 */
public interface TopicClickHandler {
  void handle(EventParamHelper helper, CellRef article);
}
