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
}
