/*
 * Renders the info line under a feed card: up to three text slots filled from
 * article.bottomInfoItems (publish time, comment count, source), plus a tag label, a pop icon, a
 * dropped-post hint and a topic entrance. bindFeed (driven by the holder) and bindArticle (article
 * only) set article and fill the slots. They then register a one-shot pre-draw listener that
 * measures the laid-out slots and shrinks or hides the source slot when the row overflows. For the
 * holder's own posts, bindFeed instead shows one view-count-and-time line and registers no
 * listener. Relative-time strings are loaded once at construction and reused by
 * formatRelativeTime.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

public class FeedInfoLayoutViewVenus extends LinearLayout {
    private View rootView;
    /**
     * Created once and reused as the left drawable of whichever slot shows the comment count.
     */
    private VectorDrawableCompat commentIcon;

    Article article;
    Context context;
    /**
     * Slot i shows bottomInfoItems entry i, and slots past the end of the list are hidden.
     */
    public TextView[] infoItemViews = new TextView[3];
    public TextView tagView;
    public ImageView popIconView;
    public TextView deleteTextView;
    View topBuzzEntranceView;

    /**
     * These quantity strings are fetched for counts 1 and 3 and later used as String.format
     * patterns that receive the actual number.
     */
    private String latestText;
    private String minuteOneText;
    private String minuteManyText;
    private String hourOneText;
    private String hourManyText;
    private String dayOneText;
    private String dayManyText;
    private String weekOneText;
    private String weekManyText;

    // shrinks or hides the source item when the info items don't fit into the layout
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Unregisters itself first, so each registration made by a bind method runs at most
            // once.
            FeedInfoLayoutViewVenus.this.getViewTreeObserver().removeOnPreDrawListener(this);
            int itemCount = article.bottomInfoItems.size();
            // Returning true lets the current frame draw unchanged.
            if (itemCount == 0) return true;
            int totalInfoItemsWidth = 0;
            for (TextView item : infoItemViews) {
                if (item.getVisibility() == VISIBLE) {
                    totalInfoItemsWidth += item.getWidth();
                }
            }
            // Adds 12dp for each listed item, counting list entries rather than visible slots.
            // Example at density 2: visible slots of 100 and 80 pixels with two items give 180 +
            // 48 = 228 pixels.
            totalInfoItemsWidth += itemCount * (int) ViewUtils.dpToPx(context, 12);
            // each visible icon takes 24dp besides the 16dp base padding
            int middlePadding = 16;
            int iconCount = 0;
            if (topBuzzEntranceView.getVisibility() == VISIBLE) {
                iconCount++;
            }
            if (popIconView.getVisibility() == VISIBLE) {
                iconCount++;
            }
            // Example: with both the topic entrance and the pop icon visible, the padding is 16 +
            // 2 * 24 = 64dp, which is 128 pixels at density 2.
            middlePadding += iconCount * 24;
            middlePadding = (int) ViewUtils.dpToPx(context, middlePadding);
            int allItemsWidth = getWidth();
            // The row overflows when the items need more than the view width minus the icon
            // padding.
            if (totalInfoItemsWidth > allItemsWidth - middlePadding) {
                //if one is source, try to limit it's max width
                int indexOfSource = article.bottomInfoItems.indexOf("source");
                // Only a source slot among the three is shrunk. Any other overflow is left as is.
                if (indexOfSource != -1 && indexOfSource <= 2) {
                    int spareWidth = totalInfoItemsWidth - (allItemsWidth - middlePadding);
                    // The source slot shrinks by exactly the overflow. Example: width 300 and
                    // padding 128 leave 172. Total 228 gives spare 56, so a 100-pixel source slot
                    // gets a max width of 44. A result of zero or less hides the slot.
                    int sourceExpectedWidth = infoItemViews[indexOfSource].getWidth() - spareWidth;
                    if (sourceExpectedWidth <= 0) {
                        ViewUtils.setVisibility(infoItemViews[indexOfSource], View.GONE);
                    } else {
                        infoItemViews[indexOfSource].setMaxWidth(sourceExpectedWidth);
                    }
                } else {
                    return true;
                }

                // Returning false cancels this draw pass, so the next pass lays out with the new
                // max width or visibility.
                return false;
            }

            return true;
        }
    };

    /**
     * Each constructor stores the context, inflates the children, then loads the time strings.
     * formatRelativeTime depends on those strings.
     */
    public FeedInfoLayoutViewVenus(Context context) {
        super(context, null);
        this.context = context;
        initViews();
        loadStrings();
    }

    public FeedInfoLayoutViewVenus(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initViews();
        loadStrings();
    }

    public FeedInfoLayoutViewVenus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        loadStrings();
    }

    private void initViews() {
        // Attaches the layout's children to this view, so rootView is this view.
        rootView = inflate(getContext(), R.layout.feed_info_layout_venus, this);
        infoItemViews[0] = (TextView) rootView.findViewById(R.id.info_item0);
        infoItemViews[1] = (TextView) rootView.findViewById(R.id.info_item1);
        infoItemViews[2] = (TextView) rootView.findViewById(R.id.info_item2);

        tagView = (TextView) rootView.findViewById(R.id.feed_info_tag_item);
        popIconView = (ImageView) rootView.findViewById(R.id.info_pop_icon);
        deleteTextView = rootView.findViewById(R.id.info_delete_text);
        topBuzzEntranceView = rootView.findViewById(R.id.info_topBuzz_topic_entrance);

        commentIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_feed_tag_comment, null);
    }

    private void loadStrings() {
        latestText = getResources().getString(R.string.ss_time_latest);
        minuteOneText = getResources().getQuantityString(R.plurals.ss_time_minute, 1);
        minuteManyText = getResources().getQuantityString(R.plurals.ss_time_minute, 3);
        dayOneText = getResources().getQuantityString(R.plurals.ss_time_day, 1);
        dayManyText = getResources().getQuantityString(R.plurals.ss_time_day, 3);
        hourOneText = getResources().getQuantityString(R.plurals.ss_time_hour, 1);
        hourManyText = getResources().getQuantityString(R.plurals.ss_time_hour, 3);
        weekOneText = getResources().getQuantityString(R.plurals.ss_time_week, 1);
        weekManyText = getResources().getQuantityString(R.plurals.ss_time_week, 3);
    }

    /**
     * A holder with no article returns early and leaves the previous content in place. The pop
     * icon is bound from the holder type before the branch. The slots are filled before
     * bindDeleteText, so a visible dropped-post hint can then hide them.
     */
    public void bindFeed(ArticleFeedHolder holder) {
        if (holder.article == null) {
            return;
        }

        article = holder.article;
        FeedHolderUtils.bindPopIcon(popIconView, holder.type);
        if (holder.isMyPosts) {
            bindViewCountInfo(holder);
        } else {
            popIconView.setOnClickListener(holder.actionClickListener);

            bindBottomInfoItems();
            bindDeleteText(holder);
            bindTagView();
            FeedHolderUtils.bindTopicEntrance(topBuzzEntranceView, holder.host, holder.item);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Puts the view count, a space and the formatted display time into slot 0. It resets that
     * slot's max width, which an earlier overflow pass may have lowered, and hides the other
     * slots, the dropped hint and the tag. Pop-icon clicks go to actionBarClickListener here, not
     * actionClickListener.
     */
    private void bindViewCountInfo(ArticleFeedHolder holder) {
        popIconView.setOnClickListener(holder.actionBarClickListener);

        String viewCountText = String.format(getContext().getString(R.string.view_count)
                , NumberFormatter.format(getContext(), article.mViewCount));
        viewCountText += " " + holder.timeFormatter.formatTime(getContext(), this.article.mDisplayTime);
        infoItemViews[0].setMaxWidth(Integer.MAX_VALUE);
        ViewUtils.setVisibility(infoItemViews[0], VISIBLE);
        ViewUtils.setVisibility(infoItemViews[1], GONE);
        ViewUtils.setVisibility(infoItemViews[2], GONE);

        ViewUtils.setVisibility(deleteTextView, GONE);
        ViewUtils.setVisibility(tagView, GONE);

        holder.setInfoText(infoItemViews[0], viewCountText);
    }

    /**
     * A null article is ignored. Otherwise the pop icon is hidden, and the dropped hint and topic
     * entrance are not touched.
     */
    public void bindArticle(Article article) {
        if (article == null) {
            return;
        }
        this.article = article;

        ViewUtils.setVisibility(popIconView, GONE);

        bindBottomInfoItems();
        bindTagView();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void bindBottomInfoItems() {
        // Undoes any max width the pre-draw listener set when an earlier article was bound.
        for (TextView itemView : infoItemViews) {
            itemView.setMaxWidth(Integer.MAX_VALUE);
        }
        int i = 0;
        // The index is declared outside the loop so the hiding loop below continues from the first
        // unused slot.
        for (int j = article.bottomInfoItems.size(); i < j; i++) {
            String item = article.bottomInfoItems.get(i);
            int itemType = -1;
            switch (item) {
                case "publish-time":
                    itemType = 0;
                    break;
                case "comment":
                    itemType = 1;
                    break;
                case "source":
                    itemType = 2;
                default:
            }

            // An unknown item name leaves slot i with whatever text and visibility it already had.
            switch (itemType) {
                case 0:
                    bindPublishTimeItem(infoItemViews[i]);
                    break;
                case 1:
                    bindCommentItem(infoItemViews[i]);
                    break;
                case 2:
                    bindSourceItem(infoItemViews[i]);
                    break;
                default:
            }
        }

        // Example: with two items, only slot 2 is hidden here.
        for (; i < 3; i++) {
            ViewUtils.setVisibility(infoItemViews[i], GONE);
        }
    }

    private void bindSourceItem(TextView textView) {
        // Clears drawables because this slot may have held the comment icon for an earlier
        // article.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ViewUtils.setVisibility(textView, VISIBLE);
        bindSourceText(article, textView);
    }

    private void bindCommentItem(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(commentIcon, null, null, null);
        bindCommentCount(article, textView);
        ViewUtils.setVisibility(textView, VISIBLE);
    }

    private void bindPublishTimeItem(TextView textView) {
        // An empty result happens for future times or ages of 31 days or more, and hides the slot.
        String timeText = formatRelativeTime(article.mPublishTime);
        if (!TextUtils.isEmpty(timeText)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setText(timeText);
            ViewUtils.setVisibility(textView, VISIBLE);
        } else {
            ViewUtils.setVisibility(textView, GONE);
        }
    }

    private void bindTagView() {
        // The tag is hidden for a missing article, a missing tag or empty tag text.
        if (article == null || article.mArticleTag == null || article.mArticleTag.text.isEmpty()) {
            ViewUtils.setVisibility(tagView, GONE);
        } else {
            ViewUtils.setVisibility(tagView, VISIBLE);
            tagView.setText(article.mArticleTag.text);
        }

    }

    public void bindDeleteText(ArticleFeedHolder holder) {
        // The holder decides whether the dropped-post hint is visible. When it is visible, every
        // info slot is hidden.
        holder.bindDroppedHint(deleteTextView);
        if (deleteTextView.getVisibility() == VISIBLE) {
            for (TextView textView : infoItemViews) {
                ViewUtils.setVisibility(textView, GONE);
            }
        }
    }

    private void bindCommentCount(Article article, TextView commentCountText) {
        if (commentCountText != null) {
            // A preset displayCommentCount string takes priority over formatting mCommentCount.
            if (article.displayCommentCount == null) {
                commentCountText.setText(NumberFormatter.format(context, article.mCommentCount));
            } else {
                commentCountText.setText(article.displayCommentCount);
            }
        }
    }

    private void bindSourceText(Article article, TextView sourceText) {
        // Video-detail articles and articles that use their raw source show mSource. Others prefer
        // the subscribed item's source name and fall back to mSource. An empty result hides the
        // slot.
        if (article.isVideoSpDetail() || article.useRawSource()) {
            setTextOrHide(sourceText, article.mSource);
        } else {
            if (article.mSubscribeItem != null) {
                setTextOrHide(sourceText, article.mSubscribeItem.getSourceName());
            } else {
                setTextOrHide(sourceText, article.mSource);
            }
        }
    }

    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            ViewUtils.setVisibility(view, GONE);
        } else {
            ViewUtils.setVisibility(view, VISIBLE);
            view.setText(text);
        }
    }

    /**
     * publishTime is compared against seconds since the epoch. Ages under 600 seconds show the
     * "latest" text. Minutes and hours come next, then days below 8 days, then weeks below 31
     * days. Anything older, or in the future, returns an empty string.
     */
    private String formatRelativeTime(long publishTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        long delta = currentTime - publishTime;

        if (delta < 0) {
            return "";
        }

        if (delta < 600) {
            return latestText;
        }

        String result = null;
        if (delta < 60 * 60) {
            // show minutes.
            int minutes = (int) Math.round(delta / 60d + 0.5d);
            result = pluralFormat(minutes > 1, minuteManyText, minuteOneText, minutes);
        } else if (delta < 24 * 60 * 60) {
            // show hours
            int hours = (int) (delta / 60 / 60);
            result = pluralFormat(hours > 1, hourManyText, hourOneText, hours);
        } else if (delta < 8 * 24 * 60 * 60) {
            // show days.
            long days = delta / 60 / 60 / 24;
            result = pluralFormat(days > 1, dayManyText, dayOneText, (int) days);
        } else if (delta < 31 * 24 * 60 * 60) {
            // show weeks.(actually seven days).
            long weeks = (int) delta / 60 / 60 / 24 / 7;
            result = pluralFormat(weeks > 1, weekManyText, weekOneText, (int) weeks);
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Picks the plural or singular pattern and formats num into it.
     */
    private String pluralFormat(boolean isPlural, String pluralStr, String singleStr, int num) {
        if (isPlural) {
            return String.format(pluralStr, num);
        } else {
            return String.format(singleStr, num);
        }
    }
}
