/*
 * Keeps an article's stored image list, comment and large and middle image JSON, and resolve
 * parses them into the Article. A null or empty string is skipped, and a part that fails to parse
 * is dropped without an error.
 */
package com.ss.android.application.article.article;

import com.ss.android.framework.image.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/** The image and comment JSON of a stored article, parsed only when the article is shown. */
public class ArticleDelayInfo {
    private final String images;
    private final String comment;
    private final String largeImage;
    private final String middleImage;

    public ArticleDelayInfo(String images, String comment, String largeImage, String middleImage) {
        this.images = images;
        this.comment = comment;
        this.largeImage = largeImage;
        this.middleImage = middleImage;
    }

    /**
     * Three separate try blocks, so a bad comment still leaves the image list applied; large and
     * middle images share one, so a bad large image skips the middle one too.
     */
    public void resolve(Article article) {
        try {
            if (images != null && !images.isEmpty()) {
                article.parseImageList(new JSONArray(images));
            }
        } catch (Exception ignore) {
        }
        try {
            if (comment != null && !comment.isEmpty()) {
                article.parseComment(new JSONObject(comment));
                // The raw JSON is kept only after parsing succeeded.
                article.mCommentJson = comment;
            }
        } catch (Exception ignore) {
        }
        try {
            if (largeImage != null && !largeImage.isEmpty()) {
                article.mLargeImage = ImageInfo.fromJson(new JSONObject(largeImage), true);
                article.mLargeImageJson = largeImage;
            }
            if (middleImage != null && !middleImage.isEmpty()) {
                article.mMiddleImage = ImageInfo.fromJson(new JSONObject(middleImage), false);
                article.mMiddleImageJson = middleImage;
            }
        } catch (Exception ignore) {
        }
        // Cleared whether or not any part parsed.
        article.isDelayResolve = false;
    }
}
