/*
 * Binds an article detail page's lower sections to views found under two root views: the
 * local-info line, keyword tags, the like/bury/favor row, optional save-video controls, a
 * related-news list with inline ads, top and bottom ads, the comment sofa or header, and a source
 * subscribe card. The constructor only looks up and styles views. bindArticle and bindInfo fill
 * them in, sharing the article and info fields; when their group ids differ, bindArticle hides the
 * related list and sofa. bindInfo stores a weak DetailCallback that related ad rows, bindAds and
 * the click events read back later, so ads are bound only while that callback is reachable. Top,
 * bottom and related-list ad views are kept in fields or adViewList so the destroy, pause and
 * reset methods can reach them.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.detail.DetailEvents;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.view.ThumbAnimationView;
import com.ss.android.application.article.ad.util.AdStateHelper;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.detail.newdetail.LikeShareLayoutHelper;
import com.ss.android.application.article.video.config.VideoSettings;
import com.ss.android.application.article.video.download.VideoDownloadManager;
import com.ss.android.application.article.video.download.VideoPreloadManager;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.events.SearchEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.AdViewList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArticleInfoHolder {
  /**
   * Detail payload from the last bindInfo call, possibly null. Most update methods return early
   * while it is null, and bindSubscribe requires it to be non-null.
   */
  public ArticleDetailInfo info;

  final Activity activity;

  final AppCore appCore;

  final LayoutInflater inflater;

  public final View detailRootView;

  public final View commentRootView;

  public Article article;

  final int itemLimit;

  /**
   * These four style values are passed unchanged to every RelatedNewsViewHolder built in
   * bindRelatedNews.
   */
  final int itemStyleA;

  final int itemStyleB;

  final int itemStyleC;

  final int itemStyleD;

  ColorFilter colorFilter;
  /**
   * Decides whether the save-video views are looked up and is passed to LikeShareLayoutHelper;
   * when false, the saveVideo fields stay null.
   */
  public boolean showSaveVideo;

  // relevant keywords
  public HorizontalFlowLayout keywordsLayout;

  // like share layout
  public View likeShareLayout;
  public SimpleDetailActionItemView digView;
  public SimpleDetailActionItemView buryView;
  public SimpleDetailActionItemView favorView;

  // save video
  public View saveVideoView;
  public SSImageView saveVideoIcon;
  public View saveVideoProgress;
  public TextView saveVideoText;

  // related news
  public ViewGroup relatedNewsLayout;
  public RelativeLayout relatedNews;
  /**
   * Created lazily on the first bindRelatedNews call and reused for later pages of the same list.
   */
  private RelatedNewsViewFactory relatedFactory;
  public TextView loadMoreText;
  public SSImageView arrowDown;
  public RelativeLayout loadMoreSection;

  // ads
  public ViewGroup adContainerTop;

  public CommonAdView adTop;
  public ViewGroup adContainerBottom;
  public CommonAdView adBottom;
  /**
   * Ad views inserted into the related list, kept so destroyAds can release them; the top and
   * bottom ads are tracked in their own fields.
   */
  private AdViewList<CommonAdView> adViewList = new AdViewList<>();
  /**
   * True when the last bindRelatedNews call had at least one item to show; bindInfo reads it to
   * decide on the load-more footer.
   */
  private boolean hasRelatedItems = false;
  public View relatedHeaderDivider;

  /**
   * Selects which AppCore trim switch isRelatedEnabled reads, and when true bindInfo skips the
   * keyword tags.
   */
  private boolean useAltConfig;

  private String commentHint;
  public View commentHeadEntry;
  public SSImageView avatarIcon;
  public View sofaView;
  public TextView commentTitleText;
  /**
   * Counts from the last bindSubscribe. onFollowChanged adjusts followCount in place, so the label
   * can update without a new SubscribeListItem.
   */
  private long postCount;
  private long followCount;

  public SSTextView localInfo;

  /**
   * Must be set before bindArticle; while false, the local-info line is hidden whatever the
   * article holds.
   */
  public boolean localInfoEnabled = false;

  public View subscribeLayout;
  public SSImageView subscribeIcon;
  public ShiningView shiningView;
  public TextView subscribeTitle;
  public CircularProgressView loadingProgressView;
  public TextView subscribeFollow;
  public TextView followsAndPostCount;

  private ThumbAnimationView thumbAnimationView;
  /**
   * Weak, so this holder does not keep the callback alive. It is set by bindInfo and read with
   * get() at each use, so once the callback is collected, events and ad binding are silently
   * dropped.
   */
  WeakReference<DetailCallback> callbackRef;

  /**
   * Looks up and styles every view once; nothing is bound to data yet. When addSofaView is true,
   * the comment header entry is shown with a hint and the sofa is the bottom spacer under it;
   * otherwise the standalone sofa layout is used.
   */
  public ArticleInfoHolder(
      Activity activity,
      LayoutInflater inflater,
      View detailRootView,
      View commentRootView,
      int itemStyleA,
      int itemStyleB,
      int itemStyleC,
      int itemStyleD,
      int itemLimit,
      boolean useAltConfig,
      boolean addSofaView,
      boolean showSaveVideo) {
    this.activity = activity;
    this.appCore = AppCore.getInstance();
    this.inflater = inflater;
    this.detailRootView = detailRootView;
    this.commentRootView = commentRootView;
    this.itemLimit = itemLimit;
    this.itemStyleA = itemStyleA;
    this.itemStyleB = itemStyleB;
    this.itemStyleC = itemStyleC;
    this.itemStyleD = itemStyleD;
    colorFilter = AppCore.getColorFilter();
    this.useAltConfig = useAltConfig;
    this.showSaveVideo = showSaveVideo;

    localInfo = detailRootView.findViewById(R.id.bottom_local_info);
    // mutate() gives this drawable its own state, so the tint applied next does not change other
    // users of the same resource.
    VectorDrawableCompat localIcon =
        VectorDrawableCompat.create(
            this.activity.getResources(),
            R.drawable.vector_tab_local,
            null);
    if (localIcon != null) {
      localIcon.mutate();
      localIcon.setTint(this.activity.getResources().getColor(R.color.C7_test));
    }

    VectorDrawableCompat arrowIcon =
        VectorDrawableCompat.create(
            this.activity.getResources(),
            R.drawable.vector_detail_arrow,
            null);

    if (arrowIcon != null) {
      arrowIcon.mutate();
      arrowIcon.setTint(this.activity.getResources().getColor(R.color.C7_test));
    }

    localInfo.setCompoundDrawablesWithIntrinsicBounds(localIcon, null, arrowIcon, null);

    // relevant keywords
    keywordsLayout =
        (HorizontalFlowLayout) detailRootView.findViewById(R.id.relevant_keywords);

    // like share layout
    LinearLayout likeShareLayoutContainer =
        (LinearLayout) detailRootView.findViewById(R.id.like_share_layout_container);
    // Inflates the like/share row into its container; which layout is used depends on
    // showSaveVideo.
    likeShareLayout = LikeShareLayoutHelper.inflate(likeShareLayoutContainer, showSaveVideo);
    digView = (SimpleDetailActionItemView) detailRootView.findViewById(R.id.detail_dig_view);

    buryView = (SimpleDetailActionItemView) detailRootView.findViewById(R.id.detail_bury_view);

    favorView = (SimpleDetailActionItemView) detailRootView.findViewById(R.id.detail_favor_view);

    // save video
    if (showSaveVideo) {
      saveVideoView = detailRootView.findViewById(R.id.detail_save_video);
      saveVideoIcon = (SSImageView) detailRootView.findViewById(R.id.detail_save_video_icon);
      saveVideoProgress = detailRootView.findViewById(R.id.detail_save_video_progress);
      saveVideoText = (TextView) detailRootView.findViewById(R.id.detail_save_video_text);
    }

    // related news
    relatedNewsLayout =
        (ViewGroup) detailRootView.findViewById(R.id.related_news_layout);
    relatedNews = (RelativeLayout) detailRootView.findViewById(R.id.related_news);
    loadMoreText = (TextView) detailRootView.findViewById(R.id.footer_load_more);
    arrowDown = (SSImageView) detailRootView.findViewById(R.id.arrow_down);
    loadMoreSection = (RelativeLayout)
        detailRootView.findViewById(R.id.footer_load_more_section);

    // ads
    adContainerTop =
        (ViewGroup) detailRootView.findViewById(R.id.ad_container_top);
    adTop =
        (CommonAdView) detailRootView.findViewById(R.id.detail_ad_holder);
    adContainerBottom =
        (ViewGroup) detailRootView.findViewById(R.id.ad_container_bottom);
    adBottom =
        (CommonAdView) detailRootView.findViewById(R.id.detail_ad_holder_bottom);

    // misc
    relatedHeaderDivider = detailRootView.findViewById(R.id.related_header_divider);

    if (addSofaView) {
      // A configured hint text is preferred; a null or empty value falls back to the bundled
      // write_comment string.
      commentHint = DisplaySettings.getInstance().articleCommentTip.getValue();
      if (TextUtils.isEmpty(commentHint)) {
        commentHint = activity.getString(R.string.write_comment);
      }
      commentHeadEntry = commentRootView.findViewById(R.id.comment_head_entry);
      commentHeadEntry.setVisibility(View.VISIBLE);

      TextView headerTextView = commentHeadEntry.findViewById(R.id.header_text_hint);
      headerTextView.setText(commentHint);
      avatarIcon = commentHeadEntry.findViewById(R.id.avatar_icon);

      // The avatar is loaded only for a logged-in account; otherwise the view keeps what the
      // layout gives it.
      if (AccountSession.getInstance().isLoggedIn()) {
        avatarIcon
            .loader()
            .placeholder(R.drawable.pic_face)
            .load(AccountSession.getInstance().getAvatarUrl());
      }
      sofaView = commentRootView.findViewById(R.id.comment_head_entry_bottom_space);
    } else {
      sofaView = commentRootView.findViewById(R.id.sofa_layout);
    }

    commentTitleText = commentRootView.findViewById(R.id.comment_title_text);

    // The article field is not assigned yet at this point; bindArticle repeats this setup with the
    // bound article.
    LikeShareLayoutHelper.setup(likeShareLayout, showSaveVideo,
        Article.buildShareParams(article, new String[]{"facebook_story"}));
    thumbAnimationView = new ThumbAnimationView(activity);
  }

  /**
   * Stores the article and refreshes the share params, sofa, dig count and local-info line. If
   * info is missing or belongs to another group id, the related list and sofa are hidden, so
   * content from a previous article stays hidden until matching data is bound.
   */
  public void bindArticle(Article article) {
    this.article = article;
    LikeShareLayoutHelper.setup(likeShareLayout, showSaveVideo,
        Article.buildShareParams(this.article, new String[]{"facebook_story"}));
    if (info == null || article == null || info.groupId != article.mGroupId) {
      relatedNewsLayout.setVisibility(View.GONE);
      if (this.sofaView != null) {
        this.sofaView.setVisibility(View.GONE);
      }
    }

    // A banned article forces the sofa visible with the ban text; when comments are allowed, the
    // sofa is left as it is here.
    if (this.article != null && this.article.mBanComment) {
      updateSofaState(true);
    }
    // Returns early while info is null, so the count only appears once bindInfo has run.
    updateDigState(false);

    // The line needs the flag, an article, a display tag and a non-empty city; the city fills the
    // read-more format string, and an empty city hides the line.
    if (!localInfoEnabled || this.article == null || this.article.displayTag == null
        || TextUtils.isEmpty(article.displayTag.getCity())) {
      ViewUtils.setVisibility(localInfo, View.GONE);
    } else {
      ViewUtils.setVisibility(localInfo, View.VISIBLE);
      String text = String
          .format(activity.getResources().getString(R.string.local_info_read_more),
              article.displayTag.getCity());
      localInfo.setText(text);
    }
  }

  /**
   * banned true shows the sofa with only the ban text and disables it. banned false with a comment
   * count of zero or less hides the sofa and its text and re-enables it. banned false with
   * comments shows the normal text, hides the ban text and enables the sofa. When banned is false,
   * article must be bound.
   */
  public void updateSofaState(boolean banned) {
    if (this.sofaView != null) {
      View sofaTextContent = this.sofaView.findViewById(R.id.sofa_text);
      View sofaBanTextContent = this.sofaView.findViewById(R.id.sofa_ban_comment_text);

      if (banned) {
        ViewUtils.setVisibility(this.sofaView, View.VISIBLE);
      }

      if (!banned && article.mCommentCount <= 0) {
        ViewUtils.setVisibility(this.sofaView, View.GONE);
        ViewUtils.setVisibility(sofaTextContent, View.GONE);
        this.sofaView.setEnabled(true);
      } else {
        ViewUtils.setVisibility(sofaTextContent, banned ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibility(sofaBanTextContent, banned ? View.VISIBLE : View.GONE);
        this.sofaView.setEnabled(!banned);
      }
    }
  }

  public void setSofaVisible(boolean visible) {
    if (sofaView != null) {
      sofaView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Shows the selected state from mUserDigg and the formatted count; a count of 0 or less shows
   * the empty-label string instead of a number. The thumb animation plays only when the user has
   * dug and withAni is set.
   */
  private void updateDigState(boolean withAni) {
    if (info == null) {
      return;
    }

    if (article == null) {
      return;
    }
    digView.setSelected(article.mUserDigg);
    if (article.mUserDigg && withAni) {
      thumbAnimationView.attachToActivity(activity);
    }
    int digCount = article.mDiggCount;
    digView.setText(digCount > 0 ? NumberFormatter.format(activity, digCount) :
        activity.getString(R.string.action_forall_digg_empty));
  }

  /**
   * Same steps as updateDigState, but for the bury button, using mUserBury, mBuryCount and its own
   * empty-label string.
   */
  private void updateBuryState(boolean withAni) {
    if (info == null) {
      return;
    }

    if (article == null) {
      return;
    }
    buryView.setSelected(article.mUserBury);
    if (article.mUserBury && withAni) {
      thumbAnimationView.attachToActivity(activity);
    }
    int buryCount = article.mBuryCount;
    buryView.setText(buryCount > 0 ? NumberFormatter.format(activity, buryCount) :
        activity.getString(R.string.action_forall_bury_empty));
  }

  /**
   * The whole likeShareLayout follows the dig button's visibility, so turning digEnabled off in
   * info hides the entire row, not only the dig button.
   */
  private void updateActionButtons() {
    if (info == null) {
      return;
    }
    final boolean digEnabled = info.digEnabled;
    ViewUtils.setVisibility(digView, digEnabled ? View.VISIBLE : View.GONE);
    updateDigState(false);
    updateBuryState(false);
    if (digView.getVisibility() != View.VISIBLE) {
      likeShareLayout.setVisibility(View.GONE);
    } else {
      likeShareLayout.setVisibility(View.VISIBLE);
    }
  }

  public void setRelatedNewsVisibility(boolean isVisibility) {
    Logger.info("CommentRelated", "ArticleInfoHolder setRelatedNewsVisibility: " + isVisibility);
    int visibility = isVisibility ? View.VISIBLE : View.GONE;
    ViewUtils.setVisibility(relatedNewsLayout, visibility);
  }

  /**
   * Keeps only news and ad items in their original order and rewrites info.relatedItems in place,
   * so every later step sees the filtered list.
   */
  private void filterRelatedItems(ArticleDetailInfo info) {
    List<DetailItem> relatedItems = new ArrayList<>();
    for (DetailItem item : info.relatedItems) {
      if (item.isNewsItem() || item.isAdItem()) {
        relatedItems.add(item);
      }
    }
    info.relatedItems.clear();
    info.relatedItems.addAll(relatedItems);
  }

  /**
   * Does nothing unless the trim switch is on. Drops items with weight -1, then, if the kept
   * weight-1 items are odd in number, drops the last of them, so the list ends with an even count
   * of weighted items.
   */
  private void trimRelatedItems(ArticleDetailInfo info) {
    if (!isRelatedEnabled()) {
      return;
    }
    List<DetailItem> relatedItems = new ArrayList<>();
    int weight = 0;
    int firstHeightArticleIndex = -1;
    int validCount = 0;
    for (int index = 0; index < info.relatedItems.size(); ++index) {
      DetailItem item = info.relatedItems.get(index);
      int itemWeight = getRelatedItemWeight(item);
      // -1 marks an item with no article, or one without video or image, and such items are
      // dropped entirely.
      if (-1 != itemWeight) {
        validCount++;
        relatedItems.add(item);
        weight += itemWeight;
        // Overwritten on each weighted item, so after the loop it holds the index, within the kept
        // list, of the last item with weight 1.
        if (0 != itemWeight) {
          firstHeightArticleIndex = validCount - 1;
        }
      }
    }

    // Example: image news, ad, video, image news give weights 1, 0, 1, 1, a total of 3. Index 3 is
    // removed, leaving a total weight of 2.
    if (weight % 2 != 0 && firstHeightArticleIndex >= 0 &&
        firstHeightArticleIndex < relatedItems.size()) {
      relatedItems.remove(firstHeightArticleIndex);
    }

    info.relatedItems.clear();
    info.relatedItems.addAll(relatedItems);
    Logger.debug("MY_TEST", "relatedNews.size() ==" + relatedItems.size());
  }

  /**
   * Stores info and the callback, then builds keywords, action buttons and the first page of
   * related rows, and shows a load-more footer when rows remain beyond the limit.
   */
  public void bindInfo(final ArticleDetailInfo info,
      final View.OnClickListener relatedItemClickListener,
      final View.OnClickListener adsCallbackLoadMore,
      DetailCallback callback) {
    this.info = info;
    // Called before the null check, so it also runs with a null info.
    AdStateHelper.applyAdState(this.info, article);
    // Replaced on every call, even when info is null.
    this.callbackRef = new WeakReference<>(callback);
    setRelatedNewsVisibility(false);
    if (info == null) {
      return;
    }

    if (!useAltConfig) {
      bindKeywords(info.keywordTags);
    }
    updateActionButtons();
    // Filtering and trimming both rewrite info.relatedItems in place, so the limit and the
    // load-more test below compare against the trimmed size.
    filterRelatedItems(info);
    // A relatedLimit of zero or less means no cap.
    int limit = (info.relatedLimit > 0) ? info.relatedLimit : Integer.MAX_VALUE;

    Logger.debug("MY_TEST", "info.relatedNews.size() ==" + info.relatedItems.size());
    trimRelatedItems(info);
    bindRelatedNews(info, relatedItemClickListener, limit);
    // Example: relatedLimit 3 with 5 items left after trimming shows 3 rows plus the footer; with
    // 3 or fewer items, the footer stays hidden.
    if (hasRelatedItems && limit < info.relatedItems.size()) {
      String loadMore = activity.getResources().getString(
          R.string.related_load_more);
      loadMoreText.setText(loadMore);
      loadMoreSection.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

          DetailCallback callback = null;
          if (callbackRef != null) {
            callback = callbackRef.get();
          }

          if (callback != null) {
            callback
                .onEvent(new DetailEvents.RelatedLoadMoreClick(),
                    null, null);
          }

          // Rebinding with no limit appends only the items past the current child count, so the
          // rows already shown are kept.
          bindRelatedNews(info, relatedItemClickListener, Integer.MAX_VALUE);
          // Posted so the ads callback runs on a later pass of the view's message queue, after
          // this click handling finishes.
          view.post(new Runnable() {
            @Override
            public void run() {
              if (adsCallbackLoadMore != null) {
                adsCallbackLoadMore.onClick(view);
              }
            }
          });
          // The footer is used once: after expansion, every remaining item has been requested.
          ViewUtils.setVisibility(loadMoreSection, View.GONE);
        }
      });
      ViewUtils.setVisibility(loadMoreSection, View.VISIBLE);
    } else {
      ViewUtils.setVisibility(loadMoreSection, View.GONE);
    }
  }

  /**
   * Builds one styled TextView per tag, with 12dp horizontal and 10dp vertical padding, and adds
   * it to the flow layout, which is capped at tags.maxLines lines. Views are appended to whatever
   * the layout already holds.
   */
  private void bindKeywords(final KeywordTags tags) {
    if (tags == null || tags.keywords == null || tags.keywords.size() <= 0) {
      ViewUtils.setVisibility(keywordsLayout, View.GONE);
    } else {
      keywordsLayout.setMaxLine(tags.maxLines);
      int i = 0;
      while (i < tags.keywords.size()) {
        // 1-based rank captured for each tag, for the click report.
        final int position = i + 1;
        final KeywordTags.KeywordTag tag = tags.keywords.get(i);
        TextView textView = new TextView(activity);
        ViewUtils.applyTextStyle(activity, textView, R.style.ActionFeed);
        textView.setText(tag.content);
        textView.setBackgroundResource(R.drawable.bg_article_keyword);
        textView.setPadding((int) ViewUtils.dpToPx(activity, 12),
            (int) ViewUtils.dpToPx(activity, 10),
            (int) ViewUtils.dpToPx(activity, 12),
            (int) ViewUtils.dpToPx(activity, 10));
        textView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            reportKeywordClick(position, tag.content);
            // The tag's openUrl is routed through SchemeRouter; then the detail callback, if still
            // reachable, gets a KeywordClick event.
            SchemeRouter.getInstance().openScheme((Context) activity, tag.openUrl, (EventParamHelper) null);

            DetailCallback callback = null;
            if (callbackRef != null) {
              callback = callbackRef.get();
            }
            if (callback != null) {
              callback.onEvent(new DetailEvents.KeywordClick(), null, null);
            }
          }
        });
        keywordsLayout.addView(textView);
        ++i;
      }
      ViewUtils.setVisibility(keywordsLayout, View.VISIBLE);
    }
  }

  /**
   * Must be called before bindSubscribe, which returns early while subscribeLayout is null.
   */
  public void bindSubscribeViews(View subscribeRootLayout) {
    subscribeLayout = subscribeRootLayout.findViewById(R.id.subscribe_layout);
    subscribeIcon = (SSImageView) subscribeRootLayout.findViewById(R.id.subscribe_icon);
    shiningView = subscribeRootLayout.findViewById(R.id.shining_view);
    subscribeTitle = (TextView) subscribeRootLayout.findViewById(R.id.subscribe_title);
    loadingProgressView =
        (CircularProgressView) subscribeRootLayout.findViewById(R.id.loading_progress_view);
    subscribeFollow = (TextView) subscribeRootLayout.findViewById(R.id.subscribe_follow);
    followsAndPostCount = subscribeRootLayout.findViewById(R.id.follows_and_post_count);
  }

  /**
   * Reads info.isSubscribed, so bindInfo must have stored a non-null info first. The follow state
   * sets the button colours: C3_test text when subscribed, white otherwise.
   */
  public void bindSubscribe(SubscribeListItem sub) {
    if (sub == null) {
      return;
    }

    if (subscribeLayout == null) {
      return;
    }

    ViewUtils.setVisibility(subscribeLayout, View.VISIBLE);
    subscribeTitle.setText(sub.getSourceName());
    subscribeFollow.setText(info.isSubscribed ? R.string.subscribe_following : R.string.subscribe_follow);
    subscribeFollow.setSelected(info.isSubscribed);
    subscribeFollow.setTextColor(info.isSubscribed
        ? ContextCompat.getColor(activity, R.color.C3_test)
        : Color.WHITE);

    // Stored so onFollowChanged can adjust the follower count later.
    followCount = sub.getFollowCount();
    postCount = sub.getPostCount();

    updateFollowCounts(followCount, postCount);

    ImageUtils.showShining(shiningView, sub.getShining());
    subscribeIcon.loader()
        .placeholder(R.drawable.pic_face)
        .load(sub.getIconUrl());
  }

  /**
   * Negative counts are clamped to 0 for display only; the parameters are locals that shadow the
   * fields, so the fields are untouched. Example: a follow count of -1 and 12 posts format as 0
   * and 12 in the followers/posts string.
   */
  private void updateFollowCounts(long followCount, long postCount) {

    if (followsAndPostCount == null || activity == null) {
      return;
    }
    if (followCount < 0) {
      followCount = 0;
    }

    if (postCount < 0) {
      postCount = 0;
    }

    String followCountStr = NumberFormatter.format(activity, followCount);
    String postCountStr = NumberFormatter.format(activity, postCount);

    String finalString = String.format(
        activity.getString(R.string.followers_count_and_posts_count), followCountStr, postCountStr);
    followsAndPostCount.setText(finalString);
  }

  /**
   * Adjusts the stored count by one and redraws. The stored value can drop below zero (0 then
   * unfollow gives -1), but the label clamps it to 0.
   */
  public void onFollowChanged(boolean isFollow) {
    followCount += isFollow ? 1 : -1;
    updateFollowCounts(followCount, postCount);
  }

  /**
   * Sends a search word-click event with a fixed source, search id and word type; rank is the
   * tag's 1-based position.
   */
  void reportKeywordClick(int rank, String keyword) {
    SearchEvents.WordClick newEvent = new SearchEvents.WordClick();
    newEvent.mQuery = keyword;
    newEvent.mSearchSource = "article_tag";
    newEvent.mRank = rank;
    newEvent.mSearchId = "0";
    newEvent.mWordContent = keyword;
    newEvent.mWordType = "normal";
    StatisticManager.sendEvent(newEvent);
  }

  /**
   * Sends one module-show event for the keyword block, carrying the number of tags actually
   * visible.
   */
  void reportKeywordShown(int objectNum, String searchSource) {
    SearchEvents.ModuleShow newEvent = new SearchEvents.ModuleShow();
    newEvent.mItemType = "word";
    newEvent.mItemNum = objectNum;
    newEvent.mModuleRank = 1;
    newEvent.mQuery = "";
    newEvent.mSearchSource = searchSource;
    StatisticManager.sendEvent(newEvent);
  }

  /**
   * Clamps keywordCount to the list size so get(i) stays in range, then sends one word-show event
   * per visible tag with ranks 1 to n. Example: 8 tags with 5 visible sends 5 events, ranked 1 to
   * 5.
   */
  void reportKeywordExposure(java.util.List<KeywordTags.KeywordTag> keywords, int keywordCount) {
    if (keywordCount > keywords.size()) {
      keywordCount = keywords.size();
    }
    for (int i = 0; i < keywordCount; i++) {
      SearchEvents.WordShow newEvent = new SearchEvents.WordShow();
      newEvent.mSearchSource = "article_tag";
      newEvent.mQuery = "";
      newEvent.mRank = i + 1;
      newEvent.mSearchId = "0";
      newEvent.mWordType = "normal";
      newEvent.mWordContent = keywords.get(i).content;
      StatisticManager.sendEvent(newEvent);
    }
  }

  /**
   * Appends rows for items from the current child count up to min(limit, item count); rows already
   * present are kept, so a later call with a larger limit adds only the rest. Example: 3 children,
   * limit MAX and 5 items builds items 3 and 4. hasRelatedItems and the list visibility are
   * updated on every call, even when nothing new is added.
   */
  void bindRelatedNews(final ArticleDetailInfo info,
      final View.OnClickListener listener,
      int limit) {
    final int oldNum = relatedNews.getChildCount();
    final int newNum = Math.min(limit, info.relatedItems.size());
    hasRelatedItems = newNum > 0;
    setRelatedNewsVisibility(hasRelatedItems);
    if (!hasRelatedItems) {
      return;
    }

    final int finalNum = Math.max(oldNum, newNum);
    // When appending after existing rows, a related ad view at the end gets its divider turned on,
    // since it is no longer the last row.
    if (oldNum < finalNum && oldNum > 0) {
      View view = relatedNews.getChildAt(oldNum - 1);
      if (view instanceof CommonAdView) {
        ((CommonAdView) view).setDividerVisible(true);
      }
    }
    if (relatedFactory == null) {
      relatedFactory = new RelatedNewsViewFactory(activity);
    }
    // One wrapper, built with a 500 ms setting, is shared by every row created in this pass and
    // forwards clicks to the caller's listener.
    final ThrottledClickListener throttledListener =
        new ThrottledClickListener(500L) {
          @Override
          public void onThrottledClick(View view) {
            listener.onClick(view);
          }
        };
    for (int index = oldNum; index < finalNum; ++index) {
      final int k = index;
      final DetailItem item = info.relatedItems.get(k);
      // Ad items are built only while the callback is reachable, because the ad view is bound with
      // it.
      if (index < newNum && (item.isNewsItem() || (item.isAdItem() && callbackRef.get() != null))) {
        // Rows whose article RelatedNewsViewHolder can handle get the image layout; the rest get
        // the no-image layout.
        boolean showImage = canShowRelated(item.article);
        final boolean isAdItem = item.isAdItem() && callbackRef.get() != null;

        relatedFactory
            .createView(!isAdItem, showImage ?
                R.layout.related_news_item_venus :
                R.layout.related_news_item_no_image_venus, relatedNews,
                (view, position, parent) -> {
                  // A finishing or destroyed activity gets no new rows.
                  if (activity == null || activity.isFinishing()) {
                    return;
                  }
                  // Errors from the destroyed check are only reported; the row is still added in
                  // that case.
                  try {
                    if (activity.isDestroyed()) {
                      return;
                    }
                  } catch (Error error) {
                    ErrorReporter.report(error);
                  } catch (Exception e) {
                    ErrorReporter.report(e);
                  }
                  // if view is null, it means that this item is an AD.
                  if (view != null) {
                    // The holder is bound with the row's index k and stored as the view's tag.
                    addRelatedView(view, false);
                    RelatedNewsViewHolder holder = new RelatedNewsViewHolder(activity,
                        itemStyleA, itemStyleB, itemStyleC, itemStyleD);
                    holder.attachView(view);
                    view.setTag(holder);
                    view.setOnClickListener(throttledListener);
                    holder.bind(k, item.article);
                    prepareVideoDownload(item.article);
                  } else if (isAdItem) {
                    DetailItem detailItem = info.relatedItems.get(k);
                    CommonAdView adView = new CommonAdView(activity);
                    // hasBorder true gives the ad view a height of 1 in buildRelatedParams.
                    addRelatedView(adView, true);
                    DetailCallback callback = callbackRef.get();
                    adView.bindAd(detailItem.ad, callback);
                    adViewList.add(adView);
                  }
                });
      }
    }
  }

  private boolean canShowRelated(Article article) {
    return RelatedNewsViewHolder.canHandle(article) != null;
  }

  /**
   * Gives each view a fresh id so the next view can be placed BELOW it. The first child is pinned
   * to the top of the parent, and each later one goes below the current last child, forming a
   * vertical stack.
   */
  private void addRelatedView(View view, boolean hasBorder) {
    if (relatedNews == null || view == null) {
      return;
    }

    int childCount = relatedNews.getChildCount();
    view.setId(ViewUtils.newId());
    RelativeLayout.LayoutParams params =
        buildRelatedParams(view, childCount == 0, relatedNews
            .getChildAt(relatedNews.getChildCount() - 1), hasBorder);
    relatedNews.addView(view, params);
  }

  /**
   * Returns null for a null view. Width always matches the parent; only the height depends on
   * hasBorder.
   */
  private RelativeLayout.LayoutParams buildRelatedParams(View newView, boolean relativeToTop,
      View prevView, boolean hasBorder) {
    if (newView != null) {
      int height = hasBorder ? 1 : RelativeLayout.LayoutParams.WRAP_CONTENT;
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      if (relativeToTop) {
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      }
      if (prevView != null && !relativeToTop) {
        params.addRule(RelativeLayout.BELOW, prevView.getId());
      }
      return params;
    }
    return null;
  }

  /**
   * Trimming uses one of two AppCore switches, picked by useAltConfig.
   */
  private boolean isRelatedEnabled() {
    return useAltConfig ? AppCore.getInstance().isAltRelatedTrimEnabled()
        : AppCore.getInstance().isRelatedTrimEnabled();
  }

  /**
   * Returns -1 (drop) for a missing item or article, 0 for an ad, and 1 for an article with video
   * or a news item with a large, middle or non-empty list image; any other item gets -1.
   */
  private int getRelatedItemWeight(DetailItem item) {
    if (item == null || item.article == null) {
      return -1;
    }

    Article article = item.article;
    if (item.isAdItem()) {
      return 0;
    }
    return article.hasVideo()
        || (item.isNewsItem()
        && (article.mLargeImage != null
        || article.mMiddleImage != null
        || (article.mImageInfoList != null && !article.mImageInfoList.isEmpty()))) ? 1 : -1;
  }

  /**
   * Returns early for articles without a downloadable video. Two independent steps follow: an
   * asynchronous lookup of an existing local file, and an optional download start.
   */
  private void prepareVideoDownload(final Article article) {
    if (article == null || !article.mVideo.isDownloadable()) {
      return;
    }

    VideoPreloadManager.queryLocalPath(article).subscribe(new rx.Subscriber() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      // The emitted value is taken as a path string; only a path that AppUtils accepts is
      // registered under the article's video cache key.
      @Override
      public void onNext(Object o) {
        String path = (String) o;
        downloadIfValid(path);
      }

      public void downloadIfValid(String realPath) {
        if (AppUtils.isValidPath(realPath)) {
          VideoDownloadManager.getInstance()
              .addLocalPath(article.getVideoCacheKey(), realPath);
        }
      }
    });

    // Starting a download needs preload enabled in VideoSettings, a valid video and at least one
    // URL.
    if (VideoSettings.getInstance().isPreloadEnabled() && article.mVideo.isValid() &&
        article.mVideo.urlList != null && !article.mVideo.urlList.isEmpty()) {
      VideoDownloadManager.getInstance().download(article.getVideoCacheKey());
    }
  }

  /**
   * Needs bindInfo to have set callbackRef and info first. Binds the top and bottom ads from info
   * when each view and ad exist, and does nothing once the callback is gone.
   */
  public void bindAds() {

    DetailCallback callback = this.callbackRef.get();
    if (callback == null || info == null) {
      return;
    }

    if (adTop != null && info.topAd != null) {
      adTop.bindAd(info.topAd, callback);
    }

    if (adBottom != null && info.bottomAd != null) {
      adBottom.bindAd(info.bottomAd, callback);
    }

  }

  /**
   * Destroys the top and bottom ads and every related-list ad view built by bindRelatedNews.
   */
  public void destroyAds() {
    if (adTop != null) {
      adTop.destroy();
    }

    if (adBottom != null) {
      adBottom.destroy();
    }

    for (CommonAdView view : adViewList) {
      if (view != null) {
        view.destroy();
      }
    }
  }

  /**
   * Only the top ad is affected; onBottomAdReleased and pauseBottomAds handle the bottom one.
   */
  public void onAdReleased() {
    if (adTop != null) {
      adTop.onAdReleased();
    }
  }

  public void pauseAds() {
    if (adTop != null) {
      adTop.pauseAd();
    }
  }

  public void onBottomAdReleased() {
    if (adBottom != null) {
      adBottom.onAdReleased();
    }
  }

  public void pauseBottomAds() {
    if (adBottom != null) {
      adBottom.pauseAd();
    }
  }

  /**
   * Reports the total keyword child count, including tags beyond the visible lines, to the detail
   * callback if it is reachable.
   */
  public void reportKeywordsExposure() {
    if (keywordsLayout != null) {

      DetailCallback callback = null;
      if (this.callbackRef != null) {
        callback = callbackRef.get();
      }

      if (callback != null) {
        DetailEvents.KeywordsShow ev = new DetailEvents.KeywordsShow();
        ev.mEntitiesCount = keywordsLayout.getChildCount();
        callback.onEvent(ev, null, null);
      }
    }
  }

  /**
   * Skipped when info has no keywords. Posting defers the count to a later pass of the UI thread,
   * after pending layout, before reading the visible child count.
   */
  public void postKeywordReport() {
    if (info == null || info.keywordTags == null || info.keywordTags.keywords == null ||
        info.keywordTags.keywords.size() <= 0) {
      return;
    }

    keywordsLayout.post(new Runnable() {
      @Override
      public void run() {
        int visibleChildCount = keywordsLayout.getVisibleChildCount();
        reportKeywordShown(visibleChildCount, "article_tag");
        reportKeywordExposure(info.keywordTags.keywords, visibleChildCount);
      }
    });

  }

  /**
   * Both root views have a contents_wrapper id; this method targets the comment root, and the next
   * one targets the detail root.
   */
  public void setCommentContentsVisibility(int visibility) {
    ViewUtils.setVisibility(commentRootView.findViewById(R.id.contents_wrapper), visibility);
  }

  public void setContentsWrapperVisibility(int visibility) {
    ViewUtils.setVisibility(detailRootView.findViewById(R.id.contents_wrapper), visibility);
  }

  public void setSubscribeVisibility(int visibility) {
    ViewUtils.setVisibility(subscribeLayout, visibility);
  }

  /**
   * Replaces the top and bottom ad views with fresh ones of height 1, destroying and detaching the
   * old ones first. The views added here replace the ones found by id in the constructor.
   */
  public void resetAds() {

    if (adTop != null) {
      adTop.destroy();
      adContainerTop.removeView(adTop);
    }

    adTop = new CommonAdView(activity);
    ViewGroup.LayoutParams adLayoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    adTop.setLayoutParams(adLayoutParams);
    adContainerTop.addView(adTop);

    if (adBottom != null) {
      adBottom.destroy();
      adContainerBottom.removeView(adBottom);
    }

    adBottom = new CommonAdView(activity);
    adBottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    adContainerBottom.addView(adBottom);
  }

  /**
   * Empties the list so the next bindRelatedNews starts again from index 0.
   */
  public void clearRelated() {
    relatedNews.removeAllViews();
    relatedNewsLayout.setVisibility(View.GONE);
  }

  /**
   * INVISIBLE keeps the card's space in the layout, and nothing changes if the card is not
   * currently visible.
   */
  public void hideSubscribe() {
    if (subscribeLayout != null && subscribeLayout.getVisibility() == View.VISIBLE) {
      ViewUtils.setVisibility(subscribeLayout, View.INVISIBLE);
    }
  }
}
