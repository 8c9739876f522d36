/*
 * Immutable pair of resource ids for one row: an icon drawable and a title string.
 */
package com.ss.android.application.article.comment.model

class ActionItem(val iconRes: Int, val titleRes: Int)
