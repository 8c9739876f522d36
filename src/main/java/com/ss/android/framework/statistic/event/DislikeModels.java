package com.ss.android.framework.statistic.event;

/** The feed item actions (dislike reasons) sent in the server settings. */
public class DislikeModels {
}
