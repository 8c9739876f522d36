/*
 * Builds a Me tab as a RecyclerView list driven by MeTabAdapter, with an optional camera button
 * and a guide bubble that both open the UGC camera. onCreateView inflates and wires the views,
 * reads arguments, creates the adapter with shared statistic parameters and requests the feedback
 * badge count, whose result becomes the label on the feedback row. The fragment registers on
 * EventBus in onStart and unregisters in onStop, handling profile changes and bubble-hide requests
 * on the main thread, and posts a non-refreshing MeRefreshEvent when resumed or unhidden.
 * Statistic source and view parameters are created lazily, cached in fields, and combined into
 * click, show and header events.
 */
package com.ss.android.application.app.mainpage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.state.MeRefreshEvent;
import com.ss.android.application.app.guide.MeCenterUgcBubble;
import com.ss.android.application.app.mainpage.badge.BadgeData.BadgeInfo;
import com.ss.android.application.app.mainpage.badge.BadgeManager;
import com.ss.android.application.app.holder.MeItem;
import com.ss.android.application.app.holder.MeViewHolder;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.BubbleClickEvent;
import com.ss.android.application.app.stats.events.BubbleShowEvent;
import com.ss.android.application.app.stats.events.CameraClickEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.opinions.entrance.OpinionEntrance;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.social.ProfileChangeEvent;
import com.ss.android.application.ugc.UgcCameraLauncher;
import com.ss.android.application.ugc.guide.StringPair;
import com.ss.android.application.ugc.guide.UgcGuideImageLoader.UgcBubbleListener;
import com.ss.android.application.ugc.guide.UgcGuideSettings;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.VectorImageHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MeTabFragment2 extends BaseMainPageFragment
    implements View.OnClickListener, DetailConfig {
  /**
   * Argument key; when true, onCreateView asks the adapter to remove unused items.
   */
  private static final String EXTRA_IS_FROM_ME_TAB = "is_from_me_tab";
  private RecyclerView recyclerView;
  private FloatingActionButton cameraButton;
  private MeCenterUgcBubble ugcBubbleGuide;

  private final MeTabCallbacks callbacks = new MeTabCallbacks();

  MeTabAdapter adapter;
  private SourceParamEvent sourceParam;
  private CityViewEvent viewParam;
  private SourceParamEvent fallbackSourceParam;

  /**
   * Set from the arguments in parseArguments, which must run before onCreateView checks this flag.
   */
  private boolean openedFromMeTab = false;

  private boolean placeholderHidden;

  @SuppressLint("RestrictedApi")
  @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.bottom_tab_me_fragment, container, false);

    recyclerView = rootView.findViewById(R.id.recycler_view);

    cameraButton = rootView.findViewById(R.id.me_tab_camera);

    final SSImageView ugcBubbleImageView = rootView.findViewById(R.id.ugc_video_bubble);
    if (ugcBubbleImageView != null) {
      // The bubble guide exists only when the layout has the bubble image view; later bubble code
      // checks it for null.
      ugcBubbleGuide = new MeCenterUgcBubble(getActivity(), ugcBubbleImageView);
    }

    // The camera button is tinted, shown and given a click listener only when the publish config
    // has topics and the display setting allows it.
    if (!UgcManager.getInstance().getPublishConfig().getTopicList().isEmpty()
        && DisplaySettings.getInstance().showMeTabRecordVideo.getBoolean()) {
      VectorImageHelper.INSTANCE.setTintedImage(
          cameraButton, R.drawable.vector_camera, R.color.black);
      cameraButton.setVisibility(View.VISIBLE);
      cameraButton.setOnClickListener(this);

      if (ugcBubbleGuide != null) {
        // Positions the bubble relative to the camera button and routes bubble clicks to onClick.
        ugcBubbleGuide.measureBubbleTop(cameraButton);
        ugcBubbleGuide.setBubbleClickListener(this);
      }
    }

    parseArguments();

    rootView
        .findViewById(R.id.bottom_tab_placeholder)
        .setVisibility(placeholderHidden ? View.VISIBLE : View.GONE);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // category_name is put before eventParamHelper is handed to the adapter, so the adapter's
    // events carry it.
    eventParamHelper.put("category_name", getCategoryName());
    adapter = new MeTabAdapter(getActivity(), eventParamHelper);
    adapter.setPage(this);
    adapter.setStatEvent(buildHeaderParam());
    recyclerView.setAdapter(adapter);
    // A null item animator makes row changes apply without animation.
    recyclerView.setItemAnimator(null);
    loadBadgeCount();

    if (openedFromMeTab) {
      adapter.removeUnusedItems();
    }
    // Runs after the camera setup, because the guide is shown only when the camera button is
    // visible.
    showUgcBubbleGuide();

    OpinionEntrance.INSTANCE.showEntrance((ViewGroup) rootView, "me_tab", "", eventParamHelper);

    return rootView;
  }

  private void parseArguments() {
    if (getArguments() != null) {
      openedFromMeTab = getArguments().getBoolean(EXTRA_IS_FROM_ME_TAB, false);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Walks child positions up to the adapter's item count; getChildAt returns null past the
    // attached children, and those positions are skipped.
    if (adapter != null) {
      final int itemCount = adapter.getItemCount();
      for (int i = 0; i < itemCount; i++) {
        final View v = recyclerView.getChildAt(i);
        if (v != null) {
          final MeViewHolder holder = (MeViewHolder) recyclerView.getChildViewHolder(v);
          holder.bind();
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onProfileChangeEvent(ProfileChangeEvent event) {
    if (adapter != null) {
      // Only the account row is refreshed, located by its index in the adapter.
      final int index = adapter.indexOfItem(MeTabAdapter.itemAccount);
      adapter.notifyItemChanged(index);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Rebinds every row; the adapter was created in onCreateView, which the fragment lifecycle
    // runs before onResume.
    adapter.notifyDataSetChanged();
    final MeRefreshEvent event = new MeRefreshEvent();
    event.refreshing = false;
    EventBus.getDefault().post(event);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Posts the same non-refreshing event as onResume when the tab becomes visible again.
      final MeRefreshEvent event = new MeRefreshEvent();
      event.refreshing = false;
      EventBus.getDefault().post(event);
    }
  }

  @Override
  public PageLifecycleListener getPageCallback() {
    return callbacks;
  }

  @Override
  public void onClick(View v) {
    // Camera path: the click is tracked before opening the camera, so eventParamHelper already
    // holds ugc_enter_click_by and publish_type when it is passed to openCamera.
    if (v == cameraButton) {
      trackCameraClick("Me", "me_tab");
      UgcCameraLauncher.getInstance().openCamera((AbsActivity) getActivity(), eventParamHelper);
      hideUgcBubble();
      EventBus.getDefault()
          .post(new StringPair("Click Me Tab Camera", "target_main_page_top_right"));
    } else if (v == ugcBubbleGuide.getBubbleView()) {
      hideUgcBubble();
      trackCameraClick("MeTab Bubble", "ugc_me_tab_guide");

      BubbleClickEvent bubbleClickEvent = new BubbleClickEvent();
      bubbleClickEvent.viewSection = "MeTab Bubble";
      bubbleClickEvent.combineEvent(getSourceParam(), getEventParam(true));
      StatisticManager.report(getContext(), bubbleClickEvent);
      BaseStatisticEvent statEvent = bubbleClickEvent.toV3(null);
      StatisticManager.report(getContext(), statEvent);

      EventBus.getDefault()
          .post(new StringPair("Click Me Tab Bubble", "target_main_page_top_right"));
      UgcCameraLauncher.getInstance().openCamera((AbsActivity) getActivity(), eventParamHelper);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHideUgcBubbleEvent(StringPair pair) {
    // Only pairs whose second value is target_me_tab hide the bubble; other targets are ignored.
    if ("target_me_tab".equals(pair.second)) {
      hideUgcBubble();
    }
  }

  private void hideUgcBubble() {
    // Acts only while the bubble is visible: it detaches the bubble from the event bus and stores
    // didClickFeedMeTips as true.
    if (ugcBubbleGuide != null && ugcBubbleGuide.isBubbleVisible()) {
      ugcBubbleGuide.unregisterBus();
      UgcGuideSettings.getInstance().didClickFeedMeTips.setValue(true);
    }
  }

  /**
   * Returns whether bubble data binding was started; on the false path with a bubble present, the
   * bubble is also unregistered from the bus.
   */
  private boolean showUgcBubbleGuide() {
    if (ugcBubbleGuide == null) {
      return false;
    }

    if (cameraButton != null
        && View.VISIBLE == cameraButton.getVisibility()
        && UgcGuideSettings.getInstance().shouldShowMeTabGuide()) {
      ugcBubbleGuide.bindBubbleData(new UgcBubbleListener() {
        @Override
        public void onLoadFinished(boolean isBubbleVisible) {
          // Show events are reported in both v3 and old formats, and only when loading left the
          // bubble visible.
          if (isBubbleVisible) {
            BubbleShowEvent showEvent = new BubbleShowEvent();
            showEvent.viewSection = "MeTab Bubble";
            showEvent.combineEvent(getSourceParam(), getEventParam(true));
            BaseStatisticEvent statShowEvent = showEvent.toV3(null);
            StatisticManager.report(getContext(), statShowEvent);
            StatisticManager.report(getContext(), showEvent);
          }
        }
      });
      return true;
    } else {
      ugcBubbleGuide.unregisterBus();
      return false;
    }
  }

  private void setItemSection(@Nullable MeItem item, String section) {
    if (item == null) {
      return;
    }

    // Updates only when the label changes. A null section always differs from the label and is
    // stored as the empty string, as is an empty section. Example: label "5" with section "5" does
    // nothing; section "7" sets the label and notifies that row.
    if (section == null || !section.equals(item.label)) {
      if (TextUtils.isEmpty(section)) {
        section = "";
      }
      item.label = section;
      final int index = adapter.indexOfItem(item);
      adapter.notifyItemChanged(index);
    }
  }

  @Override
  public void onTabReselected() {
    loadBadgeCount();
  }

  private void updateBadge(int count) {
    // Skips updates before the view exists, when there is no adapter either.
    if (recyclerView == null) {
      return;
    }

    String section = "";
    // Zero or negative counts clear the label and counts above 99 are capped. Example: 0 gives "",
    // 42 gives "42", 150 gives "99+".
    if (count > 0) {
      section = count > 99 ? "99+" : String.valueOf(count);
    }
    setItemSection(MeTabAdapter.itemFeedback, section);
  }

  public void loadBadgeCount() {
    // The result comes back through the callback to onBadgeLoaded; this is also called on tab
    // reselect.
    BadgeManager.getInstance().requestBadge(1, this, badgeInfo -> onBadgeLoaded(badgeInfo));
  }

  private void onBadgeLoaded(BadgeInfo badgeInfo) {
    if (badgeInfo == null) {
      return;
    }
    // An empty count string is read as 0; any other non-numeric count makes Integer.valueOf throw
    // NumberFormatException.
    int value = Integer.valueOf(badgeInfo.count.equals("") ? "0" : badgeInfo.count);
    // When the badge manager reports the feedback-item badge as visible, the row label is cleared
    // with 0; otherwise the parsed count is shown.
    if (!BadgeManager.getInstance().isBadgeVisible(BaseApplication.getInstance(), badgeInfo.key, "scene_feedback_item")) {
      updateBadge(value);
    } else {
      updateBadge(0);
    }
  }

  public class MeTabCallbacks implements PageLifecycleListener {
    public final String tag = MeTabCallbacks.class.getSimpleName();

    @Override
    public void onPageStart() {
      EventBus.getDefault().unregister(MeTabFragment2.this);
    }

    @Override
    public void onPageStop() {
      // On page stop the account row is refreshed if the adapter exists.
      if (adapter != null) {
        adapter.refreshAccountItem();
      }
    }
  }

  public String getCategoryName() {
    return "me";
  }

  @Override
  public int getTabType() {
    return 3;
  }

  @Override
  public void onCategorySelected(CategoryItem item, int position) {
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration here pairs with unregistration in onStop, so the subscriber methods receive
    // events only while the fragment is started.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public StatEvent getSourceParam() {
    // Created once and cached; later calls return the same instance with source and source tab
    // "Me".
    if (sourceParam == null) {
      SourceParamEvent sourceParamEvent = new SourceParamEvent();
      sourceParamEvent.mSource = "Me";
      sourceParamEvent.mSourceTab = "Me";
      this.sourceParam = sourceParamEvent;
    }
    return sourceParam;
  }

  @Override
  public StatEvent getEventParam(boolean isV3) {
    // V3 callers get a cached CityViewEvent with view "Me"; other callers get a separate cached
    // SourceParamEvent, distinct from the one getSourceParam returns but with the same values.
    if (isV3) {
      if (viewParam == null) {
        CityViewEvent cityViewEvent = new CityViewEvent();
        cityViewEvent.mView = "Me";
        cityViewEvent.mViewTab = "Me";
        this.viewParam = cityViewEvent;
      }
      return viewParam;
    } else {
      if (fallbackSourceParam == null) {
        SourceParamEvent sourceParamEvent = new SourceParamEvent();
        sourceParamEvent.mSource = "Me";
        sourceParamEvent.mSourceTab = "Me";
        this.fallbackSourceParam = sourceParamEvent;
      }
      return fallbackSourceParam;
    }
  }

  private StatEvent buildHeaderParam() {
    // Builds a new event on each call from the source and v3 view parameters; onCreateView hands
    // it to the adapter.
    AdStatEvent event = new AdStatEvent();
    event.combineEvent(getSourceParam(), getEventParam(true));
    return event;
  }

  private void trackCameraClick(String clickBySection, String clickBy) {
    CameraClickEvent clickEvent = new CameraClickEvent();
    clickEvent.viewSection = clickBySection;
    clickEvent.combineEvent(getSourceParam(), getEventParam(true));
    StatisticManager.report(getContext(), clickEvent);
    // These keys stay in eventParamHelper after reporting, so later uses of the helper carry them
    // too; the v3 report includes them because they are put first.
    eventParamHelper.put("ugc_enter_click_by", clickBy);
    eventParamHelper.put("publish_type", "camera");
    StatisticManager.report(getContext(), clickEvent.toV3(eventParamHelper));
  }
}
