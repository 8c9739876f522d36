/*
 * One page of notification detail items, with hasMore telling whether further pages exist.
 */
package com.ss.android.application.social;

import com.ss.android.application.article.notification.epoxy.detail.NotificationDetailItem;

import java.util.List;

public class SocialFeedData {
    public boolean hasMore;
    public List<NotificationDetailItem>  items;
}
