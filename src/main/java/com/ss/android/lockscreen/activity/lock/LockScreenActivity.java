/*
 * Shows a full-screen page over the keyguard with a clock, a paged feed of content cells and an
 * optional guide, and closes on a swipe, a fingerprint match, a cell click, an incoming call or
 * when nothing new is available. onCreate sets the window flags, then builds state, views, the
 * guide presenter and listeners, and loads cells from the local cache. FeedLoader then fetches
 * more cells, which arrive in onFeedLoaded or onLoadFailed and are appended to FeedAdapter. The
 * swipe listener moves the pager, the clock and the neighbour pages that ScalePageTransformer
 * records, and on release it picks slideBackIn or slideOutAndClose.
 */
package com.ss.android.lockscreen.activity.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.article.whatshot.R;
import com.ss.android.lockscreen.LockScreenHost;
import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.activity.helper.LaunchHelper;
import com.ss.android.lockscreen.activity.lock.cache.ScreenCellCacheSpec;
import com.ss.android.lockscreen.activity.lock.cell.ArticleCellHolder;
import com.ss.android.lockscreen.activity.lock.cell.LoadingWeatherCellHolder;
import com.ss.android.lockscreen.activity.lock.cell.ReadMoreCellHolder;
import com.ss.android.lockscreen.guide.mvp.GuideContract;
import com.ss.android.lockscreen.guide.mvp.GuidePresenter;
import com.ss.android.lockscreen.show.policy.ShowPolicy;
import com.ss.android.lockscreen.http.api.ApiConstants;
import com.ss.android.lockscreen.http.data.FeedResponse;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.settings.SettingsStore;
import com.ss.android.lockscreen.stats.StatisticsReporter;
import com.ss.android.lockscreen.storage.cache.CacheManager;
import com.ss.android.lockscreen.utils.FingerprintHelper;
import com.ss.android.lockscreen.utils.IntentUtils;
import com.ss.android.lockscreen.utils.Logger;
import com.ss.android.lockscreen.utils.ScreenState;
import com.ss.android.lockscreen.utils.ScreenUtils;
import com.ss.android.lockscreen.utils.ViewUtils;
import com.ss.android.lockscreen.views.FeedViewPager;
import com.ss.android.lockscreen.views.SwipeVerticalListener;
import com.ss.android.lockscreen.views.SwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 锁屏中心activity
 */
public class LockScreenActivity extends AbsActivity implements View.OnClickListener,
    FeedLoader.Callback, FeedAdapter.CellClickListener, GuideContract.GuideView {
    static final String TAG = "LockScreenActivity";

    // 背景
    ViewGroup rootLayout;

    /**
     * Holds the time, date and week texts. It moves three times as far as the swipe tip during a
     * swipe, and the presenter's showDatetime toggles its visibility.
     */
    View datetimeRoot;
    private TextView timeText;
    private TextView dateText;
    private TextView weekText;

    private ImageView logoImage;
    private TextView logoText;

    private Button laterButton;
    private Button turnOnButton;
    private View guideText;
    View swipeTip;

    private ImageView settingsIcon;

    /**
     * The calendar and the three formats share one time zone, which updateTimeZone sets, so the
     * formats must exist before it first runs.
     */
    private Calendar calendar;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat weekFormat;

    /**
     * Set to 300 ms in initState and used by every fade, slide-back and slide-out animation.
     */
    private long animDuration;
    /**
     * Close thresholds set in initState: a third of the screen height for vertical release and a
     * quarter of the width for percentage-based release.
     */
    int verticalSwipeDistance;
    int horizontalSwipeDistance;
    /**
     * The vertical offset at which swipeView fades fully out; it equals verticalSwipeDistance.
     */
    int maxVerticalOffset;
    int unlockDistance;

    SwipeView swipeView;
    private View guideView;

    GuideContract.Presenter presenter;
    /**
     * Delivers time broadcasts on the main thread so the text views can be updated directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by ScalePageTransformer when a page sits exactly at position 0, -1 or 1, moved while
     * swiping, and animated back in slideBackIn.
     */
    View currentPageView;
    View leftPageView;
    View rightPageView;

    private TelephonyManager telephonyManager;

    FeedViewPager viewPager;
    FeedAdapter feedAdapter;
    FeedLoader feedLoader;

    /**
     * Keeps finishReceiver from being registered twice or unregistered when it was never
     * registered.
     */
    public boolean isFinishReceiverRegistered = false;
    private ScreenCell pendingCell = null;
    /**
     * isStarted is true between onStart and onStop; isActive is true from initState until
     * onDestroy.
     */
    public static boolean isStarted;
    public static boolean isActive;

    /**
     * Copied from each loaded FeedResponse; a value of 1 makes slideOutAndClose open the host app
     * after the fade.
     */
    long unlockMode = 0;
    /**
     * Stops a second FeedLoader.load while one is running; it is set before each load and cleared
     * in onFeedLoaded or onLoadFailed.
     */
    boolean isLoading;
    /**
     * Last hasMore from the server, forced to false after a failed load so checkLoadMore stops
     * asking.
     */
    private boolean hasMore = true;
    /**
     * Read from the "key_bundle_force_start" extra; it lets onResume show the page with no new
     * cells and allows the no-data toast.
     */
    boolean forceStart = false;
    /**
     * Number of already-seen cached cells placed before the resume point; a cell count above this
     * means there is something new to show.
     */
    int feedCount = 0;
    /**
     * Starts equal to forceStart and is cleared when the guide is declined, so closeActivity
     * reports a "settings" enable only if both are still true.
     */
    boolean forceStartOrigin = false;
    /**
     * Set while onNewIntent advances the pager so that the page switch is not reported; onResume
     * clears it.
     */
    boolean fromNewIntent = false;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A ringing or answered call finishes the activity at once, with no animation or
            // statistics; idle and other states do nothing.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 没有通话
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接听电话
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 响铃状态
                    finish();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Only a successful match closes the page, with the fade; errors, failures and help messages
     * are just logged.
     */
    private FingerprintHelper.AuthCallback authCallback = new FingerprintHelper.AuthCallback() {
      @Override
      public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Logger.debug(TAG, "onAuthenticationError " + errString);
      }

      @Override
      public void onAuthenticationFailed() {
        Logger.debug(TAG, "onAuthenticationFailed");
      }

      @Override
      public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Logger.debug(TAG, "onAuthenticationHelp");
      }

      @Override
      public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        Logger.debug(TAG, "onAuthenticationSucceeded");
        fadeOutAndClose();
      }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and system UI visibility are set before super.onCreate and setContentView.
        Window window = getWindow();

        // Lets the activity appear above the keyguard and asks the system to dismiss the keyguard
        // behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Below KitKat there is no immersive sticky mode, so only navigation and status bars are
        // hidden.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            //for new api versions.
            final View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              //for new api versions.
              window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
              window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
              window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
            }
            // Re-applies the same immersive flags on every visibility change, so the navigation
            // bar hides again after the user reveals it.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            });
        }

        super.onCreate(savedInstanceState);
        ScreenUtils.setup(this);
        setContentView(R.layout.lockscreen_activity_lockscreen_weather);
        LockScreenManager.getInstance().registerActivity(this);

        // Order matters: initState creates feedAdapter and the date formats that initViews and
        // updateTimeZone use. guideView is assigned only in initGuideViews, and bindListeners
        // dereferences it. loadScreenCells needs the adapter and pager already in place.
        registerFinishReceiver();
        initState();
        initViews();
        initPresenter();
        bindListeners();

        loadScreenCells();
    }

    private void initState() {
        // forceStartOrigin keeps the launch value so that declining the guide can be told apart
        // from the launch mode.
        forceStart = getIntent().getBooleanExtra("key_bundle_force_start", false);
        forceStartOrigin = forceStart;

        final Resources resources = getResources();
        // For example, a 1920x1080 screen gives a vertical distance of 640 px and a horizontal
        // distance of 270 px.
        verticalSwipeDistance = resources.getDisplayMetrics().heightPixels / 3;
        horizontalSwipeDistance = resources.getDisplayMetrics().widthPixels / 4;
        maxVerticalOffset = verticalSwipeDistance;
        unlockDistance = resources.getDimensionPixelOffset(R.dimen.locker_fling_to_unlock_distance);

        animDuration = 300;
        feedLoader = new FeedLoader(this);
        isActive = true;

        feedAdapter = new FeedAdapter(this);
        feedAdapter.setCellClickListener(this);

        // "HH:mm" gives a 24-hour clock such as 09:05, "MMMM d" the full month name and day,
        // "EEEE" the full weekday name, all in the app locale.
        timeFormat = new SimpleDateFormat("HH:mm", ScreenUtils.getLocale());
        dateFormat = new SimpleDateFormat("MMMM d", ScreenUtils.getLocale());
        weekFormat = new SimpleDateFormat("EEEE", ScreenUtils.getLocale());

        // Passing null uses the device default time zone.
        updateTimeZone(null);
        handleIntent(getIntent());
    }

    private void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        swipeView = (SwipeView) findViewById(R.id.layout_container_root); // 滑动部分
        viewPager = (FeedViewPager) findViewById(R.id.lockscreen_feed_view_pager);

        // 日期部分
        datetimeRoot = findViewById(R.id.layout_datetime_root);
        timeText = (TextView) findViewById(R.id.txt_time);
        dateText = (TextView) findViewById(R.id.txt_date);
        weekText = (TextView) findViewById(R.id.txt_week);

        swipeTip = findViewById(R.id.swipe_tip);
        settingsIcon = (ImageView) findView(R.id.img_locker_setting);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon does nothing without a host callback. When there is one, it opens
                // settings, finishes, and also sets the root alpha to zero so no lock-screen
                // content stays drawn while finishing.
                LockScreenHost.Callback provider = LockScreenManager.getInstance().getHostCallback();
                if (provider != null) {
                    provider.openSettings(LockScreenActivity.this);
                    closeActivity();
                    if (null != rootLayout) {
                        rootLayout.setAlpha(0.0f);
                    }
                }
            }
        });

        logoImage = (ImageView) findViewById(R.id.lockscreen_logo);
        logoText = (TextView) findViewById(R.id.lockscreen_logo_txt);
        // Needs rootLayout and the logo views, so it runs after they are found.
        setupLogo();

        // ViewPager信息流
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(feedAdapter);
        // Scales and masks pages by their offset from centre and records the current and neighbour
        // page views.
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        // Refresh is posted to the pager's queue, so it runs after the adapter callback returns
        // rather than inside it.
        feedAdapter.setDataChangeListener(new FeedAdapter.DataChangeListener() {
            @Override
            public void onDataChanged() {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != viewPager) {
                            viewPager.refresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies host branding only if a host callback exists and branding is enabled; a background
     * or logo is used only when its resource id is positive. If setting the logo throws, the error
     * is swallowed before the logo and its text are made visible.
     */
    private void setupLogo() {
        LockScreenHost.Callback provider = LockScreenManager.getInstance().getHostCallback();

        if (provider == null) {
            return;
        }

        if (!provider.isBrandingEnabled()) {
            return;
        }
        if (provider.getBackgroundResId() > 0) {
            rootLayout.setBackgroundResource(provider.getBackgroundResId());
        }

        if (provider.getLogoResId() > 0) {
            try {
                logoImage.setImageResource(provider.getLogoResId());
                logoImage.setVisibility(View.VISIBLE);
                logoText.setVisibility(View.VISIBLE);
                logoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSettingsApp();
                    }
                });
                logoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSettingsApp();
                    }
                });
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Tries LaunchHelper with the configured target first and falls back to this package's launch
     * intent only when that returns false; then it reports the logo click and finishes.
     */
    void openSettingsApp() {
        if (!LaunchHelper.launch(this, ApiConstants.LAUNCH_TARGET)){
            startActivity(IntentUtils.getLaunchIntent(this, getPackageName()));
        }

        StatisticsReporter.onLogoClick();
        closeActivity();
    }

    private void bindListeners() {
        // A touch-down on the swipe tip or the guide enables horizontal sliding. Returning false
        // leaves the touch unconsumed so other views still receive it.
        swipeTip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    swipeView.setCanSlideHorizontally(true);
                }
                return false;
            }
        });
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    swipeView.setCanSlideHorizontally(true);
                }
                return false;
            }
        });
        swipeView.setSwipeViewVerticalListener(new SwipeVerticalListener() {
            @Override
            public void onSwipe(boolean isUp, int offset, boolean isOffsetPercentage) {
                // Fades linearly with the offset and clamps to [0, 1]. With maxVerticalOffset 640,
                // an offset of 320 gives 0.5, 800 gives 0 and -100 gives 1.
                float alpha = 1f - (float) offset / (float) maxVerticalOffset;
                swipeView.setAlpha(alpha >= 1f ? 1f : alpha <= 0f ? 0 : alpha);

                // Negative offsets are clamped to zero before translating. An offset of 320 gives
                // -80: the tip rises 80 px, the pager 160, the clock 240, and the left and right
                // pages spread 160 px apart.
                offset = offset < 0 ? 0 : offset;
                float translate = -offset / 4f;
                swipeTip.setTranslationY(translate);

                int pageIndex = viewPager.getCurrentItem();
                // At the first or last page there is no neighbour on that side, so a stale view
                // remembered from an earlier position is dropped instead of moved.
                if (pageIndex <= 0) {
                    leftPageView = null;
                }
                if (pageIndex >= feedAdapter.getCount() - 1) {
                    rightPageView = null;
                }
                if (leftPageView != null) {
                    leftPageView.setTranslationX(2 * translate);
                }
                if (rightPageView != null) {
                    rightPageView.setTranslationX(2 * offset / 4f);
                }
                viewPager.setTranslationY(2 * translate);

                datetimeRoot.setTranslationY(3 * translate);
            }

            @Override
            public void onRelease(boolean isUp, boolean isRight, float offset, boolean isOffsetPercentage) {
                // For a non-up release, past the horizontal distance (percentage offsets) or the
                // vertical distance closes, otherwise the page slides back. An up release closes
                // only when isRight and the offset reaches unlockDistance, or half of it for
                // percentages (200 px becomes 100).
                if (!isUp) {
                    int distance = isOffsetPercentage ? horizontalSwipeDistance : verticalSwipeDistance;
                    if (Math.abs(offset) <= distance) {
                        slideBackIn();
                    } else {
                        slideOutAndClose();
                    }
                } else {
                    int distance = isOffsetPercentage ? unlockDistance / 2 : unlockDistance;
                    if (isRight && Math.abs(offset) >= distance) {
                        slideOutAndClose();
                    }
                    else {
                        slideBackIn();
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, so selecting page 0 first is neither reported nor stored.
            private int lastPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                // Load-more is checked on every selection, even a repeated one, before the
                // position comparison.
                Log.e(TAG, "onPageSelected: position = " + position);
                checkLoadMore(position);
                final ScreenCell cell = feedAdapter.getCell(position);
                if (lastPosition != position && cell != null) {
                    // Switch direction and cell impressions are reported only for user-visible
                    // changes; the last cell id is saved either way so the next launch can resume
                    // there.
                    if (!fromNewIntent && ScreenState.isScreenOn(LockScreenActivity.this)) {
                        StatisticsReporter.onSwitch(lastPosition < position ? "switch_right" : "switch_left");
                        StatisticsReporter.onCellShow(cell);
                    }
                    // 更新偏好
                    SettingsStore.getSettings().setLastCellId(cell.id);

                    lastPosition = position;
                }
            }
        });
        // Calls close the lock screen only when READ_PHONE_STATE is granted; without it, or if
        // listen throws, calls are ignored.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                try {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * The activity is passed as both context and GuideView, so the presenter drives the guide,
     * clock and swipe tip through the view methods below.
     */
    private void initPresenter() {
        presenter = new GuidePresenter(this, this);
        presenter.start();
    }

    /**
     * Started on each resume and cancelled in onPause, so the sensor is held only while the page
     * is in the foreground.
     */
    private void startAuthentication() {
      FingerprintHelper.getInstance().authenticate(this, authCallback);
    }

    /**
     * A repeat launch while this instance exists advances one page if there are unseen cells past
     * feedCount, otherwise it closes. For example, with feedCount 3, cell count 5 and current item
     * 3, it moves to 4; a missing cell or a ReadMore cell there closes instead. The chosen cell is
     * also published in ScreenCell.current.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (viewPager == null
                || this.feedAdapter == null ||
                this.feedAdapter.getCellCount() <= this.feedCount) {
            closeActivity();
        } else {
            fromNewIntent = true;
            int position = viewPager.getCurrentItem();
            position += 1;
            ScreenCell.current = this.feedAdapter.getCell(position);

            if (ScreenCell.current == null||
                    ScreenCell.current.type == ScreenCell.Type.ReadMore) {
                closeActivity();
                return;
            }

            viewPager.setCurrentItem(position, false);
            // 更新偏好
            SettingsStore.getSettings().setLastCellId(ScreenCell.current.id);

            checkLoadMore(position);
        }
    }

    private void handleIntent(Intent intent) {
    }

    // 本地先读缓存
    private void loadScreenCells() {
        if (this.feedAdapter == null || this.viewPager == null) {
            closeActivity();
        }
        // The callback receives the cached cells; they are trimmed around the last shown cell, put
        // in the pager, and written back as the new cache.
        CacheManager.getInstance().load(this, new ScreenCellCacheSpec(),
                new CacheManager.LoadCallback<ScreenCell>() {
                    @Override
                    public void onLoaded(List<ScreenCell> cells) {
                        // before holds up to ten feed cells ending at the last shown one; after
                        // holds the feed cells that follow it. Both are empty when the last cell
                        // time is more than a day old.
                        final List<ScreenCell> beforeCells = getFeedCellsBefore(cells);
                        final List<ScreenCell> afterCells = getFeedCellsAfter(cells);
                        List<ScreenCell> list = new ArrayList<>();
                        list.addAll(beforeCells);
                        list.addAll(afterCells);

                        if (list.size() > 0) {
                            feedAdapter.appendCells(list, true);
                            animateFirstPage();
                            // Starts at the first unseen cell if there is one, else at the last
                            // seen cell. With 4 before and 2 after the position is 4; with 4
                            // before and none after it is 3.
                            int position = afterCells.size() > 0 ?
                                    beforeCells.size() : beforeCells.size() - 1;
                            // Only the before cells count as already seen, so the after cells and
                            // any later downloads make the page worth showing.
                            feedCount = beforeCells.size();
                            viewPager.setCurrentItem(position, false);
                            // 更新偏好
                            SettingsStore.getSettings().setLastCellId(list.get(position).id);
                        }

                        // Fewer than four unseen cached cells starts a network load at once
                        // instead of waiting for the user to page near the end.
                        if (!isLoading && afterCells.size() < 4) {
                            isLoading = true;
                            feedLoader.load(getApplicationContext());
                            StatisticsReporter.onLoadMore("auto");
                        }

                        // Clearing then saving replaces the cache with the trimmed window, so
                        // cells outside it are dropped.
                        CacheManager.getInstance().clear(LockScreenActivity.this,
                                new ScreenCellCacheSpec());
                        CacheManager.getInstance().save(LockScreenActivity.this,
                                new ScreenCellCacheSpec(), list);
                    }
                });
    }

    /**
     * Finds the index of the saved last cell id, falling back to the last index when the id is
     * absent. When the last cell time is within 24 hours, it keeps Feed cells from up to nine
     * before that index through the index itself. For index 12 that covers indices 3 to 12.
     */
    List<ScreenCell> getFeedCellsBefore(List<ScreenCell> cells) {
        List<ScreenCell> list = new ArrayList<>();
        if (cells == null || cells.size() <= 0) {
            return list;
        }
        int position = 0;
        List<ScreenCell> source = cells;

        // The same lookup as in getFeedCellsAfter, so both lists split the source at the same
        // index.
        long id = SettingsStore.getSettings().getLastCellId();
        int i = 0;
        for (i = 0; i < source.size(); i++) {
            if (source.get(i).id == id) {
                break;
            }
        }
        if (i == source.size()) {
            i = source.size() - 1;
        }
        position = i;
        // Only cells from the last day, up to ten ending at the last shown one
        if (SettingsStore.getSettings().getLastCellTime() > System.currentTimeMillis() - 24 * 3600 * 1000) {
            for (i = position > 9 ? position - 9 : 0; i <= position; i++) {
                if (source.get(i).type == ScreenCell.Type.Feed) {
                    list.add(source.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Uses the same index lookup as getFeedCellsBefore and keeps only Feed cells after that index,
     * under the same 24-hour rule. If the id is absent the index is the last one, so nothing
     * follows.
     */
    List<ScreenCell> getFeedCellsAfter(List<ScreenCell> cells) {
        List<ScreenCell> list = new ArrayList<>();
        if (cells == null || cells.size() <= 0) {
            return list;
        }
        int position = 0;
        List<ScreenCell> source = cells;

        long id = SettingsStore.getSettings().getLastCellId();
        int i = 0;
        for (i = 0; i < source.size(); i++) {
            if (source.get(i).id == id) {
                break;
            }
        }
        if (i == source.size()) {
            i = source.size() - 1;
        }
        position = i;
        // Only cells from the last day that follow the last shown one
        if (SettingsStore.getSettings().getLastCellTime() > System.currentTimeMillis() - 24 * 3600 * 1000) {
            for (i = position + 1; i < source.size(); i++) {
                if (source.get(i).type == ScreenCell.Type.Feed) {
                    list.add(source.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Loads more only when the position is within the last four adapter pages. With 10 pages,
     * positions 6 to 9 trigger a load and 5 does not; a load also needs hasMore and no load in
     * progress.
     */
    void checkLoadMore(int position) {
        if (position < feedAdapter.getCount() - 4) {
            return;
        }
        if (hasMore && !isLoading && feedAdapter != null) {
            isLoading = true;
            feedLoader.load(getApplicationContext());
            StatisticsReporter.onLoadMore("loadmore");
        }
    }

    /**
     * The back key is ignored, so the page cannot be left with back.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Applied on resume and pause so the navigation bar stays hidden across focus changes.
     */
    private void hideNavigationBar() {
        if (rootLayout == null) {
            return;
        }
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * A ReadMore cell opens the host app and closes. Any other cell first accepts the guide if it
     * is showing (counted as an "article" enable unless force-started), then opens the cell,
     * reports the click, finishes, and hides the root.
     */
    @Override
    public void onCellClick(View view, ScreenCell cell) {
        if (null == cell) {
            return;
        }
        if (cell.type == ScreenCell.Type.ReadMore) {
            if (!LaunchHelper.launch(this, ApiConstants.LAUNCH_TARGET)){
                startActivity(IntentUtils.getLaunchIntent(this, getPackageName()));
            }
            closeActivity();
            return;
        }
        if (guideView.getVisibility() == View.VISIBLE) {
            presenter.acceptGuide();
            if (!forceStart) {
                StatisticsReporter.onEnable("article");
            }
        }
        LaunchHelper.openCell(this, cell);
        StatisticsReporter.onCellClick(cell);

        closeActivity();
        if (null != rootLayout) {
            rootLayout.setAlpha(0.0f);
        }
    }

    /**
     * Reports a "settings" enable only when launched with force start and the guide was not
     * declined. isFinishing makes repeated calls finish only once, and the root is hidden before
     * finishing.
     */
    void closeActivity() {
        if (forceStart && forceStartOrigin) {
            StatisticsReporter.onEnable("settings");
        }
        if (!isFinishing()) {
            if (null != rootLayout) {
                rootLayout.setVisibility(View.INVISIBLE);
            }
            finish();
        }
    }

    /**
     * Fades the whole root to transparent over animDuration and finishes when the fade ends;
     * fingerprint success and the presenter's dismiss both use it.
     */
    void fadeOutAndClose() {
        rootLayout.animate()
            .setDuration(animDuration)
            .alpha(0f)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    closeActivity();
                }
            })
            .start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    /**
     * With the screen on, the page is shown only if there are cells beyond feedCount or it was
     * force-started; otherwise it closes. Guide visibility decides which show event is reported
     * and whether ShowPolicy records a guide impression.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (ScreenState.isScreenOn(getApplicationContext())) {
            if ((feedAdapter != null && feedAdapter.getCellCount() > feedCount) || forceStart) {
                rootLayout.setVisibility(View.VISIBLE);
                if (guideView.getVisibility() == View.GONE) {
                    StatisticsReporter.onShow(false);
                } else if (guideView.getVisibility() == View.VISIBLE) {
                    ShowPolicy.onGuideShown();
                    StatisticsReporter.onShow(true);
                }
            } else {
                closeActivity();
            }
        }

        // These run even when the page has just been asked to close, which also restarts the clock
        // receiver and fingerprint listening.
        hideNavigationBar();

        registerTimeReceiver();
        refreshDateTime();
        animateFirstPage();
        startAuthentication();

        if (fromNewIntent) {
            fromNewIntent = false;
        }

        // Tells other lock-screen activities listening for this action to finish. Each receiver
        // compares the package name, so this instance ignores its own broadcast.
        try {
            Intent intent = new Intent();
            intent.setAction("finish_other_tt_lockscreen_activity");
            intent.putExtra("show_package_name",
                    getPackageName());
            sendBroadcast(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Undoes the resume-time registrations: the time receiver and fingerprint listening.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("LockScreenActivity onPause");
        unregisterTimeReceiver();
        FingerprintHelper.getInstance().cancel();
        hideNavigationBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Detaches the cell listener and unregisters the finish receiver and call listener; isActive
     * drops to false here, not in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedAdapter != null) {
            feedAdapter.setCellClickListener(null);
        }
        if (isFinishReceiverRegistered) {
            try {
                unregisterReceiver(finishReceiver);
                isFinishReceiverRegistered = false;
            } catch (Exception ignored) {
            }
        }
        unregisterPhoneListener();
        isActive = false;
    }

    /**
     * Stops call-state callbacks only when permission is still granted, but clears both fields
     * either way so a second call does nothing.
     */
    private void unregisterPhoneListener() {
        if (phoneStateListener != null && telephonyManager != null) {
            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                } catch (Exception ignored) {
                }
            }
            phoneStateListener = null;
            telephonyManager = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ACTION_TIME_TICK arrives once a minute while registered, so the clock updates only between
     * onResume and onPause.
     */
    private void registerTimeReceiver() {
        IntentFilter filterTime = new IntentFilter();
        filterTime.addAction(Intent.ACTION_TIME_TICK);
        filterTime.addAction(Intent.ACTION_TIME_CHANGED);
        filterTime.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, filterTime, null, mainHandler);
    }

    private void registerFinishReceiver() {
        if (!isFinishReceiverRegistered) {
            IntentFilter filterFinish = new IntentFilter();
            filterFinish.addAction("finish_other_tt_lockscreen_activity");
            registerReceiver(finishReceiver, filterFinish);
            isFinishReceiverRegistered = true;
        }
    }
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and printed here.
     */
    private void unregisterTimeReceiver() {
        try {
            unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A time-zone change carries the new zone id in the "time-zone" extra; every broadcast
            // then redraws the clock.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                String tz = intent.getStringExtra("time-zone");
                updateTimeZone(tz);
            }
            refreshDateTime();
        }
    };

    /**
     * Finishes this activity when another package announces its own lock screen, so only one stays
     * on top.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "finish_other_tt_lockscreen_activity")) {
                if (!TextUtils.equals(
                        intent.getStringExtra("show_package_name"),
                        getPackageName())
                        && !isFinishing()) {
                    finish();
                }
            }
        }
    };

    /**
     * A null id uses the device default; an unknown id falls back to GMT through
     * TimeZone.getTimeZone. All three formats are then set to that zone.
     */
    void updateTimeZone(String tz) {
        if (tz != null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
        } else {
            calendar = Calendar.getInstance();
        }
        timeFormat.setTimeZone(calendar.getTimeZone());
        dateFormat.setTimeZone(calendar.getTimeZone());
        weekFormat.setTimeZone(calendar.getTimeZone());
    }

    /**
     * Formats the current instant in the calendar's zone; each text view is null-checked, so this
     * may run before the views are found.
     */
    void refreshDateTime() {
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        if (timeText != null) {
            timeText.setText(timeFormat.format(calendar.getTime()));
        }
        if (dateText != null) {
            dateText.setText(dateFormat.format(calendar.getTime()));
        }
        if (weekText != null) {
            weekText.setText(weekFormat.format(calendar.getTime()));
        }
    }

    /**
     * The load is kept if the server has more, if the adapter is null or already has unseen cells,
     * or if the response brings more than one cell. Otherwise it toasts and closes; for example,
     * hasMore false, no unseen cells and one cell closes. A null response closes only when no
     * unseen cells exist.
     */
    @Override
    public void onFeedLoaded(FeedResponse data) {
        isLoading = false;
        if (data != null) {
            if (data.hasMore || (this.feedAdapter == null || this.feedAdapter.getCellCount() > feedCount)
                    || (data.cells != null && data.cells.size() > 1)) {
                hasMore = data.hasMore;
                unlockMode = data.unlockMode;
            } else {
                showNoDataToast();
                closeActivity();
                return;
            }
        } else if (this.feedAdapter == null || this.feedAdapter.getCellCount() <= feedCount) {
            showNoDataToast();
            closeActivity();
            return;
        }

        // Cells are appended only for a non-null, non-empty response, with the server's hasMore
        // passed along.
        if (this.feedAdapter != null && data != null) {
            if (data.cells != null && data.cells.size() > 0) {
                feedAdapter.appendCells(data.cells, data.hasMore);
            }
        }
    }

    /**
     * With no cells at all, a failure toasts and closes. Otherwise it stops further loads and
     * appends the cells that FeedResponse.withReadMore(null) builds.
     */
    @Override
    public void onLoadFailed() {
        isLoading = false;

        if (this.feedAdapter != null) {
            if (this.feedAdapter.getCellCount() == 0) {
                showNoDataToast();
                closeActivity();
            } else {
                hasMore = false;
                FeedResponse loadMoreData = FeedResponse.withReadMore(null);
                this.feedAdapter.appendCells(loadMoreData.cells, loadMoreData.hasMore);
            }
        }
    }

    /**
     * The no-data toast appears only for a force-started launch; normal launches close silently.
     */
    private void showNoDataToast() {
        if (forceStart) {
            Toast.makeText(this, R.string.lockscreen_open_no_data_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once before the next draw: it removes itself, then fake-drags the pager by one pixel so
     * the scroll passes through the page transformer and scale and masks get applied.
     */
    void animateFirstPage() {
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);

                if (feedAdapter != null && feedAdapter.getCellCount() > 0
                        && viewPager != null) {
                    try {
                        if (viewPager.beginFakeDrag()) {
                            viewPager.fakeDragBy(1f);
                            viewPager.endFakeDrag();
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Returning false cancels this one frame, which is drawn again with the
                // transformed pages.
                return false;
            }
        });
    }

    /**
     * position is each page's offset from centre in page widths: 0 for the current page and -1 or
     * 1 for a neighbour at rest.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position == 0) {
                currentPageView = view;
            }
            if (position == -1) {
                leftPageView = view;
            }
            if (position == 1) {
                rightPageView = view;
            }
            // Pages at or left of centre pivot 48 dp inside their right edge, and pages to the
            // right 48 dp inside their left edge, so shrinking pulls them toward the centre page.
            view.setPivotX(position <= 0 ? view.getWidth() - ViewUtils.dip2px(view.getContext(), 48.0f) : ViewUtils.dip2px(view.getContext(), 48.0f));
            view.setPivotY(view.getHeight() / 2f);
            float scaleFactor = 0.9f;
            float maxAlpha = 0.9f;
            float alpha = maxAlpha;
            // Inside (-1, 1) the scale is 1 - 0.1|position| and the mask alpha is 0.9|position|;
            // for example, 0.5 gives scale 0.95 and alpha 0.45. Outside, both are 0.9, and the
            // centre page has a transparent mask.
            if (position > -1f && position < 1f) {
                scaleFactor = 1f - Math.abs(position) * 0.1f;
                alpha = maxAlpha * Math.abs(position);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // The mask is found through the view's tag, so only pages whose tag is one of these
            // holder types get dimmed.
            Object tag = view.getTag();
            if (tag instanceof ArticleCellHolder) {
                View mask = ((ArticleCellHolder) tag).mask;
                if (mask != null) {
                    mask.setAlpha(alpha);
                }
            }
            if (tag instanceof ReadMoreCellHolder) {
                View mask = ((ReadMoreCellHolder) tag).mask;
                if (mask != null) {
                    mask.setAlpha(alpha);
                }
            }
            if (tag instanceof LoadingWeatherCellHolder) {
                View mask = ((LoadingWeatherCellHolder) tag).mask;
                if (mask != null) {
                    mask.setAlpha(alpha);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    ////////////////////////////////////////////////////////
    /////  MVP - View implementation
    ////////////////////////////////////////////////////////

    @Override
    public void setPresenter(GuideContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Turning the guide on accepts it and reports a "guide" enable unless force-started. "Later"
     * clears forceStartOrigin before declining, so closing afterwards reports no "settings"
     * enable.
     */
    @Override
    public void initGuideViews() {
        guideView = findView(R.id.show_first_guide);
        laterButton = (Button) findView(R.id.guid_later_btn);
        turnOnButton = (Button) findView(R.id.guid_turn_on_btn);
        guideText = findView(R.id.txt_guid);

        turnOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.acceptGuide();
                StatisticsReporter.onGuideClick(true);
                if (!forceStart) {
                    StatisticsReporter.onEnable("guide");
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceStartOrigin = false;
                presenter.declineGuide();
                StatisticsReporter.onGuideClick(false);
            }
        });
    }

    /**
     * onResume and onCellClick read the guide's visibility to decide which events to report.
     */
    @Override
    public void showGuide(boolean show) {
        ViewUtils.setVisible(guideView, show);
    }

    @Override
    public void showDatetime(boolean show) {
        ViewUtils.setVisible(datetimeRoot, show);
    }

    @Override
    public void showSwipeTip(boolean show) {
        ViewUtils.setVisible(swipeTip, show);
    }

    /**
     * The presenter's dismiss uses the same fade-and-close as a fingerprint match.
     */
    @Override
    public void onDismiss() {
        fadeOutAndClose();
    }

    /**
     * Animates every view moved by the swipe back to rest at full alpha. swipeView.reset runs only
     * when the clock animation ends, so it depends on datetimeRoot being present.
     */
    void slideBackIn() {
        if (null != swipeView) {
            swipeView.animate().setDuration(animDuration).translationY(0).alpha(1f).start();
        }
        if (swipeTip != null) {
            swipeTip.animate().setDuration(animDuration).translationY(0).start();
        }
        if (viewPager != null) {
            if (null != currentPageView) {
                currentPageView.animate().setDuration(animDuration).translationY(0).translationX(0).start();
            }
            if (null != leftPageView) {
                leftPageView.animate().setDuration(animDuration).translationY(0).translationX(0).start();
            }
            if (null != rightPageView) {
                rightPageView.animate().setDuration(animDuration).translationY(0).translationX(0).start();
            }
            viewPager.animate().setDuration(animDuration).translationY(0).start();
        }
        if (datetimeRoot != null) {
            datetimeRoot.animate()
                    .setDuration(animDuration)
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            swipeView.reset();
                        }
                    })
                    .start();
        }
    }

    /**
     * Fades the root and then finishes. When unlockMode is 1, it first opens the host app through
     * LaunchHelper, falling back to the launch intent. swipeView is reset after closing.
     */
    void slideOutAndClose() {
        rootLayout.animate()
                .setDuration(animDuration)
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                      if (unlockMode == 1
                          && !LaunchHelper.launch(LockScreenActivity.this, ApiConstants.LAUNCH_TARGET)) {
                            final Intent intent = IntentUtils.getLaunchIntent(LockScreenActivity.this, getPackageName());
                            startActivity(intent);
                        }
                        closeActivity();
                        swipeView.reset();
                    }
                })
                .start();
    }

}
