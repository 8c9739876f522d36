/*
 * Builds and drives an app settings screen: onViewCreated grabs the shared settings, cache and
 * account singletons, registers this fragment as their listener, then runs one init method per row
 * to fill in values, set visibility and attach click handlers. Taps arrive in onClick, which
 * dispatches by view id to dialogs, other activities or direct toggles. Choices are written to
 * AppCore at once and also set needsRefresh, which commitChanges clears and saves on every
 * onPause. The cache size flows asynchronously: onResume asks CacheManager to recompute it and
 * onCacheSizeUpdated formats the result. Analytics events get shared fields from
 * combineCommonParams before sending.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppSettingsNotifier;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.UrlHelper;
import com.ss.android.application.app.core.util.privacy.PrivacyHelper;
import com.ss.android.application.app.lockscreen.LockscreenSettings;
import com.ss.android.application.app.mine.notifications.NotificationSettingActivity;
import com.ss.android.application.app.mine.region.RegionPageConfig;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.settings.LocaleModel;
import com.ss.android.application.app.stats.SettingEvents;
import com.ss.android.application.article.category.event.CategoryRefreshEvent;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.host.CommunityHostRegistry;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event.EventSender;
import com.ss.android.buzz.event.Events;
import com.ss.android.framework.BackHandler;
import com.ss.android.framework.finder.cache.CacheManager;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.setting.InstantViewSettings;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.CommonParams;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.event.setting.SwitchEvent;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.EnglishSettings;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.lockscreen.LockScreenManager;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingFragment extends BaseFragmentPage
        implements View.OnClickListener, AppSettingsNotifier.Listener,
        MineFeedbackNavigator.Callback, AccountChangeListener, CacheManager.CacheSizeListener {
  // Maps between the stored font size values and the indexes of the font size choices.
  private static final int[] FONT_SIZE_INDEXES = {1, 0, 2, 3};
  /**
   * Position in fontSizeChoices and in the font size dialog, not the stored value;
   * FONT_SIZE_INDEXES converts between the two.
   */
  private int fontSizeIndex = 1;
  /**
   * Gender id picked in the open gender dialog, one above the dialog position; 0 means nothing
   * picked and becomes 1 on confirm.
   */
  private int gender;
  /**
   * Dirty flag set by push, font size and autoplay changes; commitChanges saves settings only
   * while it is true and then resets it.
   */
  private boolean needsRefresh = false;
  private TextView cacheSizeView;
  /**
   * The hosting activity, captured in onViewCreated; null before that runs.
   */
  private Context context;
  private SSTextView genderValueView;
  private EditText hostInput;
  private TextView fontSizeView;
  private String[] fontSizeChoices;
  private TextView gifAutoplayView;
  private TextView videoAutoplayView;
  protected AppCore settings;
  /**
   * Dialog position picked in the language dialog, set by setLanguageSelection;
   * onLanguageConfirmed does nothing while it is negative.
   */
  private int selectedLanguageIndex = -1;
  private SSImageView languageBadge;
  private SSImageView privacyBadge;
  private CacheManager cacheManager;
  private AccountSession accountManager;
  private SwitchCompat instantViewSwitch;
  /**
   * Created with this fragment as both callback arguments; clearCache goes through it.
   */
  private MineFeedbackNavigator settingHelper;

  /**
   * Extra "detail_source" from the hosting activity's intent, "" when extras exist without it and
   * null when there are no extras; merged into every event by combineCommonParams.
   */
  private String detailSource;
  /**
   * Hidden debug-font toggle; its checked state mirrors DebugFontSettings and is reset when the
   * padding input fails.
   */
  CheckedTextView debugFontView;

  /**
   * Kept as a field so onResume can resync it with the system push state and the row click can
   * flip it.
   */
  private SwitchCompat notifySwitch;
  BackHandler backHandler = new BackHandler();
  /**
   * Forwards a URL delivered by the back handler to onUrlPicked.
   */
  private BackHandler.BackListener urlListener = (url) -> {
    onUrlPicked(url);
  };

  /**
   * Positive-button handler of the clear-cache dialog built in confirmClearCache.
   */
  private DialogInterface.OnClickListener clearCacheConfirmListener = (dialog, which) -> {
    onClearCacheConfirmed(dialog, which);
  };
  /**
   * handleBackPressed consumes the back press only while this view is visible.
   */
  private View loginPanel;

  public SettingFragment() {}

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return layoutInflater.inflate(R.layout.setting_fragment, viewGroup, false);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // Context is taken first because CacheManager.getInstance needs it on the next line.
    this.context = getActivity();
    this.settings = AppCore.getInstance();
    this.cacheManager = CacheManager.getInstance(context);
    this.accountManager = AccountSession.getInstance();
    // These three registrations are undone in onDestroy; until then this fragment receives
    // account, cache-size and settings callbacks.
    accountManager.addAccountListener(this);
    this.cacheManager.addListener(this);
    this.settings.registerListener(this);
    this.settingHelper = new MineFeedbackNavigator(getActivity(), this, this);
    // Seeds the pending gender with the stored id so a dialog confirmed without a new pick keeps
    // it.
    this.gender = AppLocalSettingModel.getInstance().userGenderId.getValue();
    Activity activity = getActivity();
    // The source extra is optional; without an activity, intent or extras detailSource stays null.
    if (activity != null) {
      Intent intent = activity.getIntent();
      if (intent != null && intent.getExtras() != null) {
        detailSource = intent.getExtras().getString("detail_source", "");
      }
    }

    // Each init finds its own rows in view and stores the views later code relies on, such as
    // notifySwitch, cacheSizeView and fontSizeView; these must be set before onResume and the
    // listener callbacks use them.
    initCreatorAgreement(view);
    initNotifications(view);
    initGender(view);
    initPrivacy(view);
    initCopyright(view);
    initReleaseInfo(view);
    initClear(view);
    initManageAccount(view);
    initPraise(view);
    initLanguage(view);
    initGifAutoplay(view);
    initEnglishSwitch(view);
    initFontSize(view);
    initInstantView(view);
    initPush(view);
    initLockscreen(view);
    initEventHost(view);
    initContestRules(view);
    initBlockManagement(view);
  }

  /**
   * Sets the row title, shows the name of the current locale and hides the row when fewer than two
   * locales are available. The title depends on the region build and is replaced when feed
   * language is enabled.
   */
  private void initLanguage(@NonNull View componentView) {
    TextView settingTitle = componentView.findViewById(R.id.language_text);
    settingTitle.setText(
        (RegionChecker.isSeaVideoVersion() || RegionChecker.isSeaVideoLiteVersion())
            ? R.string.setting_language_and_region_sea_video_versions
            : R.string.setting_language_and_region);
    if (AppConfig.feedLanguageEnabled)
      settingTitle.setText(R.string.setting_feed_language_dialog);
    languageBadge = componentView.findViewById(R.id.language_text_badge);
    View settingLanguage = componentView.findViewById(R.id.setting_language);
    settingLanguage.setOnClickListener(this);
    TextView currentLanguageView = componentView.findViewById(R.id.current_language);
    String curLocale = LocaleUtils.getLocaleTag(AppCore.getInstance().getLocale());
    String[] availableLocales = LocaleManager.getAvailableLocaleTags();
    // Finds the available tag equal to the current locale, ignoring case, and stops at the first
    // match; with no match the label keeps its layout text.
    for (String availableLocale : availableLocales) {
      if (StringUtils.isEmpty(curLocale) || !curLocale.equalsIgnoreCase(availableLocale))
        continue;
      // The display name wins; the string resource is only a fallback, and a resource id of 0 or
      // less leaves the label unchanged.
      String localeName = LocaleManager.getDisplayName(availableLocale);
      if (!TextUtils.isEmpty(localeName)) {
        currentLanguageView.setText(localeName);
      } else {
        int resId = LocaleUtils.getLanguageNameRes(availableLocale);
        if (resId > 0) {
          currentLanguageView.setText(resId);
        }
      }
      break;
    }
    // With a single tag, or none, the row is GONE because there is nothing to switch to.
    boolean hasMultipleLocales = availableLocales.length > 1;
    settingLanguage.setVisibility(hasMultipleLocales ? View.VISIBLE : View.GONE);
  }

  /**
   * The row is hidden here, so the toggle is reachable only if other code shows the layout.
   */
  private void initEnglishSwitch(@NonNull View componentView) {
    LinearLayout switchEnglishLayout = componentView.findViewById(R.id.switch_english_layout);
    switchEnglishLayout.setVisibility(View.GONE);
    SwitchCompat toggleButton = componentView.findViewById(R.id.toggle_button_switch_english);
    toggleButton.setChecked(EnglishSettings.getInstance().isSwitchedToEnglish());
    // The switch itself does not take taps; a tap on the whole row flips it through toggleEnglish.
    toggleButton.setClickable(false);
    switchEnglishLayout.setOnClickListener(v -> { toggleEnglish(toggleButton, v); });
  }

  /**
   * Flips the switch, stores the new English flag, then reapplies the current AppCore locale so
   * the change takes effect immediately.
   */
  private void toggleEnglish(SwitchCompat toggleButton, View view) {
    toggleButton.setChecked(!toggleButton.isChecked());
    if (toggleButton.isChecked()) {
      EnglishSettings.getInstance().setSwitchedToEnglish(true);
    } else {
      EnglishSettings.getInstance().setSwitchedToEnglish(false);
    }
    AppLocaleManager.getInstance().applyLocale(getContext(), AppCore.getInstance().getLocale());
  }

  private void initBlockManagement(@NonNull View componentView) {
    View view = componentView.findViewById(R.id.block_management_layout);
    // Visibility depends on region support, but the click listener is attached either way; onClick
    // routes it to community or router block lists.
    if (RegionChecker.isBlockListUnsupported()) {
      ViewUtils.setVisibility(view, View.GONE);
    } else {
      ViewUtils.setVisibility(view, View.VISIBLE);
    }
    view.setOnClickListener(this);
  }

  /**
   * Shows the instant view row only when settings allow it, syncing the switch from
   * InstantViewSettings. Writes happen in the switch listener; a row tap flips the switch in
   * onClick, which fires the same listener.
   */
  private void initInstantView(View view) {
    InstantViewSettings instantViewSettings = InstantViewSettings.getInstance();
    View instantView = view.findViewById(R.id.instant_view);
    TextView instantViewTxt = view.findViewById(R.id.instant_view_txt);
    instantViewSwitch = view.findViewById(R.id.instant_view_check);
    instantViewSwitch.setChecked(instantViewSettings.isInstantViewOn());
    instantViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      onInstantViewChanged(instantViewSettings, buttonView, isChecked);
    });
    instantView.setOnClickListener(this);
    boolean showInstant = settings.isInstantViewShown();
    ViewUtils.setVisibility(instantView, showInstant ? View.VISIBLE : View.GONE);
    String method = settings.getInstantViewText();
    // A non-empty text from settings replaces the layout label; an empty or null one keeps it.
    if (!StringUtils.isEmpty(method)) {
      instantViewTxt.setText(method);
    }
  }

  /**
   * Stores the new state first, then sends a SwitchEvent whose value is "Yes" or "No".
   */
  private void onInstantViewChanged(
      InstantViewSettings instantViewSettings, CompoundButton buttonView, boolean isChecked) {
    instantViewSettings.setInstantViewOn(isChecked);
    SwitchEvent switchEvent = new SwitchEvent();
    combineCommonParams(switchEvent);
    switchEvent.mSwitchValue = isChecked ? "Yes" : "No";
    StatisticManager.sendEvent(getActivity(), switchEvent);
  }

  /**
   * Loads the font size labels and turns the stored size into a dialog position. For example
   * stored 0 gives position 1, stored 2 gives position 2, and an out-of-range stored 7 is first
   * reset to 0 and so also gives position 1.
   */
  private void initFontSize(View view) {
    View settingFontSize = view.findViewById(R.id.setting_font_size);
    fontSizeView = view.findViewById(R.id.font_size);
    debugFontView = view.findViewById(R.id.debug_font);
    // The debug font row is hidden; its state is still loaded from DebugFontSettings.
    ViewUtils.setVisibility(debugFontView, View.GONE);
    debugFontView.setText("Font Debug");
    debugFontView.setOnClickListener(this);
    debugFontView.setChecked(DebugFontSettings.getInstance().isEnabled());
    settingFontSize.setOnClickListener(this);
    fontSizeChoices = this.getResources().getStringArray(R.array.fontsize_choices);
    int settingFontsize = settings.getFontSize();
    if (settingFontsize < 0 || settingFontsize >= FONT_SIZE_INDEXES.length) {
      settingFontsize = 0;
    }
    // FONT_SIZE_INDEXES swaps 0 and 1 and keeps 2 and 3, so it is its own inverse; this lookup and
    // the one in setFontSize therefore convert in opposite directions with the same array.
    fontSizeIndex = FONT_SIZE_INDEXES[settingFontsize];
    refreshFontSizeText();
  }

  private void initNotifications(View view) {
    View notifications = view.findViewById(R.id.notifications);
    notifications.setOnClickListener(this);

    // The notification settings entry appears only when the display setting allows it; the click
    // listener is attached regardless.
    boolean showNotificationsEntry =
        DisplaySettings.getInstance().showNotificationsSettings.getValue();
    if (showNotificationsEntry) {
      notifications.setVisibility(View.VISIBLE);
    } else {
      notifications.setVisibility(View.GONE);
    }
  }

  /**
   * Chooses what a tap on the push row does: with a push timing config whose enable_settings is
   * true it opens PushTimingSetting, otherwise it flips the switch. When the config string is null
   * Gson returns null and the flip behavior applies.
   */
  private void initPush(View view) {
    View notify = view.findViewById(R.id.notify);
    notifySwitch = view.findViewById(R.id.toggle_button_notify);

    String pushTimingJson = AppLog.getInstance(getActivity()).getPushTimingConfig();
    PushTimingSetting.TimingConfig timingSetting =
        GsonProvider.getGson().fromJson(pushTimingJson, PushTimingSetting.TimingConfig.class);
    notify.setOnClickListener(
        (timingSetting != null && timingSetting.enable_settings)
            ? (v) -> { openPushTiming(v); }
            : (v) -> { toggleNotify(v); });

    // The switch is synced before its listener is attached, so this initial setChecked does not
    // call setPushEnabled.
    notifySwitch.setChecked(PushNotifyStatusController.isAppPushEnable());
    notifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      onNotifyChanged(buttonView, isChecked);
    });
  }

  private void openPushTiming(View v) {
    Intent intent = new Intent(getActivity(), PushTimingSetting.class);
    startActivity(intent);
  }

  /**
   * Flipping the switch triggers onNotifyChanged, so the row tap and a direct switch tap share one
   * path.
   */
  private void toggleNotify(View v) {
    notifySwitch.setChecked(!notifySwitch.isChecked());
  }

  private void onNotifyChanged(CompoundButton buttonView, boolean isChecked) {
    setPushEnabled(isChecked);
  }

  /**
   * Shows the gender row, its current text and its click handler only when the option is enabled;
   * otherwise the row keeps its layout visibility and takes no taps.
   */
  private void initGender(View view) {
    View gender = view.findViewById(R.id.gender);
    genderValueView = view.findViewById(R.id.gender_value);
    if (DisplaySettings.getInstance().isShowGenderOption()) {
      ViewUtils.setVisibility(gender, View.VISIBLE);
      genderValueView.setText(MineFeedbackNavigator.getGenderText(context));
      gender.setOnClickListener(this);
    }
  }


  /**
   * Sets up both autoplay rows from the same choices array, using the stored mode as the index. A
   * mode outside the array leaves the label at its layout text. The GIF row may be hidden by
   * settings; the video row is always clickable.
   */
  private void initGifAutoplay(View view) {
    View gifAutoplay = view.findViewById(R.id.gif_autoplay);
    String[] gifAutoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);

    gifAutoplayView = view.findViewById(R.id.current_gif_autoplay_setting);
    int currentGifAutoplaySettingIdx = settings.getGifAutoplayMode();
    if (currentGifAutoplaySettingIdx >= 0
        && currentGifAutoplaySettingIdx < gifAutoplaySettings.length) {
      gifAutoplayView.setText(gifAutoplaySettings[currentGifAutoplaySettingIdx]);
    }
    ViewUtils.setVisibility(gifAutoplay, settings.isGifAutoplayShown() ? View.VISIBLE : View.GONE);
    gifAutoplay.setOnClickListener(this);

    View videoAutoplay = view.findViewById(R.id.video_autoplay_foryou);
    videoAutoplayView = view.findViewById(R.id.current_video_autoplay_foryou_setting);
    videoAutoplay.setOnClickListener(this);

    String[] videoAutoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);
    // The index variable is reused for the video mode; only its name refers to GIF.
    currentGifAutoplaySettingIdx = settings.getVideoAutoplayMode();
    if (currentGifAutoplaySettingIdx >= 0
        && currentGifAutoplaySettingIdx < videoAutoplaySettings.length) {
      videoAutoplayView.setText(videoAutoplaySettings[currentGifAutoplaySettingIdx]);
    }
  }

  /**
   * Only the label is stored here; its text arrives later through onCacheSizeUpdated.
   */
  private void initClear(View view) {
    View clear = view.findViewById(R.id.clear);
    clear.setOnClickListener(this);
    cacheSizeView = view.findViewById(R.id.cache_size);
  }

  private void initManageAccount(View view) {
    View manageAccount = view.findViewById(R.id.manage_account);
    manageAccount.setOnClickListener(this);
    manageAccount.setVisibility(View.VISIBLE);
  }

  private void initPraise(View view) {
    View praise = view.findViewById(R.id.praise);
    praise.setOnClickListener(this);
  }

  /**
   * Replaces the placeholder with the app name, though the view is then hidden.
   */
  private void initCopyright(View view) {
    TextView copyright = view.findViewById(R.id.copyright);
    String copyrightText = this.getString(R.string.app_copyright);
    copyrightText = copyrightText.replace("PageOne", this.getString(R.string.app_name));
    copyright.setText(copyrightText);
    ViewUtils.setVisibility(copyright, View.GONE);
  }

  /**
   * Falls back to "1.0" when the build version name is empty. In debug builds the release text
   * gains user id, device id and API version lines.
   */
  private void initReleaseInfo(View view) {
    TextView releaseInfo = view.findViewById(R.id.release_info);
    String versionName = AppConfig.VERSION_NAME;
    if (StringUtils.isEmpty(versionName)) {
      versionName = "1.0";
    }
    String releaseText = settings.getReleaseInfo();
    if (Logger.isDebug()) {
      releaseText += ("\nuid: " + AdActionLogger.getUserId());
      releaseText += ("\ndevice_id: " + AdActionLogger.getDeviceId());
      releaseText += ("\napi_version: " + ApiPaths.API_VERSION);
    }
    releaseInfo.setText(releaseText);
    TextView currentVersion = view.findViewById(R.id.current_version);
    currentVersion.setText(versionName);
  }

  /**
   * The privacy row opens PrivacySettingActivity; its label comes from PrivacyHelper.
   */
  private void initPrivacy(View view) {
    View privacySafety = view.findViewById(R.id.privacy_safety);
    privacyBadge = view.findViewById(R.id.privacy_safety_badge);
    privacySafety.setOnClickListener((v) -> { openPrivacy(v); });

    TextView tv = view.findViewById(R.id.privacy_safety_text);
    tv.setText(PrivacyHelper.getPrivacySafetyText(context));
  }

  private void openPrivacy(View v) {
    PrivacySettingActivity.start(context);
  }

  /**
   * Hidden in region-select builds; the listener stays attached and onClick opens the agreement
   * page in BrowserActivity.
   */
  private void initCreatorAgreement(@NonNull View componentView) {
    View userAgreement = componentView.findViewById(R.id.creator_agreement);
    userAgreement.setOnClickListener(this);

    if (RegionChecker.isRegionSelectVersion()) {
      ViewUtils.setVisibility(userAgreement, View.GONE);
    }
  }

  /**
   * Keeps hostInput for saveHost; the host row itself is hidden.
   */
  private void initEventHost(View view) {
    View host = view.findViewById(R.id.event_host);
    hostInput = view.findViewById(R.id.host_input);
    SSImageView barcode = view.findViewById(R.id.host_barcode);
    host.setVisibility(View.GONE);
  }

  private void initContestRules(View view) {
    View rules = view.findViewById(R.id.contest_official_rules);
    rules.setVisibility(View.GONE);
  }

  /**
   * Recomputes the cache size, which returns through onCacheSizeUpdated. Resyncing the push switch
   * here fires its listener when the system state changed while away, which reports the change and
   * marks settings dirty.
   */
  @Override
  public void onResume() {
    super.onResume();
    cacheManager.calculateCacheSize();

    notifySwitch.setChecked(PushNotifyStatusController.isAppPushEnable());
    hidePrivacyBadge();
    refreshLanguageBadge();
  }

  /**
   * Every pause flushes pending changes, so choices survive leaving the screen.
   */
  @Override
  public void onPause() {
    super.onPause();
    commitChanges();
  }

  /**
   * Drops the listeners registered in onViewCreated so the singletons stop calling back into a
   * destroyed fragment.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (settings != null)
      settings.unregisterListener(this);
    if (cacheManager != null)
      cacheManager.removeListener(this);
    accountManager.removeAccountListener(this);
  }

  /**
   * The lockscreen row appears and takes taps only when the lockscreen feature is enabled.
   */
  private void initLockscreen(View view) {
    if (view == null) {
      return;
    }
    View layout = view.findViewById(R.id.lockscreen_switch);
    if (LockscreenSettings.isLockscreenEnabled()) {
      ViewUtils.setVisibility(layout, View.VISIBLE);
      layout.setOnClickListener(this);
    } else {
      ViewUtils.setVisibility(layout, View.GONE);
    }
  }

  /**
   * Saves only when a change was made since the last save. The flag is cleared before saving so
   * each batch of changes is written once.
   */
  private void commitChanges() {
    if (isPageDestroyed()) {
      return;
    }

    if (!needsRefresh)
      return;

    needsRefresh = false;
    settings.markSettingsChanged();
    settings.saveSettings(getActivity());
  }

  /**
   * Required by AppSettingsNotifier.Listener; this screen does not react to it.
   */
  @Override
  public void onDataRefreshed() {
  }

  /**
   * Records the clear time and then recomputes the size, so the label updates through
   * onCacheSizeUpdated.
   */
  @Override
  public void onCacheCleared() {
    if (!isAlive()) {
      return;
    }
    if (settings != null) {
      cacheManager.setLastClearTime(System.currentTimeMillis());
      cacheManager.calculateCacheSize();
    }
  }

  /**
   * An empty URL is ignored; a usable one is applied as the event host and the back handler is
   * dismissed.
   */
  private void onUrlPicked(String url) {
    if (!TextUtils.isEmpty(url)) {
      applyHost(url);
      if (backHandler != null) {
        backHandler.dismiss();
      }
    }
  }

  private void applyHost(String url) {
    try {
      URL parsedUrl = new URL(url);
      String newHost = parsedUrl.getHost() + ":" + parsedUrl.getPort();
      hostInput.setText(newHost);
      saveHost();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onClearCacheConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    clearCache();
  }

  private void saveHost() {
    if (hostInput != null) {
      String editValue = hostInput.getEditableText().toString().trim();
      Pattern urlPattern = Pattern.compile("^\\s*(.*?):(\\d+)\\s*$");
      Matcher matcher = urlPattern.matcher(editValue);
      if (matcher.matches()) {
        settings.setEventHost("http://" + editValue + "/");
        ToastUtils.show(R.string.event_host_success);
      } else if (TextUtils.isEmpty(editValue)) {
        settings.setEventHost("");
        ToastUtils.show(R.string.event_host_close);
      } else {
        ToastUtils.show(R.string.event_host_error);
      }
    }
  }

  /**
   * The confirm button uses clearCacheConfirmListener, which dismisses the dialog and clears the
   * cache through settingHelper. The cancel button does nothing. The cache-size event is reported as
   * soon as the dialog is shown, not on confirm.
   */
  private void confirmClearCache() {
    if (!isAlive()) {
      return;
    }
    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);
    builder.setTitle(R.string.tip);
    builder.setMessage(R.string.hint_confirm_clear);
    builder.setNegativeButton(R.string.cancel, null);
    builder.setPositiveButton(R.string.confirm, clearCacheConfirmListener);
    builder.setCancelable(true);
    builder.show();
    reportCacheClear();
  }

  /**
   * Tells the push controller about the new state, marks settings for saving on pause and reports
   * 1 for on or 0 for off.
   */
  private void setPushEnabled(boolean isChecked) {
    PushNotifyStatusController.notifyPushStatusChanged(isChecked);
    needsRefresh = true;
    SettingEvents.PushStatusEvent pushStatusEvent = new SettingEvents.PushStatusEvent();
    combineCommonParams(pushStatusEvent);
    pushStatusEvent.mNotificaionStatus = isChecked ? 1 : 0;
    StatisticManager.sendEvent(getActivity(), pushStatusEvent);
  }

  private void clearCache() {
    settingHelper.clearCache();
  }

  /**
   * On confirm only the padding list is stored and the port argument is not used; on a format
   * error the debug font is unchecked and disabled again.
   */
  private void showDebugFontDialog(final Activity activity) {
    HostInputDialog
        dialog = new HostInputDialog(activity, new HostInputDialog.HostInputCallback() {
          @Override
          public void onInputConfirmed(int port, List<Integer> paddings) {
            DebugFontSettings.getInstance().setPaddings(paddings);
          }

          @Override
          public void onInputError() {
            Toast.makeText(getActivity(), "input format error", Toast.LENGTH_SHORT).show();
            debugFontView.setChecked(false);
            DebugFontSettings.getInstance().setEnabled(false);
          }
        });
    dialog.show();
  }

  /**
   * Preselects the current position. A tap on a choice applies it and closes the dialog; the
   * confirm and cancel buttons have no handler and only close it. The click event is sent when the
   * dialog opens, whatever is chosen.
   */
  private void showFontSizeDialog() {
    if (!isAlive()) {
      return;
    }
    int currentSelection = fontSizeIndex;
    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);
    builder.setTitle(R.string.setting_font_size);
    builder.setSingleChoiceItems(R.array.fontsize_choices, currentSelection, (dialog, which) -> {
      onFontSizeChosen(dialog, which);
    });
    builder.setCancelable(true);
    builder.setNegativeButton(R.string.cancel, null);
    builder.setPositiveButton(R.string.confirm, null);
    builder.show();
    trackFontSizeClick();
  }

  private void onFontSizeChosen(DialogInterface dialog, int which) {
    if (!isAlive()) {
      return;
    }
    dialog.dismiss();
    setFontSize(which);
  }

  /**
   * Ignores positions outside the array. Otherwise stores the mapped value, so position 0 stores 1
   * and position 1 stores 0, updates the label and posts MineResizeHandler(1) on the default
   * EventBus.
   */
  private void setFontSize(int selectedFsIndex) {
    if (selectedFsIndex < 0 || selectedFsIndex >= FONT_SIZE_INDEXES.length)
      return;
    needsRefresh = true;
    fontSizeIndex = selectedFsIndex;
    settings.setFontSize(FONT_SIZE_INDEXES[fontSizeIndex]);
    refreshFontSizeText();
    EventBus.getDefault().post(new MineResizeHandler(1));
  }

  /**
   * Guards against labels not yet loaded or shorter than the position.
   */
  private void refreshFontSizeText() {
    if (fontSizeChoices != null && fontSizeChoices.length > fontSizeIndex)
      fontSizeView.setText(fontSizeChoices[fontSizeIndex]);
  }

  private void rateApp() {
    AppUtils.openAppStore(BaseApplication.getInstance());
    trackPraise();
  }

  /**
   * Formats bytes with the default locale, showing 0 when the cache is unavailable. For example
   * 1572864 gives "1.50MB", 2048 gives "2.00KB", 512 gives "512B", and a negative size gives " -
   * ".
   */
  private void showCacheSize(long size) {
    if (!cacheManager.isCacheAvailable()) {
      size = 0;
    }
    String sizeStr = "";
    if (size < 0)
      sizeStr = " - ";
    else if (size >= 1048576) {
      // 1.048576E06 equals 1024 times 1024, so megabytes here are binary.
      sizeStr = String.format(Locale.getDefault(), "%.2fMB", size / 1.048576E06F);
    } else if (size >= 1024) {
      sizeStr = String.format(Locale.getDefault(), "%.2fKB", size / 1024.0F);
    } else
      sizeStr = String.format(Locale.getDefault(), "%dB", size);
    cacheSizeView.setText(sizeStr);
  }


  /**
   * The status argument is not used; the update is dropped once the page is destroyed or before
   * the label exists.
   */
  @Override
  public void onCacheSizeUpdated(int status, long size) {
    if (isPageDestroyed() || cacheSizeView == null) {
      return;
    }
    showCacheSize(size);
  }

  /**
   * Preselects the stored mode; a tap on a choice closes the dialog, since no buttons are added.
   */
  private void showVideoAutoplayDialog() {
    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
    builder.setSingleChoiceItems(R.array.gif_autoplay_choices, settings.getVideoAutoplayMode(),
        (dialog, which) -> {
          onVideoAutoplayChosen(dialog, which);
        });
    builder.show();
    trackVideoAutoplayClick();
  }

  /**
   * Acts only when the mode changes: stores it, logs it, updates the label from the shared choices
   * array and marks settings dirty. Picking the current mode just closes the dialog.
   */
  private void onVideoAutoplayChosen(DialogInterface dialog, int which) {
    if (which != settings.getVideoAutoplayMode()) {
      settings.setVideoAutoplayMode(which);
      logAutoplaySetting(which, "video");
      String[] gifAutoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);
      if (which < gifAutoplaySettings.length) {
        videoAutoplayView.setText(gifAutoplaySettings[which]);
      }
      needsRefresh = true;
    }
    dialog.dismiss();
  }

  /**
   * Maps the mode to the reported type: 0 is "mobile", 1 is "wifi", and 2 or any other value is
   * "never".
   */
  private void logAutoplaySetting(int which, String type) {
    Events.AutoPlayChange autoPlayChange = new Events.AutoPlayChange();
    autoPlayChange.setArticleClass(type);
    switch (which) {
      case 0:
        autoPlayChange.setAutoPlayType("mobile");
        break;
      case 1:
        autoPlayChange.setAutoPlayType("wifi");
        break;
      case 2:
        autoPlayChange.setAutoPlayType("never");
        break;
      default:
        autoPlayChange.setAutoPlayType("never");
        break;
    }
    StatisticManager.sendEvent(getContext(), autoPlayChange);
  }

  /**
   * Converts the stored gender id to a dialog position: ids 0 and 1 give 0, 2 gives 1, 3 gives 2,
   * and higher ids give a position above 2, which is reset to 0. Resetting gender here drops any
   * pick left from an earlier dialog.
   */
  private void showGenderDialog() {
    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
    int originalGender = AppLocalSettingModel.getInstance().getUserGenderId();
    gender = originalGender;
    int selected = (originalGender == 0 ? 0 : (originalGender - 1));
    selected = selected > 2 ? 0 : selected;
    PageEvents.GenderEvent genderEvent = new PageEvents.GenderEvent();
    genderEvent.setFrom = "setting";
    builder.setSingleChoiceItems(R.array.gender_array, selected, (dialog, which) -> {
      onGenderPicked(genderEvent, dialog, which);
    });
    builder.setPositiveButton(R.string.confirm, (dialog,
                                 which) -> { onGenderConfirmed(genderEvent, dialog, which); });
    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
      onGenderCancelled(genderEvent, originalGender, dialog, which);
    });
    builder.show();
  }

  /**
   * Stores the id as position plus one and names the target in the event by position.
   */
  private void onGenderPicked(PageEvents.GenderEvent genderEvent, DialogInterface dialog, int which) {
    genderEvent.mSwitchTo = PageEvents.GenderEvent.genderNames.get(which);
    gender = which + 1;
  }

  /**
   * Reports the event, stores the picked id (1 when none), shows a toast with the new gender text,
   * asks categories to refresh and finishes the hosting activity.
   */
  private void onGenderConfirmed(PageEvents.GenderEvent genderEvent, DialogInterface dialog,
                                 int which) {
    StatisticManager.sendEvent(context, genderEvent);
    if (gender == 0)
      gender = 1;
    AppLocalSettingModel.getInstance().userGenderId.setValue(gender);
    ToastUtils.show(
        context.getResources().getString(R.string.setting_gender_toast,
                                         MineFeedbackNavigator.getGenderText(context)),
        Toast.LENGTH_LONG);
    EventBus.getDefault().post(new CategoryRefreshEvent());
    getActivity().finish();
    genderValueView.setText(MineFeedbackNavigator.getGenderText(context));
  }

  /**
   * The picks never changed the stored value, so this rewrites the original id and reports
   * "no_switch".
   */
  private void onGenderCancelled(PageEvents.GenderEvent genderEvent, int originalGender,
                                 DialogInterface dialog, int which) {
    genderEvent.mSwitchTo = "no_switch";
    AppLocalSettingModel.getInstance().userGenderId.setValue(originalGender);
    StatisticManager.sendEvent(context, genderEvent);
  }

  /**
   * Same flow as the video autoplay dialog, for the GIF mode.
   */
  private void showGifAutoplayDialog() {
    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
    builder.setSingleChoiceItems(R.array.gif_autoplay_choices, settings.getGifAutoplayMode(),
        (dialog, which) -> {
          onGifAutoplayChosen(dialog, which);
        });
    builder.show();
    trackGifAutoplayClick();
  }

  /**
   * Acts only on a changed mode; otherwise it just closes the dialog.
   */
  private void onGifAutoplayChosen(DialogInterface dialog, int which) {
    if (which != settings.getGifAutoplayMode()) {
      settings.setGifAutoplayMode(which);
      logAutoplaySetting(which, "gif");
      String[] gifAutoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);
      if (which < gifAutoplaySettings.length) {
        gifAutoplayView.setText(gifAutoplaySettings[which]);
      }
      needsRefresh = true;
    }
    dialog.dismiss();
  }

  /**
   * The target activity class comes from RegionPageConfig.
   */
  private void openRegionPage() {
    Intent intent = new Intent(getActivity(), RegionPageConfig.activityClass);
    startActivity(intent);
  }

  /**
   * Shows the dialog only when more than one locale name is available. The first entry is
   * preselected only when the current locale's name resource matches it; otherwise nothing is
   * preselected. Opening marks the language alert as shown and refreshes the badge; the click
   * event is sent even when no dialog appears.
   */
  private void showLanguageDialog() {
    String[] localeTags = LocaleManager.getAvailableLocaleTags();
    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
    String curLocale = LocaleUtils.getLocaleTag(AppCore.getInstance().getLocale());
    List<String> localesName = LocaleManager.getLocaleNames(context, localeTags, true);
    if (!localesName.isEmpty() && localesName.size() > 1) {
      int checkedItem = -1;
      if (!TextUtils.isEmpty(curLocale) &&
          LocaleUtils.getLanguageNameRes(curLocale.toLowerCase()) > 0 &&
          getString(LocaleUtils.getLanguageNameRes(curLocale.toLowerCase()))
              .equalsIgnoreCase(localesName.get(0)))
        checkedItem = 0;
      builder.setSingleChoiceItems(localesName.toArray(new String[localesName.size()]), checkedItem,
                (dialog, which) -> { setLanguageSelection(dialog, which); });
      builder.setTitle((RegionChecker.isSeaVideoVersion() || RegionChecker.isSeaVideoLiteVersion())
                    ? R.string.setting_language_and_region_sea_video_versions
                    : R.string.setting_language_and_region);
      if (AppConfig.feedLanguageEnabled)
        builder.setTitle(R.string.setting_feed_language_dialog);
      builder.setPositiveButton(R.string.confirm,
                (dialogInterface, which)
                    -> {
                  onLanguageConfirmed(localeTags, localesName, curLocale, dialogInterface, which);
                });
      builder.setNegativeButton(R.string.cancel, null);
      builder.show();
      LocaleModel.getInstance().markLanguageSelectAlertShown();
      refreshLanguageBadge();
    }
    trackLanguageClick();
  }

  private void setLanguageSelection(DialogInterface dialog, int which) {
    selectedLanguageIndex = which;
  }

  /**
   * Maps the picked name back to a locale tag by comparing it, ignoring case, with each tag's
   * display name or name resource; the first match wins. A match switches the locale with the
   * previous tag and source "setting" and notifies LanguageSwitcher; no match switches nothing.
   */
  private void onLanguageConfirmed(String[] localeTags, List<String> localesName, String preLang,
                                   DialogInterface dialogInterface, int which) {
    if (localeTags != null && selectedLanguageIndex >= 0 &&
        localesName.size() > selectedLanguageIndex) {
      String selected = localesName.get(selectedLanguageIndex);
      int selectedIndex = -1;
      for (int j = 0; j < localeTags.length; ++j) {
        if (TextUtils.isEmpty(selected))
          continue;
        if (selected.equalsIgnoreCase(LocaleManager.getDisplayName(localeTags[j])) ||
            (LocaleUtils.getLanguageNameRes(localeTags[j]) > 0 &&
             selected.equalsIgnoreCase(getResources().getString(
                 LocaleUtils.getLanguageNameRes(localeTags[j]))))) {
          selectedIndex = j;
          break;
        }
      }
      if (selectedIndex >= 0) {
        String localeTag = localeTags[selectedIndex];
        Locale locale = LocaleUtils.toLocale(localeTag);
        LocaleManager.switchLocale(getContext(), localeTag, preLang, "setting");
        LanguageSwitcher.onLanguageChanged(getContext(), locale);
      }
      dialogInterface.dismiss();
    }
  }

  private void trackLanguageClick() {
    SettingEvents.LanguageClickEvent logEvent = new SettingEvents.LanguageClickEvent();
    logSettingEvent(logEvent);
  }

  private void trackFontSizeClick() {
    SettingEvents.FontSizeClickEvent logEvent = new SettingEvents.FontSizeClickEvent();
    logSettingEvent(logEvent);
  }

  private void trackGifAutoplayClick() {
    SettingEvents.GifAutoplayClickEvent logEvent = new SettingEvents.GifAutoplayClickEvent();
    logSettingEvent(logEvent);
  }

  private void trackVideoAutoplayClick() {
    SettingEvents.VideoAutoplayClickEvent logEvent = new SettingEvents.VideoAutoplayClickEvent();
    logSettingEvent(logEvent);
  }

  /**
   * Reports both the size text currently shown and the raw size from CacheManager, at the moment
   * the confirm dialog opens.
   */
  private void reportCacheClear() {
    SettingEvents.CacheSizeEvent logEvent = new SettingEvents.CacheSizeEvent();
    combineCommonParams(logEvent);
    logEvent.cacheSize = cacheSizeView.getText().toString();
    logEvent.realCacheSize = String.valueOf(cacheManager.getRealCacheSize());
    StatisticManager.sendEvent(getActivity(), logEvent);
  }

  private void trackPraise() {
    SettingEvents.PraiseEvent logEvent = new SettingEvents.PraiseEvent();
    logSettingEvent(logEvent);
  }

  /**
   * Every tracked setting event goes through here so it carries the shared source fields.
   */
  private void logSettingEvent(SettingEvents.SettingEvent event) {
    combineCommonParams(event);
    StatisticManager.sendEvent(getActivity(), event);
  }

  /**
   * Merges the "View": "Settings" object and the detail source into the event.
   */
  private void combineCommonParams(CommonParams event) {
    event.combineJsonObjectV3(buildSourceJson(true));
    event.combineJsonObjectV3(getDetailSource());
  }

  private String getDetailSource() {
    return detailSource;
  }

  /**
   * Puts the key "View" when isView is true and "Source" otherwise; every call here passes true. A
   * JSON error leaves the object empty.
   */
  private JSONObject buildSourceJson(boolean isView) {
    JSONObject sourceParams = new JSONObject();
    try {
      if (isView)
        sourceParams.put("View", "Settings");
      else
        sourceParams.put("Source", "Settings");
    } catch (Exception e) {
      // Ignore
    }
    return sourceParams;
  }

  /**
   * Dispatches taps by view id to the matching dialog, activity or toggle; ids not listed are
   * ignored.
   */
  @Override
  public void onClick(View v) {
    int viewId = v.getId();

    if (viewId == R.id.creator_agreement) {
      Intent intent = new Intent(getActivity(), BrowserActivity.class);

      String reportHost = "https://www.news.example/earnings/ugc/agreement";
      intent.setData(Uri.parse(UrlHelper.processUrl(reportHost)));
      intent.putExtra("title", getString(R.string.user_agreement));
      startActivity(intent);
    } else if (viewId == R.id.notifications) {
      Intent intent = new Intent(getActivity(), NotificationSettingActivity.class);
      startActivity(intent);
      PageEvents.NotificationEvent notificationEvent = new PageEvents.NotificationEvent();
      notificationEvent.combineMapV3(EventParamUtils.getCommonParams(eventParamHelper, null));
      StatisticManager.sendEvent(context, notificationEvent);
    } else if (viewId == R.id.gender) {
      showGenderDialog();
    } else if (viewId == R.id.clear) {
      confirmClearCache();
    } else if (viewId == R.id.manage_account) {
      // Request code 0x2537 is the one onActivityResult checks to decide whether to finish.
      startActivityForResult(new Intent(getContext(), AccountActivity.class), 0x2537);
      PageEvents.ManageAccountEvent manageAccountEvent = new PageEvents.ManageAccountEvent();
      StatisticManager.sendEvent(getContext(), manageAccountEvent);
    } else if (viewId == R.id.praise) {
      rateApp();
    } else if (viewId == R.id.setting_language) {
      // Region-select builds open the region page and send the click event here, because
      // showLanguageDialog sends its own.
      if (RegionChecker.isRegionSelectVersion()) {
        openRegionPage();
        trackLanguageClick();
      } else {
        showLanguageDialog();
      }
    } else if (viewId == R.id.block_management_layout) {
      if (CommunityConfig.INSTANCE.isCommunityVersion()) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
          CommunityHostRegistry.INSTANCE.getActivityListener().openBlockManagement(activity);
        }

      } else {
        com.bytedance.router.SmartRouter.buildRoute(context, "//topbuzz/user_block_list").open();
      }
    } else if (viewId == R.id.gif_autoplay) {
      showGifAutoplayDialog();
    } else if (viewId == R.id.video_autoplay_foryou) {
      showVideoAutoplayDialog();
    } else if (viewId == R.id.debug_font) {
      // Toggles the checkbox, stores the new state and asks for padding values only when it was
      // just turned on.
      debugFontView.toggle();
      DebugFontSettings.getInstance().setEnabled(debugFontView.isChecked());
      if (debugFontView.isChecked()) {
        showDebugFontDialog(getActivity());
      }
    } else if (viewId == R.id.setting_font_size) {
      showFontSizeDialog();
    } else if (viewId == R.id.instant_view) {
      // Flipping the switch fires onInstantViewChanged, which stores and reports the change.
      instantViewSwitch.setChecked(!instantViewSwitch.isChecked());
    } else if (viewId == R.id.lockscreen_switch) {
      LockScreenManager.getInstance().openSettings(getActivity());
    } else if (viewId == R.id.host_barcode) {
      // Scanning starts only after permission is granted; a denial does nothing.
      PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
        @Override
        public void onGranted() {
          if (backHandler != null) {
            backHandler.startScan();
          }
        }

        @Override
        public void onDenied(List<String> permissions) {
        }
      }, new int[]{3});
    } else if (viewId == R.id.host_ok) {
      saveHost();
    }
  }

  /**
   * Finishes the hosting activity when the account screen started with request code 0x2537 returns
   * result code 111.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 0x2537 && resultCode == 111) {
      getActivity().finish();
    }
  }

  /**
   * Ignores the callback arguments and reads the session instead. When the user is logged out and
   * anonymous it sends a logout event and relaunches the app task.
   */
  @Override
  public void onAccountChanged(boolean isLogin, int type, AccountInfo info) {
    if (!isAlive()) {
      return;
    }
    if (!accountManager.isLoggedIn()) {
      if (accountManager.isAnonymousUser()) {
        EventSender.send(new Events.AccountLogoutSuccess(), context);
        Intent restartIntent =
            context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // makeRestartActivityTask builds an intent that clears the current task and starts the
        // launcher activity as its new root.
        context.startActivity(Intent.makeRestartActivityTask(restartIntent.getComponent()));
      }
    }
  }

  /**
   * Runs on every resume, so the privacy badge stays hidden once the screen is shown.
   */
  private void hidePrivacyBadge() {
    ViewUtils.setVisibility(privacyBadge, View.GONE);
  }

  /**
   * The badge follows LocaleModel; it hides once showLanguageDialog marks the alert as shown.
   */
  private void refreshLanguageBadge() {
    boolean showLanguageBadge = LocaleModel.getInstance().shouldShowLanguageSelectAlert();
    ViewUtils.setVisibility(languageBadge, showLanguageBadge ? View.VISIBLE : View.GONE);
  }

  /**
   * Returns true when the back press closed the visible login panel through the back handler, and
   * false to let the host handle it.
   */
  boolean handleBackPressed() {
    if (loginPanel != null && loginPanel.getVisibility() == View.VISIBLE
        && backHandler != null) {
      backHandler.dismiss();
      return true;
    }
    return false;
  }
}
