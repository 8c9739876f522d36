package com.ss.android.application.article.favor;

/** The article the favourites list opened (its group id) and whether it is still saved when the detail page returns. */
public final class FavorDetailState {
  public static long cellSpacing;
  public static boolean bottomMargin = true;

  private FavorDetailState() {}
}
