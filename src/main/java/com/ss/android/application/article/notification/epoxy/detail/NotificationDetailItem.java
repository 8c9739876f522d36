package com.ss.android.application.article.notification.epoxy.detail;

/**
 * One entry of a notification's detail list (the items a social feed page holds, see
 * SocialFeedData). The list pages read no field of it yet.
 */
public class NotificationDetailItem {
}
