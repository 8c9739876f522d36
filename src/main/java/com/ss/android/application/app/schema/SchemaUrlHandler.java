/*
 * Routes bridge URIs from a web page to native actions: handleUri first lets the base bridge see
 * the URI, then dispatches on the host to a handler that opens screens, shares content, prompts
 * login, updates follow state or runs a network request for the page. Most handlers read query
 * parameters, do their work, and answer the page through sendCallback under the name given in the
 * "callback" parameter. Native code can also observe request and share-article results through the
 * chained RequestCallback. The shareExtra field carries a page's share log data from handleShare
 * to the asynchronous share listener callbacks, so share reports for one bridge instance share
 * that object.
 */
package com.ss.android.application.app.schema;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.ss.android.application.app.alert.AlertManager;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.AppEvents.ArticleShareEventData;
import com.ss.android.application.app.stats.events.CameraClickEvent;
import com.ss.android.framework.statistic.event.AppEvents.ShareEventData;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.app.nativeprofile.entry.ProfileIntentBuilder;
import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypeChecker;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.DetailEvents;
import com.ss.android.application.article.detail.DetailRouter;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.application.article.feed.service.ModuleServiceDelegate;
import com.ss.android.application.article.local.CityRouter;
import com.ss.android.application.article.share.ShareChannelNames;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.application.article.share.base.ShareConfig;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.subscribe.SubscribeRoutes;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.application.social.TwitterManager;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.application.ugc.UgcCameraLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event.Events;
import com.ss.android.buzz.feed.component.follow.FollowStateStore;
import com.ss.android.buzz.router.UriParamsKt;
import com.ss.android.framework.hybird.HybridBridge;
import com.ss.android.framework.maps.MapsLauncher;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareCallback;
import com.ss.android.share.ShareException;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SchemaUrlHandler extends HybridBridge {
    /**
     * Native listener for bridge results. type is the JS callback name for network requests, or
     * "shareArticle" for share-article requests. params holds "key" and sometimes "queryData", or
     * "type" and "position".
     */
    public interface RequestCallback {
        void onRequestResult(boolean success, Map<String, String> params, String type);
    }

    /**
     * Head of the callback chain. setCallback replaces the whole chain, while addRequestCallback
     * wraps whatever is here. Null means no native listener, and every caller checks for that
     * first.
     */
    public RequestCallback callback;
    /**
     * Set only while handlePreventScroll runs, so a preventScroll URI that arrives during that
     * call is ignored rather than handled again.
     */
    private boolean preventingScroll = false;
    /**
     * Log data from the last handleShare call, parsed from its log_extra. The share listener adds
     * system_share_channel to it, creating it if null, so the key stays for later reports on this
     * instance.
     */
    public JSONObject shareExtra = null;

    public SchemaUrlHandler(Context context, WebView webview, StatEvent stat) {
        super(context, webview, stat);
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /** Another callback that gets the request results too, after the ones set before it. */
    public void addRequestCallback(final RequestCallback added) {
        // The earlier chain is captured before the field changes. The new lambda therefore calls
        // it first and then the added callback, and repeated calls nest in the order they were
        // added.
        final RequestCallback previous = callback;
        if (previous == null) {
            callback = added;
        } else {
            callback = (success, params, type) -> {
                previous.onRequestResult(success, params, type);
                added.onRequestResult(success, params, type);
            };
        }
    }

    /** Whether uri is one of the app's bridge schemes (bytedance://, sslocal://) that handleUri takes. */
    public boolean canHandleUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "bytedance".equals(scheme) || "sslocal".equals(scheme);
    }

    @Override
    public boolean handleUri(Uri data) {
        // The base handler always runs first. Its result is returned only for hosts this class
        // does not know. Every host matched below reports true, whatever the base said.
        boolean handled = super.handleUri(data);
        String host = data.getHost();
        if ("updateCategory".equals(host)) {
            handleUpdateCategory(data);
        } else if ("webview".equals(host)) {
            openWebview(data);
        } else if ("request".equals(host)) {
            handleRequest(data);
        } else if ("user_profile".equals(host)) {
            openUserProfile(data);
        } else if ("location".equals(host)) {
            openLocation(data);
        } else if ("detail".equals(host)) {
            openDetail(data);
        } else if ("post_detail".equals(host)) {
            openPostDetail(data);
        } else if ("back".equals(host)) {
            handleBack(data);
        } else if ("share".equals(host)) {
            handleShare(data);
        } else if ("shareArticle".equals(host)) {
            handleShareArticle(data);
        } else if ("recordUGCVideo".equals(host)) {
            recordUgcVideo(data);
        } else if ("tip".equals(host)) {
            showTip(data);
        } else if ("alert".equals(host)) {
            showAlert(data);
        } else if("navigator".equals(host)){
            openNavigator(data);
        } else if ("explore".equals(host)) {
            openExplore();
        } else if ("preventScroll".equals(host)) {
            // A preventScroll request is dropped while a previous one is still inside
            // handlePreventScroll.
            if (!preventingScroll) {
                handlePreventScroll(data);
            }
        } else if ("googlemap".equals(host)) {
            openGoogleMap(data);
        } else if ("topicDetail".equals(host)) {
            openTopicDetail(data);
        } else if ("check_login".equals(host)) {
            handleCheckLogin(data);
        } else if ("follow_media".equals(host)) {
            handleFollowMedia(data);
        } else {
            return handled;
        }
        return true;
    }

    private void handleFollowMedia(Uri data) {
        final String callbackName = getParam(data, "callback");
        final long  mediaId = getParamLong(data, "media_id", 0L);
        // action must be present. Any value other than "subscribe" is treated as an unsubscribe
        // request.
        boolean isSubscribe = getParam(data, "action").equals("subscribe");
        FollowManager followManager = FollowManager.getInstance();

        SubscribeListItem item = new SubscribeListItem();
        item.setSourceId(mediaId);
        final boolean subscribe = isSubscribe;
        // Login is requested first. The subscription change only runs when that login succeeds,
        // and in every path the page gets a result built by buildSubscribeResult.
        AccountSession.getInstance().requestLogin(getContext(),
                "follow", getEventParams(), new AccountSession.LoginResultCallback() {
                    @Override
                    public void onResult(boolean isLogin) {
                        if (isLogin) {
                            followManager.updateSubscription(subscribe, item, new SubscribeApi.SubscribeCallback() {
                                @Override
                                public void onResult(boolean success, long mediaId, boolean isSubscribe) {
                                    if (!success) {
                                        ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT);
                                    }

                                    JSONObject object = buildSubscribeResult(success, mediaId, subscribe);
                                    sendCallback(callbackName, object);
                                }

                                @Override
                                public void onDone() {
                                    JSONObject object = buildSubscribeResult(false, mediaId, subscribe);
                                    sendCallback(callbackName, object);
                                }
                            });
                        } else {
                            JSONObject object = buildSubscribeResult(false, mediaId, subscribe);
                            sendCallback(callbackName, object);
                        }
                    }
                });
    }

    /**
     * On success, isSubscribed echoes the requested state. On failure it reports the opposite, the
     * state the item is assumed to keep. For example, a failed subscribe for media 42 gives
     * media_id "42", isSubscribed false, message "fail". media_id is always sent as a string.
     */
    JSONObject buildSubscribeResult(boolean success, long mediaId, boolean isSubscribe) {
        JSONObject result = new JSONObject();

        if (success) {
            try {
                result.put("media_id", "" + mediaId);
                result.put("isSubscribed", isSubscribe);
                result.put("message", "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result.put("media_id", "" + mediaId);
                result.put("isSubscribed", !isSubscribe);
                result.put("message", "fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private void handleCheckLogin(Uri data) {
        final String callbackName = getParam(data, "callback");
        String popup = getParam(data, "popup");
        String where = getParam(data, "login_from");
        final JSONObject object = new JSONObject();
        // Only popup exactly "1" shows the login flow and reports its outcome. Any other value
        // reports the current login state at once without prompting. Either way the page gets
        // login as 1 or 0.
        if (popup.equals("1")) {
            AccountSession.getInstance().requestLogin(getContext(),
                    where, getEventParams(), login -> {
                        reportLogin(object, callbackName, login);
                    });
        } else {
            boolean login = AccountSession.getInstance().isLoggedIn();
            try {
                object.put("login", login ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendCallback(callbackName, object);
        }
    }

    /**
     * Fills the shared object with the outcome of the login prompt, then sends it under the page's
     * callback name.
     */
    private void reportLogin(JSONObject object, String callbackName, boolean login) {
        try {
            object.put("login", login ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCallback(callbackName, object);
    }

    private void openGoogleMap(Uri data) {
        Activity activity = getActivity();
        String keyword = getParam(data, "keyword");
        if (null != activity) {
            MapsLauncher.Companion.openMap(activity, keyword);
        }
    }

    private void openTopicDetail(Uri data) {
        try {
            String id = getParam(data, "topic_id");
            String log_extra = getParam(data, "log_extra");
            // A missing or empty topic_id ends the request silently. A non-numeric id fails later
            // in Long.valueOf and is swallowed by the outer catch.
            if (id == null || id.isEmpty()) {
                return;
            }

            EventParamHelper helper = new EventParamHelper(getEventParams(), getClass().getName() + System.currentTimeMillis());
            String imprId = getParam(data, "impr_id");
            // impr_id comes from the query when present. Otherwise it comes from the log_extra
            // JSON, where optString yields "" for a missing key, so an empty impr_id can be
            // stored. Malformed or absent log_extra is ignored.
            if (!TextUtils.isEmpty(imprId)) {
                helper.put("impr_id", imprId);
            } else {
                try {
                    JSONObject patamsInnerObj = new JSONObject(log_extra);
                    String imprIdInner = patamsInnerObj.optString("impr_id");
                    if (imprIdInner != null) {
                        helper.put("impr_id", imprIdInner);
                    }
                } catch (Exception e) {
                }
            }
            String enterFrom = getParam(data, "enter_from");
            if (enterFrom != null) {
                helper.put("enter_from", enterFrom);
            }
            String topicClickBy = getParam(data, "topic_click_by");
            if (topicClickBy != null) {
                helper.put("topic_click_by", topicClickBy);
            }

            TopicManager.getInstance().launchTopic(getActivity(), Long.valueOf(id), helper);

        } catch (Exception e) {
        }
    }

    private void openUserProfile(Uri data) {
        try {
            String userId = data.getQueryParameter("user_id");
            // user_id must parse as a long. A missing or non-numeric id throws, and the outer
            // catch drops the whole request without opening anything.
            long mediaId = Long.parseLong(userId);
            String tab = data.getQueryParameter("target_tab");

            String logPb = data.getQueryParameter("log_pb");
            String impId = data.getQueryParameter("impr_id");
            EventParamHelper helper = new EventParamHelper(getEventParams(), "ArticleJSBridge");
            helper.put("log_extra_v1", logExtra);

            if (!TextUtils.isEmpty(impId)) {
                helper.put("recommend_card_impr_id", impId);
            }

            String click_by = getParam(data, "click_by");
            if (!TextUtils.isEmpty(click_by)) {
                helper.put("enter_profile_click_by", click_by);
            }

            String enter_position = getParam(data, "position");
            if (!TextUtils.isEmpty(enter_position)) {
                helper.put("enter_profile_position", enter_position);
            }

            String group_id = getParam(data, "group_id");
            if (!TextUtils.isEmpty(group_id)) {
                helper.put("group_id", group_id);
            }

            String item_id = getParam(data, "item_id");
            if (!TextUtils.isEmpty(item_id)) {
                helper.put("item_id", item_id);
            }

            String article_class = getParam(data, "article_class");
            if (!TextUtils.isEmpty(article_class)) {
                helper.put("article_class", article_class);
            }

            String article_sub_class = getParam(data, "article_sub_class");
            if (!TextUtils.isEmpty(article_sub_class)) {
                helper.put("article_sub_class", article_sub_class);
            }

            String category_name = getParam(data, "category_name");
            if (!TextUtils.isEmpty(category_name)) {
                helper.put("category_name", category_name);
            }

            String enter_from = getParam(data, "enter_from");
            if (!TextUtils.isEmpty(enter_from)) {
                helper.put("enter_from", enter_from);
            }

            String media_id = getParam(data, "media_id");
            if (!TextUtils.isEmpty(media_id)) {
                helper.put("media_id", media_id);
            }

            String is_wtt = getParam(data, "is_wtt");
            if (!TextUtils.isEmpty(is_wtt)) {
                helper.put("is_wtt", is_wtt);
            }

            // The click source falls back to log_pb's click_by only when the query gave none. In
            // that case it is stored under both click_by and enter_profile_click_by. Bad log_pb
            // JSON is reported and the launch still proceeds.
            if (TextUtils.isEmpty(click_by) && !TextUtils.isEmpty(logPb)) {
                try {
                    JSONObject jsonObject = new JSONObject(logPb);
                    String logPbClickBy = jsonObject.optString("click_by");
                    if (!TextUtils.isEmpty(logPbClickBy)) {
                        helper.put("click_by", logPbClickBy);
                        helper.put("enter_profile_click_by", logPbClickBy);
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }

            ProfileIntentBuilder.create(getActivity())
                    .setUserId(mediaId).setUserName((String) null)
                    .setAvatarUrl((String) null).setTargetTab(tab)
                    .setLogPb(logPb).launch(helper);
        } catch (Exception e) {
        }
    }

    private void recordUgcVideo(Uri data) {
        Activity activity = getActivity();
        // The camera launcher needs an AbsActivity, so other hosts do nothing and send no events.
        if (!(activity instanceof AbsActivity)) {
            return;
        }

        CameraClickEvent cameraClickEvent = new CameraClickEvent();
        cameraClickEvent.viewSection = "js_bridge";
        // The same click event is sent twice: first as is, then converted with the helper's
        // js_bridge and camera parameters.
        StatisticManager.sendEvent(BaseApplication.getInstance(), cameraClickEvent);

        EventParamHelper helper = new EventParamHelper(getEventParams(), SchemaUrlHandler.class.getName());
        helper.put("ugc_enter_click_by", "js_bridge");
        helper.put("publish_type", "camera");

        StatisticManager.sendEvent(BaseApplication.getInstance(), cameraClickEvent.toV3(helper));
        UgcCameraLauncher.getInstance().openCamera((AbsActivity)activity, helper);
    }

    private void handleShare(Uri data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final String title = getParam(data, "title");
        final String url = getParam(data, "url");
        final String logExtra = getParam(data, "log_extra");

        // Defaults used when type is absent: channel 7 named "system", with no pre-share report.
        int shareChannel = 7;
        String channelName = "system";
        // only known channels are reported before sharing
        boolean shouldReport = true;

        String type = getParam(data, "type");
        if (type == null) {
            shouldReport = false;
        } else if (type.equals("link")) {
            shareChannel = 13;
            channelName = "copy";
        } else if (type.equals("invite_page_share_dialog")) {
            shareChannel = 23;
            channelName = "invite_page_share_dialog";
            shouldReport = false;
        } else {
            // Known names are matched case-insensitively and also become the channel name. For
            // example, type "EMAIL" gives channel 6, name "email", and a report. An unknown type
            // keeps channel 7, takes its own lowercased text as the name, and is not reported.
            switch (type.toLowerCase()) {
                case "facebook":
                    shareChannel = 0;
                    break;
                case "facebookstory":
                    shareChannel = 27;
                    break;
                case "messenger":
                    shareChannel = 2;
                    break;
                case "twitter":
                    shareChannel = 1;
                    break;
                case "whatsapp":
                    shareChannel = 3;
                    break;
                case "line":
                    shareChannel = 4;
                    break;
                case "email":
                    shareChannel = 6;
                    break;
                case "message":
                    shareChannel = 5;
                    break;
                case "kakaotalk":
                    shareChannel = 24;
                    break;
                case "kakaostory":
                    shareChannel = 25;
                    break;
                case "band":
                    shareChannel = 26;
                    break;
                default:
                    shouldReport = false;
                    break;
            }

            channelName = type.toLowerCase();
        }

        // Reporting happens before the share is performed. If log_extra is not valid JSON, the
        // exception is logged, no report is sent, and shareExtra keeps its earlier value.
        if (shouldReport) {
            try {
                shareExtra = new JSONObject(logExtra);
                reportSystemShare(channelName, shareExtra, BaseApplication.getInstance(), null);
            } catch (JSONException e) {

                CrashReporter.logException(e);
            }
        }

        // A copy link puts "[title] url" on the clipboard, or just url when title is empty. For
        // example, title "News" and url "u" give "[News] u". The copied toast is shown even when
        // url was empty and nothing was copied.
        if (shareChannel == 13) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    String shareContent = TextUtils.isEmpty(title) ? url : "[" + title + "] " + url;
                    ClipData clipData = ClipData.newPlainText("share_url", shareContent);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clipData);
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
            ToastUtils.show(getActivity().getString(R.string.copied), Toast.LENGTH_SHORT);
        } else if (shareChannel == 23) {
            // The invite dialog type hands the whole original URI to the scheme router instead of
            // sharing here.
            SchemeRouter.getInstance().openScheme(getActivity(), data.toString(), getEventParams());
            return;
        } else {
            Article item = Article.createFromShare(url, title);
            ShareConfig config = ShareConfig.getInstance();
            // Every other channel builds a share summary from a temporary article and runs it
            // through the proxy activity. The listener below then reports the outcome. When no
            // share config exists, 0 is passed as the one-key-share setting.
            ShareProxyActivity.start(activity, item.buildShareSummary(activity, shareChannel, (null != config ? config.getOneKeyShareToPlatform() : 0), PageEvents.SharePosition.WEBVIEW, true), shareListener);
        }
    }

    /**
     * Sends the share-start event twice, once in the older format and once converted with the
     * page's event params. logExtra is merged into both. shareSummary may be null, leaving the
     * system share channel unset.
     */
    void reportSystemShare(String type, JSONObject logExtra,
                           Context context, IShareSummary shareSummary) {
        ArticleShareEventData shareEvent = new ArticleShareEventData();
        shareEvent.mArticleShareType = type;
        shareEvent.mSystemShareChannel = shareSummary == null ? null : shareSummary.getSystemShareChannel();
        shareEvent.combineJsonObjectV3(logExtra);
        shareEvent.combineEvent(getStat());

        // mIsSilent is 1 only when the type is one of the two social channels checked here and the
        // user is logged into that channel. Otherwise it is 0.
        if (shareEvent.mArticleShareType != null &&
                (shareEvent.mArticleShareType.equals("facebook") && FacebookManager.isLoggedIn() ||
                        shareEvent.mArticleShareType.equals("twitter") && TwitterManager.getInstance().isLoggedIn())) {
            shareEvent.mIsSilent = 1;
        } else {
            shareEvent.mIsSilent = 0;
        }

        StatisticManager.sendEvent(context, shareEvent);

        BaseStatisticEvent shareEventV3 = shareEvent.toV3(getEventParams());
        if (logExtra != null) {
            shareEventV3.combineJsonObjectV3(logExtra.toString());
        }

        StatisticManager.sendEvent(context, shareEventV3);
    }

    /**
     * Reports the share outcome ("success", "fail" or "cancel") with the same silent-share rule
     * and the same two event formats as reportSystemShare. It also sends the result event from the
     * Events helper.
     */
    void reportShareResult(String channel, JSONObject logExtra,
                           Context context, String result) {
        ShareEventData shareEvent = new ShareEventData();
        shareEvent.mShareChannel = channel;
        shareEvent.combineJsonObjectV3(logExtra);
        shareEvent.combineEvent(getStat());
        shareEvent.mResultType = result;

        if (shareEvent.mShareChannel != null &&
                (shareEvent.mShareChannel.equals("facebook") && FacebookManager.isLoggedIn() ||
                        shareEvent.mShareChannel.equals("twitter") && TwitterManager.getInstance().isLoggedIn())) {
            shareEvent.mIsSilent = 1;
        } else {
            shareEvent.mIsSilent = 0;
        }

        StatisticManager.sendEvent(context, shareEvent);

        BaseStatisticEvent shareEventV3 = shareEvent.toV3(getEventParams());
        if (logExtra != null) {
            shareEventV3.combineJsonObjectV3(logExtra.toString());
        }
        StatisticManager.sendEvent(context, shareEventV3);
        Events.WApkShareResult.sendWApkShareResult(getEventParams(), result, context);
    }

    /**
     * Receives share outcomes from the proxy activity started in handleShare. A null summary is
     * ignored in every callback.
     */
    ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onShareStart(IShareSummary shareSummary) {
            if (shareSummary == null) return;
            // Only channel 18 is reported at start, using a fresh JSON object with the webview
            // position rather than shareExtra.
            if (shareSummary.getShareChannel() == 18) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("position", PageEvents.SharePosition.WEBVIEW.paraName);
                    jsonObject.put("system_share_channel", shareSummary.getSystemShareChannel());
                    reportSystemShare("system", jsonObject, BaseApplication.getInstance(), shareSummary);
                } catch (JSONException e) {
                    CrashReporter.logException(e);
                }
            }
        }

        @Override
        public void onShareSuccess(IShareSummary shareSummary) {
            if (shareSummary == null) return;
            try {
                if (shareExtra == null) {
                    shareExtra = new JSONObject();
                }
                // Writing into shareExtra changes the object held by this bridge, so
                // system_share_channel stays on it for later reports.
                shareExtra.put("system_share_channel", shareSummary.getSystemShareChannel());
                String channelName = ShareChannelNames.Converter.getChannelName(shareSummary.getShareChannel());
                reportShareResult(channelName, shareExtra, BaseApplication.getInstance(), "success");
                ToastUtils.show(R.string.share_posted, Toast.LENGTH_LONG);
            } catch (JSONException e) {
                CrashReporter.logException(e);
            }
        }

        @Override
        public void onShareFailed(IShareSummary shareSummary, ShareException shareException) {
            if (shareSummary == null) return;
            try {
                if (shareExtra == null) {
                    shareExtra = new JSONObject();
                }
                shareExtra.put("system_share_channel", shareSummary.getSystemShareChannel());
                String channelName = ShareChannelNames.Converter.getChannelName(shareSummary.getShareChannel());
                reportShareResult(channelName, shareExtra, BaseApplication.getInstance(), "fail");
                // Channel 1 failures show the exception's own message when one is given. All other
                // failures show the generic share-failed text.
                if (shareSummary.getShareChannel() == 1 && shareException != null) {
                    ToastUtils.show(shareException.getMessage(), Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(R.string.share_failed, Toast.LENGTH_LONG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        }

        @Override
        public void onShareCancel(IShareSummary shareSummary) {
            if (shareSummary == null) return;
            try {
                if (shareExtra == null) {
                    shareExtra = new JSONObject();
                }
                shareExtra.put("system_share_channel", shareSummary.getSystemShareChannel());
                String channelName = ShareChannelNames.Converter.getChannelName(shareSummary.getShareChannel());
                reportShareResult(channelName, shareExtra, BaseApplication.getInstance(), "cancel");
            } catch (JSONException e) {
                CrashReporter.logException(e);
            }
        }
    };

    /**
     * Does not share anything itself. It only passes the type and the log_extra position to the
     * native callback. position is null when log_extra is not valid JSON, and "" when the key is
     * missing.
     */
    private void handleShareArticle(Uri data) {
        if (getActivity() == null) {
            return;
        }

        String logExtra = getParam(data, "log_extra");
        String position = null;
        try {
            JSONObject jsonObject = new JSONObject(logExtra);
            position = jsonObject.optString("position");
        } catch (JSONException e) {
        }

        String shareType = getParam(data, "type");
        Map<String, String> params = new HashMap<>();
        params.put("type", shareType);
        params.put("position", position);
        if (callback != null) {
            callback.onRequestResult(true, params, "shareArticle");
        }
    }

    private void handleBack(Uri data) {
        Activity activity = getActivity();
        // The main page activity is never finished by a back request.
        if (activity != null && !MainPageInit.isMainPageActivity(activity)) {
            activity.finish();
        }
    }

    private void openPostDetail(Uri uri) {
        long groupId = getParamLong(uri, "group_id", 0L);
        long itemId = getParamLong(uri, "item_id", 0L);
        Intent intent = null;
        EventParamHelper helper = null;
        // Both ids must be positive, otherwise nothing opens. The blank Intent only collects
        // extras from fillDetailIntent, which are then copied into the route parameters.
        if (groupId > 0 && itemId > 0) {
            intent = new Intent();
            helper = fillDetailIntent(intent, uri);

            if (helper != null) {
                // Parameters read through UriParamsKt carry explicit defaults (0, "" or "0"), so
                // these keys are always present in the helper.
                long mediaId = UriParamsKt.getLongParam(uri, "media_id", 0L);
                String articleClass = UriParamsKt.getStringParam(uri, "article_class", "");
                String articleSubClass = UriParamsKt.getStringParam(uri, "article_sub_class", "");
                String isWtt = UriParamsKt.getStringParam(uri, "is_wtt", "0");

                helper.put("group_id", groupId);
                helper.put("item_id", itemId);
                helper.put("media_id", mediaId);
                helper.put("article_class", articleClass);
                helper.put("article_sub_class", articleSubClass);
                helper.put("is_wtt", isWtt);
            }
        }

        if (intent != null && helper != null) {
            intent.putExtras(helper.toBundle((Bundle) null));
            // go_comment=true opens the comment section. Otherwise section is sent as an empty
            // string.
            boolean goComment = uri.getBooleanQueryParameter("go_comment", false);
            com.bytedance.router.SmartRouter.buildRoute(getContext(), "//topbuzz/kol_detail")
                    .withParam("group_id", groupId)
                    .withParam("item_id", itemId)
                    .withParam("section", goComment ? "comment" : "")
                    .withParam(intent.getExtras())
                    .open();
        }
    }

    private void openDetail(Uri data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        long groupId = getParamLong(data, "group_id", 0L);
        int detailType = getParamInt(data, "detail_type", 1);

        Intent intent = null;
        EventParamHelper helper = null;
        // A non-positive or missing group_id leaves intent null. fillDetailIntent then returns a
        // null helper, so nothing starts.
        if (groupId > 0) {
            DetailEvents.post(new DetailEvents.DetailGroupEvent(groupId));
            // detail_type defaults to 1 and selects the video or article detail screen.
            if (ArticleTypeChecker.isVideo(detailType)) {
                intent = DetailRouter.getInstance().createVideoDetailIntent(activity);
            } else {
                intent = DetailRouter.getInstance().createArticleDetailIntent(activity);
            }
        }

        helper = fillDetailIntent(intent, data);

        if (intent != null && helper != null) {
            intent.putExtras(helper.toBundle((Bundle) null));
            activity.startActivity(intent);
        }
    }

    /**
     * Writes detail extras into detailIntent and returns the event params for the launch, but only
     * when group_id is positive. Otherwise it returns null. Any exception, such as malformed
     * log_extra JSON, also returns null, so callers launch nothing.
     */
    private EventParamHelper fillDetailIntent(Intent detailIntent, Uri data) {
        EventParamHelper helper = null;
        try {
            if (Logger.isDebug()) {
                Logger.debug("AdsAppActivity", "detail start");
            }
            long groupId = getParamLong(data, "group_id", 0L);
            long itemId = getParamLong(data, "item_id", 0L);
            int aggrType = getParamInt(data, "aggr_type");
            String logExtra = getParam(data, "log_extra");
            String section = getParam(data, "section");
            int detailType = getParamInt(data, "detail_type", 1);

            boolean showComment = false;
            if (data != null) {
                String commentFlag = data.getQueryParameter("showcomment");
                showComment = parseBooleanFlag(commentFlag);
            }
            // showcomment=1 overrides any section parameter with "comment".
            if (showComment) {
                section = "comment";
            }

            boolean  noHw = false;
            if (data != null) {
                String hw = data.getQueryParameter("no_hw");
                noHw = parseBooleanFlag(hw);
            }

            if (groupId > 0) {
                DetailEvents.post(new DetailEvents.DetailGroupEvent(groupId));
                String gdlabel = getParam(data, "gd_label");

                detailIntent.putExtra("detail_type", detailType);
                detailIntent.putExtra("view_single_id", true);
                detailIntent.putExtra("group_id", groupId);
                detailIntent.putExtra("item_id", itemId);
                detailIntent.putExtra("aggr_type", aggrType);
                detailIntent.putExtra("section", section);
                // detail_source is gd_label when given. Otherwise it is a small JSON object
                // marking the open as coming from a URL.
                if (!StringUtils.isEmpty(gdlabel)) {
                    detailIntent.putExtra("detail_source", gdlabel);
                } else {
                    try {
                        JSONObject detailSourceJson = new JSONObject();
                        detailSourceJson.put("Source", "Open Url");
                        detailIntent.putExtra("detail_source", detailSourceJson.toString());
                    } catch (Exception e) {
                    }
                }

                helper = new EventParamHelper(getClass().getName() + System.currentTimeMillis());
                String enterFrom = getParam(data, "enter_from");
                if (!TextUtils.isEmpty(enterFrom)) {
                    helper.put("enter_from", enterFrom);
                } else {
                    // Opens without enter_from are attributed to click_open_url.
                    helper.put("enter_from","click_open_url");
                }
                helper.put("comment_click_by","click_other");
                String tab = getEventParams().getString("view_tab");
                if (!TextUtils.isEmpty(tab)) {
                    helper.put("view_tab", tab);
                }
                String category_name = getParam(data, "category_name");
                if (!TextUtils.isEmpty(category_name)) {
                    helper.put("category_name", category_name);
                }

                JSONObject logExtraJson = null;
                if (!StringUtils.isEmpty(logExtra)) {
                    logExtraJson = new JSONObject(logExtra);
                }
                // impr_id goes into the event params and also into the log_extra JSON under "Impr
                // ID". A log_extra object is created just for it when the URI had none.
                String imprId = getParam(data, "impr_id");
                if (!TextUtils.isEmpty(imprId)) {
                    helper.put("impr_id", imprId);
                    if (logExtraJson == null) {
                        logExtraJson = new JSONObject();
                    }
                    logExtraJson.put("Impr ID", imprId);
                }


                if (logExtraJson != null) {
                    detailIntent.putExtra("log_extra", logExtraJson.toString());
                }
                // The flag is added only when no_hw=1, so its absence means acceleration stays on.
                if (noHw) {
                    detailIntent.putExtra("bundle_no_hw_acceleration", noHw);
                }

            }
        } catch (Exception e) {
            return null;
        }
        return helper;
    }

    /**
     * Only the exact string "1" counts as true. For example, "true", "0", null and "" all give
     * false.
     */
    protected static boolean parseBooleanFlag(String flag) {
        boolean result = false;
        if (!StringUtils.isEmpty(flag) && "1".equals(flag)) {
            result = true;
        }
        return result;
    }

    private void openLocation(Uri data) {
        Activity activity = getActivity();
        if (activity == null) {
            return ;
        }
        Intent intent = new Intent(activity, CityRouter.cityPickActivityClass);
        // The keyboard is shown only for show_ime=1. A missing value gives the default from
        // getParamInt.
        boolean showIme = getParamInt(data, "show_ime")==1 ;
        intent.putExtra("show_ime", showIme);

        // When opened from the main page, its current tab is passed to the city picker.
        if (MainPageInit.isMainPageActivity(activity)) {
            intent.putExtra("current_tab", MainPageInit.getCurrentTab(activity));
        }

        activity.startActivity(intent);
    }


    private boolean handleRequest(Uri data) {
        String url = getParam(data, "url");
        String query = getParam(data, "queryData");
        String key = getParam(data, "key");
        String method = getParam(data, "method");
        String callbackName = getParam(data, "callback");

        return dispatchRequest(url, query, key, method, callbackName);
    }

    /**
     * A module service can take over the request first. Otherwise it goes to the network. True is
     * returned in both cases.
     */
    private boolean dispatchRequest(String url, String query, String key, String method, String callbackName) {
        if (isHandledWebViewRequest(query, method, key, callbackName)) {
        } else {
            performRequest(url, query, key, method, callbackName);
        }
        return true;
    }

    private boolean isHandledWebViewRequest(String query, String method,
                                            String key, String callbackName) {
        return ModuleServiceDelegate.getInstance().isHandledWebViewRequest(this, key, callbackName, query);
    }


    public void performRequest(String url, String query, String key, String method, String callbackName) {
        // An empty method means GET, and methods are matched case-insensitively. For example,
        // "post" becomes a POST, while "PUT" gets an unknown-error callback and no request.
        boolean isGet = StringUtils.isEmpty(method) ? true : "GET".equalsIgnoreCase(method);
        boolean isPost = !isGet ? "POST".equalsIgnoreCase(method) : false;

        if (isGet || isPost) {
            fetchApi(isGet, url, key, callbackName, query);
        } else {
            reportUnknownError(callbackName, key);
        }
    }

    /**
     * The page gets the full response object, including the added key and queryData. The native
     * callback gets only key and queryData, with the JS callback name as the type.
     */
    void reportSuccess(String callbackName, JSONObject obj) {

        sendCallback(callbackName, obj);

        if (callback != null) {
            Map<String, String> params = new HashMap<>();
            params.put("key", obj.optString("key"));
            params.put("queryData", obj.optString("queryData"));
            callback.onRequestResult(true, params, callbackName);
        }
    }

    void reportUnknownError(String callbackName, String key) {
        reportError(callbackName, R.string.ss_error_unknown, key);
    }

    /**
     * With no activity the error message cannot be resolved, so neither the page nor the native
     * callback is told anything. The page gets key, "fail" and the localized text for the error
     * resource.
     */
    void reportError(String callbackName, int error, String key) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            JSONObject resp = new JSONObject();
            resp.put("key", key);
            resp.put("message", "fail");
            String message = getActivity().getString(error);
            resp.put("error_message", message);
            sendCallback(callbackName, resp);

            if (callback != null) {
                Map<String, String> params = new HashMap<>();
                params.put("key", resp.optString("key"));
                callback.onRequestResult(false, params, callbackName);
            }
        } catch (Exception e) {
        }
    }

    private void fetchApi(final boolean isGet, final String url, final String key, final String callbackName, final String query) {

        // The request runs on the IO scheduler and the results are handled on the main thread, so
        // the callbacks and reports below run on the UI thread.
        rx.Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = null;
                try {
                    if (isGet) {
                        // For GET, queryData must be a JSON object. Its keys become string query
                        // params through optString. For example, {"a":1,"b":"x"} gives a="1" and
                        // b="x". Bad JSON ends in onError.
                        Map<String, Object> params = new HashMap<>();
                        try {
                            if (!TextUtils.isEmpty(query)) {
                                JSONObject jsonObject = new JSONObject(query);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String next = iterator.next();
                                    String value = jsonObject.optString(next);
                                    params.put(next, value);
                                }
                            }
                        } catch (JSONException e) {
                            throw e;
                        }
                        result = ArticleApiClient.getInstance().getJsBridgeRequest(url, params);
                    } else {
                        // For POST, the raw queryData string is passed to the client as is.
                        result = ArticleApiClient.getInstance().postJsBridgeRequest(url, query);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }

                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Network errors are mapped to a user-facing message resource before being
                // reported to the page.
                int mResId = NetworkErrorHelper.getErrorMessageRes(NetworkErrorHelper.getErrorCode(getActivity(), throwable));
                reportError(callbackName, mResId, key);
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only responses that pass the API success check get the request's key and
                    // queryData attached and reach reportSuccess. Follow state is updated after
                    // the page has been answered. Non-JSON or failed responses become an unknown
                    // error.
                    if (AbsApiThread.isApiSuccess(jsonObject)) {
                        jsonObject.put("key", key);
                        jsonObject.put("queryData", query);
                        reportSuccess(callbackName, jsonObject);
                        handleFollowActions(jsonObject, query);
                    } else {
                        reportUnknownError(callbackName, key);
                    }
                } catch (Exception e) {
                    reportUnknownError(callbackName, key);
                }
            }
        });
    }

    /**
     * Applies local follow state only for successful "post_follow" requests. queryData must hold
     * an "actions" array whose entries have action_type and a numeric id. For example,
     * {"actions":[{"action_type":"subscribe","id":"42"}]} marks 42 as followed.
     */
    void handleFollowActions(JSONObject result, String queryData) {
        if (result == null || queryData == null) {
            return;
        }

        String key = result.optString("key", "");
        if (key.equals("post_follow")) {
            try {
                JSONObject jsonQuery = new JSONObject(queryData);
                JSONArray actions = jsonQuery.optJSONArray("actions");
                for (int i = 0; i < actions.length(); ++i) {
                    JSONObject action = new JSONObject(actions.get(i).toString());
                    String actionType = action.optString("action_type", "");
                    // A missing or non-numeric id throws, and the catch below stops the remaining
                    // actions without reporting.
                    long actionTarget = Long.valueOf(action.optString("id", ""));
                    if (actionType.equals("subscribe")) {
                        // 写入follow manager数据源
                        FollowManager.getInstance().setSubscribed(actionTarget, true);
                        FollowManager.getInstance().notifySubscribeChanged(actionTarget, true);

                        // record author follow state
                        FollowStateStore.Companion.setFollowState(actionTarget, true);

                    } else if (actionType.equals("unsubscribe")) {
                        // Unsubscribe mirrors subscribe: manager data, change notification, then
                        // the stored follow state.
                        FollowManager.getInstance().setSubscribed(actionTarget, false);
                        FollowManager.getInstance().notifySubscribeChanged(actionTarget, false);
                        // record author follow state
                        FollowStateStore.Companion.setFollowState(actionTarget, false);
                    }
                }
            } catch (Exception e) { }

        }
    }

    private void handleUpdateCategory(Uri data) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String category = getParam(data, "category");
        String category_data = getParam(data, "data");
        String callbackName = getParam(data, "callback");

        // The page is told "success" before the category update runs, so the reply does not
        // reflect whether the update worked.
        try {
            JSONObject resp = new JSONObject();
            resp.put("message","success");
            sendCallback(callbackName, resp);
        } catch (JSONException e) {
            Logger.logException(e);
        }

        CategoryManager.getInstance(activity).updateCategory(category, category_data);

        ModuleServiceDelegate.getInstance().doHandleUpdateCategory(activity, category);
    }

    private void openWebview(final Uri data) {
        final Context context = getActivity();
        if (context == null) {
            return;
        }

        // The browser is built from the stat observable's JSON, merged as ext_json. Each emission,
        // delivered on the main thread, starts the browser once, and errors are ignored.
        getStat().getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                       @Override
                       public void onCompleted() {

                       }

                       @Override
                       public void onError(Throwable e) {

                       }

                       @Override
                       public void onNext(JSONObject jsonObject) {
                           Intent intent = buildBrowserIntent(context, data, jsonObject);
                           if (intent != null) {
                               context.startActivity(intent);
                           }
                       }
        });
    }

    /**
     * Returns null when url is missing or any step throws. The url gets common API params added.
     * Numeric flags are true only when equal to 1.
     */
    public static Intent buildBrowserIntent(Context context, Uri data, JSONObject json) {
        Intent intent = null;

        try {
            intent = new Intent(context, BrowserActivity.class);
            String url = data.getQueryParameter("url");

            if (StringUtils.isEmpty(url)) {
                return null;
            }

            intent.setData(Uri.parse(BaseApiClient.addCommonParams(url)));
            intent.putExtra("hide_navigation_bar", getParamInt(data, "hide_navigation_bar") == 1);

            int hideMoreButton = getParamInt(data, "hide_more_button");
            intent.putExtra("bundle_user_webview_title", true);
            intent.putExtra("hide_more_button", hideMoreButton ==1);

            intent.putExtra("allows_custom_fragment", getParamInt(data, "allows_custom_fragment") == 1);

            String target = getParameterString(data, "target");
            // target=self finishes the current activity while the intent is still being built,
            // before the caller starts the browser.
            if (target != null && target.equals("self")) {
                AppCore.getInstance().getCurrentActivity().finish();
            }

            intent.putExtra("bundle_only_portrait", getParamBoolean(data, "only_portrait"));

            if (json != null) {
                intent.putExtra("ext_json", json.toString());
            }

            String title = getParameterString(data, "title");
            if (!StringUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }

            String trackerKey = data.getQueryParameter("webview_track_key");
            if (!StringUtils.isEmpty(trackerKey)) {
                intent.putExtra("webview_track_key", trackerKey);
            }

            String statusBar_color = data.getQueryParameter("background_color");
            if (!StringUtils.isEmpty(statusBar_color)) {
                intent.putExtra("status_bar_color", statusBar_color);
            }

            String pageName = data.getQueryParameter("page_name");
            if (!StringUtils.isEmpty(pageName)) {
                intent.putExtra("page_name", pageName);
            }
        } catch (Exception e) {
            intent = null;
        }

        return intent;
    }

    private void showTip(Uri data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String msg = getParam(data, "msg");
        int durationInSecond = getParamInt(data, "duration", 2);

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Durations over 2 seconds map to 1 (Toast.LENGTH_LONG), anything else to 0
        // (Toast.LENGTH_SHORT). For example, duration=3 gives a long toast, and the default of 2
        // gives a short one.
        int duration = durationInSecond > 2 ? 1 : 0;
        ToastUtils.show(msg, duration);
    }

    private void showAlert(Uri data) {
        if (data != null) {
            // The whole URI is passed to the alert manager as its schema, and this bridge is
            // passed to show.
            AlertManager am = AppCore.getInstance().getAlertManager();
            am.setSchema(data.toString());
            am.show(this);
        }
    }

    private void openNavigator(Uri data) {
        Activity activity = getActivity();
        if (null != activity && null != data) {
            String url = data.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                // The url is opened with a generic VIEW intent, so the system picks the handling
                // app.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    private void openExplore() {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, SubscribeRoutes.subscribeActivity);
            // from_intent tells the opened screen it was launched by an intent.
            intent.putExtra("from_intent", true);
            context.startActivity(intent);
        }
    }

    private void handlePreventScroll(Uri data) {
        Context context = getContext();
        // Only slide-back activities can have their gesture toggled. Other hosts ignore the
        // request.
        if (!(context instanceof AbsSlideBackActivity)) {
            return ;
        }

        preventingScroll = true;
        // isScrolling=true turns slide-back off while the page scrolls, and false turns it back
        // on.
        boolean isScrolling = getParamBoolean(data, "isScrolling");
        ((AbsSlideBackActivity)context).setSlideEnabled(!isScrolling);
        preventingScroll = false;
    }

}
