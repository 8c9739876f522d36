/*
 * Works out which card type number a feed cell should be rendered with. getCardType first prepares
 * the cell and maps its list style through resolveCardType. If that gives -1, it re-parses the
 * article's delayed and extra data, reloads the list style and UGC extension JSON, and tries
 * again. If the result is still -1, it logs a diagnostic key, and for cellType 0 cells without a
 * positive id it derives a type from the article's images through resolveImageLayout, writing
 * layout flags into the shared ArticleFeedHolder.flagArray. Image and video height helpers and a
 * type-to-adapter-style table support the layout logic.
 */
package com.ss.android.application.article.feed.holder.snapshot;

import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.stats.ArticleUtilsKtKt;
import com.ss.android.buzz.feed.data.AbsCardDataModel;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.utils.CrashReporter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTypeResolver {


    /**
     * Called from getCardType only when detailListStyle is negative, so there it returns 0.
     */
    private static int resolveInitialType(CellRef cellRef) {
        if (cellRef != null && cellRef.detailListStyle < 0) {
            return 0;
        }
        return -1;
    }

    // maps the list style of the cell to a card type, -1 if unknown
    private static int resolveCardType(CellRef cellRef, int feedStyle) {
        if (cellRef == null) {
            return -1;
        }
        int listStyle;
        // Feed style 2 reads the detail list style; every other feed style reads the normal list
        // style.
        if (feedStyle == 2) {
            listStyle = cellRef.detailListStyle;
        } else {
            listStyle = cellRef.listStyle;
        }

        if (cellRef.article != null) {
            // Cell items bypass the style table entirely, and their type comes from getCellType
            // even if the style is known.
            if (cellRef.article.isCellItem()) {
                return ArticleUtilsKtKt.getCellType(cellRef);
            }
        }

        // Styles 31 and 70 to 72 are returned unchanged as card types.
        if (listStyle == 31) {
            return 31;
        } else if (listStyle == 70) {
            return 70;
        } else if (listStyle == 71) {
            return 71;
        } else if (listStyle == 72) {
            return 72;
        }

        // Several styles share one type; for example, styles 3, 16, 10, 7, 9 and 18 all give 2,
        // and styles 28 and 27 give 14.
        if (listStyle == 0 || listStyle == 8) {
            return 3;
        } else if (listStyle == 3
                || listStyle == 16
                || listStyle == 10
                || listStyle == 7
                || listStyle == 9
                || listStyle == 18) {
            return 2;
        } else if (listStyle == 2
                || listStyle == 14) {
            return 1;
        } else if (listStyle == 1
                || listStyle == 19
                || listStyle == 15
                || listStyle == 12
                || listStyle == 17
                || listStyle == 5) {
            return 0;
        } else if (listStyle == 6) {
            return 5;
        } else if (listStyle == 11 || listStyle == 13) {
            return 6;
        } else if (listStyle == 20) {
            return 4;
        } else if (listStyle == 23) {
            return 8;
        } else if (listStyle == 46) {
            return 46;
        } else if (listStyle == 24) {
            return 11;
        } else if (listStyle == 25) {
            return 12;
        } else if (listStyle == 26) {
            return 13;
        } else if (listStyle == 28 || listStyle == 27) {
            return 14;
        } else if (listStyle == 30) {
            return 16;
        } else if (AbsCardDataModel.Companion.isCardStyle(listStyle) || CellRef.isCellStyle(listStyle)) {
            return mapCardSubType(listStyle);
        }
        return -1;
    }

    private static int mapCardSubType(int listStyle) {
        if (listStyle == 31) {
            return 17;
        } else if (listStyle == 33) {
            return 18;
        } else if (listStyle == 32
                || listStyle == 35) {
            return 19;
        } else if (listStyle == 34
                || listStyle == 36) {
            return 20;
        } else if (listStyle == 39) {
            return 22;
        } else if (listStyle == 40) {
            return 21;
        } else if (listStyle == 44
                || listStyle == 43) {
            return 23;
        } else if (listStyle == 45) {
            return 24;
        }
        return -1;
    }

    public static int getCardType(int feedStyle, CellRef cellRef, int width, int height) {
        if (cellRef == null || cellRef.article == null) {
            return -1;
        }

        // prepare is called before any style is read, so the style fields it sets up are in place
        // for both resolution attempts.
        cellRef.prepare();
        int cardType;
        // A negative detail style under feed style 2 takes the initial-type path and gives 0
        // without consulting the style table.
        if (feedStyle == 2 && cellRef.detailListStyle < 0) {
            cardType = resolveInitialType(cellRef);
        } else {
            cardType = resolveCardType(cellRef, feedStyle);
        }
        if (cardType != -1) {
            return cardType;
        }
        //Fallback mechanisum
        try {
            if (cellRef != null && cellRef.article != null) {
                if (cellRef.article.articleDelayInfo != null) {
                    // Delayed article data is resolved before parseExtraData, so the extra data is
                    // parsed from the resolved article.
                    cellRef.article.articleDelayInfo.resolve(cellRef.article);
                }

                cellRef.article.parseExtraData();
            }
            // The cell's list style is overwritten from the article, and the extension JSON
            // applied next can then change fields again before the retry.
            cellRef.listStyle = cellRef.article.mListStyle;
            if (!TextUtils.isEmpty(cellRef.ugcExtJson)) {
                JSONObject jObj = parseExtJson(cellRef.ugcExtJson);

                if (jObj != null) {
                    CellRef.applyExtJson(cellRef, jObj, false);
                }
            }
            cardType = resolveCardType(cellRef, feedStyle);
            if (cardType != -1) {
                return cardType;
            }
        } catch (Exception e) {
            // A failure anywhere in the retry is logged and falls through to the diagnostic log
            // and image-based fallback below, instead of propagating.
            CrashReporter.logException(e);
        }
        CrashReporter.logException(new Throwable(buildLogKey(cellRef)));
        // Only cellType 0 cells with a non-positive id use the image-based layout; all others end
        // as -1.
        if (cellRef.cellType == 0 && cellRef.id <= 0) {
            // The shared flag array is cleared first, so an early return from resolveImageLayout
            // leaves every flag false and not stale from an earlier cell.
            Arrays.fill(ArticleFeedHolder.flagArray, false);
            return resolveImageLayout(width, height, cellRef, ArticleFeedHolder.flagArray);
        }
        return -1;
    }

    private static JSONObject parseExtJson(String ugcExtJson) {
        // Malformed JSON is logged and turned into null, which the caller treats as nothing to
        // apply.
        try {
            return new JSONObject(ugcExtJson);
        } catch (JSONException e) {
            CrashReporter.logException(new Throwable(e));
            return null;
        }
    }

    private static String buildLogKey(CellRef cellRef) {
        String key = "";
        try {
            StringBuilder sb = new StringBuilder();
            // Joins the cell key, list style, UGC JSON and, when the article has extension JSON,
            // its delay flag and that JSON into one string for the crash log; any exception while
            // building is swallowed.
            sb.append(cellRef.key);
            sb.append(cellRef.listStyle);
            if (cellRef.ugcExtJson != null) {
                sb.append(cellRef.ugcExtJson);
            }

            if (cellRef.article != null) {
                if (cellRef.article.mExtJson != null) {
                    sb.append(cellRef.article.isDelayResolve);
                    sb.append(cellRef.article.mExtJson);
                }
            }
            key = sb.toString();
        } catch (Exception e) {
        }
        return key;
    }

    // fills the four layout flags into state and returns the card type
    private static int resolveImageLayout(int width, int height, CellRef data, boolean[] state) {
        if (data == null || data.article == null || state == null || state.length < 3) {
            return 0;
        }
        Article article = data.article;
        int listStyle = data.listStyle;
        // A negative cell style falls back to the article's own list style.
        if (listStyle < 0) {
            listStyle = article.mListStyle;
        }

        boolean isSpecialArticle = article.isSpecialDetail();
        int coverImgHeight = calcScaledImageHeight(article, width, height);

        // The default type 6 with all flags false is what coupon articles end up with, because the
        // coupon branch below changes nothing.
        int cardType = 6;
        boolean imgViewPagerVisibility = false;
        boolean coverViewVisibility = false;
        boolean imgThreeLayoutVisibility = false;
        boolean imgSingleLayoutVisibility = false;

        // Explicit styles are checked before article content: 13 and 18 give a pager layout with
        // type 2, 17 and 19 give a three-image layout with type 0, and 20 gives a single-image
        // layout with type 4.
        if (listStyle == 13 || listStyle == 18) {
            imgViewPagerVisibility = true;
            cardType = 2;
        } else if (listStyle == 17 || listStyle == 19) {
            imgThreeLayoutVisibility = true;
            cardType = 0;
        } else if (listStyle == 20) {
            imgSingleLayoutVisibility = true;
            cardType = 4;
        } else if (isSpecialArticle || article.isCoupon()) {
            // coupon articles keep the default card type
            if (!article.isCoupon()) {
                // Live and live-replay videos differ from other special articles only in
                // imageLayout 2: live sets the pager flag but keeps type 6, while the other branch
                // gives type 5. Layouts 0, 1 and 3 map the same way in both branches, and unknown
                // layouts give -1.
                if (article.mVideo.isLive() || article.mVideo.isLiveReplay()) {
                    switch (data.imageLayout) {
                        case 0:
                            cardType = 3;
                            break;
                        case 1:
                            if (article.mMiddleImage != null) {
                                imgThreeLayoutVisibility = true;
                                cardType = 0;
                            } else {
                                cardType = -1;
                            }
                            break;
                        case 2:
                            if (coverImgHeight > 0) {
                                imgViewPagerVisibility = true;
                            } else {
                                cardType = -1;
                            }
                            break;
                        case 3:
                            if (coverImgHeight > 0) {
                                cardType = 2;
                            } else {
                                cardType = -1;
                            }
                            break;
                        default:
                            cardType = -1;
                            break;
                    }
                } else {
                    switch (data.imageLayout) {
                        case 0:
                            cardType = 3;
                            break;
                        case 1:
                            if (article.mMiddleImage != null) {
                                imgThreeLayoutVisibility = true;
                                cardType = 0;
                            } else {
                                cardType = -1;
                            }
                            break;
                        case 2:
                            if (coverImgHeight > 0) {
                                imgViewPagerVisibility = true;
                                cardType = 5;
                            } else {
                                cardType = -1;
                            }
                            break;
                        case 3:
                            if (coverImgHeight > 0) {
                                cardType = 2;
                            } else {
                                cardType = -1;
                            }
                            break;
                        default:
                            cardType = -1;
                            break;
                    }
                }
            }
        } else if (article.mLargeImage != null && coverImgHeight > 0) {
            imgViewPagerVisibility = true;
            cardType = 2;
        } else if (article.mImageInfoList != null && article.mImageInfoList.size() > 0) {
            coverViewVisibility = true;
            cardType = 1;
        } else if (article.mMiddleImage != null) {
            imgThreeLayoutVisibility = true;
            cardType = 0;
        } else {
            cardType = 3;
        }

        // Flag order in the array is pager, cover, three-image, single-image.
        state[0] = imgViewPagerVisibility;
        state[1] = coverViewVisibility;
        state[2] = imgThreeLayoutVisibility;
        state[3] = imgSingleLayoutVisibility;
        return cardType;
    }

    /**
     * 获取文章中用于显示的图片信息
     *
     */
    public static ImageInfo getPrimaryImage(Article a) {
        if (a == null) {
            return null;
        }

        // Preference order is large image, then middle image, then the first non-null entry of the
        // image list.
        if (a.mLargeImage != null) {
            return a.mLargeImage;
        } else if (a.mMiddleImage != null) {
            return a.mMiddleImage;
        } else if ((a.mImageInfoList) != null) {
            for (ImageInfo img : a.mImageInfoList) {
                if (img != null) {
                    return img;
                }
            }
        }
        return null;
    }

    /**
     * 根据给定的width，计算image scale之后的图片高度
     *
     * @param width       图片容器的宽度
     * @param noImageHigh 高度上限
     * @return height 图片scaler比例后的高度
     */
    public static int calcScaledImageHeight(Article article, int width, final int noImageHigh) {
        ImageInfo imgInfo = getPrimaryImage(article);
        int height = 0;
        if (imgInfo == null) {
            return height;
        }

        // Scales the height by the image aspect ratio and caps it at noImageHigh. For example, a
        // width of 1080 with a 600×400 image gives 1080 × 400 / 600 = 720, and a cap of 500 then
        // cuts it to 500. A non-positive width, or an image without positive dimensions, gives 0.
        if (width > 0) {
            if (imgInfo.mHeight > 0 && imgInfo.mWidth > 0) {
                // Integer arithmetic: the multiplication happens before the division, so precision
                // is kept, but the result is truncated.
                height = width * imgInfo.mHeight / imgInfo.mWidth;
            }
            if (height > noImageHigh) {
                height = noImageHigh;
            }
        }

        return height;
    }

    /**
     * 根据给定的width，计算video scale之后的图片高度
     *
     * @param width   图片容器的宽度
     * @return height 图片scaler比例后的高度
     */
    public static int calcVideoHeight(Article article, int width) {
        int height = 0;
        try {
            if (article != null && article.hasVideo() && article.mVideo.hasValidSize()) {
                if (width > 0) {
                    // For example, a width of 720 with a 1280×720 video gives 720 × 720 / 1280 =
                    // 405. Any exception is swallowed and leaves 0.
                    height = width * article.mVideo.height / article.mVideo.width;
                }
            }
        } catch (Exception e) {
            // ignore this exception
        }
        return height;
    }

    public static int getListStyleForType(int type) {
        // The type groups match the list-style groups used in resolveCardType; for example, 16
        // falls in the same group as 3 and gives TYPE_LARGE_IMAGE. Types that are not listed give
        // -1.
        if (type == 0 || type == 8) {
            return ArticleListAdapter.TYPE_SIMPLE;
        } else if (type == 3
                || type == 16
                || type == 10
                || type == 7
                || type == 9
                || type == 18) {
            return ArticleListAdapter.TYPE_LARGE_IMAGE;
        } else if (type == 2 || type == 14) {
            return ArticleListAdapter.TYPE_COMMENT;
        } else if (type == 1
                || type == 19
                || type == 15
                || type == 12
                || type == 17
                || type == 5) {
            return ArticleListAdapter.TYPE_SINGLE_IMAGE;
        } else if (type == 6) {
            return ArticleListAdapter.TYPE_EMPHASIZE_TITLE;
        } else if (type == 11 || type == 13) {
            return ArticleListAdapter.TYPE_GALLERY;
        }
        return -1;
    }
}
