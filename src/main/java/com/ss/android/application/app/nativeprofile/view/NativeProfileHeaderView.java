/*
 * The top header of a native profile page, filled in through the ProfileHeader methods.
 * Construction inflates one layout into this RelativeLayout and caches each child view. The bind
 * methods then set the avatar, name, the three counters, the description, the follow and edit
 * buttons and the verification badge. Counters go through NumberFormatter into
 * HeaderDynamicItem.setNum. Getters expose the follow arrow, follow button, its group, the
 * recommendation stub and the report button so outside code can wire them further.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.nativeprofile.ProfileHeader;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.imageloader.base.target.TargetCallback;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.ProfileIcons;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class NativeProfileHeaderView extends RelativeLayout implements ProfileHeader {
    /**
     * Package-private and read from the image-load callback in bindUserInfo.
     */
    SSImageView avatarView;

    private SSTextView nameView;

    private HeaderDynamicItem postItem;
    private HeaderDynamicItem followingItem;
    private HeaderDynamicItem followerItem;

    private View followArrowLayout;
    private SSImageView followArrow;
    private ViewGroup followBtnGroup;
    private FollowButton followBtn;
    private CircularProgressView progressView;
    private TextView editBtn;
    private ShiningView shiningView;

    /**
     * 认证信息，描述 layout
     */
    private FrameLayout authInfoLayout;

    /**
     * 认证信息icon
     */
    private SSImageView authInfoIcon;

    /**
     * 认证信息text
     */
    private SSTextView authInfoText;

    /**
     * 个人简介，描述 layout
     */
    private FrameLayout descriptionLayout;

    /**
     * 个人简介，描述内容
     */
    private AutoCollapseTextView descriptionView;

    private SSImageView reportBtn;
    private ViewStub recommendStub;

    /**
     * Returns the same group as getFollowBtnGroupView.
     */
    public View getFollowBtnGroup() {
        return getFollowBtnGroupView();
    }


    public NativeProfileHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the children become direct children of this view and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.native_profile_header_normal, this, true);
        avatarView = findViewById(R.id.profile_avatar);
        nameView = findViewById(R.id.profile_name);
        postItem = findViewById(R.id.profile_post_item);
        followingItem = findViewById(R.id.profile_following_item);
        followerItem = findViewById(R.id.profile_follower_item);
        followBtnGroup = findViewById(R.id.follow_btn_group);
        followBtn = findViewById(R.id.profile_follow_btn);
        followBtn.setColors(R.color.C3_test, R.color.C0_test);
        progressView = findViewById(R.id.loading_progress_view);
        // The progress view is handed to the follow button here, after both have been looked up.
        followBtn.setProgressView(progressView);
        followArrow = findViewById(R.id.follow_arrow);
        followArrowLayout = findViewById(R.id.follow_arrow_layout);
        editBtn = findViewById(R.id.profile_edit_btn);
        shiningView = findViewById(R.id.shining_view);
        recommendStub = findViewById(R.id.recommend_user_layout_stub);

        authInfoLayout = findViewById(R.id.profile_auth_info_layout);
        authInfoText = findViewById(R.id.profile_auth_info_text);
        authInfoIcon = findViewById(R.id.profile_auth_info_icon);

        descriptionLayout = findViewById(R.id.profile_description_layout);
        descriptionView = findViewById(R.id.profile_description);
        // The description is limited to two lines.
        descriptionView.setMaxLines(2);

        reportBtn = findViewById(R.id.profile_report_btn);
    }

    @Override
    public void setPostCount(int postCount, OnClickListener listener) {
        // If the formatted count is empty, setNum keeps the previous number.
        postItem.setNum(NumberFormatter.format(postCount));
        postItem.setOnClickListener(listener);
    }

    @Override
    public void setFollowingCount(long count, OnClickListener listener) {
        followingItem.setNum(NumberFormatter.format(count));
        followingItem.setOnClickListener(listener);
    }

    @Override
    public void setFollowerCount(long count, OnClickListener listener) {
        followerItem.setNum(NumberFormatter.format(count));
        followerItem.setOnClickListener(listener);
    }

    @Override
    public void bindUserInfo(String iconUrl, String name, String signature, final OnClickListener listener) {
        // With an empty URL nothing is loaded, so the avatar keeps its current image and gets no
        // click listener.
        if (!StringUtils.isEmpty(iconUrl)) {
            ImageLoaderServiceManager.getDefaultLoader()
                    .forContext(getContext())
                    .loadUrl(iconUrl)
                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                    .listener(new TargetCallback<Drawable>() {
                        @Override
                        public void onResult(Drawable drawable, boolean isResultSet, ImageRequest request) {
                            // The click listener is attached only once an image result arrives.
                            avatarView.setImageDrawable(drawable);
                            avatarView.setOnClickListener(listener);
                        }

                        @Override
                        public void onStatus(boolean inProgress, ImageRequest imageRequest) {

                        }

                    }).into(avatarView);
        }

        // A null name becomes empty text.
        nameView.setText(StringUtils.isEmpty(name) ? "" : name);
    }

    @Override
    public void setDescription(String signature) {
        // A whitespace-only signature hides the block; otherwise the untrimmed text is shown.
        if (signature != null && !TextUtils.isEmpty(signature.trim())) {
            ViewUtils.setVisibility(descriptionLayout, VISIBLE);
            descriptionView.setContent(signature);
        } else {
            ViewUtils.setVisibility(descriptionLayout, GONE);
        }
    }

    @Override
    public void bindFollowButton(SocialAccountState state, FollowButton.FollowActionCallback callback,
                                 EventParamHelper eventParamHelper, OnClickListener listener) {
        followBtn.bindStatus(state);
        followBtn.setFollowActionCallBackListener(callback);
        followBtn.setEventParamHelper(eventParamHelper);
    }

    @Override
    public void setFollowVisibility(boolean visible) {
        ViewUtils.setVisibility(followBtn,
                visible ? VISIBLE : GONE);
    }

    @Override
    public void setEditButton(boolean visible, OnClickListener listener) {
        ViewUtils.setVisibility(editBtn,
                visible ? VISIBLE : GONE);
        // The listener is set whether or not the button is visible.
        editBtn.setOnClickListener(listener);
    }

    @Override
    public void setAuthInfo(String userType, OnClickListener listener) {
        // The user type string yields the verify info: its auth_type picks the icon and its
        // auth_info fills the text row.
        AuthorVerifyInfo verifyInfo = UserTypeUtils.getAuthorVerifyInfo(userType);
        ImageUtils.showShining(shiningView, verifyInfo);
        // A square icon of 20dp in pixels; for example, at density 3.0 it is 60 by 60 px.
        int vectorWidth = (int) ViewUtils.dpToPx(getContext(), 20);
        int vectorHeight = vectorWidth;
        Drawable drawable = ProfileIcons.getVectorIcon(getResources(), verifyInfo.auth_type, vectorWidth, vectorHeight);
        // The icon is placed at the end of the name text.
        nameView.setCompoundDrawables(null, null, drawable, null);
        shiningView.setOnClickListener(listener);

        // Empty auth_info hides the row. When the drawable is null, the row keeps whatever icon it
        // showed before.
        if (TextUtils.isEmpty(verifyInfo.auth_info)) {
            ViewUtils.setVisibility(authInfoLayout, GONE);
        } else {
            ViewUtils.setVisibility(authInfoLayout, VISIBLE);
            if (drawable != null) {
                authInfoIcon.setImageDrawable(drawable);
            }
            authInfoText.setText(verifyInfo.auth_info);
        }
    }

    public SSImageView getFollowArrowView() {
        return followArrow;
    }

    public FollowButton getFollowBtn() {
        return followBtn;
    }

    public ViewGroup getFollowBtnGroupView() {
        return followBtnGroup;
    }

    public ViewStub getRecommendWrapperLayoutViewStub() {
        return recommendStub;
    }

    public SSImageView getReportBtn() {
        return reportBtn;
    }

    @Override
    public View getView() {
        // Returns this view, so callers can place the header in their own container.
        return this;
    }
}
