/*
 * Plain holder for a source group: title, count, update time, its items and selection state.
 */
package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeListItem;

import java.util.ArrayList;

public class SubscribeSourceInfo {
  public String title;
  public int count;
  public long updateTime;
  public ArrayList<SubscribeListItem> items;
  public boolean selected;
}
