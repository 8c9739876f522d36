package com.ss.android.uilib.feed.footer;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;

/**
 * The last row of a paged list: a spinner while a page loads, "load more" when more can be asked
 * for, an error that retries on tap, or nothing.
 */
public abstract class ListFooter implements View.OnClickListener {
  protected final View view;
  private final View progress;
  private final TextView text;
  private boolean error;
  private boolean noMore;

  public ListFooter(View view) {
    this.view = view;
    progress = view.findViewById(R.id.list_footer_progress);
    text = view.findViewById(R.id.list_footer_text);
    view.setTag(this);
    view.setOnClickListener(this);
  }

  protected abstract void loadMore();

  protected abstract void retry();

  @Override
  public void onClick(View v) {
    if (progress.getVisibility() == View.VISIBLE || noMore) {
      return;
    }
    if (error) {
      retry();
    } else {
      loadMore();
    }
  }

  private void show(boolean loading, int textRes, boolean isError) {
    error = isError;
    noMore = false;
    view.setVisibility(View.VISIBLE);
    progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    text.setText(textRes);
  }

  public void showLoading() {
    show(true, R.string.list_footer_loading, false);
  }

  public void showLoadingMore() {
    showLoading();
  }

  public void showLoadMore() {
    show(false, R.string.list_footer_load_more, false);
  }

  public void showError() {
    show(false, R.string.list_footer_error, true);
  }

  /** The list has no more pages: says so, and a tap asks for nothing. */
  public void showNoMore() {
    show(false, R.string.list_footer_no_more, false);
    noMore = true;
  }

  public void hideLoading() {
    progress.setVisibility(View.GONE);
  }

  public void hide() {
    view.setVisibility(View.GONE);
  }
}
