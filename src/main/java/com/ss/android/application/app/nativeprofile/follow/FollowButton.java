/*
 * A text button that follows or unfollows the account held in mStatus and keeps its label in step
 * with that state. In that SocialAccountState, updateTime carries the media id that every result
 * is matched against, verified mirrors the follow state shown, and hidden marks a blocked account,
 * which shows an unblock label instead. A tap is throttled to 350 ms. It then either asks the
 * block presenter to unblock, or sends a click event, requests login and, on success, asks
 * FollowRequester for the opposite of the current follow state. Request results arrive through
 * onFollowResult, and changes made elsewhere arrive through FollowManager's listener calls. Both
 * go to a RecommendFollowPresenter when one is set, otherwise the button redraws itself.
 */
package com.ss.android.application.app.nativeprofile.follow;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.application.app.nativeprofile.RecommendFollowPresenter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.community.blockuser.BlockUserCallback;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.ViewContextKt;
import com.ss.android.buzz.event.Events;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowButton extends SSTextView implements FollowRequester.FollowResultListener,
    BaseSubscribeManager.SubscribeListener {
    /**
     * @see FollowButton#bindArticle(Article)
     * @see FollowButton#bindStatus(SocialAccountState)
     */
    SocialAccountState mStatus;

    /**
     * Shown in place of the label while a request loads; it may stay null, and the direct uses
     * here check for that.
     */
    private CircularProgressView mProgressView;

    /**
     * These hold colour resource ids, not colour values; setColors replaces the first two.
     */
    private int mNormalTextColor = R.color.white;
    private int mFollowingTextColor = R.color.C3_test;
    private int mBlockedTextColor = R.color.C7_test;

    /**
     * When set, outside changes go to it, and so do follow results once it reports this button as
     * its own, instead of this view updating itself.
     */
    private RecommendFollowPresenter mPresenter;

    /**
     * Told before a follow attempt and after each outcome, including a request that could not be
     * sent.
     */
    FollowActionCallback mActionCallback;

    private Context mContext;
    private FollowRequester mFollowRequester;
    /**
     * Event parameters shared with the caller; sendFollowEvent, combineEventParams and
     * sendFollowResultEvent write into them.
     */
    EventParamHelper mEventParamHelper;
    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        init();
    }

    //callback
    public void setFollowActionCallBackListener(FollowActionCallback callback) {
        mActionCallback = callback;
    }

    private void init() {
        setupClickListener();

        // The requester keeps this button as its only callback, so its results arrive in
        // onFollowResult.
        mFollowRequester = new FollowRequester(mContext);
        mFollowRequester.setCallback(this);

        // Registers for follow and block changes made anywhere through the FollowManager
        // singleton.
        FollowManager.getInstance().addListener(this);
    }

    private void setupClickListener() {
        setClickable(true);
        setOnClickListener(new FollowClickListener(350L));
        // Runs from the constructor while mStatus is still null, so the first label is always the
        // plain follow state.
        updateFollowState(mStatus != null && mStatus.verified);
    }

    public void setProgressView(CircularProgressView progress) {
        mProgressView = progress;
    }

    public void setPresenter(RecommendFollowPresenter presenter) {
        mPresenter = presenter;
    }

    public SocialAccountState getStatus() {
        return mStatus;
    }

    BlockUserCallback mBlockUserPresenter;
    public void setBlockUserPresenter(BlockUserCallback presenter){
        mBlockUserPresenter = presenter;
    }

    /**
     * Shows the spinner with an empty label and clears verified, so the next updateFollowState
     * call draws from a not-followed state.
     */
    public void resetLoadingState() {
        ViewUtils.setVisibility(mProgressView, VISIBLE);
        setText("");
        if (mProgressView != null) {
            mProgressView.setColor(
                ContextCompat.getColor(mContext, R.color.follow_btn_unselected_pressed));
        }

        SocialAccountState status = getStatus();
        if (status != null) {
            status.verified = false;
        }
    }

    public void updateFollowState(boolean isSubscribed) {
        // A blocked account always gets the unblock look, whatever isSubscribed says, because
        // onSubscribeUpdated redraws it with blocked set.
        if(mStatus!=null&&mStatus.hidden){
            onSubscribeUpdated(mStatus.updateTime,true);
            return;
        }
        setVisibility(VISIBLE);
        ViewUtils.setVisibility(mProgressView, GONE);
        setText(isSubscribed ? R.string.subscribe_following : R.string.subscribe_follow);
        setTextColor(
            ContextCompat.getColor(mContext, isSubscribed ? mFollowingTextColor : mNormalTextColor));
        setSelected(isSubscribed);
        setEnabled(true);
        // Keeps verified equal to what is displayed, which the click path reads to choose follow
        // or unfollow.
        if (mStatus != null) {
            mStatus.verified = isSubscribed;
        }
        if (mProgressView != null) {
            mProgressView.setColor(ContextCompat.getColor(mContext,
                isSubscribed ? R.color.follow_btn_unselected_pressed : R.color.white));
        }
    }

    public void bindStatus(SocialAccountState status) {
        if(status==null){
            return;
        }

        // A status with loggedIn set hides the button and is not stored.
        if(status.loggedIn){
            setVisibility(GONE);
            return;
        }

        // The signed-in account's own id also hides the button; in both hide cases mStatus keeps
        // its previous value.
        if (AccountSession.getInstance().getUserId()==status.updateTime) {
            setVisibility(GONE);
            return;
        }
        mStatus=status;
        updateFollowState(mStatus.verified);
    }

    /**
     * Reuses any existing mStatus, so a kept hidden flag forces verified back to false after it is
     * read from the article.
     */
    public void bindArticle(Article article) {
        if (mStatus == null) {
            mStatus = new SocialAccountState();
        }
        mStatus.updateTime = article.mMediaId;
        // Only an mUserSubscription of exactly 1 counts as followed.
        boolean verified = article.mUserSubscription == 1;
        mStatus.verified = verified;
        mStatus.accountId = article.getAuthorAvatarUrl();

        if (mStatus.hidden) {
            mStatus.verified = false;
        }

        // Without a subscribe item the button is hidden; with one, it is hidden for the signed-in
        // user's own source and otherwise drawn through bindStatus.
        if (article.mSubscribeItem != null) {
            mStatus.displayName = article.mSubscribeItem.getSourceName();
            if (TextUtils.isEmpty(mStatus.accountId)) {
                mStatus.accountId = article.mSubscribeItem.getIconUrl();
            }
            if (article.mSubscribeItem.getSourceId() == AccountSession.getInstance().getUserId()) {
                setVisibility(GONE);
            } else {
                bindStatus(mStatus);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setEventParamHelper(EventParamHelper eventParamHelper) {
        this.mEventParamHelper = eventParamHelper;
    }

    void performFollow() {
        if (mStatus == null) {
            return;
        }
        setEnabled(false);
        // The target is the opposite of verified, so a followed account asks for unfollow. The
        // button stays disabled until a result arrives. A request that cannot be sent, for example
        // with no network, re-enables it at once and reports failure to the callback.
        if (!mFollowRequester.sendFollowRequest(mStatus, !mStatus.verified, mContext)) {
            setEnabled(true);
            if (mActionCallback != null) {
                mActionCallback.onFollowRequested(false, mStatus);
            }
        }
    }

    public long getUserId() {
        // 0 stands for no bound account.
        return mStatus != null ? mStatus.updateTime : 0l;
    }

    public void setColors(int followingColor, int normalColor) {
        mNormalTextColor = normalColor;
        mFollowingTextColor = followingColor;
        // Repaints only when a status exists; otherwise the new colours apply at the next update.
        if (mStatus != null) {
            updateFollowState(mStatus.verified);
        }
    }

    /**
     * 关注请求回调
     */
    @Override
    public void onFollowResult(boolean success, boolean isBanned, long mediaId, boolean follow) {
        // Results for any id other than the bound account are ignored.
        if (mStatus != null && mediaId == mStatus.updateTime) {
            // When the presenter owns this button, it updates the view state, and the button only
            // sends the result event.
            if (mPresenter != null && mPresenter.isFollowButton(this)) {
                mPresenter.updateFollowState(success, isBanned, mediaId, follow);
                // The result event goes out for a successful follow or a failed unfollow; for
                // example follow false with success true sends nothing.
                if ((follow && success) || (!follow && !success)) {
                    sendFollowResultEvent(success, isBanned);
                }
                return;
            }

            handleFollowResult(success, isBanned, mediaId, follow);

        }
    }

    public void handleFollowResult(boolean success, boolean isBanned, long mediaId,
        boolean follow){
        if (mStatus != null && mediaId == mStatus.updateTime) {
            // Re-enabled after every result, but verified and the label change only on success, so
            // a failure keeps the old state.
            setEnabled(true);
            if (success) {
                mStatus.verified = follow;
                updateFollowState(follow);
            }
            if (mActionCallback != null) {
                mActionCallback.onFollowRequested(success, mStatus);
            }
            if ((follow && success) || (!follow && !success)) {
                sendFollowResultEvent(success, isBanned);
            }
        }
    }

    /**
     * Adds the V3 fields to a click event. Non-empty ids from mEventParamHelper go into an ordered
     * map. The log extra JSON gets a single Impr ID, taken in this order: recommend_card_impr_id,
     * then the log's own key with a space, then its impr_id key, then the helper's impr_id. When
     * one of the first three is used, it is also stored back into the helper as impr_id.
     */
    private void combineEventParams(AppEvents.SubscribeEvent event, String logExtra) {
        String imprId = mEventParamHelper.getParam("recommend_card_impr_id");
        String itemId = mEventParamHelper.getParam("EVENT_PARAM_ITEM_ID");
        String groupId = mEventParamHelper.getParam("EVENT_PARAM_GROUP_ID");
        String aggrType = mEventParamHelper.getParam("EVENT_PARAM_AGGR_TYPE");

        Map params = new LinkedHashMap<String, Object>();

        if (!TextUtils.isEmpty(imprId)) {
            params.put("impr_id", imprId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            params.put("Item ID", itemId);
        }
        if (!TextUtils.isEmpty(groupId)) {
            params.put("Group ID", groupId);
        }
        if (!TextUtils.isEmpty(aggrType)) {
            params.put("Aggr Type", aggrType);
        }

        // An empty logExtra skips the JSON step, so only the map is combined.
        if (!TextUtils.isEmpty(logExtra)) {
            try {
                JSONObject j = new JSONObject(logExtra);
                if (!TextUtils.isEmpty(imprId)) {
                    if (j.has("impr id")) {
                        j.remove("impr id");
                    }
                    if (j.has("impr_id")) {
                        j.remove("impr_id");
                    }
                    j.put("Impr ID", imprId);
                    mEventParamHelper.put("impr_id", imprId);
                }else {
                    String itemImprId = j.optString("impr id");
                    if (!TextUtils.isEmpty(itemImprId)) {
                        j.remove("impr id");

                        j.put("Impr ID", itemImprId);
                        mEventParamHelper.put("impr_id", itemImprId);
                    } else {
                        String imprIdUpLine = j.optString("impr_id");
                        if (!TextUtils.isEmpty(imprIdUpLine)) {
                            j.put("Impr ID", imprIdUpLine);
                            mEventParamHelper.put("impr_id", imprIdUpLine);
                            j.remove("impr_id");
                        } else {
                            j.put("Impr ID", mEventParamHelper.getString("impr_id", ""));
                        }
                    }
                }
                event.combineJsonObjectV3(j);
            } catch (JSONException e) {
                e.printStackTrace();
                event.combineJsonObjectV3(logExtra);
            }
        }
        event.combineMapV3(params);
    }

    /**
     * Called from the tap before login, so isSelected still shows the state before the request:
     * selected sends an unfollow click, otherwise a follow click.
     */
    void sendFollowEvent() {
        // Without event parameters no click event is sent, though the follow itself still goes
        // ahead.
        if(mEventParamHelper == null){
            return;
        }
        String logExtra = mEventParamHelper.getString("log_extra_v1","");

        int loginStatus = AccountSession.getInstance().isLoggedIn() ? 1 : 0;
        mEventParamHelper.put("login_status", loginStatus);

        mEventParamHelper.put("media_id", mStatus.updateTime);
        // displayName may hold HTML, so it is reduced to plain text for the event.
        mEventParamHelper.put("media_name", Html.fromHtml(mStatus.displayName).toString());

        if (isSelected()) {
            AppEvents.UnfollowClickEvent unfollowEvent = new AppEvents.UnfollowClickEvent();
            unfollowEvent.mSubscribeSourceId = String.valueOf(mStatus.updateTime);
            unfollowEvent.mPosition = mEventParamHelper.getString("position", "");
            unfollowEvent.mSource = mEventParamHelper.getString("follow_source", "");
            combineEventParams(unfollowEvent, logExtra);
            StatisticManager.sendEvent(BaseApplication.getInstance(),unfollowEvent);
            // Each click is sent twice, once as built and once converted through toV3 with the
            // helper.
            StatisticManager.sendEvent(BaseApplication.getInstance(), unfollowEvent.toV3(mEventParamHelper));
        } else {
            AppEvents.FollowClickEvent followEvent = new AppEvents.FollowClickEvent();
            followEvent.mSubscribeSourceId = String.valueOf(mStatus.updateTime);
            followEvent.mPosition = mEventParamHelper.getString("position", "");
            followEvent.mSource = mEventParamHelper.getString("follow_source", "");
            combineEventParams(followEvent, logExtra);
            StatisticManager.sendEvent(BaseApplication.getInstance(),followEvent);
            StatisticManager.sendEvent(BaseApplication.getInstance(), followEvent.toV3(mEventParamHelper));
        }
    }

    /**
     * 事件上报--关注是否成功
     */
    private void sendFollowResultEvent(boolean success, boolean isBanned) {
        String result = success ? "success" : "fail";
        // Falls back to the hosting AbsActivity's parameters and keeps them in this button for
        // later events.
        if (this.mEventParamHelper == null) {
            AppCompatActivity activity = ViewContextKt.findActivity(getContext());
            if (activity instanceof AbsActivity) {
                this.mEventParamHelper = ((AbsActivity) activity).getEventParamHelper();
            }
        }
        if (mEventParamHelper != null) {
            this.mEventParamHelper.put("is_banned", isBanned ? 1 : 0);
            this.mEventParamHelper.put("follow_result", result);
        }
        // Sent even when no parameters were found, in which case a null helper is passed.
        StatisticManager.sendEvent(getContext(), new Events.RtFollowResult(mEventParamHelper, true));
    }

    /**
     * 其他地方关注/取消关注时,更新本按钮状态
     */
    @Override
    public void onSubscribeChanged(long mediaId, boolean isSubscribed) {
        if(mStatus==null){
            return;
        }
        boolean ok = mediaId == mStatus.updateTime;
        // Any presenter takes the change here, whether or not it owns this button; the button
        // repaints itself only when there is none.
        if (ok && mPresenter != null) {
            mPresenter.onFollowChanged(this, mediaId, isSubscribed);
        } else if (ok) {
            updateFollowState(isSubscribed);
        }
    }

    @Override
    public void onSubscribeUpdated(long mediaId, boolean blocked) {
        if(mStatus==null){
            return;
        }
        if(mediaId!=mStatus.updateTime){
            return;
        }
        setVisibility(VISIBLE);
        ViewUtils.setVisibility(mProgressView, GONE);
        setText(blocked?R.string.unblock_user_title: R.string.subscribe_follow);
        setTextColor(ContextCompat.getColor(mContext, blocked?mBlockedTextColor:mNormalTextColor));
        setSelected(blocked);
        setEnabled(true);
        if (mStatus != null) {
            mStatus.hidden = blocked;
            mStatus.verified = false;
        }
        if (mProgressView != null) {
            mProgressView.setColor(ContextCompat.getColor(mContext,
                blocked ? R.color.follow_btn_unselected_pressed : R.color.white));
        }
    }

    public void refreshAfterBlockCheck(long mediaId,boolean isSubscribed) {
        if(mStatus==null){
            return;
        }
        // Expected only for accounts that are not blocked; a blocked one is reported and left
        // unchanged.
        if(mediaId==mStatus.updateTime){
            if(mStatus.hidden){
                ErrorReporter.report(new RuntimeException("Unexpected here!"));
                return;
            }
            updateFollowState(isSubscribed);
        }
    }

    private class FollowClickListener extends ThrottledClickListener {

        FollowClickListener(long throttledMilSecs) {
            super(throttledMilSecs);
        }

        @Override
        public void onThrottledClick(View v) {
            // A missing status, or one with enabled unset, ignores the tap.
            if(mStatus==null||!mStatus.enabled){
                return;
            }
            // A blocked account turns the tap into an unblock request, and no follow happens.
            if(blockIfNeeded()){
                return;
            }

            if(mActionCallback!=null){
                mActionCallback.onBeforeFollow(mStatus);
            }

            sendFollowEvent();

            // The action given to login is based on the state before it flips.
            String action = mStatus.verified ? "unfollow" : "follow";

            // The follow only proceeds when login reports success; the click event has already
            // been sent either way.
            AccountSession.getInstance().requestLogin(getContext(),
                action,
                mEventParamHelper,
                res -> {
                    onLoginResult(res);
                });
        }

        private void onLoginResult(boolean res) {
            if (res) {
                performFollow();
            }
        }

        private boolean blockIfNeeded(){
            SocialAccountState state = getStatus();
            if(state!=null&&state.hidden){
                // With no block presenter the error is reported and the tap falls through to a
                // normal follow.
                if(mBlockUserPresenter==null){
                    ErrorReporter.report(new RuntimeException("Unexpected mBlockUserPresenter == null"));
                    return false;
                }

                mBlockUserPresenter.changeBlockState(false, state.displayName, state.updateTime);
                return true;
            }
            return false;
        }
    }

    /**
     * The boolean returned by onFollowRequested is not read by this class.
     */
    public interface FollowActionCallback {

        void onBeforeFollow(SocialAccountState state);

        boolean onFollowRequested(boolean success, SocialAccountState status);
    }
}
