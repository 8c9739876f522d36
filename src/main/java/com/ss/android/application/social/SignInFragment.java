/*
 * Sign-in screen that runs either as a dialog-style page or embedded as a drawer page. onCreate
 * reads the show_as_dialog argument; with no arguments at all, it finishes the host activity at
 * once. onViewCreated then calls initViews, which binds the banner presenter, fills the vertical
 * and horizontal layouts through SignInPlatformPresenter, and applies the legal text. The back
 * button, drag-to-dismiss and onLoginReady finish the host activity, except that in embedded mode
 * with a close listener the back button calls closeListener.refresh() instead. showBanner and hide
 * are the view side handed to the banner presenter, and onNoMinorPlatforms, canSignIn and
 * isLoggedIn serve the platform presenter.
 */
package com.ss.android.application.social;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.util.privacy.PrivacyHelper;
import com.ss.android.application.app.mainpage.MyDrawerLayout;
import com.ss.android.application.app.nativeprofile.DrawerSlideCallback;
import com.ss.android.application.app.nativeprofile.Refreshable;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.ViewContextKt;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class SignInFragment extends AbsFragment implements
        app.banner.BannerView,
        MyDrawerLayout.SlideListener,
        DrawerSlideCallback,
        CommentRootView.CommentRootListener, SignInView {

    public static final String TAG = "r";
    private CommentRootView rootView;
    private SSImageView bannerImage;

    private SSImageView backButton;
    private LinearLayout verticalPlatformLayout;
    private LinearLayout horizontalPlatformLayout;
    private LinearLayout logInLayout;

    private String loginFrom;
    Refreshable closeListener;
    /**
     * Stays true unless readArguments finds show_as_dialog set to false.
     */
    boolean showAsDialog = true;
    private app.banner.MeTabBannerPresenter presenter;
    private SignInPlatformPresenter signInPlatforms;

    /**
     * Returns false only when there are no arguments. In dialog mode login_from comes from the
     * inherited eventParamHelper; embedded mode fixes it to "me_tab".
     */
    private boolean readArguments() {
        final Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        showAsDialog = args.getBoolean("show_as_dialog", true);
        if (showAsDialog) {
            loginFrom = eventParamHelper.getParam("login_from");
        } else {
            loginFrom = "me_tab";
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean success = readArguments();
        // Without arguments the host activity is finished right away, and showAsDialog keeps its
        // default of true.
        if (!success) {
            onLoginReady();
            return;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (CommentRootView) inflater.inflate(R.layout.topbuzz_signin_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        presenter = new app.banner.MeTabBannerPresenter(this, getContext());
        logInLayout = (LinearLayout) rootView.findViewById(R.id.log_in_layout);
        horizontalPlatformLayout = (LinearLayout) rootView.findViewById(R.id.siginin_horizontal_platform_layout);
        verticalPlatformLayout = (LinearLayout) rootView.findViewById(R.id.siginin_vertical_platform_layout);

        backButton = rootView.findViewById(R.id.siginin_back);
        backButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // In dialog mode, or whenever no close listener is set, back closes the activity;
                // embedded with a listener, it asks the listener to refresh instead.
                if (showAsDialog || closeListener == null) {
                    trackClick("Close");
                    onLoginReady();
                } else {
                    closeListener.refresh();
                }
            }
        });
        if (showAsDialog) {
            // The top padding equals the status bar height, so the content starts below the status
            // bar.
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            final View dragView = rootView.findViewById(R.id.comment_drag_view);
            if (dragView != null) {
                try {
                    // A failure to set the background is reported rather than thrown, so the rest
                    // of the view setup still runs.
                    dragView.setBackgroundResource(R.drawable.signin_dialog_fragment_bg);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            ViewContextKt.setDrawableFromResource(backButton, R.drawable.vector_close_dark);
        } else if (closeListener != null) {
            eventParamHelper.putParam("login_from", "me_tab");
            ViewContextKt.setDrawableFromResource(backButton, R.drawable.ic_menu);
        }

        rootView.setInterceptClickListener(new CommentRootView.InterceptClickListener() {
            @Override
            public boolean onClick(View v) {
                return false;
            }
        });
        bannerImage = rootView.findViewById(R.id.banner_pic);
        // Drag gestures on the root view reach canDismissOnDrag and onDragDismiss through this
        // fragment.
        rootView.setOnDragListener(this);
        presenter.bind();
        signInPlatforms = new SignInPlatformPresenter(getContext(), eventParamHelper, this);
        // Spacing is given in dp and converted to pixels for the screen density; for example, 16
        // dp becomes 32 px at density 2.
        signInPlatforms.addMajorPlatforms(verticalPlatformLayout, (int) ViewUtils.dpToPx(getContext(), 16), false);
        signInPlatforms.addMinorPlatforms(horizontalPlatformLayout,
                (int) ViewUtils.dpToPx(getContext(), 8), (int) ViewUtils.dpToPx(getContext(), 56));

        TextView legalView = rootView.findViewById(R.id.legal_text);
        PrivacyHelper.applyLegalText(getContext(), legalView);
    }


    @Override
    public void onLoginReady() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean canDismissOnDrag(View view) {
        // Drag-to-dismiss is allowed only while the fragment is attached and in dialog mode.
        return this.isAdded() && this.showAsDialog;
    }

    @Override
    public void onDragDismiss(View v) {
        if (!this.isAdded()) {
            return;
        }
        trackClick("Back");
        onLoginReady();
        if (this.getActivity() != null) {
            // overridePendingTransition(0, 0) removes the exit animation, so the page disappears
            // at the position where it was dragged.
            getActivity().overridePendingTransition(0, 0);
        }
    }


    void trackClick(final String clickPosition) {
        StatisticManager.getInstance();
    }

    @Override
    public void showBanner(Drawable bitmapDrawable,
                           final View.OnClickListener listener) {
        ViewUtils.setVisibility(bannerImage, View.VISIBLE);
        bannerImage.setImageDrawable(bitmapDrawable);
        bannerImage.setOnClickListener(listener);
    }

    @Override
    public void hide() {
        ViewUtils.setVisibility(bannerImage, View.GONE);
    }


    public void setCloseListener(Refreshable closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public boolean isDrawerSlideAllowed(float x) {
        return true;
    }

    @Override
    public void onDrawerSlide(View forwardView, float percentage) {
        if (forwardView == null || rootView == null) {
            return;
        }
        // Moves the page by the same fraction of the forward view's measured width; for example,
        // 0.5 with a 1080 px width gives 540 px.
        rootView.setTranslationX(percentage * forwardView.getMeasuredWidth());
    }

    @Override
    public void onNoMinorPlatforms() {
        // With no minor platforms the whole log_in_layout is hidden, not only the horizontal row.
        ViewUtils.setVisibility(logInLayout, View.GONE);
    }


    @Override
    public boolean canSignIn() {
        // Sign-in is possible only while an activity is attached and isAlive() reports true.
        return this.getActivity() != null && isAlive();
    }


    @Override
    public boolean isLoggedIn() {
        return showAsDialog;
    }
}
