/*
 * Adapts a list of feed cells to a RecyclerView laid out as header rows, then the cells, then an
 * optional footer row, so a cell's adapter position is its index plus the header count. Cells get
 * their view type from CellTypeResolver, headers from their HolderConfig, and the footer gets -2.
 * onCreateViewHolder sends special header types, the footer, and card or article types to their
 * factories, and onBindViewHolder binds each holder with impressions and selection state. A filter
 * type other than -1106 makes it observe the activity's upload tasks and place one cell per
 * unfinished upload at the top. Page visibility, scroll state and an app-core callback drive
 * impression recording, idle handling of visible rows and a one-time language guide dialog.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.common.utility.Logger;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.listener.AppCoreListener;
import com.ss.android.application.app.mine.MineAccountManager;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabPlaceholder;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.view2.FeedItemStats;
import com.ss.android.application.article.feed.view2.ViewBinder;
import com.ss.android.application.article.feed.diff.AdapterOffsetCallback;
import com.ss.android.application.article.feed.diff.UgcUploadDiffAdapter;
import com.ss.android.application.article.feed.holder.FeedHolderFactory;
import com.ss.android.application.article.feed.holder.card.AdCardHolder;
import com.ss.android.application.article.feed.holder.card.BaseCardHolder;
import com.ss.android.application.article.feed.holder.common.FeedItemViewHolder;
import com.ss.android.application.article.feed.holder.common.HolderConfig;
import com.ss.android.application.article.feed.holder.common.ViewBoundListener;
import com.ss.android.application.article.feed.holder.scroll.IdleAwareHolder;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.list.helper.ArticleEventReporter;
import com.ss.android.application.article.feed.list.helper.CellTypeResolver;
import com.ss.android.application.article.feed.list.helper.FeedEventTracker;
import com.ss.android.application.article.feed.list.helper.ItemAnimator;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.ugc.UgcUploadItemsViewModel;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.impression.ImpressionGroup;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.uilib.base.page.PageStateSource;
import com.ss.android.uilib.base.page.PageVisibilityListener;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.recyclerview.RecyclableHolder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ArticleListAdapter extends ImpressionAdapter
    implements RecyclerView.RecyclerListener, AppCoreListener,
               MessageHandler.ExtraListener,
               PageVisibilityListener {
  /**
   * Starts at 0, and each TYPE_n initializer below takes the current value and increments it, in
   * declaration order. TYPE_0 is 0, TYPE_64 is 64, and the counter ends at 65.
   */
  private static int typeCounter;
  public static final int TYPE_0 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_1 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_2 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_3 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_4 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_5 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_6 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_7 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_8 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_9 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_10 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_11 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_12 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_13 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_14 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_15 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_16 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_17 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_18 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_19 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_20 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_21 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_22 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_23 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_24 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_25 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_26 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_27 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_28 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_29 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_30 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_31 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_32 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_33 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_34 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_35 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_36 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_37 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_38 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_39 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_40 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_41 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_42 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_43 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_44 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_45 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_46 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_47 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_48 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_49 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_50 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_51 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_52 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_53 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_54 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_55 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_56 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_57 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_58 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_59 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_60 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_61 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_62 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_63 = ArticleListAdapter.typeCounter++;
  public static final int TYPE_64 = ArticleListAdapter.typeCounter++;
  /*
   * The named view types. Names on one number share one holder: ArticleHolderFactory picks the
   * holder from the number, and FeedHolderFactory's descriptors give it its title paint.
   * CardTypeResolver.getListStyleForType maps the list styles to them. TYPE_13 stays unnamed: it
   * serves as the column count (getColumnCount).
   */
  /** Articles without an image; the no-image list styles (0, 8) and their title paint. */
  public static final int TYPE_TEXT = TYPE_0;
  public static final int TYPE_SIMPLE = TYPE_0;
  public static final int TYPE_VENUS_DEFAULT_TITLE = TYPE_0;
  /** The title beside a cover image: the title is laid out narrow. */
  public static final int TYPE_RIGHT_IMAGE = TYPE_1;
  public static final int TYPE_VENUS_NARROW_TITLE = TYPE_1;
  /** One cover image under a full-width title. */
  public static final int TYPE_SINGLE_IMAGE = TYPE_2;
  public static final int TYPE_VENUS_TITLE = TYPE_2;
  /** A large image scaled to the screen width; the large list styles (3, 16, 10, 7, 9, 18). */
  public static final int TYPE_LARGE_IMAGE = TYPE_3;
  public static final int TYPE_VENUS_LARGE_IMAGE = TYPE_3;
  /** Three images in a row; the image-list styles (2, 14). */
  public static final int TYPE_TRIPLE_IMAGE = TYPE_4;
  public static final int TYPE_VENUS_TRIPLE_IMAGE = TYPE_4;
  public static final int TYPE_COMMENT = TYPE_4;
  /** A large video, its title drawn white on the cover; the large-video style (6). */
  public static final int TYPE_LARGE_VIDEO = TYPE_5;
  public static final int TYPE_VENUS_VIDEO_LARGE = TYPE_5;
  public static final int TYPE_EMPHASIZE_TITLE = TYPE_5;
  /** A large GIF; the GIF styles (11, 13). */
  public static final int TYPE_GIF = TYPE_6;
  public static final int TYPE_VENUS_GIF_LARGE = TYPE_6;
  public static final int TYPE_GALLERY = TYPE_6;
  /** A large image with the article's topics. */
  public static final int TYPE_TOPIC = TYPE_7;
  public static final int TYPE_VENUS_TOPIC_LARGE = TYPE_7;
  public static final int TYPE_SMALL_VIDEO = TYPE_8;
  public static final int TYPE_VIDEO_CARD = TYPE_9;
  public static final int TYPE_SUBSCRIBE = TYPE_10;
  public static final int TYPE_FOLLOW = TYPE_11;
  public static final int TYPE_VENUS_CARD = TYPE_12;
  public static final int TYPE_VENUS_SECONDARY_CARD = TYPE_14;
  public static final int TYPE_EXTERNAL_VIDEO_CARD = TYPE_15;
  /** Card cells (FeedHolderFactory's card holders). */
  public static final int TYPE_AD_CARD = TYPE_16;
  public static final int TYPE_GENERAL_CARD = TYPE_17;
  public static final int TYPE_EXTRA_CARD = TYPE_18;
  public static final int TYPE_SIMPLE_CARD = TYPE_19;
  public static final int TYPE_COMPACT_CARD = TYPE_20;
  public static final int TYPE_TEXT_CARD = TYPE_21;
  public static final int TYPE_LIST_ITEM = TYPE_22;
  public static final int TYPE_BANNER_CARD = TYPE_23;
  public static final int TYPE_TOPIC_CARD = TYPE_24;
  public static final int TYPE_UGC_UPLOAD = TYPE_25;
  public static final int TYPE_UGC_UPLOAD_DETAIL = TYPE_26;
  public static final int TYPE_WEATHER = TYPE_27;
  public static final int TYPE_WEB_CARD = TYPE_28;
  public static final int TYPE_OPINION_UGC_VIDEO = TYPE_29;
  public static final int TYPE_LAST_READ_NOTIFY = TYPE_30;
  /** Posts and reposts (OpinionViewHolderFactory). */
  public static final int TYPE_OPINION_NO_IMAGE = TYPE_31;
  public static final int TYPE_OPINION_LARGE_IMAGE = TYPE_32;
  public static final int TYPE_OPINION_COVER_EDITING = TYPE_33;
  public static final int TYPE_OPINION_TRIPLE_IMAGE = TYPE_34;
  public static final int TYPE_OPINION_FOUR_IMAGE = TYPE_35;
  public static final int TYPE_OPINION_DOUBLE_IMAGE = TYPE_47;
  public static final int TYPE_OPINION_REPOST_NO_IMAGE = TYPE_36;
  public static final int TYPE_OPINION_REPOST_LARGE_IMAGE = TYPE_37;
  public static final int TYPE_OPINION_REPOST_DOUBLE_IMAGE = TYPE_38;
  public static final int TYPE_OPINION_REPOST_TRIPLE_IMAGE = TYPE_39;
  public static final int TYPE_REPOST_FOUR_IMAGE = TYPE_40;
  public static final int TYPE_OPINION_REPOST_DELETED = TYPE_41;
  public static final int TYPE_OPINION_REPOST_ARTICLE = TYPE_42;
  public static final int TYPE_REPOST_FORUM = TYPE_43;
  /** Header cells at the top of a channel. */
  public static final int TYPE_SEARCH_HEADER = TYPE_44;
  public static final int TYPE_SUB_CATEGORY_HEADER = TYPE_45;
  public static final int TYPE_CITY_HEADER = TYPE_46;
  /**
   * Each column is a third of the screen width, and columnHeight keeps the item image's aspect
   * ratio; both are computed once in the constructor.
   */
  public final int columnWidth;
  public final int columnHeight;
  public final int screenWidth;
  public final int containerWidth;
  /**
   * Screen width minus the left and right pager margins.
   */
  final int contentWidth;
  public boolean showAll;
  public boolean batchMode;
  public boolean editMode;
  /** Handed to each holder made for this list as setExpanded (ArticleFeedHolder: the user's own posts). */
  public boolean expanded;
  public boolean deleteMode;
  public WeakReference<View> viewRef;
  /** True once a host view (viewRef) shows this adapter's list. */
  public boolean hasHost;
  /** The width and height the host plays this list's videos at; null: the host's own sizes. */
  public Integer videoMaxWidth;
  public Integer videoHeight;
  public ImpressionHelper impressionHelper;
  public boolean forceVisible = false;
  /** Told each time a card row (ads) has bound its cell; null: nobody listens. */
  public CellBindListener cellBindListener;
  public CategoryItem category;
  public FeedItemStats itemStats = new FeedItemStats();
  public MessageHandler messageHandler;
  Context context;
  public WeakReference<View> footerView;
  /**
   * Backing list of cells; adapter positions are these indices shifted by getHeaderCount(). Upload
   * cells, when merged, sit at its front.
   */
  private final List<CellRef> items = new ArrayList<>();
  private ArticleCache articleCache;
  private TimeFormatter timeFormatter;
  /**
   * First cell whose cellType is -1, found by applyItems.
   */
  private CellRef headerCell;
  /**
   * The cell just before headerCell, when headerCell sits at index 2 or later; onHeaderClick
   * clears its highlight.
   */
  private CellRef previousCell;
  private View.OnClickListener clickListener;
  private FeedEventTracker eventTracker;
  private PageStateSource pageState;
  private final FeedListContext listContext;
  private int pageType;
  /**
   * Shared with card holders through bind(), so they can read the current scrolling state after
   * binding; setScrollingState flips it only on a change.
   */
  private AtomicBoolean scrollingFlag = new AtomicBoolean(false);
  private MineAccountManager accountManager;
  private AppCore appCore;
  private DisplaySettings displaySettings;
  private EventParamHelper eventParamHelper;
  private int selectedIndex = -1; // which item is selected.
  /**
   * Header configs keyed 0, 1, 2… in the order addHeader was called, so each key is also that
   * header's adapter position.
   */
  private SparseArray<HolderConfig> headerConfigs = new SparseArray<>();
  /**
   * When true and extraViews is set, one extra row is counted after the cells and reported as view
   * type -2.
   */
  private boolean footerEnabled = true;
  /**
   * Lets only the first article holder created get the cold-start pre-draw hook.
   */
  private boolean firstBind = true;
  /**
   * The holder most recently passed to onViewRecycled, used to ignore a repeated call for the same
   * holder.
   */
  private RecyclerView.ViewHolder lastRecycledHolder;
  private int extraViewLayoutId;
  /**
   * Key 0 holds the cached footer view, or null until it is first inflated; the size of this array
   * is the number of extra rows.
   */
  private SparseArray<View> extraViews;
  private ViewBinder viewBinder;
  private boolean pendingRefresh = false;
  private NotifyView notifyView;
  private LiveData<List<UgcUploadTask>> uploadLiveData;
  /**
   * Number of unfinished upload tasks shown as cells at the front of items; insertItem and
   * indexOfItem use it to step past them.
   */
  private int uploadCount = 0;
  /**
   * -1106 means no upload merging. Any other value is also the cellType given to upload cells and
   * the type stripped from incoming lists.
   */
  private int filterType = -1106;
  // 0: no selection; 1 and 3 animate entering and leaving selection,
  // scrolling turns them into 2 and 4.
  private int selectionMode;
  // The page the list is shown in (a negative feed type), set by the profile posts page.
  private int pageMode;
  // Whether the list shows the user's own posts.
  private boolean selfMode;
  /**
   * Holds the latest unfinished upload tasks so DiffUtil can compare them with the previous set.
   */
  private final UgcUploadDiffAdapter uploadDiffAdapter = new UgcUploadDiffAdapter();
  /**
   * Set on the first merge that contains a live upload so the jump to the top is scheduled only
   * once.
   */
  private boolean scrollScheduled = false;
  /**
   * Receives the upload diff and shifts its positions by the header count. Starts at 0 because no
   * headers exist yet; addHeader updates it.
   */
  private AdapterOffsetCallback offsetCallback =
      new AdapterOffsetCallback(this, headerConfigs.size());
  /**
   * uploadCount starts at the raw task count, and mergeUploadsWithItems then subtracts finished
   * and deleted tasks. Only a positive remainder posts the placeholder event.
   */
  private final Observer<List<UgcUploadTask>> uploadObserver = list -> {
    uploadCount = list.size();
    mergeUploadsWithItems(items, list);
    if (uploadCount > 0) {
      EventBus.getDefault().post(new ProfileTabPlaceholder());
    }
  };

  /**
   * Registers with AppCore, which is removed again in onAppCoreReady, and with the impression
   * helper. It also derives every layout size from the screen.
   */
  public ArticleListAdapter(Context context, FeedListContext listContext, View footerView,
      PageStateSource list, int pageType, EventParamHelper paramHelper,
      ImpressionHelper impressionHelper) {
    super();
    this.impressionHelper = impressionHelper;
    this.context = context;
    this.eventParamHelper = paramHelper;
    this.messageHandler = new MessageHandler(this);
    this.appCore = AppCore.getInstance();
    this.displaySettings = DisplaySettings.getInstance();
    this.pageType = pageType;
    this.footerView = new WeakReference<>(footerView);
    this.pageState = list;
    this.listContext = listContext;
    final Resources res = this.context.getResources();
    this.eventTracker = new FeedEventTracker(this.context);
    appCore.addListener(this);
    accountManager = MineAccountManager.getInstance();
    int baseHeight = res.getDimensionPixelSize(R.dimen.item_image_height);
    int baseWidth = res.getDimensionPixelSize(R.dimen.item_image_width);
    final int w = ViewUtils.getScreenWidth(context);
    final int h = ViewUtils.getScreenHeight(context);
    // Example: a 1080 px wide screen with item images 120 by 90 gives columnWidth 360 and
    // columnHeight 360*90/120 = 270.
    columnWidth = w / 3;
    columnHeight = columnWidth * baseHeight / baseWidth;
    screenWidth = w;
    contentWidth = screenWidth
        - res.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_left)
        - res.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_right);
    // Uses twice the screen height, or twice the width if the height is not positive, unless the
    // active category is "0", which uses the screen width. A 1920 px tall screen gives 3840.
    if (category == null || !"0".equals(category.getActiveCategory())) {
      containerWidth = (h > 0 ? h : screenWidth) * 2;
    } else {
      containerWidth = screenWidth;
    }
    timeFormatter = TimeFormatter.INSTANCE;
    if (this.impressionHelper != null) {
      this.impressionHelper.register(this);
    }
    // Hands the computed sizes and the time formatter to the shared stats object.
    itemStats.timeFormatter = timeFormatter;
    itemStats.position = containerWidth;
    itemStats.width = screenWidth;
    itemStats.height = columnWidth;
    itemStats.padding = columnHeight;
  }

  /** Listens for card rows binding their cells. */
  public interface CellBindListener {
    void onCellBound(CellRef cell, View itemView);
  }

  public int getUploadCount() {
    return this.uploadCount;
  }

  /**
   * In a staggered grid, every FeedItemViewHolder row (headers and footer) spans all columns, so
   * it is never placed in a single column.
   */
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);

    if (holder instanceof FeedItemViewHolder && holder.itemView.getLayoutParams() instanceof
        StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams layoutParams =
          (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
      layoutParams.setFullSpan(true);
    }
  }

  /**
   * Takes an index into items, not an adapter position; callers subtract the header count first.
   */
  private int getCellViewType(int position) {
    CellRef cell = items.get(position);

    return CellTypeResolver.resolve(cell, pageType, screenWidth, containerWidth);
  }

  /**
   * Example: with 2 headers, 10 cells and one extra view, getItemCount is 13. Position 1 returns
   * header 1's type, position 12 (12+1 == 13) returns -2, and position 5 resolves cell index 3.
   */
  @Override
  public int getItemViewType(int position) {

    int count = getHeaderCount();

    int extraCount = extraViews == null ? 0 : extraViews.size();

    // Header configs are keyed by position, so positions below the header count read their own
    // config.
    if (count > 0 && position < count) {
      return headerConfigs.get(position).viewType;
    }

    if (footerEnabled && position + extraCount == getItemCount()) {
      return -2;
    }

    // getColumnCount returns TYPE_13, which is 13, so this takes the resolver branch.
    if (getColumnCount() > 1) {
      return getCellViewType(position - count);
    } else {
      return 0;
    }
  }

  public boolean isEditMode() {
    return editMode;
  }

  /**
   * Whether a host plays this list's videos at its own size (videoMaxWidth): its holders then use
   * their video layouts (BaseFeedHolder).
   */
  public boolean isVideoList() {
    return videoMaxWidth != null;
  }

  /**
   * True while any of the three list modes is on, whatever selectionMode holds.
   */
  public boolean isSelectionMode() {
    return batchMode || editMode || deleteMode;
  }

  /**
   * Binds with an empty payload list, so article holders get a full bind.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    onBindViewHolder(holder, position, new ArrayList<>());
  }

  /**
   * A first payload of Boolean true asks the holder to bind from feed data; removeSubscribeItems
   * sends that payload to the row above a removed cell.
   */
  private void bindArticleHolder(ArticleFeedHolder holder, int position, CellRef cell,
      List<Object> payloads) {
    boolean tryBindByFeedDataPayload =
        !payloads.isEmpty() && payloads.get(0) instanceof Boolean&&(boolean)payloads.get(0);
    holder.bindItem(cell, position, tryBindByFeedDataPayload);
    RecyclerView recyclerView = getRecyclerView();
    if (recyclerView != null) {
      // Stores the list's on-screen rectangle in the holder, for its own visibility checks.
      recyclerView.getGlobalVisibleRect(holder.visibleRect);
    }

    // Highlights only the row whose index matches selectedIndex; -1 highlights none.
    holder.cellViews.root.setSelected(position == selectedIndex);
    // 多选
    if (batchMode || editMode || deleteMode || selectionMode > 2) {
      if (holder.cellViews.selectView != null && selectionMode != 0) {
        updateSelection(holder, cell);
      }
    }

    Article article = cell.article;

    // Non-article cells stop here, after the selection step, with no events or impressions.
    if (article == null) return;

    holder.bindEvent(cell, eventParamHelper, forceVisible);

    if (isImpressionEnabled()) {
      registerImpression(holder.impressionHelper);
    }

    // The first bind of an article stamps the current time once and saves it to the cache, so
    // later binds keep the original timestamp.
    long impressionTime = article.mImpressionTimestamp;
    if (impressionTime <= 0) {
      article.setImpressionTimestamp(System.currentTimeMillis());
      ArticleCache articleCache = ArticleCache.getInstance(context);
      if (articleCache != null) {
        articleCache.saveImpressionTimestamp(article);
      }
    }

    eventTracker.onArticleImpression(article);
  }

  /**
   * Modes 1 and 2 show the selection UI and check the box when a selected item has the same key;
   * modes 3 and 4 hide it with an animation.
   */
  private void updateSelection(ArticleFeedHolder holder, CellRef cell) {
    if (cell == null) {
      return;
    }

    boolean inSelectingMode = selectionMode == 1 || selectionMode == 2;
    final boolean needAnimate;
    holder.setSelectMode(inSelectingMode);

    if (inSelectingMode) {
      List<CellRef> selectedList = listContext.getSelectedItems();
      boolean needSetSelected = false;
      if (selectedList != null) {
        Iterator<CellRef> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
          CellRef selectedRef = iterator.next();
          // Cells are matched by key, not identity; a selected item with a null key never matches.
          if (selectedRef.key != null && selectedRef.key.equals(cell.key)) {
            needSetSelected = true;
            break;
          }
        }
      }
      CheckBox checkBox = holder.cellViews.root.findViewById(R.id.delete_check);
      checkBox.setChecked(needSetSelected);
    }

    // Adds a spacer only when the holder's bound position equals the item count, placed below the
    // extra view when present or else below the contents. Otherwise the spacer is removed, so a
    // recycled holder does not keep it.
    if (inSelectingMode && items.size() == holder.getBoundPosition()) {
      // Checks by id first, so rebinding the same holder adds at most one spacer.
      if (holder.cellViews.root.findViewById(R.id.favor_list_tmp_bottom) == null) {
        View view = new View(context);
        view.setId(R.id.favor_list_tmp_bottom);
        view.setBackgroundColor(context.getResources().getColor(R.color.ssxinmian3));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            context.getResources().getDimensionPixelOffset(R.dimen.my_favor_bottom_delete_height));
        layoutParams.addRule(RelativeLayout.BELOW,
            holder.cellViews.extraView != null ? holder.cellViews.extraView.getId()
                : holder.cellViews.contentsView.getId());
        holder.cellViews.root.addView(view, layoutParams);
      }
    } else {
      View view = holder.cellViews.root.findViewById(R.id.favor_list_tmp_bottom);
      if (view != null) {
        holder.cellViews.root.removeView(view);
      }
    }
    needAnimate = selectionMode == 3 || selectionMode == 4;
    if (inSelectingMode) {
      ViewUtils.setVisibility(holder.cellViews.selectView, View.VISIBLE);
      setSelectionAnimated(holder, true);
    } else if (needAnimate) {
      holder.cellViews.selectView.setSelected(false);
      setSelectionAnimated(holder, false);
    }
  }

  /**
   * Modes 1 and 3 animate for 300 ms. Modes 2 and 4, set by advanceSelection, switch at once, so
   * rows bound while scrolling do not replay the animation.
   */
  private void setSelectionAnimated(ArticleFeedHolder holder, boolean selected) {
    int duration = selectionMode == 1 || selectionMode == 3 ? 300 : 0;
    ItemAnimator.animate(context, duration, holder, selected);
  }

  /**
   * Number of cells only, without headers or the footer row.
   */
  public int getDataCount() {
    return items.size();
  }

  public Object getItem(int position) {
    return position >= 0 && position < items.size() ? items.get(position) : null;
  }

  /**
   * With cells present, this counts every header (enabled or not) plus the extra rows when
   * footerEnabled. With no cells it counts only enabled headers and no footer. Example: 3 headers
   * with 1 disabled, no cells, gives 2.
   */
  @Override
  public int getItemCount() {
    int count = items.size();

    if (count > 0) {
      count = count + getHeaderCount();
      count = count + (footerEnabled && extraViews != null ? extraViews.size() : 0);
    } else {
      count = 0;
      for (int i = 0; i < headerConfigs.size(); i++) {
        if (headerConfigs.get(i).enabled) {
          count++;
        }
      }
    }
    return count;
  }
  /**
   * Stops impression recording for this list and pauses playback in the shared VideoCenter.
   */
  public void pauseVideos() {
    pauseImpressions();
    VideoCenter.getInstance().pause();
  }

  /** Takes the list's RecyclerView scroll state: any state but idle counts as scrolling. */
  public void setScrollState(int scrollState) {
    setScrollingState(scrollState != RecyclerView.SCROLL_STATE_IDLE);
  }

  /**
   * Acts only on a change of state. Becoming idle lets every visible IdleAwareHolder that asks for
   * it run its idle work, such as deferred loading.
   */
  public void setScrollingState(boolean isScrolling) {
    if (scrollingFlag.get() == isScrolling) {
      return;
    }

    scrollingFlag.set(isScrolling);

    if (isScrolling) {
      return;
    }

    RecyclerView recyclerView = recyclerViewRef != null ? recyclerViewRef.get() : null;

    if (recyclerView == null) {
      return;
    }

    if (recyclerViewRef == null || recyclerViewRef.get() == null) {
      return;
    }

    // Only linear layouts are walked; for a staggered grid this returns after updating the flag.
    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }

    LinearLayoutManager linearLayoutManager =
        (LinearLayoutManager) recyclerView.getLayoutManager();
    int start = linearLayoutManager.findFirstVisibleItemPosition();

    int end = linearLayoutManager.findLastVisibleItemPosition();

    // Positions come from the layout manager, so header and footer rows are included;
    // non-IdleAwareHolder rows are skipped.
    for (int i = start; i <= end; i++) {
      RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);

      if (holder instanceof IdleAwareHolder) {
        IdleAwareHolder idleAwareHolder = (IdleAwareHolder) holder;
        if (idleAwareHolder.shouldHandleIdle()) {
          idleAwareHolder.handleIdle();
        }
      }
    }
  }

  /**
   * Reports the click with the active category, or "" without one, before forwarding it to the
   * click listener.
   */
  public void onHeaderClick(View view) {
    ClickReporter.getInstance()
        .reportClick(category == null ? "" : category.getActiveCategory());
    if (previousCell != null) {
      previousCell.highlighted = false;
    }
    if (clickListener != null) {
      clickListener.onClick(view);
    }
  }

  /**
   * Rebinds every row because holders read the category's list style.
   */
  public void setCategory(CategoryItem category) {
    this.category = category;
    notifyDataSetChanged();
  }

  /**
   * Setting the same type again does nothing. A real type starts observing uploads. Going back to
   * -1106 detaches the observer, re-applies the current items and forgets the LiveData.
   */
  public void setFilterType(int type) {
    if (filterType == type) {
      return;
    }
    filterType = type;
    if (filterType != -1106) {
      initUploadObserver();
    } else if (uploadLiveData != null) {
      uploadLiveData.removeObserver(uploadObserver);
      applyItems(items);
      uploadLiveData = null;
    }
  }

  /**
   * Runs only for a FragmentActivity context with no observer attached yet. The ViewModel is
   * scoped to that activity and the observation follows its lifecycle. Removing first keeps the
   * observer from being registered twice on the same LiveData.
   */
  private void initUploadObserver() {
    if (context instanceof FragmentActivity && uploadLiveData == null) {
      FragmentActivity activity = (FragmentActivity) context;
      UgcUploadItemsViewModel model =
          ViewModelProviders.of(activity).get(UgcUploadItemsViewModel.class);
      uploadLiveData = model.getTasks();
      uploadLiveData.removeObserver(uploadObserver);
      uploadLiveData.observe(activity, uploadObserver);
    }
  }

  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
  }

  public void setBatchMode(boolean batchMode) {
    this.batchMode = batchMode;
  }

  public void setDeleteMode(boolean deleteMode) {
    this.deleteMode = deleteMode;
  }

  public boolean isPendingRefresh() {
    return pendingRefresh;
  }

  public void setPendingRefresh(boolean pendingRefresh) {
    this.pendingRefresh = pendingRefresh;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  /**
   * Binds the rows' events as if the list were in view (forceVisible): the my-lists pages (likes,
   * favourites, history) always count their rows. The pages name it either way.
   */
  public void setFeedVisible(boolean feedVisible) {
    this.forceVisible = feedVisible;
  }

  public void setFavoritePage(boolean favoritePage) {
    setFeedVisible(favoritePage);
  }

  public void setHistoryStyle(boolean historyStyle) {
    setFeedVisible(historyStyle);
  }

  /**
   * Does nothing when the list view is gone or is computing layout, so that list is not applied.
   * Otherwise the items are applied (with any uploads merged in) and every row is rebound.
   */
  public void updateItems(List<CellRef> list) {
    RecyclerView recyclerView = recyclerViewRef.get();

    if (recyclerView != null && !recyclerView.isComputingLayout()) {
      applyItems(list);
      notifyDataSetChanged();
    }
  }

  /**
   * isLocal is not used; this behaves like the one-argument form.
   */
  public void updateItems(List<CellRef> list, boolean isLocal) {
    updateItems(list);
  }

  /**
   * Runs once: it removes itself after the check. The guide dialog appears only on a cold start,
   * with dialog style 1, while the local setting is 0. The context must be an Activity here.
   */
  @Override
  public void onAppCoreReady() {
    int displayMode = displaySettings.getLanguageDialogStyle();
    if ((AppLocalSettingModel.getInstance().showSettingsShowLanguageDialog.getValue().intValue()
        == 0)
        && (displayMode == 1) && (MainPageInit.isColdStart(context))) {
      accountManager.showGuideDialog((Activity)context, null, eventParamHelper);
    }
    appCore.removeListener(this);
  }

  /**
   * Matches by key and returns an adapter position (index plus header count), or -1. A cell with a
   * null key never matches.
   */
  public int findPosition(CellRef ref) {
    if (items == null || items.isEmpty()) {
      return -1;
    }
    int index = -1;

    for (int i = 0; i < items.size(); i++) {
      if (ref.key != null && ref.key.equals(items.get(i).key)) {
        index = i;
        break;
      }
    }

    return index < 0 ? -1 : index + getHeaderCount();
  }

  /**
   * Rebuilds items with one cell per running task first, followed by the given cells minus any
   * earlier upload cells of filterType. Example: tasks A (running), B (finished) and C (deleted),
   * with uploadCount 3, leave uploadCount 1 and items [A's cell, …]. The diff covers only the task
   * list and is dispatched with the header offset applied.
   */
  private void mergeUploadsWithItems(List<CellRef> list,
      List<UgcUploadTask> uploadTasks) {
    List<UgcUploadTask> updateTasks = new ArrayList<>();
    List<CellRef> newList = new ArrayList<>();
    boolean hasUpload = false;
    for (UgcUploadTask task : uploadTasks) {
      if (task.getStatus() == UgcUploadStatus.DELETED
          || task.getStatus() == UgcUploadStatus.FINISHED) {
        uploadCount--;
      } else {
        updateTasks.add(task);
        CellRef item = new CellRef(filterType);
        item.ugcUploadTask = task;
        newList.add(item);
        hasUpload = true;
      }
    }

    for (CellRef ref : list) {
      if (ref.cellType != filterType) {
        newList.add(ref);
      }
    }
    items.clear();
    items.addAll(newList);
    uploadDiffAdapter.submit(updateTasks);
    DiffUtil.calculateDiff(uploadDiffAdapter).dispatchUpdatesTo(offsetCallback);

    // Scrolls to the top 100 ms after the first merge that has a live upload, so the new upload
    // row is shown; later merges do not schedule it again.
    if (hasUpload && !scrollScheduled) {
      scrollScheduled = true;
      RecyclerView recyclerView = recyclerViewRef.get();
      if (recyclerView != null) {
        recyclerView.postDelayed(() -> scrollToTop(recyclerView), 100L);
      }
    }
  }

  private static void scrollToTop(RecyclerView recyclerView) {
    recyclerView.scrollToPosition(0);
  }

  /**
   * Copies the list's contents, so later changes to the caller's list do not reach the adapter.
   * Upload cells are not merged here.
   */
  public void replaceItems(List<CellRef> list) {
    items.clear();
    items.addAll(list);
    notifyDataSetChanged();
  }

  /** Shows the given cells; null shows none. */
  public void setItems(List<CellRef> list) {
    replaceItems(list != null ? list : new ArrayList<CellRef>());
  }

  /** Takes the list view before it is attached, so getRecyclerView() serves from the start. */
  public void bindRecyclerView(RecyclerView recyclerView) {
    recyclerViewRef = new WeakReference<>(recyclerView);
  }

  /**
   * When uploads are being observed and exist, the merge fills items. Otherwise items are
   * replaced, unless newItems is items itself, since clearing items first would empty the source
   * too.
   */
  public void applyItems(List<CellRef> newItems) {
    boolean modifiedItems = false;
    if (uploadLiveData != null) {
      List<UgcUploadTask> uploadTasks = uploadLiveData.getValue();
      if (uploadTasks != null && !uploadTasks.isEmpty()) {
        uploadCount = uploadTasks.size();
        mergeUploadsWithItems(newItems, uploadTasks);
        modifiedItems = true;
      }
    }

    if (!modifiedItems && newItems != items) {
      items.clear();
      items.addAll(newItems);
    }
    int index = 0;
    CellRef ref;
    // Finds the first cell of type -1; headerCell keeps its previous value when none is found.
    for (; index < items.size(); ++index) {
      ref = items.get(index);
      if (ref.cellType == -1) {
        headerCell = ref;
        break;
      }
    }

    // Example: a type -1 cell at index 4 makes the cell at index 3 previousCell; a cell at index 0
    // or 1 leaves previousCell unchanged.
    if (headerCell != null && index > 1) {
      previousCell = items.get(index - 1);
    }
  }

  /**
   * A cell counts only if it has an article with a positive group id.
   */
  private boolean isInvalidCell(CellRef cellRef) {
    return cellRef == null || cellRef.article == null || cellRef.article.mGroupId <= 0;
  }

  /**
   * Replaces the article of the first cell with the same item key and notifies that row.
   */
  public void updateCell(CellRef cell) {
    if (isInvalidCell(cell)) {
      return;
    }
    int i = -1;
    for (CellRef ref : items) {
      i++;
      if (isInvalidCell(ref)) {
        continue;
      }
      if (TextUtils.equals(ref.article.getItemKey(), cell.article.getItemKey())) {
        ref.article = cell.article;
        notifyItemChanged(i);
        break;
      }
    }
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    if (holder instanceof RecyclableHolder) {
      ((RecyclableHolder) holder).onViewDetached();
    }
  }

  /**
   * A second call with the same holder right after the first is logged and ignored, so the
   * holder's own recycle hook runs once per recycle.
   */
  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    int position = holder.getLayoutPosition();

    if (lastRecycledHolder != null && lastRecycledHolder.equals(holder)) {
      Logger.d("ArticleListAdapter",
          "onViewRecycled invoke: holders equal at pos " + position);
      return;
    }
    lastRecycledHolder = holder;

    super.onViewRecycled(holder);
    if (holder instanceof RecyclableHolder) {
      ((RecyclableHolder) holder).onViewRecycled();
    }
  }

  /**
   * An argument of 1 or 2 moves mode 1 to 2 and mode 3 to 4, turning off the selection animation;
   * any other argument, or mode 0, leaves it.
   */
  public void advanceSelection(int position) {
    if (position == 1 || position == 2) {
      if (selectionMode != 0) {
        if (selectionMode == 1) {
          selectionMode = 2;
        }
        if (selectionMode == 3) {
          selectionMode = 4;
        }
      }
    }
  }

  /**
   * Sets the entering (1) or leaving (3) animated mode and rebinds every row so each animates.
   */
  public void setSelectionMode(boolean isSelectionMode) {
    selectionMode = isSelectionMode ? 1 : 3;
    notifyDataSetChanged();
  }

  @Override
  public void onPageVisible() {
    visible = true;
    eventTracker.start();
  }

  @Override
  public void pauseImpressions() {
    super.pauseImpressions();
  }

  @Override
  public void resumeImpressions() {
    super.resumeImpressions();
  }

  @Override
  public void onPageInvisible() {
    visible = false;
  }

  @Override
  public void onPageDestroyed() {
    eventTracker.stop();
  }

  /** Lets go of what the adapter holds once its page is gone: stops the event tracker and drops the views. */
  public void release() {
    eventTracker.stop();
    notifyView = null;
    viewRef = null;
    footerView = null;
  }

  public void setNotifyView(NotifyView notifyView) {
    this.notifyView = notifyView;
  }

  /**
   * Records only while the page is visible and impressions are enabled for this list.
   */
  @Override
  public boolean canRecordImpression(int pos, ImpressionItem item) {
    if (!visible) {
      return false;
    }
    return isImpressionEnabled();
  }

  /**
   * Requires the page to be visible, and also either no list context, a list shown to the user, or
   * forceVisible.
   */
  @Override
  public boolean isImpressionEnabled() {
    return visible
        && (listContext == null || listContext.isUserVisible() || forceVisible);
  }

  /**
   * Created once, on the first call, with the category at that moment; the category name goes into
   * the event params at the same time.
   */
  @Override
  public ImpressionGroup getImpressionGroup() {
    if (impressionGroup == null) {
      impressionGroup = ImpressionManager.getInstance()
          .createGroup(context, 1,
              category == null ? null : category.getActiveCategory(),
              eventParamHelper);
      eventParamHelper.put("category_name",
          category != null ? category.getActiveCategory() : null);
    }
    return impressionGroup;
  }

  public void setClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  /**
   * Ignores messages once the page is gone. Message 10 with a download-ad cell reports that ad's
   * event against this list.
   */
  @Override
  public void handleMsg(Message message) {
    if (pageState == null || !pageState.isAlive()) {
      return;
    }
    int what = message.what;
    if (message.obj instanceof CellRef) {
      final CellRef cellRef = (CellRef) message.obj;
      if (cellRef.isDownloadAd() && what == 10) {
        StatEvent statEvent = listContext != null ? listContext.getStatEvent() : null;
        ArticleEventReporter.report(cellRef, getRecyclerView(), statEvent);
      }
    }
  }

  public void addHeader(Integer viewType, Boolean enable) {
    addHeader(viewType, enable, null);
  }

  /**
   * Appends a header at the next key, which becomes its adapter position. It also moves the upload
   * diff offset past it, so headers should be added before uploads arrive.
   */
  public void addHeader(Integer viewType,
      Boolean enable, ViewBoundListener listener) {
    HolderConfig config = new HolderConfig();
    config.viewType = viewType;
    config.enabled = enable;
    config.listener = listener;
    headerConfigs.put(headerConfigs.size(), config);
    offsetCallback.setOffset(headerConfigs.size());
  }

  /**
   * The first call creates the array with a null entry at key 0, so one footer row is counted from
   * then on; the view itself is inflated in onCreateViewHolder. Later calls only replace the
   * layout and binder.
   */
  public void setExtraView(int layoutId, ViewBinder binder) {
    extraViewLayoutId = layoutId;
    viewBinder = binder;
    if (extraViews == null) {
      extraViews = new SparseArray<>();
      extraViews.put(0, null);
    }
  }

  public int getHeaderCount() {
    return headerConfigs.size();
  }

  /**
   * Updates the first cell with this group id and clamps negative counts to 0. It rebinds the row
   * only when the count changed. Example: 5 with a new count of -3 stores 0 and notifies the row.
   */
  public void updateCommentCount(long groupId, int commentCount) {
    for (CellRef cellRef : items) {
      if (cellRef != null && cellRef.article != null) {
        if (cellRef.article.mGroupId == groupId) {
          int preCommentCount = cellRef.article.mCommentCount;

          cellRef.article.mCommentCount = Math.max(0, commentCount);

          if (preCommentCount == cellRef.article.mCommentCount) {
            return;
          }

          int adapterPosition = toAdapterPosition(cellRef);
          if (adapterPosition >= 0) {
            notifyItemChanged(
                adapterPosition);
          }
          return;
        }
      }
    }
  }

  /**
   * Returns the article of the first cell with this group id, or null.
   */
  public Article findArticleByGroupId(long groupId) {
    for (CellRef cellRef : items) {
      if (cellRef.article != null && cellRef.article.mGroupId == groupId) {
        return cellRef.article;
      }
    }

    return null;
  }

  /**
   * Finds the cell with equals() and adds the header count; -1 if the cell is not in items.
   */
  public int toAdapterPosition(CellRef cellRef) {
    int pos = getHeaderCount();
    int index = items.indexOf(cellRef);
    if (index < 0) {
      return -1;
    }
    return pos + index;
  }

  /**
   * Gives the cell's index among the non-upload cells. Example: with 2 upload cells, index 5 gives
   * 3, and an upload cell at index 1 keeps 1.
   */
  public int indexOfItem(CellRef cellRef) {
    int result = items.indexOf(cellRef);
    if (uploadCount > 0 && result >= uploadCount) {
      return items.indexOf(cellRef) - uploadCount;
    }
    return result;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Types 101 and 103 to 106 come from the common holder factory, which reads the header configs
    // and list style. Type 101 needs setNotifyView called beforehand, since it attaches the notify
    // view.
    if (isSpecialViewType(viewType)) {
      String listStyle = category != null ? category.getListStyle() : null;
      FeedItemViewHolder holder = com.ss.android.application.article.feed.holder.common.FeedHolderFactory.createHolder(parent,
          viewType, headerConfigs, listStyle);
      if (holder.viewType == 101) {
        notifyView.attach(holder.contentView);
      }
      holder.contentView.setLayoutParams(
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      return holder;
    } else if (viewType == -2) {
      View footer = extraViews.get(0);
      if (footer == null || footer.getParent() != null) {
        footer = LayoutInflater.from(context).inflate(extraViewLayoutId,
            recyclerViewRef.get(), false);
        extraViews.put(0, footer);
        if (viewBinder != null) {
          viewBinder.bindView(footer);
        }
      }
      footer.setLayoutParams(
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      return new FeedItemViewHolder(viewType, footer, null);
    } else {
      return createItemHolder(parent, viewType);
    }
  }

  private boolean isSpecialViewType(int viewType) {
    return viewType == 101
        || viewType == 103
        || viewType == 104
        || viewType == 106
        || viewType == 105;
  }

  /**
   * Tries a card holder first and falls back to an article holder when the factory returns null.
   * In both cases the impression item is tagged on the item view for the impression code.
   */
  private RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
    BaseCardHolder cardHolder =
        FeedHolderFactory.createItemHolder(viewType, parent, context, this,
            listContext,
            new EventParamHelper(eventParamHelper,
                AdCardHolder.class.getName()));
    if (cardHolder != null) {
      View itemView = cardHolder.getItemView();
      ImpressionItem impressionItem = cardHolder.getImpressionItem();
      if (impressionItem != null) {
        itemView.setTag(impressionItem);
      }
      return cardHolder.getViewHolder();
    }
    BaseFeedHolder baseHolder =
        FeedHolderFactory.createHolder(viewType, parent, this, context,
            listContext, pageType);
    View itemView = baseHolder.cellViews.root;
    ImpressionItem impressionItem = baseHolder.impressionHelper;
    itemView.setTag(impressionItem);

    // Only the first article holder created checks for a cold start; its listener reports the
    // first feed draw once and then removes itself.
    if (firstBind) {
      firstBind = false;
      if (MainPageInit.isColdStart(context)) {
        itemView.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
              @Override
              public boolean onPreDraw() {
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                MainPageInit.onFeedDrawn(context,
                  category == null ? "" : category.category);
                return true;
              }
            });
      }
    }
    return baseHolder.getHolder();
  }

  /**
   * Wraps the whole bind. A failure rethrows when RegionChecker reports debug; otherwise the row
   * shrinks to 1 px and the error is logged, so the list keeps showing.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
      List<Object> payloads) {
    try {
      // Undoes any collapse from an earlier failed bind before this holder is reused.
      restoreItemHeight(holder);
      if (holder instanceof BaseFeedHolder
          .FeedItemViewHolder) {
        int posInFeed = position - getHeaderCount();
        // Header positions give a negative index and are left as they are.
        if (posInFeed < 0) {
          return;
        }

        CellRef cell = items.get(posInFeed);
        BaseFeedHolder convertHolder = ((BaseFeedHolder.FeedItemViewHolder) holder).getOwner();

        if (convertHolder instanceof ArticleFeedHolder) {
          ArticleFeedHolder articleFeedHolder = (ArticleFeedHolder) convertHolder;

          bindArticleHolder(articleFeedHolder, posInFeed, cell, payloads);
        }
      } else if (holder instanceof BaseCardHolder.CardViewHolder) {
        int posInFeed = position - getHeaderCount();
        CellRef cell = items.get(posInFeed);
        BaseCardHolder convertHolder =
            ((BaseCardHolder.CardViewHolder) holder).getOwner();
        // Card holders get the shared scrolling flag, then their events, then impression
        // registration while impressions are enabled.
        convertHolder.bind(cell, posInFeed, scrollingFlag);
        convertHolder.bindEvent(eventParamHelper);
        ImpressionItem item = convertHolder.getImpressionItem();
        if (item != null && isImpressionEnabled()) {
          registerImpression(item);
        }
      }
    } catch (Exception e) {
      if (RegionChecker.isDebugEnabled()) {
        throw new IllegalFeedDataException(e);
      }
      if (holder != null
          && holder.itemView != null
          && holder.itemView.getLayoutParams() != null) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Saves the height in a tag so restoreItemHeight can put it back on the next bind.
        holder.itemView.setTag(R.id.view_holder_original_height, params.height);
        params.height = 1;
        holder.itemView.setLayoutParams(params);
      }
      CrashReporter.logException(new IllegalFeedDataException(e));
      Logger.error("ArticleListAdapter",
          "Error data received.");
    }
  }

  /**
   * Restores the saved height when it is an Integer, and always clears the tag so the restore
   * happens once.
   */
  private void restoreItemHeight(RecyclerView.ViewHolder holder) {
    Object height = holder.itemView.getTag(R.id.view_holder_original_height);
    if (height != null) {
      if (height instanceof Integer) {
        int originalHeight = (int) height;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = originalHeight;
        holder.itemView.setLayoutParams(params);
      }
      holder.itemView.setTag(R.id.view_holder_original_height, null);
    }
  }

  /**
   * Returns 13, the value of TYPE_13.
   */
  private int getColumnCount() {
    return TYPE_13;
  }

  /** The cell whose article has this item id, or null. */
  public CellRef findCellByItemId(long itemId) {
    for (CellRef cellRef : items) {
      if (cellRef != null && cellRef.article != null && cellRef.article.mItemId == itemId) {
        return cellRef;
      }
    }
    return null;
  }

  public List<CellRef> getItems() {
    return items;
  }

  public FeedListContext getListContext() {
    return listContext;
  }

  /**
   * Wraps any exception thrown while binding a row, for reporting or for rethrowing in debug.
   */
  public static class IllegalFeedDataException extends RuntimeException {
    IllegalFeedDataException(Throwable e) {
      super(e);
    }
  }

  /** Notifies the insertion of a cell the list already holds. */
  public void notifyInserted(CellRef cellRef) {
    int position = toAdapterPosition(cellRef);
    if (position >= 0) {
      notifyItemInserted(position);
    }
  }

  public void setPageMode(int pageMode) {
    this.pageMode = pageMode;
  }

  public void setSelfMode(boolean selfMode) {
    this.selfMode = selfMode;
  }

  /**
   * Inserts just after the upload cells (clamping a negative count to 0) and notifies at that
   * index plus the header count. Example: 2 uploads and 1 header put the cell at index 2 and
   * notify position 3.
   */
  public void insertItem(CellRef cellRef) {
    if (uploadCount <= 0) {
      uploadCount = 0;
    }
    items.add(uploadCount, cellRef);
    notifyItemInserted(uploadCount + getHeaderCount());
  }

  /**
   * index counts every cell, null ones included, so it matches the list index. The rows after the
   * removed one are also notified so they rebind with their new positions. Example: with 1 header,
   * removing index 4 from 10 notifies removal at 5 and a change of 5 rows from 5.
   */
  public CellRef removeItemByItemId(long itemId) {
    Iterator<CellRef> iterator = items.iterator();
    int index = 0;
    while (iterator.hasNext()) {
      CellRef cellRef = iterator.next();
      if (cellRef != null && cellRef.article != null) {
        if (cellRef.article.mItemId == itemId) {
          iterator.remove();
          notifyItemRemoved(index + getHeaderCount());
          notifyItemRangeChanged(index + getHeaderCount(), items.size() - index);
          return cellRef;
        }
      }
      index++;
    }

    return null;
  }

  /**
   * Removes the first cell from this media source (matched by subscribe source id or author id),
   * then recurses with a fresh iterator to remove the next. The call depth therefore equals the
   * number of matches, and the loop ends when none is left.
   */
  public void removeSubscribeItems(List<CellRef> cellRefList,
      String categoryName,
      long mediaId,
      int needRevertTo) {
    Iterator<CellRef> iterator = items.iterator();
    int index = -1;

    String strMediaId = "" + mediaId;
    while (iterator.hasNext()) {
      CellRef cellRef = iterator.next();
      index++;

      if (cellRef == null || cellRef.article == null) {
        continue;
      }

      if ((cellRef.article.mSubscribeItem != null &&
          cellRef.article.mSubscribeItem.getSourceId() == mediaId) ||
          TextUtils.equals(cellRef.article.mAuthorId, strMediaId)) {
        // An empty category name falls back to the cell's own category, and that name is passed to
        // the recursive call.
        String tempCategoryName = categoryName;
        if (TextUtils.isEmpty(tempCategoryName)) {
          tempCategoryName = cellRef.category;
        }

        iterator.remove();
        cellRefList.remove(cellRef);
        notifyItemRemoved(index + getHeaderCount());

        if (index + getHeaderCount() > 0) {
          // The row above gets payload true so it rebinds from feed data, unless the removed row
          // was at adapter position 0.
          notifyItemChanged(index + getHeaderCount() - 1, true);
        }

        if (articleCache == null) {
          articleCache = ArticleCache.getInstance(context);
        }
        if (articleCache != null) {
          articleCache.saveCellToCategory(cellRef);
        }
        FeedState feedState = appCore.getFeedState(needRevertTo, tempCategoryName);

        if (feedState != null && feedState.articles != null) {
          feedState.articles.remove(cellRef);
        }

        removeSubscribeItems(cellRefList, tempCategoryName,
            mediaId, needRevertTo);

        break;
      }
    }
  }

  /**
   * These page callbacks need no work here; visibility and destruction are handled by
   * onPageVisible, onPageInvisible and onPageDestroyed.
   */
  @Override
  public void onPageDetached() {

  }

  @Override
  public void onPageAttached() {

  }

  @Override
  public void onPageStopped() {

  }

  @Override
  public void onPageStarted() {

  }

  @Override
  public void onPageCreated() {

  }
}
