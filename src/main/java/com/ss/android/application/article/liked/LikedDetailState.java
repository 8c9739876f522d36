package com.ss.android.application.article.liked;

/** The article the liked list opened and whether it is still liked when the detail page returns. */
public final class LikedDetailState {
  public static long groupId;
  public static boolean liked = true;

  private LikedDetailState() {}
}
