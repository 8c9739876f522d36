/*
 * Maps a dislike option type to its icon drawable: 1 author, 5 content, 3 report, 4 block. Any
 * other type returns -1, which the view holders read as no icon.
 */
package com.ss.android.application.article.dislike.view;

import com.ss.android.article.whatshot.R;

public class DislikeIconMapper {

  public static int getIconResId(int type) {
    switch (type) {
      case 1:
        return R.drawable.vector_not_interest_author;
      case 5:
        return R.drawable.vector_not_interest_content;
      case 3:
        return R.drawable.vector_dislike_report;
      case 4:
        return R.drawable.vector_dislike_block;
      default:
        return -1;
    }
  }

}
