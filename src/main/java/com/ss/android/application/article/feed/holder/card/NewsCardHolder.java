/*
 * Fills one news card view from a CellRef and reports its impression. bindViews must run first: it
 * looks up the title, source, comment count, image and tag views and gives the tag a leading
 * vector icon. bindCell then fills these views and hides the image or the tag when it has no data.
 * reportImpression merges the listener, article and cell statistics into an ArticleStatEvent and
 * starts impression tracking with it. pickImage is protected, so subclasses can choose the image
 * differently.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.DisplayTag;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.load.ImageLoaderExtKt;
import com.ss.android.framework.impression.ImpressionHolder;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.article.ArticleStatEvent;
import com.ss.android.framework.statistic.params.ArticleClassMapper;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class NewsCardHolder extends ImpressionHolder {
    private TextView titleView;
    private TextView sourceView;
    private TextView commentCountView;
    private SSImageView imageView;
    private SSTextView tagView;


    protected Context context;

    NewsCardHolder(Context context) {
        this.context = context;
    }

    /**
     * All five views must exist in the layout, because tagView is used at once and the other views
     * are used in bindCell.
     */
    public void bindViews(View topView) {
        titleView = topView.findViewById(R.id.des_title);
        sourceView = topView.findViewById(R.id.des_source);
        commentCountView = topView.findViewById(R.id.des_comment_count);
        imageView = topView.findViewById(R.id.news_card_background_img);
        tagView = topView.findViewById(R.id.news_tag);

        final VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(),
                R.drawable.vector_news_local_write,
                null);
        // The icon is placed on the left side only.
        tagView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void bindCell(CellRef ref) {
        // A null cell leaves every view as it was. A cell without an article sets only the title.
        if (ref == null) {
            return;
        }

        titleView.setText(ref.title);
        Article article = ref.article;
        if (article == null) {
            return;
        }

        sourceView.setText(article.mSource);
        // Written as a decimal string, so 0 shows "0".
        commentCountView.setText(String.valueOf(article.mCommentCount));

        final ImageInfo image = pickImage(article);
        if (image == null) {
            ViewUtils.setVisibility(imageView, View.GONE);
        } else {
            ViewUtils.setVisibility(imageView, View.VISIBLE);
            showImage(image);
        }

        final DisplayTag tag = article.displayTag;
        // The tag is hidden when there is no display tag or its city is empty.
        if (tag == null
                || TextUtils.isEmpty(tag.getCity())) {
            ViewUtils.setVisibility(tagView, View.GONE);
            return;
        }

        ViewUtils.setVisibility(tagView, View.VISIBLE);
        tagView.setText(tag.getCity());
    }

    /**
     * Tries the large image, then the middle image, then the first non-null list entry. Example:
     * with large and middle null and the list [null, B], it returns B. It returns null when all of
     * these are null or the list is null or empty.
     */
    protected ImageInfo pickImage(Article article) {
        ImageInfo image = article.mLargeImage;
        if (image == null) {
            image = article.mMiddleImage;
        }

        if (image != null || article.mImageInfoList == null) {
            return image;
        }

        for (int i = 0; i < article.mImageInfoList.size(); i++) {
            image = article.mImageInfoList.get(i);
            if (image != null) {
                return image;
            }
        }

        return image;
    }

    private void showImage(ImageInfo image) {
        // The placeholder is set before loading, so it shows until the image arrives.
        imageView.setPlaceholder(VenusResourceIds.getTestColor());

        ImageLoaderExtKt.loadImage(imageView, image);
    }

    public void reportImpression(CellRef cell, FeedListContext listener) {
        // Without an article, no impression is started.
        if (cell == null || cell.article == null) {
            return;
        }

        Article article = cell.article;
        String groupId = article.getItemKey();
        ArticleStatEvent event = new ArticleStatEvent();
        StatEvent minEvent = null;
        if (listener != null) {
            EventParamHelper helper = listener.getEventParamHelper();
            if (helper != null) {
                // Falls back to an empty enter_from when the helper has no value for it.
                event.mEnterFrom = helper.getString("enter_from", "");
            }
            minEvent = listener.getStatEvent();
        }

        // Merged in order: the listener's event, then the article's statistics model, then the
        // cell's extra JSON.
        event.combineEvent(minEvent);
        event.combineEvent(article.getStatisticsModel());
        event.combineJsonObjectV3(cell.statisticExtra);
        event.mLogPb = article.mLogPb;
        event.mImprId = article.mImprId;
        event.mMediaId = String.valueOf(article.mMediaId);
        event.mArticleClass = ArticleClassMapper.toArticleClass(article.mArticleClass);
        event.mArticleSubClass = article.mArticleSubClass;

        // Starts the impression with type 1, the item key, the group id as a string and an empty
        // string. It also passes the item_id and aggr_type name-value pairs and the built event.
        initImpression(1, groupId, String.valueOf(article.mGroupId), "", "item_id",
                article.mItemId, "aggr_type", article.mAggrType, event);
    }
}
