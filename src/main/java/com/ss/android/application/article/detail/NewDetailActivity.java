/*
 * Loads one article's detail on a pool thread, then back on the main thread fills the title bar
 * and mounts either the plain article page or, for gallery articles, a gallery page after a second
 * info fetch. Pages call back through the host methods to toggle bars and to report loads and
 * errors, and detailLoaded decides whether a later error still takes over the screen. Back presses
 * go to the current page before the activity closes.
 */
package com.ss.android.application.article.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.AbsDetailFragment;
import com.ss.android.application.article.detail.newdetail.fragment.ArticleDetailFragment;
import com.ss.android.application.article.detail.newdetail.gallery.GalleryDetailFragment;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;

import dagger.android.AndroidInjection;
import dagger.android.HasAndroidInjector;

/**
 * The article detail page: loads the article the intent names (group_id, item_id, aggr_type) from
 * the detail API, shows its title and source in the title bar and hosts the detail page
 * (ArticleDetailFragment) with it. It is the DetailHost of the detail pages.
 */
public class NewDetailActivity extends AbsSlideBackActivity implements DetailHost {
    BuzzBlockManager blockManager;
    protected Article article;
    protected ArticleDetail articleDetail;
    private TextView titleView;
    private TextView sourceView;
    private boolean pagingEnabled = true;
    private boolean swipeEnabled = true;
    private boolean detailLoaded;
    private DetailTitlebarView titleBarView;
    private DetailStatusView statusView;
    /**
     * Posts the results of pool-thread loads back to the main thread, where views and fragment
     * transactions must be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, and only when the Application is an injector, so
        // apps without a Dagger injector skip it.
        if (getApplication() instanceof HasAndroidInjector) {
            AndroidInjection.inject(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_detail_activity);
        titleView = findViewById(R.id.detail_title);
        sourceView = findViewById(R.id.detail_source);
        titleBarView = findViewById(R.id.detail_title_bar);
        statusView = findViewById(R.id.detail_status_view);
        // A retry from the error view reruns the whole load with the intent's ids.
        statusView.setStatusViewCallback(this::loadDetail);
        loadDetail();
    }

    /** Loads the article the intent names; the status view spins meanwhile and offers a retry when it fails. */
    private void loadDetail() {
        statusView.showLoading();
        // Missing extras read as 0, or as null for category, and are passed on to the fetch
        // unchecked.
        final long groupId = getIntent().getLongExtra("group_id", 0L);
        final long itemId = getIntent().getLongExtra("item_id", 0L);
        final int aggrType = getIntent().getIntExtra("aggr_type", 0);
        final String category = getIntent().getStringExtra("category");
        final ArticleCache cache = ArticleCache.getInstance(this);
        // The fetch returns its result directly, so it runs off the main thread; its result, null
        // included, returns through mainHandler to onDetailLoaded.
        ThreadPools.execute(() -> {
            ArticleDetail detail = ArticleFeedLoader.fetchArticleDetail(cache, groupId, itemId, aggrType, true, category, false);
            mainHandler.post(() -> onDetailLoaded(detail));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        InterstitialAdHelper.getInstance(this).onDetailResume();
    }

    protected void onDetailLoaded(ArticleDetail detail) {
        // The post can arrive after the user has left; touching views or committing a fragment is
        // then skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // A failed fetch ends here; showLoadError shows the retry view only while no page has
        // reported a load.
        if (detail == null || detail.article == null) {
            showLoadError();
            return;
        }
        statusView.reset();
        articleDetail = detail;
        article = detail.article;
        titleView.setText(article.mTitle);
        sourceView.setText(article.mSource);
        // Gallery articles need a second fetch before their page appears; the title and source are
        // already set by then.
        if (article.isGalleryDetail()) {
            showGallery(detail);
            return;
        }
        ArticleDetailFragment page = new ArticleDetailFragment();
        // The page reads its arguments from the intent's extras and calls back into this activity
        // as its host.
        page.setArguments(getIntent().getExtras());
        page.setDetailHost(this);
        // replace drops any page left from an earlier load; commitAllowingStateLoss is used
        // because the result may land after the activity has saved its state, where a plain commit
        // would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, page).commitAllowingStateLoss();
    }

    /** A gallery article's photos show in the gallery page, with the article info its bars read. */
    private void showGallery(ArticleDetail detail) {
        final Article galleryArticle = detail.article;
        final ArticleCache cache = ArticleCache.getInstance(this);
        final String category = getIntent().getStringExtra("category");
        final String detailSource = getIntent().getStringExtra("detail_source");
        ThreadPools.execute(() -> {
            ArticleDetailInfo info = null;
            // Any throwable from the fetch is logged rather than ending the pool task, and info
            // stays null.
            try {
                info = ArticleFeedLoader.fetchArticleInfo(cache, galleryArticle, 0L, category, 0, detailSource, null);
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
            // Without the info the page still takes the detail's photos.
            final ArticleDetailInfo loaded = info != null ? info : new ArticleDetailInfo(galleryArticle.mGroupId, galleryArticle.mItemId);
            mainHandler.post(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                GalleryDetailFragment page = new GalleryDetailFragment();
                page.setArguments(getIntent().getExtras());
                page.setDetailHost(this);
                page.setArticle(galleryArticle);
                // The photo list comes from the detail, overwriting whatever pages the fetched
                // info had, and is set before setDetailInfo hands the info over.
                loaded.pages = detail.galleryList;
                page.setDetailInfo(loaded);
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, page).commitAllowingStateLoss();
            });
        });
    }

    /** Back is offered to the page first (an open comment panel or reply thread closes); the page closes when it does not take it. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        // && binds tighter than ||: a DetailPage is asked first, and an AbsDetailFragment is asked
        // with type 2 only when that first check did not consume the press.
        if (page instanceof DetailPage && ((DetailPage) page).handleBackPressed()
                || page instanceof AbsDetailFragment && ((AbsDetailFragment) page).onBackPressed(2)) {
            return;
        }
        super.onBackPressed();
    }

    public Article getCurrentArticle() {
        return article;
    }

    public DetailTitlebarView getTitleBarView() {
        return titleBarView;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public Article getArticleAt(int position) {
        // This host holds one article, so only position 0 maps to it; any other position gets
        // null.
        return position == 0 ? article : null;
    }

    @Override
    public ArticleDetail getArticleDetail() {
        return articleDetail;
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        ViewUtils.setVisibility(findViewById(R.id.detail_toolbar), visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVideoFullscreenChanged(boolean fullscreen) {
        sourceView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        // The title bar is looked up once in onCreate and stays null if the layout lacks it.
        if (titleBarView != null) {
            titleBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showArticleDeleted() {
        // The deleted message is formatted with an empty argument, then trimmed so no stray space
        // remains where the argument went.
        titleView.setText(getString(R.string.deleted_favor_item, "").trim());
        sourceView.setText(null);
    }

    @Override
    public void showLoadError() {
        // Once a page calls setDetailLoaded(true), later errors leave the title and content as
        // they are.
        if (!detailLoaded) {
            titleView.setText(R.string.network_error);
            statusView.showError();
        }
    }

    @Override
    public void setDetailLoaded(boolean loaded) {
        detailLoaded = loaded;
    }

    @Override
    public void updateBarState(boolean needsContentLoad) {
        // The title bar waits until the content is there.
        setTitleBarVisible(!needsContentLoad);
    }
}
