/*
 * A dialog that lists an article's block words and reports the one handled. The base dialog gets
 * the words from getBlockWords and the layout from createLayoutManager, and its onBindItem hook is
 * routed to onItemBlocked. That method lets the base class handle the item, reports the reason to
 * DislikeManager with a floating-window source, then tells the listener. The close button and any
 * key release notify onBlockWordsClicked.
 */
package com.ss.android.application.article.block;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.ui.BaseDislikeDialog;
import com.ss.android.application.article.dislike.model.DislikeWord;
import com.ss.android.application.article.dislike.dialog.FeedDislikeDialog;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.SelectableItem;

import java.util.List;

public class DislikeDialog extends BaseDislikeDialog {

    public interface Listener {
        void onDislikeItem(DislikeWord word);

        void onBlockWordsClicked();
    }

    /**
     * Set after construction through setListener. onItemBlocked calls it without a null check, so
     * it must be set before any item is handled.
     */
    DislikeDialog.Listener listener;

    private Article article;

    private EventParamHelper statisticContext;

    @Override
    public void onBindItem(SelectableItem item, int position) {
        // The cast relies on the base list holding only DislikeWord items, which getBlockWords
        // supplies.
        onItemBlocked((DislikeWord) item, position);
    }

    public void setListener(DislikeDialog.Listener listener) {
        this.listener = listener;
    }

    public DislikeDialog(Activity context, Article article, EventParamHelper statisticContext) {
        super(context);
        this.article = article;
        this.statisticContext = statisticContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleView.setText(getContext().getResources().getString(R.string.block_dlg_title));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlockWordsClicked();
                    // Dismisses only when a listener is set, so without one the close button does
                    // nothing.
                    dismissDialog();
                }
            }
        });
    }

    @Override
    protected List<DislikeWord> getBlockWords() {
        // Returns the article's own list field, so the dialog shows whatever that list holds when
        // the base reads it.
        return article.mBlockWordsList;
    }

    public void onItemBlocked(DislikeWord word, int selectIndex) {
        // Calls the base implementation directly, because this class's onBindItem would loop back
        // here.
        super.onBindItem(word, selectIndex);
        DislikeManager.getInstance().reportDislikeReason(article, word,
                new EventParamHelper(statisticContext, FeedDislikeDialog.class.getName()),
                "Floating Window",
                getContext());
        listener.onDislikeItem(word);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WrapHeightLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release, not only back, notifies the listener before the base handling runs.
        if (listener != null) {
            listener.onBlockWordsClicked();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

}
