/*
 * A RecyclerView decoration that adds a top offset above the first item and paints a drawable
 * divider under every visible child. The constructor loads the divider drawable, sets 16 dp insets
 * on each side and converts the top offset. getItemOffsets only touches position 0, and onDrawOver
 * draws the dividers after the children so they appear on top.
 */
package com.ss.android.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
  private Drawable divider;
  private int startInset;
  private int endInset;
  private int topOffset;
  private boolean insetLastItem = true;

  /**
   * topOffset goes through ViewUtils.dpToPx before it is stored, so callers pass it in dp, the
   * same unit as the 16 dp insets.
   */
  public DividerItemDecoration(Context context, int topOffset) {
    divider = context.getResources().getDrawable(R.drawable.line_divider);
    startInset = (int) ViewUtils.dpToPx(context, 16);
    endInset = (int) ViewUtils.dpToPx(context, 16);
    this.topOffset = (int) ViewUtils.dpToPx(context, topOffset);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Only adapter position 0 gets the extra top offset, and it is added to whatever the
    // superclass set; no bottom space is reserved for the dividers.
    int pos = parent.getChildPosition(view);
    if (pos == 0) {
      outRect.top += topOffset;
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

    // Dividers span the parent's inner width minus both insets; for example, a 1080 px parent with
    // no padding and 48 px insets draws from 48 to 1032.
    int left = parent.getPaddingLeft() + startInset;
    int right = parent.getWidth() - parent.getPaddingRight() - endInset;
    int trueRight = parent.getWidth() - parent.getPaddingRight();
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // Each divider starts just below the child's bottom margin and is as tall as the drawable's
      // intrinsic height, so it paints over whatever lies there.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();


      if (i == count-1 && !insetLastItem) {
        divider.setBounds(parent.getPaddingLeft(), top, trueRight, bottom);
      } else {
        divider.setBounds(left, top, right, bottom);
      }

      divider.draw(c);
    }
  }
}
