/*
 * Builds the option lists shown in the dislike dialog for a feed cell and sends the dislike
 * statistics for it. One shared instance keeps one options list. getDislikeOptions fills it from
 * the remote dislike config and the cell's article, while getDefaultOptions fills it from fixed
 * string resources; each call clears whatever the other left, so a list returned earlier changes
 * under its holder. Events go out on two paths: reportSingleDislike sends at once, while
 * prepareDislikeEvent stores an event and its V3 form until sendPendingEvents sends them or
 * clearPending drops them. Each send pairs the event with its toV3 conversion built from the same
 * EventParamHelper.
 */
package com.ss.android.application.article.dislike;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.stats.events.DislikeStatisticEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.dislike.model.DislikeReasonCodes;
import com.ss.android.application.article.dislike.model.DislikeWord;
import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class DislikeManager {

  /**
   * Created on the first getInstance call and shared by every caller after that.
   */
  private static DislikeManager instance;

  /**
   * Selects the options built by getDislikeOptions; 2 adds the report and block options.
   */
  private int mode;

  /**
   * Supplies the dislike config whose dislike_options, report and block entries buildOptions
   * copies.
   */
  private AppCore appConfig;

  /**
   * The pending event, sent by sendPendingEvents.
   */
  private StatisticEvent pendingEvent;

  /**
   * V3 form of pendingEvent, built from it by toV3. prepareDislikeEvent sets the two together, and
   * clearPending and sendPendingEvents clear them together.
   */
  private StatisticEvent pendingEventV3;

  /**
   * Shared result list: buildOptions and getDefaultOptions clear and refill this same object and
   * return it, so callers get a live reference rather than a copy.
   */
  List<DislikeModels.DislikeOption> options = new ArrayList<>();

  private DislikeManager() {
    appConfig = AppCore.getInstance();
  }

  /**
   * Creates the instance lazily on the first call; later calls return the same one.
   */
  public static DislikeManager getInstance() {
    if (instance == null) {
      instance = new DislikeManager();
    }
    return instance;
  }

  /**
   * Rebuilds options from the config for one cell; a null cell leaves it empty. Each config entry
   * is copied into a new DislikeOption, so resetting selection here never touches the config's own
   * objects.
   */
  private void buildOptions(boolean hasReport, boolean hasBlock, CellRef cellRef){
    options.clear();
    if (cellRef == null) {
      return;
    }
    List<DislikeModels.DislikeOption> opts = new ArrayList<>(appConfig.getDislikeConfig().dislike_options);
    for (int i = 0; i < opts.size(); i++) {
      DislikeModels.DislikeOption option = new DislikeModels.DislikeOption();
      Log.d(getClass().getSimpleName(), "----" + opts.get(i).title);
      option.title = DislikeDialogManager.replaceTemplate(opts.get(i).title);
      option.type = opts.get(i).type;
      option.target = opts.get(i).target;
      // Type 1 options show who the article is from: the author name, or mSource when the name is
      // empty. For example, mAuthorName "" and mSource "Daily" give sub_title "Daily". Other
      // types, or a cell without an article, keep the configured sub_title.
      if (cellRef.article != null && option.type == 1) {
        Article article = cellRef.article;
        if (!TextUtils.isEmpty(article.mAuthorName)) {
          option.sub_title = article.mAuthorName;
        } else {
          option.sub_title = article.mSource;
        }
      } else {
        option.sub_title = opts.get(i).sub_title;
      }
      // Every copied option starts unselected and uses view type 4, the same number
      // DislikeViewHolderFactory maps to IconTitleViewHolder.
      option.setSelected(false);
      option.setViewType(4);
      options.add(option);
    }

    // The report entry is appended after the configured options only when requested and present in
    // the config; it gets view type 2.
    if (hasReport && appConfig.getDislikeConfig().report != null) {
      DislikeModels.DislikeOption option = new DislikeModels.DislikeOption();
      option.title = appConfig.getDislikeConfig().report.title;
      option.type = appConfig.getDislikeConfig().report.type;
      option.sub_title = appConfig.getDislikeConfig().report.sub_title;
      option.setSelected(false);
      option.setViewType(2);
      options.add(option);
    }

    if (hasBlock) {
      Article article = cellRef.article;
      // Block also needs an article carrying a block-words list, so a null mBlockWordsList drops
      // the option even when hasBlock is true.
      if (appConfig.getDislikeConfig().block != null && article != null &&
          article.mBlockWordsList != null) {
        DislikeModels.DislikeOption option = new DislikeModels.DislikeOption();
        option.title = appConfig.getDislikeConfig().block.title;
        option.type = appConfig.getDislikeConfig().block.type;
        option.sub_title = appConfig.getDislikeConfig().block.sub_title;
        option.setSelected(false);
        option.setViewType(2);
        options.add(option);
      }
    }
  }

  /**
   * Mode 2 passes true for both flags. Mode 1 and every other value, including the initial 0,
   * build only the configured options. The returned list is the shared options field.
   */
  public List<DislikeModels.DislikeOption> getDislikeOptions(CellRef cellRef) {
    switch (this.mode) {
      case 1:
        buildOptions(false, false, cellRef);
        break;
      case 2:
        buildOptions(true, true, cellRef);
        break;
      default:
        buildOptions(false, false, cellRef);
        break;
    }
    return options;
  }

  /**
   * Fills options with four fixed entries read from string resources; a null context returns the
   * list empty. The arrays are read by the same index. Entry 0 is the hide-source label with type
   * 1, target "source" and view type 1. Entry 3 is the report label with type 0, target "Article"
   * and view type 2.
   */
  public List<DislikeModels.DislikeOption> getDefaultOptions(Context context) {
    options.clear();
    if (context != null) {
      LocaleManager.applyLocale(context);
      String[] labels = new String[]{
          context.getResources().getString(R.string.dislike_dlg_label_hide_source),
          context.getResources().getString(R.string.dislike_dlg_label_low_quality),
          context.getResources().getString(R.string.dislike_dlg_label_Repetitive),
          context.getResources().getString(R.string.dislike_dlg_label_report)
      };

      int[] types = new int[]{1, 2, 3, 0};

      String[] targets = new String[]{"source", "Article", "Article", "Article"};

      int[] displayTypes = new int[]{1, 1, 1, 2};

      for (int i = 0; i < labels.length; i++) {
        DislikeModels.DislikeOption option = new DislikeModels.DislikeOption();
        option.title = DislikeDialogManager.replaceTemplate(labels[i]);
        option.title = labels[i];
        option.type = types[i];
        option.target = targets[i];
        option.setSelected(false);
        option.setViewType(displayTypes[i]);
        options.add(option);
      }
    }

    return options;
  }

  /**
   * Empty the pending events.
   */
  public void clearPending() {
    pendingEvent = null;
    pendingEventV3 = null;
  }

  /**
   * Immediately report one dislike event.
   */
  public void reportSingleDislike(CellRef cellRef, StatEvent dislike_click, SelectableItem reason,
      EventParamHelper eventParamHelper, Context context) {
    // Nothing is sent for a cell without an article.
    if (cellRef == null || cellRef.article == null) {
      return;
    }

    Article article = cellRef.article;
    DislikeStatisticEvent event = new DislikeStatisticEvent();
    event.combineEvent(article.getStatisticsModel());
    event.combineJsonObjectV3(cellRef.statisticExtra);
    // An empty or missing dislike_position falls back to the default Dislike view section.
    String dislikePosition = eventParamHelper.getString("dislike_position", "");
    event.mViewSection = TextUtils.isEmpty(dislikePosition) ? PageEvents.ViewSections.Dislike.DEFAULT : dislikePosition;
    // A null reason is sent as "0" and a DislikeOption as its type, so type 3 gives "3". Any other
    // SelectableItem leaves the reasons field unset here.
    if (reason == null) {
      event.mArticleDislikeReasons = "0";
    } else if (reason instanceof DislikeModels.DislikeOption) {
      event.mArticleDislikeReasons = "" + ((DislikeModels.DislikeOption) reason).type;
    }
    // Item ids go into the helper before toV3 below reads it, so the V3 event carries them.
    EventParamUtils.putItemIdInfo(eventParamHelper, (ItemIdInfo) article);
    event.combineEvent(dislike_click);
    // The plain event and its V3 form are both sent, each as a separate event.
    StatisticManager.sendEvent(context, event);
    StatisticManager.sendEvent(context, event.toV3(eventParamHelper));
  }

  /**
   * Report the dislike reason of an article.
   */
  public void reportDislikeReason(Article article, SelectableItem reason,
      EventParamHelper eventParamHelper, String location, Context context) {
    if (article == null) {
      return;
    }

    PageEvents.DislikeReasonEvent event =
        new PageEvents.DislikeReasonEvent();
    EventParamUtils.putItemIdInfo(eventParamHelper, (ItemIdInfo) article);
    // Only a DislikeWord gives a sub_reason; other reasons send the event without one.
    if (reason instanceof DislikeWord) {
      event.sub_reason = ((DislikeWord) reason).word_str;
    }
    // Common params are read after the item ids were put into the helper above, so they include
    // them.
    event.combineMapV3(EventParamUtils.getCommonParams(eventParamHelper, null));
    StatisticManager.sendEvent(context, event);
  }

  /**
   * Build one dislike event for all reasons and keep it pending.
   */
  public void prepareDislikeEvent(CellRef cellRef, StatEvent dislike_click, List<SelectableItem> reasons,
      EventParamHelper eventParamHelper) {

    if (cellRef == null || cellRef.article == null) {
      return;
    }

    Article article = cellRef.article;

    DislikeStatisticEvent event = new DislikeStatisticEvent();
    event.combineEvent(article.getStatisticsModel());
    event.combineJsonObjectV3(cellRef.statisticExtra);
    String dislikePosition = eventParamHelper.getString("dislike_position", "");
    event.mViewSection = TextUtils.isEmpty(dislikePosition) ? PageEvents.ViewSections.Dislike.DEFAULT :
        eventParamHelper.getString("dislike_position");

    // Reasons become numeric codes joined by commas, so codes 2 and 5 give "2,5". A null or empty
    // code list is sent as "None".
    List<Integer> codes = DislikeReasonCodes.toCodes(reasons);
    if (codes != null && codes.size() > 0) {
      event.mArticleDislikeReasons = TextUtils.join(",", codes);
    } else {
      event.mArticleDislikeReasons = "None";
    }

    EventParamUtils.putItemIdInfo(eventParamHelper, (ItemIdInfo) article);
    event.combineEvent(dislike_click);
    // Replaces any pair prepared earlier, so only the last prepared dislike is pending.
    pendingEvent = event;
    pendingEventV3 = event.toV3(eventParamHelper);
  }

  /**
   * Send the pending events, then clear them.
   */
  public void sendPendingEvents(Context context) {

    // Each event is sent only if present. Both are cleared afterwards, so a second call sends
    // nothing until prepareDislikeEvent runs again.
    if (pendingEvent != null) {
      StatisticManager.sendEvent(context, pendingEvent);
    }

    if (pendingEventV3 != null) {
      StatisticManager.sendEvent(context, pendingEventV3);
    }

    pendingEvent = null;
    pendingEventV3 = null;
  }

  /**
   * Only getDislikeOptions reads this, so the new mode takes effect on the next build.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  public void release() {
  }

}
