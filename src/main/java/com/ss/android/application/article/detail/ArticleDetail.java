package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.image.GalleryImage;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/** The stored or fetched body of an article: its content and images, with the cache token and age. */
public class ArticleDetail {
    public long groupId;
    public long itemId;
    public int aggrType;
    public Article article;
    public String content;
    public String cacheToken;
    public long timestamp;
    public long expireSeconds;
    public List<ImageInfo> imageList;
    public List<ImageInfo> thumbImageList;
    public List<GalleryImage> galleryList;
    /** The category the detail was opened from, as the old API was asked with. */
    public String fromCategory;
    /** The server reports the article as deleted. */
    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
