/*
 * Runs a search screen with a text input, a list that shows either recent history or server
 * suggestions, a flow layout of trending words, and a WebView that renders results. Typing drives
 * what is shown: an empty input brings back history and trending words, and any other input
 * requests suggestions from SearchRepository. A search starts from the keyboard action, a tapped
 * word, a keyword passed in the intent, or a correction link from the page; each path trims the
 * query, records history and stats, then either loads the result URL or, once the page script has
 * signalled init, sends a SearchWillUpdate event through the bridge. The flags
 * ignoreNextTextChange and skipNextSuggest are set just before code calls setText, so the text
 * watcher skips part of its work for that one change. setupViews reads hasQueryKeyword and
 * trendingEnabled, which initData sets, so initData must run first.
 */
package com.ss.android.application.app.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.framework.statistic.event.PageEvents.SearchHistoryDeleteEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.app.search.SearchHistoryPresenter;
import com.ss.android.application.app.search.SearchHotWordHelper;
import com.ss.android.application.app.search.SearchRepository;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.search.model.SearchEntity.SearchSuggestion;
import com.ss.android.application.app.search.model.SearchEntity.SearchTrending;
import com.ss.android.application.app.search.model.SearchEntity.SearchTrending.HotWord;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.hybird.HybridBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;
import com.ss.android.framework.hybird.WebSettingsBuilder;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.events.SearchEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends AbsSlideBackActivity implements View.OnClickListener,
    SearchViewCallback, BaseSubscribeManager.SubscribeListener {

  static String logTag = "SearchActivity";
  AppCore appCore;
  EditText searchInput;
  RecyclerView tipList;
  HorizontalFlowLayout hotWordsLayout;
  ImageView cancelButton;
  SSWebView resultWebView;
  SearchHistoryPresenter presenter;
  InputMethodManager inputMethodManager;
  HybridBridge jsBridge;
  SearchRepository searchDataSource;
  private String category;
  private String subCategory;
  private int fontSizeMode;
  /**
   * True only when the intent carried a non-empty keyword; restoreQuery then submits it at startup
   * and the initial suggestions are skipped.
   */
  private boolean hasQueryKeyword = false;
  private String queryKeyword = "";
  /**
   * When non-empty, its query string replaces the &query= parameter in loadSearchUrl;
   * onPageFinished nulls it, so only the first finished page load can use it.
   */
  String queryUrl = "";
  /**
   * Sent as search_tab only when a tab source came in the intent, and overwritten by
   * switchSearchTab links from the page.
   */
  String searchTab = "search_tab";
  /**
   * Filled from a searchTip link and sent with the next SearchWillUpdate, after which
   * sendSearchWillUpdate resets it to "".
   */
  String logExtra;
  int forceWrong = 0;                    // 服务端是否by强制纠错
  boolean searchInitialized;    // webview search tab里的js是否load完
  /**
   * Set by showTrending; decides whether the hot word layout reappears when the input is cleared
   * or the cancel button is tapped.
   */
  boolean hasTrending = false;
  WapStatHelper wapStatHelper;
  private String searchSource;

  /**
   * Makes the history module-show event fire at most once per activity, however often the history
   * list is redrawn.
   */
  private boolean historyReported = false;
  private String tabSource;
  /**
   * Optional word from the intent; showTrending merges it into each loaded trending list before
   * building views.
   */
  private SearchEntity.SearchTrending.HotWord hotWord;

  private SearchSuggestionAdapter adapter;
  /**
   * The first time the input becomes empty, the full showInitialSuggestions runs, including a
   * trending reload; later empty states only refresh history and the layout visibility.
   */
  boolean emptyQueryShown = false;
  /**
   * Consumed by the next text change, which then returns early; set before a correction's setText
   * so the result page stays visible and no suggestions are fetched.
   */
  boolean ignoreNextTextChange = false;
  /**
   * Set before setText for a query that is about to be submitted; the watcher still hides hot
   * words and shows the cancel button, but returns before requesting suggestions.
   */
  boolean skipNextSuggest = false;
  /**
   * True only for category "0", "13" or "401"; a null category gives false.
   */
  private boolean trendingEnabled;

  /**
   * These three stat objects are built lazily by getEnterEventParams and getViewEventParams and
   * then reused.
   */
  private SourceParamEvent commonParams;
  private CityViewEvent viewParams;
  private SourceParamEvent sourceParams;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // White status bar with dark icons, matching the white search page.
    setStatusBarColor(getResources().getColor(R.color.white));
    StatusBarUtils.setLightStatusBar(this, true);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.search_activity;
  }

  @Override
  protected void initData() {
    super.initData();
    // Intent extras must be read before trendingEnabled is computed below, since it depends on
    // category.
    readIntentExtras();
    appCore = AppCore.getInstance();
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    presenter = new SearchHistoryPresenter(this);
    searchDataSource = new SearchRepository();
    fontSizeMode = AppData.inst().getFontSize();
    wapStatHelper = new WapStatHelper();
    wapStatHelper.init(0L, 0L);

    trackEvent("click_search", true);// 搜索按钮点击
    eventParamHelper.put("comment_click_by", "click_other");
    // Example: category "13" gives true and trending words load; category "7" or null gives false,
    // so only history is shown.
    trendingEnabled = "0".equals(category) || "13".equals(category) ||
        "401".equals(category);
  }

  @Override
  protected void setupViews() {
    super.setupViews();
    bindViews();
    LocaleManager.applyLocale(this);
    initWebView();
    initTipList();
    initSearchInput();

    // With an intent keyword, restoreQuery submits right away, so loading history and trending
    // here would only be hidden again.
    if (!hasQueryKeyword) {
      showInitialSuggestions();
    }

    restoreQuery();
  }

  private void initTipList() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false);
    tipList.setLayoutManager(layoutManager);
    adapter = new SearchSuggestionAdapter(this);
    tipList.setAdapter(adapter);
    // Dragging the list hides the keyboard so it does not cover the items being scrolled.
    tipList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView,
          int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          hideSoftKeyboard();
        }
      }
    });
  }

  private void bindViews() {
    cancelButton = (ImageView) findViewById(R.id.cancel_search);
    searchInput = (EditText) findViewById(R.id.search_input);
    hotWordsLayout = (HorizontalFlowLayout) findViewById(R.id.hot_words);
    View backButton = findViewById(R.id.back);
    resultWebView = (SSWebView) findViewById(R.id.webview);
    tipList = (RecyclerView) findViewById(R.id.search_tip_list);
    // Tapping the search bar background brings the keyboard back up.
    findViewById(R.id.search_bg).setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  private void initWebView() {
    WebSettingsBuilder.with(this)
        .setDefaults(true).apply(resultWebView);
    SearchWebViewClient webViewClient = new SearchWebViewClient();
    WebChromeClient chromeClient = new WebChromeClient();
    resultWebView.setWebViewClient(webViewClient);
    resultWebView.setWebChromeClient(chromeClient);

    //里面要setListener
    AdStatEvent statEvent = new AdStatEvent();
    // The bridge gets one stat event that merges the enter parameters built from search_source
    // with the view parameters for the "Search" view.
    statEvent.combineEvent(getEnterEventParams(), getViewEventParams(true));
    jsBridge = appCore
        .createSchemaHandler(this, resultWebView, statEvent);

    // Only a SchemaUrlHandler bridge receives the event parameters and the request callback.
    if (jsBridge instanceof SchemaUrlHandler) {
      eventParamHelper.put("enter_from", "click_search");
      eventParamHelper.put("topic_click_by", "topic_card");
      jsBridge.setEventParams(eventParamHelper);
    }
    if (jsBridge instanceof SchemaUrlHandler) {
      SchemaUrlHandler handler = (SchemaUrlHandler) jsBridge;
      handler.setCallback(new SchemaUrlHandler.RequestCallback() {
        @Override
        public void onRequestResult(boolean success, Map<String, String> cb,
            String requestName) {
          // Only FollowDidUpdate results are acted on; other request names are ignored here.
          if ("FollowDidUpdate".equals(requestName)) {
            syncSubscription(success, cb);
          }
        }
      });
    }
  }

  /**
   * Mirrors a follow done inside the page into FollowManager; a failed request changes nothing.
   * The id comes from cb["key"] with a default of 0, so a null map, missing key or unparsable
   * value yields id 0. An unknown id is added as a new entry and the set is marked changed; a
   * known id is refreshed. Any exception is swallowed.
   */
  void syncSubscription(boolean success, Map<String, String> cb) {
    if (success) {
      try {
        long subscriptionId = StringUtils.string2Long(cb != null ? cb.get("key") : "", 0);
        if (!FollowManager.getInstance().contains(subscriptionId)) {
          SubscribeListItem entity = new SubscribeListItem();
          entity.setSourceId(subscriptionId);
          FollowManager.getInstance().add(entity);
          FollowManager.getInstance().setChanged(true);
        } else {
          FollowManager.getInstance().refresh(subscriptionId);
        }
      } catch (Exception e) {
        // do nothing.
      }
    }
  }

  @SuppressLint("StringFormatInvalid")
  private void initSearchInput() {
    if (!hasQueryKeyword) {
      searchInput.requestFocus();
    }

    // The hint is the search_hint format string with search_hint_name filled into it.
    String hintTemplate = getString(R.string.search_hint, getString(R.string.search_hint_name));
    searchInput.setHint(hintTemplate);
    searchInput.setOnClickListener(this);
    // Every editor action, whatever its actionId and even with a null KeyEvent, submits with
    // source "input" and is consumed.
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v,
          int actionId, KeyEvent e) {
        submitSearch("input");
        return true;
      }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(final Editable editable) {
        if (!isViewValid()) {
          return;
        }
        if (ignoreNextTextChange) {
          ignoreNextTextChange = false;
          return;
        }
        // Any user edit hides and blanks the result page and brings back the tip list, so results
        // never sit under text they no longer match.
        ViewUtils.setVisibility(resultWebView, View.INVISIBLE);
        ViewUtils.setVisibility(tipList, View.VISIBLE);
        resultWebView.loadUrl(null);
        final String query = editable.toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (StringUtils.isEmpty(query)) {
          ViewUtils.setVisibility(cancelButton, View.GONE);
          if (!emptyQueryShown) {
            showInitialSuggestions();
            emptyQueryShown = true;
          } else {
            // 不全部刷新
            ViewUtils.setVisibility(hotWordsLayout, hasTrending ? View.VISIBLE : View.GONE);
            showHistory(presenter.getHistory());
          }
          showSoftKeyboard();
        } else {
          ViewUtils.setVisibility(hotWordsLayout, View.GONE);
          ViewUtils.setVisibility(cancelButton, View.VISIBLE);
          if (skipNextSuggest) {
            skipNextSuggest = false;
            return;
          }

          searchDataSource
              .loadSuggestions(query, new SearchRepository.SuggestionCallback() {
                @Override
                public void onSuggestionsLoaded(
                    List<SearchSuggestion> suggestions, String query) {
                  // Responses arrive after typing may have moved on. A list is shown only if its
                  // query still equals the current trimmed input text, so stale results are dropped.
                  if (searchInput != null &&
                      searchInput.getText().toString().trim().equals(query)) {
                    showSearchTips(suggestions);
                  }
                }
              });
        }
      }
    });
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent != null) {
      searchSource = intent.getStringExtra("search_source");
      category = intent.getStringExtra("category");
      subCategory = intent.getStringExtra("sub_category");
      // A keyword extra counts only when it is non-empty. An empty one behaves like no keyword, so
      // the input gets focus and initial suggestions are shown.
      // A search link (sslocal://topbuzz/search?keyword=...) names its keyword "keyword".
      if (intent.hasExtra("search_query_keyword") || intent.getData() != null) {
        // The extra wins over the data URI; a URI without a keyword parameter leaves queryKeyword
        // null, and hasQueryKeyword stays false.
        queryKeyword = intent.hasExtra("search_query_keyword") ? intent.getStringExtra("search_query_keyword")
            : intent.getData().getQueryParameter("keyword");
        if (!TextUtils.isEmpty(queryKeyword)) {
          hasQueryKeyword = true;
        }
      }
      if (intent.hasExtra("search_query_url")) {
        queryUrl = intent.getStringExtra("search_query_url");
      }
      hotWord = (HotWord) intent
          .getSerializableExtra("search_hot_word");
      tabSource = intent.getStringExtra("search_tab_source");
    }

    // Without a sub category, the category is used in its place.
    if (TextUtils.isEmpty(subCategory)) {
      subCategory = category;
    }
  }

  /**
   * History is drawn at once; trending words arrive asynchronously and only when trendingEnabled
   * is true.
   */
  void showInitialSuggestions() {
    showHistory(presenter.getHistory());

    if (trendingEnabled) {
      searchDataSource.loadTrending(true, new SearchRepository.TrendingCallback() {
        @Override
        public void onTrendingLoaded(SearchTrending trending) {
          showTrending(trending);
        }
      });
    }
  }

  void showSearchTips(List<SearchSuggestion> suggestions) {
    // Null or empty suggestion lists leave the current list as it is and report nothing.
    if (suggestions == null || suggestions.isEmpty()) {
      return;
    }

    reportTipsShow(suggestions);

    adapter.setType(SearchSuggestionAdapter.TYPE_SUGGESTION);
    adapter.setSuggestions(suggestions);
  }

  /**
   * Shows at most five entries plus a "footer" marker item: eight saved entries become the first
   * five plus the footer, six items in all. The copy keeps the marker out of the presenter's list.
   * With no history, the adapter gets an empty list, with no footer and no report.
   */
  void showHistory(final List<String> history) {
    if (history == null || history.isEmpty()) {
      adapter.setHistory(new ArrayList<String>());
      return;
    }
    final List<String> simpleHistory = new ArrayList<>(
        history.size() > 5 ? history.subList(0, 5) : history);

    // search history module show
    if (!historyReported) {
      reportModuleShow(simpleHistory.size(), "search_history");
      historyReported = true;
    }

    simpleHistory.add("footer"); // adds an tail item to make footer visible
    adapter.setType(SearchSuggestionAdapter.TYPE_HISTORY);
    adapter.setHistory(simpleHistory);
  }

  // 榜单更新
  void showTrending(final SearchTrending trending) {
    // Without the layout there is nowhere to draw words, so trending counts as absent.
    if (hotWordsLayout == null) {
      hasTrending = false;
      return;
    }
    hasTrending = true;
    // The server's line count limits how many rows of words the layout shows.
    hotWordsLayout.setMaxLine(trending.lines);
    hotWordsLayout.removeAllViews();
    // The words are rebuilt either way, but stay hidden while results are on screen.
    if (resultWebView.getVisibility() == View.VISIBLE) {
      ViewUtils.setVisibility(hotWordsLayout, View.GONE);
    } else {
      ViewUtils.setVisibility(hotWordsLayout, View.VISIBLE);
    }

    // 把传入的热词合并进榜单
    if (hotWord != null) {
      trending.hotWords = SearchHotWordHelper.INSTANCE
          .promoteHotWord(hotWord, trending.hotWords);
    }

    // Each word gets its own TextView with 12dp horizontal and 10dp vertical padding; the
    // attribute "highlight" colours the whole word.
    for (int i = 0; i < trending.hotWords.size(); i++) {
      final HotWord hotWord = trending.hotWords.get(i);
      TextView wordText = new TextView(this);
      ViewUtils.applyTextStyle(this, wordText, R.style.ActionFeed);
      wordText.setText(hotWord.query);
      wordText.setBackgroundResource(R.drawable.bg_article_keyword);
      wordText.setPadding((int) ViewUtils.dp2px(SearchActivity.this, 12),
          (int) ViewUtils.dp2px(SearchActivity.this, 10),
          (int) ViewUtils.dp2px(SearchActivity.this, 12),
          (int) ViewUtils.dp2px(SearchActivity.this, 10));
      if (hotWord.attribute != null && hotWord.attribute.equals("highlight")) {
        ViewUtils.highlightText(wordText, hotWord.query, 0, hotWord.query.length(),
            ContextCompat.getColor(SearchActivity.this, R.color.search_sug_highlight_color));
      }
      hotWordsLayout.addView(wordText);
      // The loop index is captured so the click report carries this word's rank.
      final int position = i;
      wordText.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
          // Set before setText so the watcher does not fetch suggestions for a query that is
          // submitted right after.
          skipNextSuggest = true;
          reportTrendingClick(position, hotWord);
          searchInput.setText(hotWord.query);
          submitSearch("trending");
        }
      });
    }

    // Posted so it runs after layout, when getVisibleChildCount reflects only the words that fit
    // within the line limit; only those are reported.
    hotWordsLayout.post(new Runnable() {
      @Override
      public void run() {
        int visible = hotWordsLayout.getVisibleChildCount();
        reportModuleShow(visible, "search_page_trending");
        reportTrendingShow(trending.hotWords, visible);
      }
    });
  }

  // 热词点击事件
  void reportTrendingClick(int rank, HotWord hotword) {
    SearchEvents.WordClick event = new SearchEvents.WordClick();
    event.mQuery = searchInput.getText().toString();
    event.mSearchSource = "search_page_trending";
    // Ranks are reported 1-based, so the first word is rank 1.
    event.mRank = rank + 1;
    event.mSearchId = "0";
    event.mWordContent = hotword.query;
    event.mWordType = "normal";
    StatisticManager.report(event);
  }

  // 热词展示事件
  void reportTrendingShow(List<HotWord> trending, int visible) {
    // Example: 12 visible children with 10 words gives 10 show events, one per word from rank 1 to
    // 10.
    int cappedVisible = visible > trending.size() ? trending.size() : visible;

    for (int index = 0; index < cappedVisible; ++index) {
      SearchEvents.WordShow event = new SearchEvents.WordShow();
      event.mSearchSource = "search_page_trending";
      event.mQuery = "";
      event.mRank = index + 1;
      event.mSearchId = "0";
      String hotWordType = trending.get(index).type;
      // The word's type is mapped to a reporting tag by SearchHotWordHelper.
      String wordTypeTag = SearchHotWordHelper.INSTANCE.mapTypeToTag(hotWordType);
      event.mWordType = wordTypeTag;
      event.mWordContent = trending.get(index).query;

      StatisticManager.report(event);
    }
  }

  void reportModuleShow(int showItemCount, String itemSearchSource) {
    SearchEvents.ModuleShow event = new SearchEvents.ModuleShow();
    event.mItemType = "word";
    event.mItemNum = showItemCount;
    event.mModuleRank = 1;
    event.mQuery = "";
    event.mSearchSource = itemSearchSource;
    StatisticManager.report(event);
  }

  private void reportTipsShow(List<SearchSuggestion> list) {
    PageEvents.SearchSugShowEvent event = new PageEvents.SearchSugShowEvent();
    StringBuilder word = new StringBuilder("");
    event.mRawQuery = searchInput.getText().toString();
    event.mWordCnt = list.size();
    // Keywords are joined with commas and no trailing comma: "a", "b", "c" become "a,b,c".
    for (int index = 0; index < list.size(); ++index) {
      word.append(list.get(index).keyWord);
      if (index != list.size() - 1) {
        word.append(",");
      }
    }
    event.mWordList = word.toString();
    StatisticManager.report(event);
  }

  // 恢复搜索结果
  private void restoreQuery() {
    // With a keyword, the input is filled and the search submitted as "article_tag". Otherwise the
    // result page is preloaded hidden with an empty query, so its script can signal searchDidInit
    // and later searches go through the bridge.
    if (hasQueryKeyword) {
      skipNextSuggest = true;
      searchInput.setText(queryKeyword);
      submitSearch("article_tag");
    } else {
      ViewUtils.setVisibility(resultWebView, View.INVISIBLE);
      loadSearchUrl("", "", false);
    }
  }

  @Override
  public void onSearchWordClick(String query, String fromSource) {
    // The list and hot words are hidden before setText; the watcher makes the list visible again,
    // and submitSearch hides it once more.
    ViewUtils.setVisibility(hotWordsLayout, View.GONE);
    ViewUtils.setVisibility(tipList, View.GONE);
    skipNextSuggest = true;
    searchInput.setText(query);

    submitSearch(fromSource);
  }

  @Override
  public void onDeleteHistory(String query) {
    // The list is redrawn from the presenter after removal, so with more than five entries an
    // older one moves up into view.
    presenter.removeHistory(query);
    showHistory(presenter.getHistory());

    StatisticManager.sendEvent(this, new SearchHistoryDeleteEvent());
  }

  @Override
  public void onClearHistory() {
    presenter.clearHistory();
    adapter.setHistory(new ArrayList<String>());
  }

  @Override
  public void onRefresh() {

  }

  /**
   * Returns the raw, untrimmed text, or "" when the input view is not bound.
   */
  @Override
  public String getSearchText() {
    if (searchInput != null) {
      return searchInput.getText().toString();
    }
    return "";
  }

  @Override
  protected void onDestroy() {
    presenter.destroy();
    super.onDestroy();
    FollowManager.getInstance().removeListener(this);
    // Pending suggestion and trending requests are cancelled so their callbacks do not reach a
    // destroyed screen.
    searchDataSource.cancel();
    hideSoftKeyboard();
  }

  @Override
  protected void onResume() {
    // The font size is read again on every resume and passed to the page, so a change made
    // elsewhere shows up when the user returns.
    fontSizeMode = AppData.inst().getFontSize();
    if (jsBridge != null) {
      jsBridge.setFontSize(getFontSizeString());
    }

    super.onResume();
    FollowManager.getInstance().addListener(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onClick(View v) {
    if (isFinishing()) {
      return;
    }
    if (v.getId() == R.id.back) {
      hideSoftKeyboard();
      // The 300ms delay is longer than the 200ms delay inside hideSoftKeyboard, so the keyboard is
      // hidden before the activity finishes.
      searchInput.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 300);
    } else if (v.getId() == R.id.cancel_search) {
      if (hasQueryKeyword) {
        searchInput.requestFocus();
      }
      // Clearing the text runs the watcher, which shows history and the keyboard for the empty
      // input.
      searchInput.setText("");
      ViewUtils.setVisibility(tipList, View.VISIBLE);
      ViewUtils.setVisibility(hotWordsLayout, hasTrending ? View.VISIBLE : View.GONE);
    } else if (v.getId() == R.id.search_bg) {
      showSoftKeyboard();
    } else if (v.getId() == R.id.search_input) {
      searchInput.setCursorVisible(true);
    }
  }

  @Override
  public void onSubscribeChanged(long sourceId, boolean isSubscribed) {
    if (jsBridge == null) {
      return;
    }
    Map<String, Object> pData = new HashMap<>();
    pData.put("isSubscribed", isSubscribed);
    pData.put("subscriptionId", String.valueOf(sourceId));
    jsBridge.sendEvent("SubscriptionDidChange", pData);
  }

  /**
   * 实际搜索
   */
  void submitSearch(String fromSource) {
    if (isPageDestroyed()) {
      return;
    }
    String query = searchInput.getText().toString().trim();
    if (StringUtils.isEmpty(query)) {
      return;
    }

    // A single leading "#" is dropped when something follows it: "#news" becomes "news", while "#"
    // alone stays "#".
    if (query.startsWith("#") && query.length() > 1) {
      query = query.substring(1);
    }

    // Stats and history get the plain query; history is saved before the network check, so an
    // offline attempt is still recorded.
    reportSearch(query, fromSource);
    hideSoftKeyboard();
    presenter.saveHistory(query);

    // Encoded for use as a URL parameter: "a b" becomes "a%20b".
    query = Uri.encode(query);
    if (!NetworkUtils.isNetworkAvailable(this)) {
      ToastUtils.show(R.string.ss_error_network_error, Toast.LENGTH_SHORT);
      return;
    }
    ViewUtils.setVisibility(hotWordsLayout, View.GONE);
    ViewUtils.setVisibility(tipList, View.GONE);
    ViewUtils.setVisibility(resultWebView, View.VISIBLE);
    // Once the page script has signalled init, the new query goes to the loaded page through the
    // bridge instead of reloading it.
    if (searchInitialized) {
      sendSearchWillUpdate(query, fromSource);
    } else {
      loadSearchUrl(query, fromSource, true);
    }
  }

  /**
   * Builds the search API URL with common parameters, then the query or the intent's query string,
   * an optional tab and source, and fixed display parameters. It loads that URL in the WebView.
   */
  private void loadSearchUrl(String query, String fromSource, boolean clearInputFocus) {

    StringBuilder sb = new StringBuilder(BaseApiClient
        .addCommonParams(ApiPaths.getApiUrl("/api/" + ApiPaths.API_VERSION + "/search_v2")));
    // An intent URL supplies its whole query string in place of &query=, so the query argument is
    // not used in that case.
    if (TextUtils.isEmpty(queryUrl)) {
      sb.append("&query=").append(query);
    } else {
      Uri uri = Uri.parse(queryUrl);
      sb.append("&").append(uri.getQuery());
    }

    if (!TextUtils.isEmpty(tabSource)) {
      sb.append("&search_tab=").append(searchTab);
    }
    if (!TextUtils.isEmpty(fromSource)) {
      sb.append("&search_from=").append(fromSource);
    }

    // Adds cursor 0, day mode 1, the font letter and the screen width converted to dp.
    sb.append("&max_cursor=").append("0")
        .append("&tt_daymode=").append(1)
        .append("&tt_font=").append(getFontSizeString())
        .append("&screen_width=")
        .append(ViewUtils.px2dp(getApplication(), ViewUtils.getScreenWidth(getApplication())));

    String realUrl = sb.toString();
    resultWebView.loadUrl(realUrl);

    if (clearInputFocus) {
      hideSoftKeyboard();
    }
  }

  /**
   * Wraps the query, correction flag, log extra and source under "data" and sends them to the
   * page. Afterwards forceWrong and logExtra are reset, even if sending threw, so a later plain
   * search does not carry a correction's values.
   */
  private void sendSearchWillUpdate(String query, String fromSource) {
    JSONObject data = new JSONObject();
    JSONObject params = new JSONObject();
    try {
      params.put("query", query);
      params.put("is_force_wrong", forceWrong);
      params.put("log_extra", logExtra);
      params.put("search_from", fromSource);
      data.put("data", params);
      jsBridge.sendJsonEvent("SearchWillUpdate", data);
    } catch (Throwable t) {
      //
    }
    forceWrong = 0;
    logExtra = "";
  }

  /**
   * Maps 1 to "s", 2 to "l" and 3 to "xl"; any other value, such as 0, gives "m".
   */
  private String getFontSizeString() {
    String fontSize = "m";
    if (fontSizeMode == 1) {
      fontSize = "s";
    } else if (fontSizeMode == 2) {
      fontSize = "l";
    } else if (fontSizeMode == 3) {
      fontSize = "xl";
    }
    return fontSize;
  }

  private void reportSearch(String query, String fromSource) {
    PageEvents.SearchStartEvent event = new PageEvents.SearchStartEvent();
    event.mSearchQuery = query;
    event.mSearchFrom = fromSource;
    // "discovery" only for category 401; every other or missing category reports "home".
    event.mViewTab =
        !TextUtils.isEmpty(category) && ("401".equals(category)) ? "discovery" : "home";
    StatisticManager.sendEvent(this, event);
  }

  void showSoftKeyboard() {
    searchInput.setCursorVisible(true);
    // Shown 200ms later and only while the view is still valid, so the input has focus when the
    // keyboard attaches.
    searchInput.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isViewValid()) {
          inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
        }
      }
    }, 200);
  }

  public void hideSoftKeyboard() {
    searchInput.setCursorVisible(false);
    searchInput.postDelayed(new Runnable() {
      @Override
      public void run() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
      }
    }, 200);
  }

  /**
   * Decides for each navigation whether the WebView loads it (false) or the app consumes it
   * (true), and feeds the page lifecycle to wapStatHelper.
   */
  class SearchWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // An empty URL, or any navigation after the page is destroyed, is consumed and never loaded.
      if (StringUtils.isEmpty(url) || isPageDestroyed()) {
        return true;
      }

      if (Logger.isDebug()) {
        Logger.debug(logTag, "shouldOverrideUrlLoading " + url);
      }

      wapStatHelper.onOverrideUrl(view, url, 3);

      // Listed URLs load directly and skip all handling below.
      if (AppUtils.isWhiteListed(url)) {
        return false;
      }

      try {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme().toLowerCase();
        if (TextUtils.isEmpty(scheme)) {
          return false;
        }
        if ("about".equals(scheme)) {
          return false;
        }

        // 搜索tab切换
        if ("switchSearchTab".equals(uri.getHost())) {
          searchTab = uri.getQueryParameter("tab");
          if (!TextUtils.isEmpty(searchTab)) {
            jsBridge.switchTab(searchTab);
          }
        }

        // 搜索tab发送init信号
        if ("searchDidInit".equals(uri.getHost())) {
          searchInitialized = true;
        }

        // 纠错
        if ("searchTip".equals(uri.getHost())) {
          try {
            boolean isSearch = uri.getBooleanQueryParameter("isSearch", false);
            String suggestion = uri.getQueryParameter("query");
            logExtra = uri.getQueryParameter("log_extra");
            forceWrong = Integer.valueOf(uri.getQueryParameter("is_force_wrong"));
            ignoreNextTextChange = true;
            searchInput.setText(suggestion);
            if (isSearch) {
              submitSearch("correction");
            }
          } catch (Throwable t) {
            // ignore
          }
        }

        // 这两种 scheme 交给 bridge 处理
        if ("bytedance".equals(scheme) || "sslocal".equals(scheme)) {
          if (jsBridge != null) {
            try {
              jsBridge.handleUri(uri);
            } catch (Exception e) {
              Logger.error(logTag, "TTAndroidObj handleUri exception: " + e);
            }
            return true;
          }
        }

        // Any scheme other than http and https is consumed. appCore may intercept it first;
        // otherwise it is converted where needed and opened with detail_source "Search", and a
        // failure to open is only logged.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
          if (SearchActivity.this.appCore.interceptUrl(url)) {
            return true;
          }

          if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
            url = AdsAppBaseActivity.convertSchema(url);
          }

          try {
            Bundle extra = new Bundle();
            extra.putString("detail_source", "Search");// 用 detail_source 区分详情页入口
            AdsAppBaseActivity.openSchema(SearchActivity.this, url, extra);
          } catch (Exception e) {
            Logger.error("TAG", "action view " + url + " exception: " + e);
          }
          return true;
        }
      } catch (Exception e) {
        Logger.error("TAG", "view url " + url + " exception: " + e);
      }
      // http and https links that are not on the list end here, and the WebView loads them itself.
      return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      wapStatHelper.onPageStarted(view, url, 3);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      wapStatHelper.onPageFinished(view, url, 3);
      // After a page finishes, queryUrl is cleared, so later loads build their query from &query=
      // instead.
      queryUrl = null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      wapStatHelper.onReceivedError(view, errorCode, description, failingUrl, 3);
    }
  }

  /**
   * Built once from searchSource and reused for every later call.
   */
  public StatEvent getEnterEventParams() {
    if (commonParams == null) {
      SourceParamEvent event = new SourceParamEvent();
      event.combineJsonObjectV3(searchSource);
      this.commonParams = event;
    }
    return commonParams;
  }

  /**
   * true returns a cached view event with view "Search"; false returns a cached source event with
   * source "Search".
   */
  public StatEvent getViewEventParams(boolean isViewEvent) {
    if (isViewEvent) {
      if (viewParams == null) {
        CityViewEvent event = new CityViewEvent();
        event.mView = "Search";
        this.viewParams = event;
      }
      return viewParams;
    }
    if (sourceParams == null) {
      SourceParamEvent event = new SourceParamEvent();
      event.mSource = "Search";
      this.sourceParams = event;
    }
    return sourceParams;
  }
}
