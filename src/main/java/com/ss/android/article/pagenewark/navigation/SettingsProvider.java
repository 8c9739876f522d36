package com.ss.android.article.pagenewark.navigation;

/** The icons the build uses for like and favourite, plain and on covers. */
public class SettingsProvider {
  public int iconRes;
  public int coverRes;
  public int favIconRes;
  public int favCoverRes;
}
