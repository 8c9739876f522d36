/*
 * Opens and closes the comment dialog for a cell in a video feed. Opening leaves full screen,
 * packs the cell's detail extras into an intent and saves the whole list as a feed state
 * positioned at that cell; the dialog fragment takes the intent's extras as arguments. Closing
 * removes the fragment, finds the cell by group id, rebinds its row and hands its article to the
 * player's render view, then restores full screen.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentActivity;
import com.ss.android.application.article.video.RenderView;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.article.video.event.CommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.uilib.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for comment action
 */

public class CommentLauncher {
    /**
     * Returns the shown fragment, or null without showing anything when the event's article is not
     * in dataSet.
     */
    public static CommentDialogFragment showCommentDialog(Context context, VideoController controller, CommentClickEvent event,
                                                          List<CellRef> dataSet, FragmentManager manager, String tag) {
        // Leaves full screen first, so the dialog opens over the feed rather than the player.
        if (controller != null && controller.isFullScreen()) {
            controller.exitFullScreen();
        }

        Article article = event.article;
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("list_type", 1);
        intent.putExtra("section", "comment");
        // The keyboard opens at once only when the article has no comments yet, e.g. a count of 0.
        intent.putExtra("show_keyboard", article.mCommentCount <= 0);

        int position = -1;
        List<CellRef> disposableData = new ArrayList<>();
        for (int i = 0; i < dataSet.size(); ++i) {
            CellRef ref = dataSet.get(i);
            disposableData.add(ref);
            // Matching is by reference, and the loop keeps going, so the last cell holding this
            // article wins.
            if (ref.article == article) {
                position = i;
            }
        }

        if (position == -1 || disposableData.get(position) == null) {
            return null;
        }

        intent.putExtra("log_extra", disposableData.get(position).logExtra);

        if (!disposableData.isEmpty()) {
            FeedState state = new FeedState();
            // The saved state carries every cell plus the index, e.g. index 3 in a list of 10
            // cells.
            state.count = position;
            state.articles = disposableData;
            AppCore.getInstance().saveFeedState(state, 1, "0");
        } else {
            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", article.mGroupId);
            intent.putExtra("item_id", article.mItemId);
            intent.putExtra("aggr_type", article.mAggrType);
        }

        intent.putExtra("detail_view", event.detailView);

        CommentDialogFragment fragment = CommentDialogFragment.newInstance(intent);
        // A wrapper on the event may reshape the extras before they become the fragment's
        // arguments.
        if (event.argumentsWrapper != null) {
            fragment.setArguments(event.argumentsWrapper.wrap(intent.getExtras()));
        } else {
            fragment.setArguments(intent.getExtras());
        }
        fragment.show(manager.beginTransaction(), tag);
        return fragment;
    }


    public static void dismissCommentDialog(Activity activity, VideoController controller, VideoCommentCloseEvent event, List<CellRef> mDataList, FragmentManager mDialogFm, RecyclerView mRecyclerView, CommentDialogFragment fragment, ArticleListAdapter adapter) {
        if (fragment != null) {
            mDialogFm.beginTransaction().remove(fragment).commit();
        }
        RenderView renderView = controller != null? controller.getRenderView() : null;

        // Without a render view there is no player to update, so the row is not rebound either.
        if (renderView == null) {
            return;
        }

        int position = -1;
        // A group id of zero or less, or a null list, skips the search, leaving position at -1.
        if (event.groupId > 0L && mDataList != null) {
            for (int i = 0; i < mDataList.size(); ++i) {
                CellRef ref = mDataList.get(i);
                if (ref.article != null && ref.article.mGroupId == event.groupId) {
                    position = i;
                    break;
                }
            }
        }

        if (position >= 0) {
            // List rows sit after the adapter's headers, e.g. 2 headers and index 5 give layout
            // position 7.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(adapter.getHeaderCount() + position);
            // A row scrolled off screen has no holder here and is not rebound; the render view
            // still gets the article.
            if (viewHolder instanceof BaseFeedHolder.FeedItemViewHolder) {
                ArticleFeedHolder feedHolder =  (ArticleFeedHolder) ((BaseFeedHolder.FeedItemViewHolder)viewHolder).getOwner();
                feedHolder.onBindData();
            }
            renderView.setArticle(mDataList.get(position).article);
        }
        // Returns the player to full screen if it is still in that mode, hiding the status bar
        // again.
        if (controller.isFullScreen()) {
            controller.restoreFullScreen();
            StatusBarUtils.setStatusBarVisible(activity, false);
        }
    }
}
