package com.ss.android.application.article.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * One row of an article's related news: its title, its comment count and, when the article has
 * one, its first image. The row's texts take the four styles the detail page hands over: the
 * title and the info style of an unread article, and the two of an article already read.
 */
public class RelatedNewsViewHolder {
    private final Context context;
    private final int titleStyle;
    private final int infoStyle;
    private final int readTitleStyle;
    private final int readInfoStyle;

    private View root;
    private TextView titleView;
    private TextView infoView;
    private ImageView imageView;

    private int position = -1;
    private Article article;

    public RelatedNewsViewHolder(Context context, int titleStyle, int infoStyle, int readTitleStyle,
                                 int readInfoStyle) {
        this.context = context;
        this.titleStyle = titleStyle;
        this.infoStyle = infoStyle;
        this.readTitleStyle = readTitleStyle;
        this.readInfoStyle = readInfoStyle;
    }

    /**
     * The image a related row shows for the article (its first image url), or null when the article
     * has none and the row goes without an image.
     */
    public static String canHandle(Article article) {
        if (article == null) {
            return null;
        }
        String url = article.getFirstImageUrl();
        if (TextUtils.isEmpty(url) || "NO_IMAGE_URL".equals(url)) {
            return null;
        }
        return url;
    }

    /** Takes the row's views; a row without one of them just leaves that part out. */
    public void attachView(View view) {
        root = view;
        titleView = view.findViewById(R.id.title);
        infoView = view.findViewById(R.id.comment_count);
        imageView = view.findViewById(R.id.image);
    }

    /** position is the item's index in the related list. */
    public void bind(int position, Article article) {
        this.position = position;
        this.article = article;
        if (root == null || article == null) {
            return;
        }
        boolean read = article.mReadTimestamp > 0;
        if (titleView != null) {
            applyStyle(titleView, read ? readTitleStyle : titleStyle);
            titleView.setText(article.mTitle);
        }
        if (infoView != null) {
            applyStyle(infoView, read ? readInfoStyle : infoStyle);
            infoView.setText(NumberFormatter.format(context, article.mCommentCount));
        }
        if (imageView != null) {
            String url = canHandle(article);
            if (url == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderServiceManager.getDefaultLoader().forView(imageView).loadUrl(url).into(imageView);
            }
        }
    }

    private void applyStyle(TextView view, int style) {
        if (style != 0) {
            ViewUtils.applyTextStyle(context, view, style);
        }
    }

    public int getPosition() {
        return position;
    }

    public Article getArticle() {
        return article;
    }
}
