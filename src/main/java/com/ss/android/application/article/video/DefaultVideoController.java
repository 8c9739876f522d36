package com.ss.android.application.article.video;

/**
 * The player that plays nothing: every call gets BaseVideoController's defaults. It stands in
 * for a missing player, so a delegating controller never has to check for null.
 */
public class DefaultVideoController extends BaseVideoController {
}
