/*
 * Keeps two int tables indexed by the ordinal of a CommentListDisplayType constant: NORMAL maps to
 * 1 and all other constants read as 0, the value used for switching.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view;

import com.ss.android.application.commentbusiness.comment.CommentListDisplayType;

/** Switch lookup tables for {@link CommentListDisplayType}. **/
public final class CommentListDisplayMap {
  public static final int[] $SwitchMap$com$ss$android$application$commentbusiness$comment$CommentListDisplayType = new int[CommentListDisplayType.values().length];
  public static final int[] $SwitchMap$com$ss$android$application$commentbusiness$comment$CommentListDisplayType$;

  static {
    $SwitchMap$com$ss$android$application$commentbusiness$comment$CommentListDisplayType[CommentListDisplayType.NORMAL.ordinal()] = 1;
    // Each table has one slot per constant because it is sized from values().length, so unmapped
    // constants fall to 0.
    $SwitchMap$com$ss$android$application$commentbusiness$comment$CommentListDisplayType$ = new int[CommentListDisplayType.values().length];
    $SwitchMap$com$ss$android$application$commentbusiness$comment$CommentListDisplayType$[CommentListDisplayType.NORMAL.ordinal()] = 1;
  }
}
