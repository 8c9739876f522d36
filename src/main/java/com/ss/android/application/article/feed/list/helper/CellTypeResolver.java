/*
 * Maps a feed cell to the adapter's view type in a fixed order: a null cell, then upload tasks,
 * tips, weather and web cards, then card cell types, and only then the cell's article. An
 * article's list style (the cell's own when positive) picks post, repost or article handling. Each
 * path first matches explicit styles, then falls back on what the article has: a video, how many
 * images, and whether a large image fits the given sizes. Anything left unmatched ends as the
 * right-image or text type.
 */
package com.ss.android.application.article.feed.list.helper;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/**
 * The view type (ArticleListAdapter.TYPE_*) of a feed cell: first what kind of cell it is (upload
 * placeholder, tip, card, ad...), then for an article how it is shown (post or repost, list style,
 * images and video).
 */
public final class CellTypeResolver {
    /** The profile's posts list (NativeProfilePostsFragment's feed type). */
    private static final int PAGE_PROFILE = 10;
    /** The main channel feed (ArticleRecentFragment's feed type). */
    private static final int PAGE_MAIN_FEED = 1;

    private CellTypeResolver() {
    }

    /**
     * @param pageType       the feed type of the list (ArticleListFragment.getFeedType)
     * @param screenWidth    the width large images and videos are scaled to
     * @param containerWidth the height a scaled image may take at most
     */
    public static int resolve(CellRef cell, int pageType, int screenWidth, int containerWidth) {
        // A null cell, or one with no article past the card checks, gets the plain text type.
        if (cell == null) {
            return ArticleListAdapter.TYPE_TEXT;
        }
        // The pending posts the adapter puts first (mergeUploadsWithItems).
        if (cell.ugcUploadTask != null) {
            // Upload tasks are checked before cellType, so a pending post is never treated as a
            // card; page 10 gives the profile's upload type, page 1 the detail upload type, any
            // other page the plain one.
            if (pageType == PAGE_PROFILE) {
                return ArticleListAdapter.TYPE_OPINION_UGC_VIDEO;
            }
            return pageType == PAGE_MAIN_FEED ? ArticleListAdapter.TYPE_UGC_UPLOAD_DETAIL
                    : ArticleListAdapter.TYPE_UGC_UPLOAD;
        }
        // The last-read and outdated tips.
        if (cell.cellType == -1) {
            // cellType -1 is caught before the weather and web-card models are looked at.
            return ArticleListAdapter.TYPE_LAST_READ_NOTIFY;
        }
        if (cell.weatherModel != null) {
            return ArticleListAdapter.TYPE_WEATHER;
        }
        if (cell.h5Card != null) {
            return ArticleListAdapter.TYPE_WEB_CARD;
        }
        // Each listed cellType maps straight to its card type; every other cellType falls through
        // to the article checks.
        switch (cell.cellType) {
            case 3:
            case 50:
            case 405:
                return ArticleListAdapter.TYPE_GENERAL_CARD;
            case 4:
                return ArticleListAdapter.TYPE_EXTRA_CARD;
            case 5:
                return ArticleListAdapter.TYPE_AD_CARD;
            case 11:
                return ArticleListAdapter.TYPE_COMPACT_CARD;
            case 21:
            case 409:
                return ArticleListAdapter.TYPE_SIMPLE_CARD;
            case 30:
                return ArticleListAdapter.TYPE_LIST_ITEM;
            case 70:
            case 1001:
            case 1002:
                return ArticleListAdapter.TYPE_TEXT_CARD;
            case 90:
                return ArticleListAdapter.TYPE_TOPIC_CARD;
            case 404:
            case 406:
                return ArticleListAdapter.TYPE_BANNER_CARD;
            default:
                break;
        }
        Article article = cell.article;
        if (article == null) {
            return ArticleListAdapter.TYPE_TEXT;
        }
        // The cell's style wins only when positive; 0 or below falls back to the article's own
        // style.
        int listStyle = cell.listStyle > 0 ? cell.listStyle : article.mListStyle;
        // An opinion goes the post way whatever its style; a post-range style does too even when
        // the article isn't an opinion.
        if (article.isOpinion() || isPostStyle(listStyle)) {
            return article.isRepost() ? resolveRepost(article, listStyle) : resolvePost(article, listStyle);
        }
        return resolveArticle(cell, article, listStyle, screenWidth, containerWidth);
    }

    private static boolean isPostStyle(int listStyle) {
        // The range test is inclusive, so any style constant whose value lies between KOL_NO_IMAGE
        // and REPOSTED_FORUM counts as a post style.
        return (listStyle >= Article.LIST_STYLE_KOL_NO_IMAGE && listStyle <= Article.LIST_STYLE_REPOSTED_FORUM)
                || listStyle == Article.LIST_STYLE_KOL_TWITTER_NO_IMAGE
                || listStyle == Article.LIST_STYLE_KOL_TWITTER_LARGE_IMAGE
                || listStyle == Article.LIST_STYLE_KOL_TWITTER_VIDEO_IMAGE;
    }

    /**
     * A post's explicit style wins over its content; e.g. the KOL double-image style gives the
     * double-image type even with one image.
     */
    private static int resolvePost(Article article, int listStyle) {
        switch (listStyle) {
            case Article.LIST_STYLE_KOL_NO_IMAGE:
            case Article.LIST_STYLE_KOL_TWITTER_NO_IMAGE:
                return ArticleListAdapter.TYPE_OPINION_NO_IMAGE;
            case Article.LIST_STYLE_KOL_SINGLE_IMAGE:
            case Article.LIST_STYLE_KOL_VIDEO:
            case Article.LIST_STYLE_KOL_GIF:
            case Article.LIST_STYLE_KOL_TWITTER_LARGE_IMAGE:
            case Article.LIST_STYLE_KOL_TWITTER_VIDEO_IMAGE:
                return ArticleListAdapter.TYPE_OPINION_LARGE_IMAGE;
            case Article.LIST_STYLE_KOL_DOUBLE_IMAGE:
                return ArticleListAdapter.TYPE_OPINION_DOUBLE_IMAGE;
            case Article.LIST_STYLE_KOL_TRIPLE_IMAGE:
                return ArticleListAdapter.TYPE_OPINION_TRIPLE_IMAGE;
            case Article.LIST_STYLE_KOL_FOUR_IMAGE:
                return ArticleListAdapter.TYPE_OPINION_FOUR_IMAGE;
            default:
                break;
        }
        // With a style not matched above, a video shows as the large image type, ahead of the
        // image count.
        if (article.hasVideo()) {
            return ArticleListAdapter.TYPE_OPINION_LARGE_IMAGE;
        }
        // Image count to type: 0 none, 1 large, 2 double, 3 triple, 4 or more four-image; e.g. 5
        // images give the four-image type.
        int images = imageCount(article);
        if (images == 0) {
            return ArticleListAdapter.TYPE_OPINION_NO_IMAGE;
        } else if (images == 1) {
            return ArticleListAdapter.TYPE_OPINION_LARGE_IMAGE;
        } else if (images == 2) {
            return ArticleListAdapter.TYPE_OPINION_DOUBLE_IMAGE;
        } else if (images == 3) {
            return ArticleListAdapter.TYPE_OPINION_TRIPLE_IMAGE;
        }
        return ArticleListAdapter.TYPE_OPINION_FOUR_IMAGE;
    }

    /** A repost is shown by what it reposts: a forum, an article, or another post and its images. */
    private static int resolveRepost(Article article, int listStyle) {
        // The reposted article; its state, not the repost's own media, decides the layout below.
        Article root = article.mRepostArticle;
        // Deletion is checked first, so even a forum repost shows as deleted once its flag is
        // non-zero.
        if (article.mRepostDeleted != 0 || (root != null && root.isDeleted())) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_DELETED;
        }
        // A forum repost needs no root article, so this comes before the null-root check.
        if (listStyle == Article.LIST_STYLE_REPOSTED_FORUM || article.mRepostForum != null) {
            return ArticleListAdapter.TYPE_REPOST_FORUM;
        }
        // With no root and no forum, there is nothing to show but the deleted layout.
        if (root == null) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_DELETED;
        }
        // A root that isn't an opinion, or the reposted-article style, shows as a reposted
        // article; only an opinion root goes on to its video and image count.
        if (listStyle == Article.LIST_STYLE_REPOSTED_ARTICLE || !root.isOpinion()) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_ARTICLE;
        }
        if (root.hasVideo()) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_LARGE_IMAGE;
        }
        // Same counting as resolvePost but over the root's images, e.g. a root with 2 images gives
        // the repost double-image type.
        int images = imageCount(root);
        if (images == 0) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_NO_IMAGE;
        } else if (images == 1) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_LARGE_IMAGE;
        } else if (images == 2) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_DOUBLE_IMAGE;
        } else if (images == 3) {
            return ArticleListAdapter.TYPE_OPINION_REPOST_TRIPLE_IMAGE;
        }
        return ArticleListAdapter.TYPE_REPOST_FOUR_IMAGE;
    }

    /**
     * The styles in the first switch are fixed layouts whatever the article's media; the rest
     * depend on video and on whether a large image fits.
     */
    private static int resolveArticle(CellRef cell, Article article, int listStyle, int screenWidth,
            int containerWidth) {
        switch (listStyle) {
            case Article.LIST_STYLE_ABEMA_VIDEO_CARD:
                return ArticleListAdapter.TYPE_EXTERNAL_VIDEO_CARD;
            case Article.LIST_STYLE_TOP_COVERAGE:
                return ArticleListAdapter.TYPE_VENUS_CARD;
            case Article.LIST_STYLE_FORUM_CARD_SINGLE_IMAGE:
            case Article.LIST_STYLE_PERSON_CARD_SINGLE_IMAGE:
                return ArticleListAdapter.TYPE_VENUS_SECONDARY_CARD;
            case Article.LIST_STYLE_VIDEO_FOLLOW_CARD:
            case Article.LIST_STYLE_FORUM_CARD_VIDEO:
            case Article.LIST_STYLE_PERSON_CARD_VIDEO:
            case Article.LIST_STYLE_PROFILE_CARD_VIDEO:
            case Article.LIST_STYLE_VIDEO_COMMUNITY:
                return ArticleListAdapter.TYPE_LARGE_VIDEO;
            case Article.LIST_STYLE_PERSON_CARD_GIF:
            case Article.LIST_STYLE_PROFILE_CARD_GIF:
            case Article.LIST_STYLE_GIF_COMMUNITY:
                return ArticleListAdapter.TYPE_GIF;
            case Article.LIST_STYLE_COMMUNITY_GALLERY:
                return ArticleListAdapter.TYPE_TRIPLE_IMAGE;
            case Article.LIST_STYLE_STAGGERED:
            case Article.LIST_STYLE_DOUBLE_LIST_FEED:
            case Article.LIST_STYLE_DOUBLE_LIST:
                // Staggered and double-list styles show a single image when the article has a
                // primary image, else text.
                return CardTypeResolver.getPrimaryImage(article) != null
                        ? ArticleListAdapter.TYPE_SINGLE_IMAGE : ArticleListAdapter.TYPE_TEXT;
            default:
                break;
        }
        // Worked out once and used both by the video path and the large image styles; a result of
        // 0 or below means a large image won't fit.
        boolean largeFits = CardTypeResolver.calcScaledImageHeight(article, screenWidth, containerWidth) > 0;
        if (article.hasVideo()) {
            // A video with the no-video style still shows as text.
            if (listStyle == Article.LIST_STYLE_VIDEO_NO) {
                return ArticleListAdapter.TYPE_TEXT;
            }
            // A small video (its cover beside the title) goes to the right-image holder:
            // FeedHolderFactory has no descriptor for TYPE_SMALL_VIDEO.
            if (listStyle == Article.LIST_STYLE_VIDEO_RIGHT
                    || (CardTypeResolver.calcVideoHeight(article, screenWidth) <= 0 && !largeFits)) {
                return CardTypeResolver.getPrimaryImage(article) != null
                        ? ArticleListAdapter.TYPE_RIGHT_IMAGE : ArticleListAdapter.TYPE_TEXT;
            }
            // Reached only when the style isn't VIDEO_RIGHT and either the video height is
            // positive or a large image fits.
            return ArticleListAdapter.TYPE_LARGE_VIDEO;
        }
        switch (listStyle) {
            case Article.LIST_STYLE_GIF_LARGE_FOR_YOU:
            case Article.LIST_STYLE_GIF_LARGE:
            case Article.LIST_STYLE_GIF_STATIC:
                // A GIF style without a fitting image drops to the right-image or text layout.
                return largeFits ? ArticleListAdapter.TYPE_GIF : fallback(article);
            case Article.LIST_STYLE_ARTICLE_NO:
            case Article.LIST_STYLE_PURE_TEXT:
            case Article.LIST_STYLE_FUNC_DIRECT:
                return ArticleListAdapter.TYPE_TEXT;
            case Article.LIST_STYLE_ARTICLE_RIGHT:
            case Article.LIST_STYLE_GIF_RIGHT:
            case Article.LIST_STYLE_GALLERY_RIGHT:
            case Article.LIST_STYLE_GIF_STATIC_RIGHT:
            case Article.LIST_STYLE_ESSAY_RIGHT:
            case Article.LIST_STYLE_THUMBNAIL_IMAGE:
                return CardTypeResolver.getPrimaryImage(article) != null
                        ? ArticleListAdapter.TYPE_RIGHT_IMAGE : ArticleListAdapter.TYPE_TEXT;
            case Article.LIST_STYLE_ARTICLE_LIST:
            case Article.LIST_STYLE_GALLERY_LIST:
                // List styles need at least three images for the triple layout; with two they fall
                // back.
                return imageCount(article) >= 3 ? ArticleListAdapter.TYPE_TRIPLE_IMAGE : fallback(article);
            case Article.LIST_STYLE_ARTICLE_LARGE:
            case Article.LIST_STYLE_GALLERY_LARGE:
            case Article.LIST_STYLE_ESSAY:
            case Article.LIST_STYLE_WIDGET:
            case Article.LIST_STYLE_TEXT_AND_IMAGE:
            case Article.LIST_STYLE_ARTICLE_LARGE_EXPLORE:
            case Article.LIST_STYLE_GALLERY_LARGE_EXPLORE:
                // Large styles fall back the same way when the scaled image height isn't positive.
                if (!largeFits) {
                    return fallback(article);
                }
                // A cell with a topic shows the topic layout in place of the plain large image.
                return cell.hasTopic() ? ArticleListAdapter.TYPE_TOPIC : ArticleListAdapter.TYPE_LARGE_IMAGE;
            default:
                break;
        }
        // An unknown style: the most the article's images allow.
        if (article.mLargeImage != null && largeFits) {
            return cell.hasTopic() ? ArticleListAdapter.TYPE_TOPIC : ArticleListAdapter.TYPE_LARGE_IMAGE;
        }
        // For an unknown style with no fitting large image, three or more images still give the
        // triple layout.
        if (imageCount(article) >= 3) {
            return ArticleListAdapter.TYPE_TRIPLE_IMAGE;
        }
        return fallback(article);
    }

    /** The title beside the article's image, or the title alone when it has none. */
    private static int fallback(Article article) {
        return CardTypeResolver.getPrimaryImage(article) != null
                ? ArticleListAdapter.TYPE_RIGHT_IMAGE : ArticleListAdapter.TYPE_TEXT;
    }

    /**
     * Counts the image list when it has entries; otherwise a large or middle image counts as one,
     * e.g. an empty list with only a middle image gives 1.
     */
    private static int imageCount(Article article) {
        List<ImageInfo> images = article.mImageInfoList;
        if (images != null && !images.isEmpty()) {
            return images.size();
        }
        return article.mLargeImage != null || article.mMiddleImage != null ? 1 : 0;
    }
}
