/*
 * Shows a list of images full screen in a swipeable pager over the host activity, with a page
 * counter, a save button, a row of share buttons and an optional animated entry from a thumbnail
 * rectangle. newInstance packs the ImageInfo array and start index into arguments, onCreate
 * unpacks them, and onCreateView builds the pager, whose adapter inflates or recycles page views
 * and loads each image while a PageHolder kept as the view tag tracks it. Download progress
 * reaches the pages through onProgressUpdate, the message handler and handleMsg, matched by the
 * holder key. The entry animation is a small state machine in transitionState, advanced by the
 * bitmap load callbacks, onStart and tryStartTransition and reset to none in onStop. Dismissal
 * removes the fragment, posts a visibility event and, on detach, a DismissEvent.
 */
package com.ss.android.application.article.largeimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.LargeImageVisibilityEvent;
import com.ss.android.application.app.image.ImageViewTouch;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageDownloadService;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.BitmapLoadCallback;
import com.ss.android.framework.imageloader.base.callback.DrawableLoadCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.progress.ProgressListener;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.ImageViewTouchViewPager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Fragment that owns the pager, the transition views and the share row; it listens for transition
 * end, handler messages and download progress on its own behalf.
 */
public class LargeImageFragment extends BaseFragmentPage implements ImageTransitionAnimator.TransitionListener,
        MessageHandler.ExtraListener, ProgressListener<String> {
    public static final String TAG = "d";
    ImageViewTouchViewPager imagePager;
    private ImageView sharePicView;
    View saveView;
    ImagePagerAdapter pagerAdapter;
    TextView pageNumberView;
    private View bottomShareBar;
    /**
     * Bound to this fragment, so every message sent here is delivered to handleMsg;
     * onProgressUpdate uses it to hand progress values over to view updates.
     */
    private final MessageHandler handler = new MessageHandler(this);
    /**
     * Kept non-null: onCreate replaces a missing or wrongly typed argument with an empty array, so
     * the adapter can always copy it.
     */
    private ImageInfo[] imageInfos = new ImageInfo[0];
    /**
     * Stays -1 until onCreate reads the start index from the arguments.
     */
    private int currentIndex = -1;
    /**
     * -1 means no page has been selected through the listener yet, so the first onPageChanged call
     * only records the position.
     */
    private int lastPosition = -1; // ViewPager当前图片index，用于控制放大状态的切换

    private LinearLayout shareContainer;
    List<ActionData> shareItems;
    private ArticleShareHelper2 shareHelper;

    /**
     * Posted on EventBus from onDetach, whichever path removed the fragment.
     */
    public static class DismissEvent {
    }

    /**
     * Per-page view bundle stored as the page view's tag; onPageChanged finds pages by comparing
     * info by identity, and handleMsg finds them by comparing key with the progress key.
     */
    private class PageHolder {
        ImageViewTouch imageView;
        CircularProgressView progressView;
        TextView progressText;
        View retryView;
        ImageInfo info;
        /**
         * Null when the image has no mKey, otherwise mKey with ".dat" appended, so such pages
         * never receive progress updates.
         */
        String key;
        SSImageView gifView;

        boolean loaded = false;

        @SuppressLint("WrongConstant")
        void bindViews(View rootView, boolean fitWidth) {
            progressView = (CircularProgressView) rootView.findViewById(R.id.progress);
            progressText = (TextView) rootView.findViewById(R.id.progress_text);
            retryView = rootView.findViewById(R.id.retry);
            ViewUtils.setVisibility(retryView, View.GONE);

            imageView = (ImageViewTouch) rootView.findViewById(R.id.full_image);
            gifView = (SSImageView) rootView.findViewById(R.id.full_gif_image);
            imageView.gifView = gifView;
            if(fitWidth) {
                imageView.setFitToWidth(true);
            }
            // The raw 1 is View.LAYER_TYPE_SOFTWARE, which is why the method suppresses the
            // WrongConstant lint check.
            ViewCompat.setLayerType(imageView, 1, null);

            // Stays hidden until loadImage finds a source to fetch.
            progressView.setVisibility(View.GONE);

            // A single tap on any page image dismisses the whole fragment through the shared
            // listener.
            imageView.setMyOnClickListener(dismissClickListener);
            imageView.setDoubleTapListener(new ImageViewTouch.OnDoubleTapListener() {
                @Override
                public void onDoubleTap() {
                    Log.d("debuguser", "double taptap");
                }
            });
            // Reloads this same holder, so a retry uses whatever info the holder holds at the time
            // of the tap.
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryLoad(PageHolder.this);
                }
            });
        }
    }

    /**
     * Created in onCreate only when arguments exist, and passed to the share helper.
     */
    private BatchActionHelper batchActionHelper;

    /**
     * Built in onCreate with this fragment as its listener, so onTransitionEnd is called when the
     * entry animation finishes.
     */
    ImageTransitionAnimator imageAnimator;

    /**
     * Returns true only when the default container currently holds a LargeImageFragment and its
     * dismiss was requested; a null or other fragment fails the isInstance check and returns
     * false.
     */
    public static boolean dismissFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentById(R.id.large_image_container);
        if (LargeImageFragment.class.isInstance(fragment)) {
            ((LargeImageFragment) fragment).dismiss();
            return true;
        }
        return false;
    }

    /**
     * A null or empty imageList yields a fragment without arguments, which onCreate removes again
     * at once; otherwise the list is copied into an array, e.g. three images with position 1 give
     * a three-element array and index 1.
     */
    public static LargeImageFragment newInstance(List<ImageInfo> imageList, List<ImageInfo> userInfoList, int position) {
        LargeImageFragment frag = new LargeImageFragment();
        if (imageList == null || imageList.size() == 0) {
            return frag;
        }

        Bundle args = new Bundle();
        ImageInfo[] infoArray = new ImageInfo[imageList.size()];
        imageList.toArray(infoArray);
        args.putParcelableArray("image_info_array", infoArray);
        args.putInt(CURRENT_INDEX, position);
        frag.setArguments(args);

        return frag;
    }

    /**
     * onShare fires from the share row buttons and onPictureClicked from the share_pic view; both
     * are skipped while callback is null.
     */
    public interface LargeImageCallback {
        void onShare(ActionData actionData, ActionParam param);
        void onPictureClicked();
    }
    /**
     * Cleared by dismiss and by drag dismissal so taps during the exit animation do not reach the
     * caller.
     */
    LargeImageCallback callback;

    public void setCallback(LargeImageCallback callback) {
        this.callback = callback;
    }

    public void showInDefaultContainer(Activity activity, FragmentManager fm, String imageUri,
                      Rect startRect, boolean shouldShowPageNumber,
                      boolean shouldShowShareBar) {
        showInContainer(activity, fm, R.id.large_image_container, imageUri, startRect,
                shouldShowPageNumber, shouldShowShareBar);
    }

    /**
     * For the default container id, first makes sure a full-screen FrameLayout with that id sits
     * inside android.R.id.content and switches to the activity's support fragment manager; other
     * container ids are used as given. Returns without doing anything if the activity is null or
     * finishing, or fm is null.
     */
    public void showInContainer(Activity activity, FragmentManager fm, int container,
                                String imageUri,
                                Rect startRect, boolean shouldShowPageNumber,
                                boolean shouldShowShareBar) {
        if (activity == null || activity.isFinishing() || fm == null) {
            return;
        }

        // Only the default container is created on demand; a custom container must already exist
        // in the layout.
        if (R.id.large_image_container == container) {
            if (activity instanceof FragmentActivity) {
                fm = ((FragmentActivity) activity).getSupportFragmentManager();
            }

            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            if (rootView == null) {
                return;
            }
            //加一个container
            View largeImageContainer = rootView.findViewById(container);
            // The container is added only once; later calls find it by id and reuse it, and
            // replace below swaps out any fragment already shown there.
            if (largeImageContainer == null) {
                final ViewGroup group = new FrameLayout(rootView.getContext());
                group.setId(container);
                group.setFitsSystemWindows(false);
                rootView.addView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                );
            }
        }

        showPageNumber = shouldShowPageNumber;
        shareBarVisible = shouldShowShareBar;
        // With both cleared, onCreate finds imageUrl empty and takes the path with no animated
        // entry, and tryStartTransition would see no start rectangle.
        this.startRect = null;
        this.imageUrl = null;

        // Commit is asynchronous, so onCreate and onCreateView run later on the fragment manager's
        // schedule, not inside this call.
        fm.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(container, this, getClass().getName())
                .commit();
    }

    /**
     * Does nothing once the fragment is no longer added, so repeated calls from tap and drag post
     * the hidden event once per show.
     */
    public void dismiss() {
        if (isAdded()) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, android.R.anim.fade_out)
                    .remove(this)
                    .commit();
            EventBus.getDefault().post(new LargeImageVisibilityEvent(false));
            callback = null;
        }
    }

    /**
     * Argument key shared by newInstance and onCreate for the start page.
     */
    private static final String CURRENT_INDEX = "current_index";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the arguments are checked so runEnterTransition always has an animator.
        imageAnimator = new ImageTransitionAnimator(0L, 300L, this);

        Bundle args = getArguments();
        if (args != null) {
            batchActionHelper = new BatchActionHelper(getContext(), AppCore.getInstance());
            // The activity is cast to AbsActivity, so the host must be one whenever arguments are
            // present.
            shareHelper = new ArticleShareHelper2(((AbsActivity)getActivity()), eventParamHelper,
                    batchActionHelper, 204);
            Parcelable[] parcelables = args.getParcelableArray("image_info_array");
            // After a bundle is restored the array can come back typed as Parcelable[], which
            // would fail a direct cast; the isInstance check turns that case into an empty list
            // instead of a ClassCastException.
            if (ImageInfo[].class.isInstance(parcelables)) {
                imageInfos = (ImageInfo[]) parcelables;
            } else {
                imageInfos = null;
            }
            if (imageInfos == null) {
                imageInfos = new ImageInfo[0];
            }

            // Defaults to 0 when the key is absent; the value is not checked against the array
            // length here.
            currentIndex = args.getInt(CURRENT_INDEX);
            // The early return skips the end of this method, so it posts the visible event itself.
            if (TextUtils.isEmpty(imageUrl)) {
                transitionState = TRANSITION_STATE_NONE;
                EventBus.getDefault().post(new LargeImageVisibilityEvent(true));
                return;
            } else {
                // Marks that an animated entry is still pending; the bitmap load in onCreateView
                // moves it forward.
                transitionState = TRANSITION_STATE_TODO;
            }
        } else {
            // Without arguments there is nothing to show, so the fragment removes itself with no
            // animation.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, 0)
                    .remove(this)
                    .commit();
        }
        // Reached for the pending-transition path and for the self-removal path when arguments are
        // missing.
        EventBus.getDefault().post(new LargeImageVisibilityEvent(true));
    }

    /**
     * Builds the layout, hooks the pager and buttons, installs drag-to-dismiss and starts loading
     * the transition bitmap, whose callbacks feed the transition state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.full_image_dlg, container, false);
        rootLayout = (LargeImageRootRelativeLayout) rootView.findViewById(R.id.full_image_root);
        saveView = rootView.findViewById(R.id.save_textview);
        pageNumberView = (TextView) rootView.findViewById(R.id.page_number);

        imagePager = (ImageViewTouchViewPager) rootView.findViewById(R.id.image_pager);
        sharePicView = (ImageView) rootView.findViewById(R.id.share_pic);
        shareContainer = ((LinearLayout) rootView.findViewById(R.id.share_container));
        bottomShareBar = rootView.findViewById(R.id.bottom_share_bar_container);
        pagerAdapter = new ImagePagerAdapter(getContext());
        pagerAdapter.setImages(imageInfos);
        imagePager.setAdapter(pagerAdapter);
        // Called before the page listener is added, so the initial selection does not reach
        // onPageChanged and lastPosition stays -1.
        imagePager.setCurrentItem(currentIndex, false);
        updatePageNumber(currentIndex);
        // Rebuilds the share row every time the view is created, after clearing any old buttons.
        populateShareButtons();

        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage();
            }
        });

        sharePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPictureClicked();
                }
            }
        });

        bgView = rootView.findViewById(R.id.bg_view);
        transitionView = (SSImageView) rootView.findViewById(R.id.transition_view);
        // transitionDrawable may still be null here; it is set later by the bitmap callback.
        transitionView.setImageDrawable(transitionDrawable);

        // Acts as a null check on the root; the drag helper is told which child is the draggable
        // content (the pager) and which is the background.
        if (rootLayout instanceof LargeImageRootRelativeLayout) {
            rootLayout.setDraggableLargeImageHelper(new DraggableLargeImageHelper(rootLayout));
            rootLayout.setContentViewId(imagePager.getId());
            rootLayout.setBgViewId(bgView.getId());
            //滑动关闭时回调
            DraggableLargeImageHelper.DragListener dragListener = new DraggableLargeImageHelper.DragListener() {
                @Override
                public void onDragProgress(float fraction) {
                    if (isAdded()) {
                    }
                }

                @Override
                public void onDragRestored() {
                }

                // Drag dismissal goes through the same dismiss path as a tap, guarded by isAdded
                // so a late callback after removal does nothing.
                @Override
                public void onDragDismissed() {
                    if (isAdded()) {
                        dismiss();
                        callback = null;
                    }
                }
            };
            rootLayout.setOnDragListener(dragListener);
        }
        // Loads only when the context is an activity that is not destroyed; isDestroyed exists
        // from API 17, so older versions skip that part of the check.
        if (getContext() instanceof Activity &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                        !((Activity)getContext()).isDestroyed())) {
            // The loaded bitmap goes into transitionView and drives the enter transition through
            // the callbacks below.
            ImageLoaderServiceManager.getDefaultLoader().forFragment(this)
                    .asBitmap()
                    .load(imageUrl)
                    .listener(new BitmapLoadCallback() {
                        @Override
                        public void onResourceReady(Object resource, boolean isMemoryHit, ImageRequest request) {
                            onBitmapLoaded((Bitmap) resource, isMemoryHit, request);
                        }

                        // On failure there is no thumbnail to animate, so the pager is shown at
                        // once and the state jumps to done unless no transition was planned.
                        @Override
                        public void onLoadFailed(boolean isMemoryCacheHit, ImageRequest imageRequest) {
                            transitionDrawable = null;
                            if (transitionView != null) {
                                transitionView.setImageDrawable(null);
                                transitionView.setVisibility(View.INVISIBLE);
                                setViewsVisible(true);
                                if (transitionState != TRANSITION_STATE_NONE) {
                                    transitionState = TRANSITION_STATE_DONE;
                                }
                            }
                        }

                        // Wraps the bitmap as the transition drawable and marks it ready; if the
                        // fragment is already resumed the animation starts now, otherwise onStart
                        // advances the state and starts it.
                        public void onBitmapLoaded(Bitmap bitmap, boolean isMemoryHit, ImageRequest request) {
                            try {
                                Context context = getContext();
                                if (context != null) {
                                    transitionDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                    transitionState = TRANSITION_STATE_DRAWABLE_READY;
                                    if (isResumed()) {
                                        transitionState = TRANSITION_STATE_DRAWABLE_READY_AND_STARTED;
                                        tryStartTransition();
                                    }
                                } else {
                                    transitionState = TRANSITION_STATE_DONE;
                                    setViewsVisible(true);
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "", e);
                            }
                        }
                    })
                    .into(transitionView);
        }

        return rootView;
    }

    /**
     * Fills the share row with at most three buttons from ShareProvider; a null list leaves the
     * row empty.
     */
    private void populateShareButtons() {
        shareContainer.removeAllViews();
        shareItems = ShareProvider.getInstance().getFilteredActions(Article.buildShareParams((Article) null, "facebook_story", "whatsapp_apk", "xender"));
        if (shareItems == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance());
        // Stops at three buttons even if more actions are returned, e.g. five actions show only
        // the first three.
        for (int i = 0; i < shareItems.size() && i < 3; i++) {
            final ActionData action = shareItems.get(i);
            SSImageView item = (SSImageView) inflater.inflate(R.layout.picture_share_item, shareContainer, false);
            // A positive getLikeCount() is used as an image resource id and getBadgeCount() as the
            // background resource id, with 7dp padding on each side; other actions get their icon
            // from ShareIconBinder.
            if (action.getLikeCount() > 0) {
                int margin = (int) ViewUtils.dp2px(getContext(), 7);
                item.setPadding(margin, margin, margin, margin);
                item.setImageResource(action.getLikeCount());
                item.setBackgroundResource(action.getBadgeCount());
            } else {
                ShareIconBinder.bindIcon(item, action, 7);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onShare(action, PageEvents.SharePosition.LARGE_IMAGE);
                    }
                }
            });
            shareContainer.addView(item);
        }
    }

    /**
     * With no transition planned the background and pager are shown at once; otherwise the pager
     * stays hidden behind the transition view and the background waits for the animation.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (transitionState == TRANSITION_STATE_NONE) {
            bgView.setVisibility(View.VISIBLE);
            setViewsVisible(true);
        } else {
            setViewsVisible(false);
            bgView.setVisibility(View.INVISIBLE);
            // Covers a bitmap that arrived before the fragment started: the state moves to started
            // and the animation is attempted now.
            if (transitionState == TRANSITION_STATE_DRAWABLE_READY) {
                transitionState = TRANSITION_STATE_DRAWABLE_READY_AND_STARTED;
                tryStartTransition();
            }
        }
    }

    /**
     * Drops the transition bitmap and resets the state to none, so after a restart onStart shows
     * the pager directly instead of replaying the entry.
     */
    @Override
    public void onStop() {
        super.onStop();

        transitionView.clearAnimation();
        transitionView.setImageDrawable(null);
        transitionDrawable = null;
        transitionState = TRANSITION_STATE_NONE;
    }

    /**
     * Posted on every detach, including self-removal in onCreate and normal dismissal.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().post(new DismissEvent());
    }

    /**
     * Resets the zoom of the page being left, e.g. swiping from page 2 to 3 finds the holder whose
     * info is image 2 and zooms it back to scale 1.
     */
    void onPageChanged(int position) {
        if (imagePager == null)
            return;

        updatePageNumber(position);
        int lastIndex = lastPosition;
        lastPosition = position;
        if (lastIndex < 0 || lastIndex >= pagerAdapter.getCount()) {
            // 恢复上次状态时、或首个页面不再进行后续处理
            return;
        }
        // Both lookups return null for out-of-range positions, which ends the method.
        ImageInfo lastImageInfo = pagerAdapter.getImageInfo(lastIndex);
        ImageInfo currentImageInfo = pagerAdapter.getImageInfo(position);
        if (lastImageInfo == null || currentImageInfo == null) {
            return;
        }
        PageHolder lastPageHolder = null;
        PageHolder currentPageHolder = null;
        // Only attached children are searched, and holders are matched by reference, since each
        // holder.info is the same object stored in the adapter list.
        for (int i = 0, n = imagePager.getChildCount(); i < n; i++) {
            Object tag = imagePager.getChildAt(i).getTag();
            PageHolder pageHolder = tag instanceof PageHolder ? (PageHolder) tag : null;
            if (pageHolder != null) {
                if (pageHolder.info == lastImageInfo) {
                    lastPageHolder = pageHolder;
                }
                if (pageHolder.info == currentImageInfo) {
                    currentPageHolder = pageHolder;
                }
            }
        }
        if (lastPageHolder != null && lastPageHolder.imageView.getDrawable() != null) {
            // 停止在大图上的缩放操作，恢复原始缩放比例
            lastPageHolder.imageView.zoomTo(1f, 300f);
        }
    }

    /**
     * Shows a one-based "n/count" label, e.g. position 0 of 5 gives "1/5"; a position of -1, a
     * position at or past count, or an empty adapter gives an empty label.
     */
    private void updatePageNumber(int position) {
        if (pagerAdapter == null || pageNumberView == null) {
            return;
        }

        int count = pagerAdapter.getCount();
        String pageNumberStr = "";
        if (position + 1 > 0 && position + 1 <= count && count > 0) {
            pageNumberStr = (position + 1) + "/" + count;
        }
        pageNumberView.setText(pageNumberStr);
    }

    /**
     * The download runs inside the block handed to AccountSession.requireLogin; the current page
     * is read inside that block, not at the time of the click.
     */
    void downloadImage() {
        if (imagePager == null) {
            return;
        }
        AccountSession.getInstance().requireLogin((AppCompatActivity) getActivity(),
                "favourite",
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        int index = imagePager.getCurrentItem();
                        ImageInfo imageInfo = pagerAdapter.getImageInfo(index);
                        // An index outside the list gives null, so nothing is downloaded.
                        if (imageInfo == null) {
                            return Unit.INSTANCE;
                        }
                        ImageDownloadService.DownloadCallback listener = new ImageDownloadService.DownloadCallback() {
                            @SuppressLint("StringFormatInvalid")
                            @Override
                            public void onDownloadSuccess(File file) {
                                // 下载成功后Toast提示
                                ToastUtils.show(BaseApplication.getInstance().getString(R.string.toast_download_successful,
                                        file.getParent()), 0);
                            }

                            @Override
                            public void onDownloadFailed(String reason, Throwable e) {
                                // 下载失败后Toast提示
                                ToastUtils.show(R.string.toast_download_failed, Toast.LENGTH_SHORT);
                            }
                        };

                        // Downloads the full image URL of the current page; the callback above
                        // only reports the outcome with a toast.
                        ImageDownloadHelper helper = ImageDownloadHelper.getInstance(getContext());
                        helper.download(getActivity(),
                                ImageInfo.getUrlFromImageInfo(imageInfo, false), listener);
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Pager adapter over a copy of the image list that reuses page views: destroyed pages go into
     * recycledViews and are rebound to a new position in createPage.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Used as a stack (addFirst and removeFirst), so the most recently destroyed page is
         * reused first.
         */
        final LinkedList<View> recycledViews = new LinkedList<>();
        final List<ImageInfo> images = new ArrayList<>();

        LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the array rather than keeping it, and treats null as empty before notifying the
         * pager.
         */
        void setImages(ImageInfo[] imageInfos) {
            images.clear();
            if (imageInfos != null) {
                Collections.addAll(images, imageInfos);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns null instead of throwing for positions outside the list, e.g. -1 or the list
         * size.
         */
        public ImageInfo getImageInfo(int position) {
            if (position >= 0 && position < images.size()) {
                return images.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * With no images every page reports POSITION_NONE so the pager drops them all; otherwise
         * the default result keeps pages in place.
         */
        @Override
        public int getItemPosition(Object object) {
            //no images at all
            if (images.isEmpty()) {
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view, so identity is enough.
            return view == object;
        }

        /**
         * Reuses a recycled page view when one is available, otherwise createPage inflates a new
         * one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPage(position,
                    recycledViews.size() > 0 ? recycledViews.removeFirst() : null,
                    container);
            container.addView(view);
            return view;
        }

        /**
         * Removes the page, pushes it for reuse and clears its holder so late callbacks and
         * progress updates no longer match it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object == null) {
                return;
            }

            View pageView = (View) object;
            container.removeView(pageView);
            recycledViews.addFirst(pageView);
            recycleView(pageView);
        }

        /**
         * Inflates and binds a new page or takes the holder from a reused one, then points it at
         * the image at this position and starts its load.
         */
        private View createPage(int position, View reuseView, ViewGroup container) {
            PageHolder holder;
            View rootView;
            if (reuseView == null) {
                holder = new PageHolder();
                rootView = inflater.inflate(R.layout.full_image_page, container, false /*attachToParent*/);
                holder.bindViews(rootView,
                        true);

                rootView.setTag(holder);
            } else {
                rootView = reuseView;
                holder = (PageHolder) rootView.getTag();
            }
            ImageInfo imageInfo = images.get(position);
            // Every field is rewritten because a reused holder still carries state from its
            // previous image.
            holder.loaded = false;
            holder.info = imageInfo;
            holder.key = null;
            if (imageInfo.mKey != null) {
                // Builds the key that handleMsg compares with progress keys, e.g. mKey "k1"
                // becomes "k1.dat".
                holder.key = imageInfo.mKey + ".dat";
            }
            loadImage(holder);
            return rootView;
        }

        /**
         * Clears the holder and resets the touch view's display; views without a PageHolder tag
         * are ignored.
         */
        void recycleView(View rootView) {
            if (rootView == null) {
                return;
            }

            Object tag = rootView.getTag();
            PageHolder holder = tag instanceof PageHolder ? (PageHolder) tag : null;
            if (holder == null) {
                return;
            }
            holder.info = null;
            holder.key = null;
            holder.imageView.resetDisplay();
        }

        /**
         * Hides the image until a result arrives; with no info, or with neither mUri nor
         * loaderLocalUri, the progress view is hidden and nothing is loaded.
         */
        void loadImage(final PageHolder holder) {
            holder.imageView.setVisibility(View.GONE);
            if (holder.info == null || (holder.info.mUri == null && holder.info.loaderLocalUri == null)) {
                holder.progressView.setVisibility(View.GONE);
                return;
            }

            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(0f);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText("");
            holder.retryView.setVisibility(View.GONE);
            // The save button stays disabled until setLoadState reports a successful load.
            setViewEnabled(saveView, false);

            // Captured so the ready callback can tell whether the holder still shows this image.
            final String url = ImageInfo.getUrlFromImageInfo(holder.info, false);

            ImageLoaderServiceManager.getDefaultLoader().forView(holder.imageView)
                    .loadUrl(url)
                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                    .listener(new DrawableLoadCallback() {
                        @Override
                        public void onDrawableFailed(boolean isMemoryCacheHit, ImageRequest imageRequest) {
                            setLoadState(holder, false);

                            Logger.debug(TAG, "onImageLoaded");
                        }

                        @Override
                        public void onDrawableReady(Drawable drawable, boolean isMemoryCacheHit, ImageRequest imageRequest) {
                            // The holder may have been reused for another image before this
                            // callback, so the result is applied only if the holder's current URL
                            // still equals the requested one.
                            if (url.equals(ImageInfo.getUrlFromImageInfo(holder.info, false))) {
                                // setLoadState makes the save button visible, and the next
                                // statement then hides it for local images, so these two steps
                                // must stay in this order.
                                setLoadState(holder, true);

                                Logger.debug(TAG, "onAfterLoad");

                                // 如果是本地图片不显示下载按钮
                                ViewUtils.setVisibility(saveView, TextUtils.isEmpty(holder.info.loaderLocalUri) ?
                                        View.VISIBLE : View.INVISIBLE);
                            }
                        }
                    })
                    .into(holder.imageView);
        }

        /**
         * 显示加载错误图 或 图片本身
         */
        void setLoadState(PageHolder holder, boolean loaded) {
            // Skipped once the fragment is no longer added, since the failure branch needs a
            // context for its toast.
            if (holder == null || !isAdded()) {
                return;
            }

            holder.progressView.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);

            // On failure the save button is hidden and disabled, the image hidden and the retry
            // button shown together with a toast.
            if (!loaded) {
                ViewUtils.setVisibility(saveView, View.GONE);
                holder.imageView.setVisibility(View.GONE);
                setViewEnabled(saveView, false);

                ViewUtils.setVisibility(holder.retryView, View.VISIBLE);
                Toast.makeText(getContext(), R.string.image_loaded_failure, Toast.LENGTH_SHORT).show();
            } else {
                ViewUtils.setVisibility(saveView, View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                setViewEnabled(saveView, true);
            }
        }
    }

    /**
     * Packs the progress into arg1 and the key into obj and sends it through the handler, so the
     * page views are touched only in handleMsg.
     */
    @Override
    public void onProgressUpdate(int progress, String key) {
        Message msg = handler.obtainMessage(MSG_UPDATE_DOWNLOAD_PROGRESS);
        msg.arg1 = progress;
        msg.obj = key;
        handler.sendMessage(msg);
    }

    /**
     * Applies a progress value to every attached page whose key equals the message key, after
     * checking that the pager exists and the fragment is added.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_DOWNLOAD_PROGRESS:
                if (imagePager == null || pagerAdapter == null) {
                    return;
                }
                int progress = msg.arg1;
                String key = (msg.obj instanceof String) ? (String) msg.obj : null;
                if (key == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }

                // Clamps to 0..99, so the label never reaches 100%, e.g. -5 shows 0% and 120 shows
                // 99%.
                if (progress < 0) {
                    progress = 0;
                }

                if (progress >= 100) {
                    progress = 99;
                }

                // Several attached pages can share a key, and each of them is updated.
                for (int i = 0, n = imagePager.getChildCount(); i < n; i++) {
                    View childView = imagePager.getChildAt(i);
                    Object tag = childView.getTag();
                    PageHolder lPageHolder = tag instanceof PageHolder ? (PageHolder) tag : null;
                    if (lPageHolder == null || !key.equals(lPageHolder.key)) {
                        continue;
                    }

                    lPageHolder.progressView.setProgress(progress);
                    lPageHolder.progressText.setText(progress + "%");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs the cleanup in a posted runnable rather than inside the animation callback, then
     * removes the hardware layers and swaps the transition view for the pager.
     */
    @Override
    public void onTransitionEnd() {
        transitionView.post(new Runnable() {
            @Override
            public void run() {
                transitionView.setLayerType(View.LAYER_TYPE_NONE, null);
                bgView.setLayerType(View.LAYER_TYPE_NONE, null);

                transitionView.setVisibility(View.INVISIBLE);
                imagePager.setVisibility(View.VISIBLE);
                pageNumberView.setVisibility(showPageNumber ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Ignored before the adapter exists.
     */
    void retryLoad(PageHolder holder) {
        if (pagerAdapter == null) {
            return;
        }

        pagerAdapter.loadImage(holder);
    }

    /**
     * Null views are ignored, and setEnabled is called only when the state actually changes.
     */
    void setViewEnabled(View view, boolean enabled) {
        if (view != null && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Swaps between the pager and the transition view; the share bar follows shareBarVisible in
     * both cases, and the page number is shown only when visible is true and showPageNumber is
     * set.
     */
    void setViewsVisible(boolean visible) {
        if (visible) {
            transitionView.clearAnimation();
            transitionView.setVisibility(View.INVISIBLE);
            imagePager.setVisibility(View.VISIBLE);
            pageNumberView.setVisibility(showPageNumber ? View.VISIBLE : View.INVISIBLE);
            bottomShareBar.setVisibility(shareBarVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            transitionView.clearAnimation();
            transitionView.setVisibility(View.VISIBLE);
            imagePager.setVisibility(View.INVISIBLE);
            pageNumberView.setVisibility(View.INVISIBLE);
            bottomShareBar.setVisibility(shareBarVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Animates the thumbnail from startRect to its fitted size in the transition view's parent;
     * with an empty or missing rectangle or no drawable it shows the pager at once and marks the
     * state done.
     */
    void runEnterTransition() {
        if (startRect == null || startRect.width() <= 0
                || startRect.height() <= 0
                || transitionDrawable == null) {
            //start rect is not valid, just show the large image
            bgView.setVisibility(View.VISIBLE);
            setViewsVisible(true);
            transitionState = TRANSITION_STATE_DONE;
            return;
        }

        transitionState = TRANSITION_STATE_ANIMATION_STARTED;

        Logger.debug(TAG, "animateTransition: " + Thread.currentThread());

        bgView.setVisibility(View.VISIBLE);
        setViewsVisible(false);

        //start rect, which is in screen space
        Rect from = new Rect(startRect);

        //end rect, in this case is the drawable cache
        float toWidth;

        // The parent's size and screen position define where the image ends up.
        final View targetBounds = (View) transitionView.getParent();

        //it does not need to be thread-safe, the animation runs on main thread
        final int[] location = new int[2];
        targetBounds.getLocationOnScreen(location);

        // Moves the start rectangle from screen coordinates into the parent's coordinates.
        from.offset(-location[0], -location[1]);

        // Chooses the final width: with bounds 1080x1920, a 2000x1000 drawable gives 1080, a
        // 500x3000 one gives 500*1920/3000=320, a 2000x4000 one compares 0.54 with 0.48 and gives
        // 2000*1920/4000=960, and a 400x300 one keeps 400.
        if (transitionDrawable.getIntrinsicWidth() > targetBounds.getWidth() &&
                transitionDrawable.getIntrinsicHeight() <= targetBounds.getHeight()) {
            //按显示框等比例显示
            toWidth = targetBounds.getWidth();
        } else if (transitionDrawable.getIntrinsicWidth() <= targetBounds.getWidth() &&
                transitionDrawable.getIntrinsicHeight() > targetBounds.getHeight()) {
            //按显示框等比例显示
            toWidth = (float) transitionDrawable.getIntrinsicWidth() * targetBounds.getHeight() / transitionDrawable
                    .getIntrinsicHeight();
        } else if (transitionDrawable.getIntrinsicWidth() > targetBounds.getWidth() &&
                transitionDrawable.getIntrinsicHeight() > targetBounds.getHeight()) {
            // 用宽和高的比较结果决定按哪边按原图缩放比例显示
            if ((float) targetBounds.getWidth() / transitionDrawable.getIntrinsicWidth()
                    > (float) targetBounds.getHeight() / transitionDrawable.getIntrinsicHeight()
                    ) {
                // The width ratio is larger, so height is the limiting side and the width is
                // scaled from the bounds height.
                toWidth = (float) transitionDrawable.getIntrinsicWidth() * targetBounds.getHeight()
                        / transitionDrawable.getIntrinsicHeight();
            } else {
                toWidth = targetBounds.getWidth();
            }
        } else {
            //按原图比例显示
            toWidth = transitionDrawable.getIntrinsicWidth();
        }

        final float start_x = from.left;
        final float start_y = from.top;
        // Ratio of thumbnail width to final width, e.g. a 200px wide thumbnail and toWidth 1080
        // give about 0.185.
        final float start_scale_x = from.width() / toWidth;
        // Holds a pixel height, not a ratio: the thumbnail height scaled to the full bounds width,
        // e.g. a 200x150 thumbnail in 1080 wide bounds gives 810.
        final float start_scale_y = from.height() * 1.0f * targetBounds.getWidth() / from.width();

        // Vertical offset that centres that height, e.g. (1920-810)/2 = 555.
        final float position_to_y = (targetBounds.getHeight() - start_scale_y) / 2;
        // End scale, e.g. 1080/960 = 1.125 for the tall 2000x4000 case.
        final float start_scale_to = targetBounds.getWidth() / toWidth;

        transitionView.setImageDrawable(transitionDrawable);
        // Hardware layers are used only while animating; onTransitionEnd sets both views back to
        // no layer.
        transitionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bgView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Pairs each start value with its end value: the scale grows to the end scale, x moves to
        // 0 and y moves to the centring offset.
        final AnimationSet imageAs = imageAnimator.createImageAnimation(start_scale_x, start_scale_to,
                start_x, 0,
                start_y, position_to_y);
        // Fades the background in from transparent to opaque alongside the image.
        final Animation bgAnimation = imageAnimator.createAlphaAnimation(0, 1);

        transitionView.clearAnimation();
        transitionView.startAnimation(imageAs);
        bgView.clearAnimation();
        bgView.startAnimation(bgAnimation);
    }

    /**
     * Acts only in the ready-and-started state, so a second call after the animation has begun
     * does nothing.
     */
    void tryStartTransition() {
        if (transitionState != TRANSITION_STATE_DRAWABLE_READY_AND_STARTED) {
            return;
        }

        if (startRect != null && startRect.width() > 0
                && startRect.height() > 0
                && transitionDrawable != null) {
            // A zero width means layout has not happened yet, and runEnterTransition needs
            // measured bounds, so it waits for the first global layout.
            if (rootLayout.getWidth() <= 0) {
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself before running, using the old method
                                // name below API 16, so the animation starts only once.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES
                                        .JELLY_BEAN) {
                                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                runEnterTransition();
                            }
                        });
            } else {
                runEnterTransition();
            }
        } else {
            bgView.setVisibility(View.VISIBLE);
            setViewsVisible(true);
            transitionState = TRANSITION_STATE_DONE;
        }
    }

    /**
     * URL of the thumbnail bitmap loaded for the transition; an empty value makes onCreate skip
     * the animated entry.
     */
    private String imageUrl;
    /**
     * Bitmap wrapper shown in transitionView during the entry; cleared on load failure and in
     * onStop.
     */
    Drawable transitionDrawable;

    /**
     * Message id for progress updates between onProgressUpdate and handleMsg.
     */
    private static final int MSG_UPDATE_DOWNLOAD_PROGRESS = 257;

    /**
     * Transition states in their normal order: none, pending, bitmap ready, ready and started,
     * animating, done; none and done both mean the pager is shown directly.
     */
    private static final int TRANSITION_STATE_NONE = 0;
    private static final int TRANSITION_STATE_TODO = 1;
    private static final int TRANSITION_STATE_DRAWABLE_READY = 2;
    private static final int TRANSITION_STATE_DRAWABLE_READY_AND_STARTED = 3;
    private static final int TRANSITION_STATE_ANIMATION_STARTED = 4;
    private static final int TRANSITION_STATE_DONE = 5;

    /**
     * Written by onCreate, the bitmap callbacks, onStart, onStop, tryStartTransition and
     * runEnterTransition.
     */
    int transitionState = TRANSITION_STATE_NONE;

    LargeImageRootRelativeLayout rootLayout;
    /*Image transition*/
    View bgView;
    SSImageView transitionView;
    /*Image transition end*/

    private Rect startRect;
    /**
     * Controls the page counter's visibility whenever the pager is shown.
     */
    boolean showPageNumber;
    private boolean shareBarVisible;

    /**
     * Shared by every page's single-tap listener.
     */
    final View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
