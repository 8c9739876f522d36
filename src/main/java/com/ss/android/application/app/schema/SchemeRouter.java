/*
 * Turns a URL string into a screen launch, an external app launch or a router call, and reports
 * whether the request was handled. Every public entry point ends in openSchemeWithOptions. It
 * parses the URI, merges incoming extras with SchemaBundleHelper, and then picks a branch by
 * HTTP-ness, scheme and finally host. Most host branches build an Intent, attach the
 * EventParamHelper tracking values, and hand the Intent to startIntent, which adds task flags, a
 * stay-task bundle and a click timestamp. The query helpers at the bottom return -1 or a caller
 * default for missing or unparsable values, so builders compare ids against 0.
 * handleNotificationIntent repacks a notification click into a Bundle and re-enters the same
 * dispatcher.
 */
package com.ss.android.application.app.schema;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.router.SmartRouter;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.app.mine.PrivacySettingActivity;
import com.ss.android.application.app.nativeprofile.entry.ProfileIntentBuilder;
import com.ss.android.application.app.notify.cache.NotificationMessageCache;
import com.ss.android.application.app.notify.report.NotificationReporter;
import com.ss.android.application.app.notify.util.NotificationLogHelper;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.app.stats.events.CameraClickEvent;
import com.ss.android.framework.statistic.event.AppEvents.MessageEnterEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.schema.uri.handler.UriHandlerRegistry;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypeChecker;
import com.ss.android.application.article.detail.DetailEvents;
import com.ss.android.application.article.detail.DetailIntentProvider;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.feed.service.ServiceClassRegistry;
import com.ss.android.application.article.notification.init.NotificationInitRoutes;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.share.presenter.ShareResult;
import com.ss.android.application.article.subscribe.SubscribeRoutes;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.ProfileUpdateNavigator;
import com.ss.android.application.ugc.UgcCameraLauncher;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.RouterProvider;
import com.ss.android.buzz.app.BuzzAppInfo;
import com.ss.android.buzz.arouter.BuzzRouter;
import com.ss.android.buzz.browser.BuzzBrowserActivity;
import com.ss.android.buzz.event.CricketEventReporter;
import com.ss.android.buzz.browser2.BuzzRegistry;
import com.ss.android.utils.JsonUtils;
import com.ss.android.framework.app.AppContextInfo;
import com.ss.android.framework.permission.PermissionSettings;
import com.ss.android.framework.router.news.NewsSchemeHandler;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.UrlQueryUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless singleton apart from its instance: per-call data travels only in the Bundle and
 * EventParamHelper passed through each method.
 */
public class SchemeRouter {

	/**
	 * volatile makes the instance published by double-checked locking visible to other threads
	 * only after it is fully constructed.
	 */
	private static volatile SchemeRouter instance;

	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both passed the outer check from building two instances.
	 */
	public static SchemeRouter getInstance() {
		if (instance == null) {
			synchronized (SchemeRouter.class) {
				if (instance == null) {
					instance = new SchemeRouter();
				}
			}
		}
		return instance;
	}

	/**
	 * The private constructor makes getInstance the only way to obtain the router.
	 */
	private SchemeRouter() {
	}

	/**
	 * Shorthand for the full dispatch with no extras and no new-task request.
	 */
	public boolean openScheme(Context context, String url, EventParamHelper eventHelper) {
		return openScheme(context, url, null, eventHelper);
	}

	public boolean openScheme(Context context, String url, Bundle extras, EventParamHelper eventHelper) {
		return openSchemeWithOptions(context, url, extras, false, eventHelper);
	}

	/**
	 * Returns false for a null context, an empty URL or any exception during routing, and also for
	 * branches that bail out before setting ret. Branches that delegate return the delegate's own
	 * result. Other host branches fall through to ret = true even when their builder produced a
	 * null Intent, which startIntent then ignores.
	 */
	public boolean openSchemeWithOptions(Context context, String url, Bundle extras, boolean newTask, EventParamHelper eventHelper) {
		if (context == null || StringUtils.isEmpty(url)) {
			return false;
		}

		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			boolean isAppScheme = isAppScheme(scheme);
			boolean ret = false;
			String host = uri.getHost();
			String path = uri.getPath();
			// A default helper named after this class lets every later branch write tracking
			// values without null checks.
			if (eventHelper == null) {
				eventHelper = new EventParamHelper(SchemeRouter.class.getName());
			}

			SchemaBundleHelper.checkUri(uri);
			// The merged Bundle replaces the caller's extras, so all later reads of keys such as
			// from_notification see the merged values.
			extras = SchemaBundleHelper.mergeExtras(uri, extras, eventHelper);
			// Computed once for every branch. It is false only for a detail host carrying
			// stay_tt=0, which later makes buildStayBundle write stay_tt=0 and record the previous
			// task.
			boolean keepTask = shouldKeepTask(uri);
			// HTTP URLs are tested first, so an http URL whose host happens to be webview or
			// detail still opens in the browser.
			if (AppUtils.isHttpUrl(url)) {
				// Common params are requested by either source. For example, extras without the
				// flag plus a query of need_common_params=TRUE gives true, because the comparison
				// ignores case.
				boolean needCommonParams = (null != extras && extras.getBoolean("need_common_params", false)) || "true".equalsIgnoreCase(uri.getQueryParameter("need_common_params"));
				ret = openBrowser(context, uri, needCommonParams, newTask, extras);
			} else if ("intent".equals(scheme)) {
				// An intent: scheme URL is rebuilt from its fragment and launched only if every
				// resolved activity is exported.
				ret = openIntentUri(context, uri);
			} else if ("market".equals(scheme)) {
				ret = openMarket(context, uri, newTask, extras);
			} else if ("whatsapp".equals(scheme)) {
				ret = openWhatsApp(context, uri);
			} else if ("webview".equals(host)) {
				ret = openWebUrl(context, uri, newTask, extras);
			} else if (!StringUtils.isEmpty(scheme)
					&& scheme.startsWith("gp") || (isAppScheme && host.equals("gp"))) {
				// The package name is passed to AppUtils.openGooglePlay, and ret is set true
				// without checking whether a store screen opened.
				String packageName = getStringParam(uri, "package_name");
				AppUtils.openGooglePlay(context, packageName);
				ret = true;
			} else if (isNewsHost(uri)) {
				// News-style hosts are handed over as a whole, and their handler's result is
				// returned directly.
				return NewsSchemeHandler.handle(context, uri);
			} else {
				Intent intent;
				if ("detail".equals(host) || "topbuzz/buzz/detail".equals(host + path)) {
					// The Intent route is used only outside debug builds and only when the link is
					// not a special detail shown in the community version. Every other case goes
					// through SmartRouter.
					if (!AppConfig.IS_DEBUG && !(CommunityConfig.INSTANCE.isCommunityVersion() && ArticleTypeChecker.isSpecialDetail(uri))) {
						// buildDetailIntent returns null when group_id is missing or not positive.
						// In that case startIntent does nothing, but this branch still reports
						// true.
						intent = buildDetailIntent(context, url, extras);
						// These query values are put into the helper before attachEventParams, so
						// they reach the detail screen with the rest of the tracking data.
						eventHelper.put("category_name", getStringParam(uri, "category_name"));
						eventHelper.put("view_tab", getStringParam(uri, "view_tab"));
						eventHelper.put("enter_from", getStringParam(uri, "enter_from"));
						eventHelper.put("impr_id", getStringParam(uri, "impr_id"));
						SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
						startIntent(context, intent, newTask, keepTask);
					} else {
						// group_id has no default, so a missing value arrives as -1. item_id and
						// aggr_type fall back to 0.
						long groupId = getLongParam(uri, "group_id");
						long itemId = getLongParam(uri, "item_id", 0);
						int aggrType = getIntParam(uri, "aggr_type", 0);
						long imprId = getLongParam(uri, "impr_id", 0);
						String section = getStringParam(uri, "section");
						boolean fromNotification = false;
						if (extras != null && extras.getBoolean("from_notification", false)) {
							fromNotification = true;
						}
						// Event params are merged into the helper only, with no Intent, because
						// this path launches through a route rather than an Intent.
						SchemaBundleHelper.attachEventParams(extras, eventHelper, null);
						com.bytedance.router.SmartRoute request = SmartRouter.buildRoute(context, "//topbuzz/buzz/detail")
								.withParam(buildDetailBundle(url, extras))
								.withParam("group_id", groupId)
								.withParam("item_id", itemId)
								.withParam("aggr_type", aggrType)
								.withParam("section", section)
								.withParam("arouter_extra_bundle_9527", eventHelper.toBundle(null));
						// come_from marks the launch as a notification click only when the merged
						// extras carry from_notification.
						if (fromNotification) {
							request.withParam("come_from", "click_news_notify");
						}

						if (eventHelper != null) {
							// Writes the same extra key a second time, now letting toBundle start
							// from the merged extras instead of null.
							request.withParam("arouter_extra_bundle_9527", eventHelper.toBundle(extras));
						}
						request.open();
						// Reports the notification-driven detail open for this route path. The
						// Intent path reports it inside buildDetailIntent instead.
						NotificationReporter.onDetailOpened(context, url, extras, eventHelper);
					}
				} else if ("channel".equals(host)) {
					intent = buildChannelIntent(context, url, extras);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("cold_boot_detail".equals(host)) {
					// Cold-boot links may yield a null Intent when instant_execute is 0 or
					// SchemaUtils says to skip. startIntent then launches nothing.
					intent = buildColdBootIntent(context, url, extras);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("kakaolink".equals(host)) {
					// kakaolink hosts reuse the cold-boot builder, so they accept the same
					// channel_id, search_query and group_id parameters.
					intent = buildColdBootIntent(context, url, extras);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("main".equals(host)) {
					if (AppConfig.IS_DEBUG) {
						return getInstance().openSchemeWithOptions(context,
								url.replace("//main", "//topbuzz/buzz/main"),
								extras, newTask, eventHelper);
					}
					intent = buildMainIntent(context, url, extras);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("feedback".equals(host)) {
					// A null feedback Intent ends the call with false before any tracking is
					// attached.
					intent = buildFeedbackIntent(context, url, extras);
					if (intent == null) {
						return ret;
					}
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("feedback_detail".equals(host)) {
					// Opens the feedback list route and then returns ret, which is still false at
					// this point.
					SmartRouter.buildRoute(context, "//topbuzz/myfeedback")
							.withParam("enter_feedback_position", "push")
							.withParam("key_appkey", "YOUR_FEEDBACK_APP_KEY")
							.open();
					return ret;
				} else if ("search".equals(host)) {
					// buildSearchIntent returns null when neither query nor display_text is
					// present and force_open is not set, so the call returns false.
					intent = buildSearchIntent(context, url);
					if (intent == null) {
						return ret;
					}
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("abema_page".equals(host)) {
					// The Intent comes from the startup options' deep-link router and is null when
					// none is configured.
					intent = buildAbemaIntent(context, uri);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("explore".equals(host)) {
					intent = buildExploreIntent(context);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("comment_detail".equals(host)) {
					intent = buildCommentDetailIntent(context, uri);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("message_detail".equals(host)) {
					intent = buildMessageDetailIntent(context, url, extras);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("message_comment_detail".equals(host)) {
					intent = buildMessageCommentDetailIntent(context, url, extras);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("message_comment_digg".equals(host)) {
					intent = buildMessageCommentDiggIntent(context, url, extras);
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("white_list_prompt".equals(host)) {
					// The permission white-list Intent can be null, in which case nothing is
					// launched and false is returned.
					intent = PermissionSettings.getWhiteListIntent();
					if (intent == null) {
						return ret;
					}
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					startIntent(context, intent, newTask, keepTask);
				} else if ("recordUGCVideo".equals(host)) {
					// The camera launcher needs an AbsActivity, so any other context ends the call
					// with false.
					if (!(context instanceof AbsActivity)) {
						return ret;
					}
					CameraClickEvent ev = new CameraClickEvent();
					ev.viewSection = "ugc_activate_notify";
					// The same click event is logged twice: first in its plain form, then as a v3
					// event after the helper gains ugc_enter_click_by and publish_type.
					StatisticManager.onEvent(BaseApplication.getInstance(), ev);

					if (eventHelper == null) {
						eventHelper = new EventParamHelper(SchemeRouter.class.getName());
					}
					eventHelper.put("ugc_enter_click_by", "ugc_activate_notify");
					eventHelper.put("publish_type", "camera");
					StatisticManager.onEvent(
							BaseApplication.getInstance(),
							ev.toV3(eventHelper));

					UgcCameraLauncher.getInstance().openCamera((AbsActivity)context ,eventHelper);

				} else if ("answer_detail".equals(host)) {
					intent = buildAnswerDetailIntent(context, url, extras);
					// The timestamp is added here because startIntentForResult, unlike
					// startIntent, does not put TIME_PUSH_CLICK itself.
					intent.putExtra("TIME_PUSH_CLICK", System.currentTimeMillis());
					SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
					// Started for a result with request code 110, and without the stay-task bundle
					// that startIntent would attach.
					startIntentForResult(context, intent, newTask, 110);

				} else if ("notification_detail".equals(host)) {
					if (!AppConfig.IS_DEBUG) {
						// Outside debug builds only msg_type 111 produces an Intent. Any other
						// type makes this branch return false.
						intent = buildNotificationDetailIntent(context, uri);
						if (intent == null) {
							return ret;
						}
						SchemaBundleHelper.attachEventParams(extras, eventHelper, intent);
						startIntent(context, intent, newTask, keepTask);
					} else {
						Uri notificationUri = Uri.parse(url);
						// In debug builds a missing msg_type or msg_id is passed to the route as
						// -1.
						int type = getIntParam(notificationUri, "msg_type");
						long msgId = getLongParam(notificationUri, "msg_id");
						SchemaBundleHelper.attachEventParams(extras, eventHelper, null);
						SmartRouter.buildRoute(context, "//buzz/follow_list")
								.withParam("msg_type", type)
								.withParam("msg_id", msgId)
								.withParam("arouter_extra_bundle_9527", eventHelper.toBundle(extras))
								.open();
					}
				} else if ("user_profile".equals(host)) {
					if (!AppConfig.IS_DEBUG) {
						// Tracking goes into the profile builder through the helper, so
						// attachEventParams is not called on this Intent.
						intent = buildUserProfileIntent(context, uri, extras, eventHelper);
						if (intent == null) {
							return ret;
						}
						startIntent(context, intent, newTask, keepTask);
					} else {
						// A missing or non-numeric user_id makes parseLong throw. The outer catch
						// then returns false. After a successful open this branch still returns
						// ret, which is false.
						long profileUserId = Long.parseLong(uri.getQueryParameter("user_id"));
						SmartRouter.buildRoute(context, "//buzz/user_profile_v2")
								.withParam("user_id", profileUserId)
								.withParam("arouter_extra_bundle_9527", eventHelper.toBundle(null))
								.open();
						return ret;
					}
				} else if (ProfileUpdateNavigator.INSTANCE.isProfileUpdateUrl(url)) {
					// The profile-update check looks at the whole URL rather than the host, and it
					// runs only after every exact host above has failed to match.
					return ProfileUpdateNavigator.INSTANCE.openProfileUpdate(context, eventHelper);
				} else if ("share".equals(host)) {
					return openShareAction(context, uri, eventHelper);
				} else if ((!TextUtils.isEmpty(host) && host.startsWith("buzz"))
						|| (!TextUtils.isEmpty(host) && host.startsWith("topbuzz"))
						|| (!TextUtils.isEmpty(host) && host.startsWith("cricket"))
						|| (!TextUtils.isEmpty(host) && host.startsWith("supertopic"))) {
					// A Bundle is created if needed so helper params can be written into it.
					// Helper params are copied in only when the extras carry none, so existing
					// params are kept.
					if (extras == null) {
						extras = new Bundle();
					}
					if (!EventParamHelper.Companion.hasEventParams(extras)) {
						eventHelper.toBundle(extras);
					}
					CricketEventReporter.INSTANCE.reportFromNotification(extras, eventHelper);
					boolean fromNoti = false;
					if (extras != null && extras.getBoolean("from_notification", false)) {
						fromNoti = true;
					}
					if (fromNoti) {
						// Set after the Bundle copy above, so topic_click_position exists only in
						// the helper handed to BuzzRouter.
						eventHelper.put("topic_click_position", "push");
					}
					return handleBuzzAction(context, uri, extras, eventHelper);
				} else if ("topbuzz".equals(host) && path != null
						&& (!path.contains("buzz") || path.contains("topbuzz"))) {
					// Copies every query value into a Bundle and opens the route built from host
					// and path.
					return routeToPath(url, context, eventHelper);
				} else if ("setting_privacy".equals(host)) {
					// Turns the location permission setting off before opening the privacy screen.
					openPrivacySetting(context);
				} else if ("post_detail".equals(host)) {
					Uri postUri = Uri.parse(url);

					// Missing ids become -1. go_comment=true sends section comment, and anything
					// else sends an empty section.
					long groupId = getLongParam(postUri, "group_id");
					long itemId = getLongParam(postUri, "item_id");
					boolean bGoComment = postUri.getBooleanQueryParameter("go_comment", false);

					SmartRouter.buildRoute(context, "//topbuzz/kol_detail")
							.withParam("group_id", groupId)
							.withParam("item_id", itemId)
							.withParam("section", bGoComment ? "comment" : "")
							.withParam("arouter_extra_bundle_9527", eventHelper.toBundle(null))
							.open();
				} else {
					// Hosts with no branch here go to the handler registry, whose result is
					// returned.
					return UriHandlerRegistry.INSTANCE.dispatchUri(context, host, uri);
				}
				// Shared success result for every host branch that falls through without returning
				// early.
				ret = true;
			}

			return ret;

		} catch (Exception e) {
			// Every routing failure becomes false. The stack trace is printed only when debug
			// logging is on.
			if (Logger.isDebug()) {
				Logger.printStackTrace(e);
			}
			return false;
		}
	}

	/**
	 * Shares only when the current foreground activity is an AbsActivity and position is
	 * invite_bar. Any other position returns false without sharing. The page content comes
	 * entirely from the title, url and text query values.
	 */
	private boolean openShareAction(Context context, Uri uri, EventParamHelper eventHelper) {
		Activity activity = AppCore.getInstance().getCurrentActivity();
		if (!(activity instanceof AbsActivity)) {
			return false;
		}
		String title = uri.getQueryParameter("title");
		String url = uri.getQueryParameter("url");
		String desc = uri.getQueryParameter("text");

		String position = uri.getQueryParameter("position");
		String source = uri.getQueryParameter("log_extra");
		String shareType = uri.getQueryParameter("share_type");
		String key = uri.getQueryParameter("key");

		Article article = Article.createFromShare(url, title, desc);
		if (!TextUtils.isEmpty(shareType)) {
			// option_id is written back with its own current value, or an empty string when
			// absent, so the key is always present once a share type is given.
			eventHelper.put("share_type", shareType);
			eventHelper.put("option_id", eventHelper.getString("option_id", ""));
		}
		ArticleShareHelper2 mShareHelper = new ArticleShareHelper2(
				(AbsActivity) activity, eventHelper, new BatchActionHelper(context, AppCore.getInstance()), 205);
		// The attached callback supplies no helper of its own and flushes statistics on every
		// event it receives.
		mShareHelper.attachEventHelper(new DetailCallback() {
			@Override
			public EventParamHelper getEventParamHelper() {
				return null;
			}

			@Override
			public void onEvent(StatisticEvent statisticEvent, Article article, Map<String, Object> map) {
				StatisticManager.flush();
			}
		});
		mShareHelper.setSourceTag(source);

		if (TextUtils.equals(position, "invite_bar")) {
			mShareHelper.shareArticleAt(article, PageEvents.SharePosition.INVITE_BAR, 6);

			// The observer is bound to the activity's lifecycle and forwards each share result,
			// together with this link's key, back to the page.
			mShareHelper.getShareInfoManager().getResultLiveData().observe((AbsActivity) activity,
					result -> reportShareResult(activity, key, result));

			return true;
		}
		return false;
	}

	/**
	 * Only a BuzzBrowserActivity receives results. For example, type 1 and key abc send
	 * ShareResult with {"result":1,"key":"abc"}. A JSON failure is reported instead of sent.
	 */
	private static void reportShareResult(Activity activity, String key, ShareResult result) {
		int type = result.getType();
		if (activity instanceof BuzzBrowserActivity) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("result", type);
				jsonObject.put("key", key);
				((BuzzBrowserActivity) activity).sendEvent("ShareResult", jsonObject);
			} catch (JSONException e) {
				ErrorReporter.reportException(new Exception("wrong h5 Share event handle" + e.toString()));
			}
		}
	}

	private boolean handleBuzzAction(Context context, Uri uri, Bundle bundle, EventParamHelper eventParamHelper) {
		// The profile rewrite must run before routing, because it can change the authority
		// BuzzRouter matches on and can add user_id to the Bundle.
		uri = rewriteUserProfileUri(uri, bundle);
		Logger.d("UrlRouterManager", "handleBuzzAction URI " + uri.toString());
		return BuzzRouter.Companion.getInstance().route(context, uri, bundle, eventParamHelper);
	}

	private boolean routeToPath(String url, Context context, EventParamHelper eventHelper) {
		// The route path is // plus host, a slash, and the URI path as returned. Every query value
		// is passed as a string extra.
		Uri buzzUri = Uri.parse(url);
		String routePath = "//" + buzzUri.getHost() + "/" + buzzUri.getPath();
		Bundle bundle = parseQueryToBundle(buzzUri.getQuery());
		if (eventHelper != null) {
			// Helper params are written into the same Bundle as the query values, so they reach
			// the target along with them.
			eventHelper.toBundle(bundle);
		}
		SmartRouter.buildRoute(context, routePath)
				.withParam(bundle)
				.open();

		return true;
	}

	private Uri rewriteUserProfileUri(Uri uri, Bundle bundle) {
		String path = uri.getPath();
		String authority = uri.getAuthority();
		if (authority != null && authority.startsWith("topbuzz")
				&& (path != null && path.startsWith("/user_profile_v2"))) {
			String newAuthority = authority.replace("topbuzz", "buzz");
			if (null != bundle && !bundle.containsKey("user_id")) {
				Long userId;
				try {
					// A missing or non-numeric user_id is stored as 0. A null Bundle skips the
					// copy, but the URI is still rewritten.
					userId = Long.valueOf(uri.getQueryParameter("user_id"));
				} catch (Exception e) {
					userId = 0L;
				}
				bundle.putLong("user_id", userId);
			}
			uri = new Uri.Builder().scheme(uri.getScheme())
					.authority(newAuthority).path(uri.getPath())
					.query(uri.getQuery()).fragment(uri.getFragment()).build();
		}
		return uri;
	}

	/**
	 * Launches the fixed package only when exactly one activity resolves. Zero or several matches
	 * return false without starting anything.
	 */
	private boolean openWhatsApp(Context context, Uri uri) {
		Intent whatsAppIntent = new Intent("android.intent.action.VIEW");
		whatsAppIntent.setPackage("com.whatsapp");
		whatsAppIntent.setData(uri);
		if (!(context instanceof Activity)) {
			// A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
			whatsAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(whatsAppIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if ((resolveInfos != null) && (!resolveInfos.isEmpty()) && (resolveInfos.size() <= 1)) {
			context.startActivity(whatsAppIntent);
			return true;
		}
		return false;
	}

	private boolean openMarket(Context context, Uri uri, boolean newTask, Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		if (!(context instanceof Activity))
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if ((resolveInfos != null) && (!resolveInfos.isEmpty())) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				if ("com.android.vending".equals(resolveInfo.activityInfo.packageName)) {
					intent.setPackage(resolveInfo.activityInfo.packageName);
					break;
				}
			}
			context.startActivity(intent);
		} else {
			uri = Uri.parse(uri.toString().replace("market://details?id=", "https://play.google.com/store/apps/details?id="));
			openBrowser(context, uri, false, newTask, extras);
		}
		return true;
	}

	private boolean openIntentUri(Context context, Uri uri) {
		Intent intent = new Intent();
		String fragment = uri.getFragment();
		String[] pairs = fragment.split(";");
		for (String pair : pairs) {
			if (pair.startsWith("scheme=")) {
				String realScheme = pair.substring("scheme=".length());
				intent.setData(Uri.parse(realScheme + "://" + uri.getHost() + uri.getPath()));
			} else if (pair.startsWith("action=")) {
				String action = pair.substring("action=".length());
				intent.setAction(action);
			} else if (pair.startsWith("category=")) {
				String category = pair.substring("category=".length());
				intent.addCategory(category);
			} else if (pair.startsWith("package=")) {
				String pkg = pair.substring("package=".length());
				intent.setPackage(pkg);
			} else if (pair.startsWith("component=")) {
				String component = pair.substring("component=".length());
				intent.setComponent(ComponentName.unflattenFromString(component));
			}
		}
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfos != null && resolveInfos.size() > 0) {
			// Launching is refused unless every resolved activity is exported.
			if (!allExported(resolveInfos)) {
				return false;
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}
		return false;

	}

	/**
	 * Returns false as soon as any entry, or its activityInfo, is null or not exported. An empty
	 * list yields true, but the caller only calls this for a non-empty list.
	 */
	private static boolean allExported(List<ResolveInfo> resolveInfos) {
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (resolveInfo == null || resolveInfo.activityInfo == null || !resolveInfo.activityInfo.exported) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hosts matched here are handed wholesale to NewsSchemeHandler before any other host branch is
	 * tried.
	 */
	public static boolean isNewsHost(Uri uri) {
		String host = uri.getHost();
		return "flow".equals(host) || "news".equals(host) || "catalog".equals(host);
	}

	private Intent buildMessageDetailIntent(Context context, String url, Bundle extras) {
		if (context == null || TextUtils.isEmpty(url)) {
			return null;
		}
		url = url.replace("message_detail", "detail");
		return buildMessageIntent(context, url, extras);
	}

	private Intent buildMessageCommentDetailIntent(Context context, String url, Bundle extras) {
		if (context == null || TextUtils.isEmpty(url)) {
			return null;
		}
		// The comment-detail and digg variants both map to a comment_detail link opened from the
		// main page's message tab.
		url = url.replace("message_comment_detail", "comment_detail");
		return buildMessageIntent(context, url, extras);
	}

	private Intent buildMessageCommentDiggIntent(Context context, String url, Bundle extras) {
		if (context == null || TextUtils.isEmpty(url)) {
			return null;
		}
		url = url.replace("message_comment_digg", "comment_detail");
		return buildMessageIntent(context, url, extras);
	}

	/**
	 * Logs the message-enter event in both formats before building the main-page Intent for tab 3,
	 * which carries the rewritten link. Extras are merged last, so any same-named keys they carry
	 * overwrite the values set here.
	 */
	private Intent buildMessageIntent(Context context, String url, Bundle extras) {
		if (context == null || TextUtils.isEmpty(url)) {
			return null;
		}
		MessageEnterEvent message = new MessageEnterEvent();
		message.mNotifyEntranceBadgeCount = "0";
		message.mLoginStatus = AccountSession.getInstance().isLoggedIn() ? 1 : 0;
		message.mEnterBy = "interaction";
		try {
			// With null extras getLong throws. The catch leaves mImprId unset, and a present
			// Bundle without the key gives -1.
			message.mImprId = String.valueOf(extras.getLong("message_impr_id", -1));
		} catch (Exception e) {
			//
		}
		StatisticManager.onEvent(context, message);
		StatisticManager.onEvent(context, message.toV3Event(null));
		Intent intent = AppCore.getInstance().getMainActivityIntent();
		intent.putExtra("open_tab_name", 3);
		intent.putExtra("message_open_url", url);
		intent.putExtra("from_notification", true);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/**
	 * group_id, item_id and comment_id must each be present and all digits, otherwise null is
	 * returned. hl_reply_id is optional and falls back to 0.
	 */
	private Intent buildCommentDetailIntent(Context context, Uri uri) {
		String groupIdStr = uri.getQueryParameter("group_id");
		if (TextUtils.isEmpty(groupIdStr) || !TextUtils.isDigitsOnly(groupIdStr)) {
			return null;
		}
		long groupId = Long.valueOf(groupIdStr);

		String itemIdStr = uri.getQueryParameter("item_id");
		if (TextUtils.isEmpty(itemIdStr) || !TextUtils.isDigitsOnly(itemIdStr)) {
			return null;
		}
		long itemId = Long.valueOf(itemIdStr);

		String commentIdStr = uri.getQueryParameter("comment_id");
		if (TextUtils.isEmpty(commentIdStr) || !TextUtils.isDigitsOnly(commentIdStr)) {
			return null;
		}
		long commentId = Long.valueOf(commentIdStr);

		long replyId;
		String replyIdStr = uri.getQueryParameter("hl_reply_id");
		if (TextUtils.isEmpty(replyIdStr) || !TextUtils.isDigitsOnly(replyIdStr)) {
			replyId = 0L;
		} else {
			replyId = Long.valueOf(replyIdStr);
		}

		String showKeyboardStr = uri.getQueryParameter("show_keyboard");
		boolean focusOnReply;
		try {
			// Boolean.valueOf yields true only for true in any case, so a missing show_keyboard
			// means false.
			focusOnReply = Boolean.valueOf(showKeyboardStr);
		} catch (Exception e) {
			focusOnReply = true;
		}

		String logExtra = NotificationLogHelper.getLogExtra(uri);

		Intent intent;
		intent = new Intent(context, CommentDetailActivity.class);
		intent.putExtra("ext_from_where", "notification");
		intent.putExtra("ext_group_id", groupId);
		intent.putExtra("ext_item_id", itemId);
		intent.putExtra("ext_comment_id", commentId);
		intent.putExtra("ext_reply_id", replyId);
		intent.putExtra("show_keyboard", focusOnReply);
		intent.putExtra("log_extra", logExtra);
		SourceParamEvent sourceParamEvent = new SourceParamEvent();
		sourceParamEvent.mSource = "Message";
		// The source is passed as JSON text, for example {"mSource":"Message"} when Gson keeps the
		// field name.
		intent.putExtra("ext_source_param", GsonProvider.getGson().toJson(sourceParamEvent));

		return intent;
	}

	/**
	 * Returns null when the feedback manager has no Intent. The from_notification flag is copied
	 * only when the merged extras set it.
	 */
	private Intent buildFeedbackIntent(Context context, String url, Bundle extras) {
		Intent intent = FeedbackManager.getInstance().getFeedBackIntent(context);
		if (intent == null) {
			return intent;
		}
		intent.putExtra("my_option_only", true);
		intent.putExtra("key_appkey", "YOUR_FEEDBACK_APP_KEY");
		boolean fromNotification = false;
		if (extras != null && extras.getBoolean("from_notification", false)) {
			fromNotification = true;
		}
		if (fromNotification) {
			intent.putExtra("from_notification", true);
		}
		return intent;
	}

	/**
	 * msg_from is -1 only when extras is null. A Bundle lacking the key yields 0 from getInt.
	 */
	private Intent buildMainIntent(Context context, String url, Bundle extras) {
		Uri uri = Uri.parse(url);
		int msgFrom = extras == null ? -1 : extras.getInt("msg_from");
		String category = getStringParam(uri, "channel_id");
		String tab = getStringParam(uri, "tab");
		String openFeatureName = getStringParam(uri, "open_feature_name");
		String enterFrom = getStringParam(uri, "enter_from");
		String position = getStringParam(uri, "position");
		Intent intent = AppCore.getInstance().getMainActivityIntent();
		// CLEAR_TOP together with SINGLE_TOP brings an existing main activity forward instead of
		// stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("open_category_name", category);
		intent.putExtra("msg_from", msgFrom);
		intent.putExtra("open_tab_name", tab);
		intent.putExtra("open_feature_name", openFeatureName);
		intent.putExtra("enter_from", enterFrom);
		intent.putExtra("position", position);

		String logExtra = getStringParam(uri, "log_extra");
		if (!StringUtils.isEmpty(logExtra)) {
			intent.putExtra("log_extra", logExtra);
		}
		Logger.d("ChannelId", "AdsAppActivity: " + msgFrom + " " + logExtra);
		return intent;
	}

	/**
	 * Records the URI even when nothing is launched. instant_execute defaults to 1, so only an
	 * explicit 0 returns null. Targets are tried in order: channel_id, then search_query, then a
	 * positive group_id.
	 */
	private Intent buildColdBootIntent(Context context, String url, Bundle extras) {
		Uri uri = Uri.parse(url);
		SchemaUtils.recordUri(uri);
		boolean bInstantExecute = 0 != getIntParam(uri, "instant_execute", 1);
		if (!bInstantExecute) {
			return null;
		}
		if (SchemaUtils.shouldSkip(uri)) {
			return null;
		}
		long groupId = getLongParam(uri, "group_id");
		String category = getStringParam(uri, "channel_id");
		String tab = getStringParam(uri, "tab");
		String searchKeyword = getStringParam(uri, "search_query");
		Intent intent = null;
		if (!TextUtils.isEmpty(category)) {
			intent = AppCore.getInstance().getMainActivityIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// CLEAR_TASK takes effect together with the NEW_TASK flag added before returning, so
			// the cold-boot screen starts a fresh task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("open_category_name", category);
			intent.putExtra("open_tab_name", tab);
		} else if (!TextUtils.isEmpty(searchKeyword)) {
			intent = new Intent(context, SearchRouter.searchActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("search_query_keyword", searchKeyword);
		} else if (groupId > 0) {
			long itemId = getLongParam(uri, "item_id", 0);
			int aggrType = getIntParam(uri, "aggr_type", 0);
			String logExtra = getStringParam(uri, "log_extra");
			// detail_type defaults to 1 and decides between the special and the normal detail
			// Intent.
			int detailType = getIntParam(uri, "detail_type", 1);

			if (ArticleTypeChecker.isSpecialDetailType(detailType)) {
				intent = DetailIntentProvider.getInstance().getSpecialDetailIntent(context);
			} else {
				intent = DetailIntentProvider.getInstance().getDetailIntent(context);
			}
			intent.putExtra("view_single_id", true);
			intent.putExtra("group_id", groupId);
			intent.putExtra("item_id", itemId);
			intent.putExtra("aggr_type", aggrType);
			intent.putExtra("detail_type", detailType);
			if (!StringUtils.isEmpty(logExtra)) {
				intent.putExtra("log_extra", logExtra);
			}
		}

		try {
			JSONObject json = new JSONObject();
			String detailSource = extras != null ? extras.getString("detail_source") : null;
			// detail_source becomes JSON such as {"Source":"Open Url"} unless extras supply their
			// own source text.
			json.put("Source", StringUtils.isEmpty(detailSource) ? "Open Url" : detailSource);
			intent.putExtra("detail_source", json.toString());
		} catch (Exception e) {
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Returns null only for an empty URL. category and name are copied straight into the category
	 * screen's extras.
	 */
	private Intent buildChannelIntent(Context context, String url, Bundle extras) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(context, ServiceClassRegistry.categoryActivityClass);

		String category = getStringParam(uri, "category");
		String name = getStringParam(uri, "name");

		intent.putExtra("category", category);
		intent.putExtra("channel_name", name);

		String detailSource = extras != null ? extras.getString("detail_source") : null;
		if (!StringUtils.isEmpty(detailSource)) {
			intent.putExtra("channel_detail_source", detailSource);
		}

		return intent;
	}

	private Intent buildSearchIntent(Context context, String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		Uri uri = Uri.parse(url);
		try {
			Set<String> keys = uri.getQueryParameterNames();
			// force_open=true opens search with no keyword, ahead of the keyword check below.
			if (uri.getBooleanQueryParameter("force_open", false)) {
				Intent intent = new Intent(context, SearchRouter.searchActivityClass);
				intent.putExtra("category", "0");
				return intent;
			}

			// Without either key the link is ignored. When both are present, display_text wins, so
			// ?query=a&display_text=b searches b, and an empty display_text falls back to query.
			if (keys != null && !keys.contains("query") && !keys.contains("display_text")) {
				return null;
			}

			Intent intent = new Intent(context, SearchRouter.searchActivityClass);
			String keyStr = uri.getQueryParameter("display_text");
			if (TextUtils.isEmpty(keyStr)) {
				keyStr = uri.getQueryParameter("query");
			}
			intent.putExtra("search_query_keyword", keyStr);
			intent.putExtra("search_query_url", uri.toString());
			intent.putExtra("category", "0");
			return intent;
		} catch (Exception e) {
			return null;
		}
	}

	private Intent buildExploreIntent(Context context) {
		Intent intent = new Intent(context, SubscribeRoutes.exploreActivityClass);
		intent.putExtra("from_intent", true);
		return intent;
	}

	/**
	 * Only notification launches get a populated Bundle. msg_from 1 or 4 maps to Notify, 2 to
	 * Alert and 3 to Window, and any other value omits the type key. A failure while building
	 * leaves the Bundle partly filled, and the link is still opened.
	 */
	public boolean handleNotificationIntent(Context context, Intent intent) {
		boolean fromNotification = intent.getBooleanExtra("from_notification", false);
		Uri uri = intent.getData();
		Bundle bundle = new Bundle();
		if (fromNotification) {
			try {
				long messageGroupId = intent.getLongExtra("message_group_id", 0);
				// The message is marked read before anything else, so it counts as read even if
				// routing later fails.
				NotificationMessageCache.getInstance().markRead(messageGroupId);
				int msgFrom = intent.getIntExtra("msg_from", -1);
				String pushExtra = intent.getStringExtra("message_push_extra");
				long itemId = getLongParam(uri, "item_id", 0);
				int aggrType = getIntParam(uri, "aggr_type", 0);
				long imprId = intent.getLongExtra("message_impr_id", -1);
				String logExtra = getStringParam(uri, "log_extra");
				boolean hasImage = intent.getBooleanExtra("has_image", false);
				boolean hasImageUrl = intent.getBooleanExtra("has_image_url", false);
				String mediaId = intent.getStringExtra("media_id");
				NotificationReporter.onNotificationClicked(context, intent);

				JSONObject json = new JSONObject();
				json.put("Source", "Notification");
				switch (msgFrom) {
					case 1:
					case 4:
						json.put("Source Notification Type", "Notify");
						break;
					case 2:
						json.put("Source Notification Type", "Alert");
						break;
					case 3:
						json.put("Source Notification Type", "Window");
						break;
				}
				json.put("Source Aggr Type", aggrType);
				json.put("Source Group ID", String.valueOf(messageGroupId));
				json.put("Source Item ID", String.valueOf(itemId));
				if (!StringUtils.isEmpty(logExtra)) {
					// log_extra JSON is merged into the source record, so its fields travel inside
					// detail_source.
					json = AppUtils.mergeJson(json, logExtra);
				}
				bundle.putString("detail_source", json.toString());
				bundle.putString("message_push_extra", pushExtra);
				bundle.putBoolean("has_image", hasImage);
				bundle.putBoolean("has_image_url", hasImageUrl);
				bundle.putBoolean("from_notification", true);
				bundle.putInt("msg_from", msgFrom);
				bundle.putLong("message_impr_id", imprId);
				bundle.putBoolean("view_single_id", true);
				if (!TextUtils.isEmpty(mediaId)) {
					bundle.putString("media_id", mediaId);
				}
			} catch (Exception e) {
				//NO OP
			}
		}
		// Passes no helper, so the dispatcher creates its default one.
		return openScheme(context, uri.toString(), bundle, null);
	}

	/**
	 * Debug builds open BuzzBrowserActivity with version, locale, device and app id appended as
	 * query params. Other builds open BrowserActivity with the URI unchanged.
	 */
	private boolean openBrowser(Context context, Uri uri, boolean needCommonParams, boolean newTask, Bundle extras) {
		Intent intent;
		if (AppConfig.IS_DEBUG) {
			intent = new Intent(context, BuzzBrowserActivity.class);
			intent.setData(uri.buildUpon()
					.appendQueryParameter("helo_ver", AppConfig.VERSION_NAME)
					.appendQueryParameter("helo_api_ver", String.valueOf(AppConfig.VERSION_MAJOR))
					.appendQueryParameter("helo_language", AppLocaleManager.getLanguageLocale().getLanguage())
					.appendQueryParameter("helo_region", AppLocaleManager.getRegionLocale().getLanguage())
					.appendQueryParameter("device_id", BuzzAppInfo.INSTANCE.getDeviceId())
					.appendQueryParameter("helo_aid", String.valueOf(BuzzAppInfo.INSTANCE.getAid()))
					.build());
			intent.putExtra("prevent_back_event", getFlagParam(uri, "prevent_back_event") == 1);
			intent.putExtra("referer", "https://site.example");
		} else {
			intent = new Intent(context, BrowserActivity.class);
			intent.setData(uri);
		}
		// Flag params count as on only for the value 1. use_web_title defaults to 1, so the page
		// title is used unless the link sets another number.
		intent.putExtra("hide_navigation_bar", getFlagParam(uri, "hide_navigation_bar") == 1);
		int useWebTitle = getIntParamWithDefault(uri, "use_web_title", 1);
		int hideMoreBtn = getFlagParam(uri, "hide_more_button");
		intent.putExtra("bundle_user_webview_title", useWebTitle == 1);
		intent.putExtra("hide_more_button", hideMoreBtn == 1);
		intent.putExtra("allows_custom_fragment", getFlagParam(uri, "allows_custom_fragment") == 1);
		String title = uri.getQueryParameter("title");
		if (!StringUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}
		String inserted_header = uri.getQueryParameter("webview_track_key");
		if (!StringUtils.isEmpty(inserted_header)) {
			intent.putExtra("webview_track_key", inserted_header);
		}
		String status_bar_color = uri.getQueryParameter("background_color");
		if (!StringUtils.isEmpty(status_bar_color)) {
			intent.putExtra("status_bar_color", status_bar_color);
		}
		intent.putExtra("need_common_params", needCommonParams);

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Outside debug builds prevent_back_event comes from the extras and defaults to true, but
		// only when extras exist.
		if (extras != null && !AppConfig.IS_DEBUG) {
			intent.putExtra("prevent_back_event", extras.getBoolean("prevent_back_event", true));
		}
		context.startActivity(intent);
		return true;
	}

	private Intent buildUserProfileIntent(Context context, Uri uri, Bundle extras, EventParamHelper eventParamHelper) {
		if (context == null || uri == null) {
			return null;
		}
		try {
			// parseLong throws for a missing or non-numeric user_id, and the catch turns that into
			// null.
			long userId = Long.parseLong(uri.getQueryParameter("user_id"));
			String recommendTab = uri.getQueryParameter("target_tab");
			String logPb = uri.getQueryParameter("log_pb");

			if (eventParamHelper == null) {
				eventParamHelper = new EventParamHelper(getClass().getName());
			}

			String userName = null;
			String avatarUrl = null;
			if (null != extras) {
				// Name and avatar come only from extras, not from the link.
				userName = extras.getString("user_name");
				avatarUrl = extras.getString("avatar_url");

			}
			return ProfileIntentBuilder.create(context)
					.setUserId(userId)
					.setAvatarUrl(avatarUrl)
					.setUserName(userName)
					.setTargetTab(recommendTab)
					.setLogPb(logPb)
					.buildIntent(eventParamHelper);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only msg_type 111 yields an Intent. Parse failures are logged to the crash reporter, and
	 * null is returned.
	 */
	private Intent buildNotificationDetailIntent(Context context, Uri uri) {
		try {
			int msgType = Integer.parseInt(uri.getQueryParameter("msg_type"));
			if (msgType == 111) {
				return buildNotificationMsgIntent(context, uri);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		return null;
	}

	private Intent buildNotificationMsgIntent(Context context, Uri uri) {
		try {
			int msgType = Integer.parseInt(uri.getQueryParameter("msg_type"));
			// A missing or non-numeric msg_id makes parseLong throw, so null is returned.
			long msgId = Long.parseLong(uri.getQueryParameter("msg_id"));
			Intent intent = new Intent(context, NotificationInitRoutes.notificationDetailActivityClass);
			intent.putExtra("notification_detail_msg_id", msgId);
			intent.putExtra("notification_detail_msg_type", msgType);
			return intent;
		} catch (Exception e) {
			return null;
		}
	}

	private Intent buildAbemaIntent(Context context, Uri uri) {
		RouterProvider startupOptions = AppConfigManager.getInstance().getStartupOptions();
		if (null != startupOptions && startupOptions.getDeepLinkRouter() != null) {
			return startupOptions.getDeepLinkRouter().resolveIntent(context, uri);
		}
		return null;
	}

	/**
	 * Opens the address found in the url query parameter. need_common_params is read from that
	 * inner address, not from the outer link.
	 */
	private boolean openWebUrl(Context context, Uri uri, boolean newTask, Bundle extras) {
		try {
			String url = uri.getQueryParameter("url");
			if (!StringUtils.isEmpty(url)) {
				uri = Uri.parse(url);
				openBrowser(context, uri, "true".equalsIgnoreCase(uri.getQueryParameter("need_common_params")), newTask, extras);
				return true;
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * The app-specific scheme is snssdk followed by the app id.
	 */
	public static String getSchemeName() {
		return "snssdk" + AppContextInfo.getAppId();
	}

	/**
	 * Besides sslocal, only a non-empty scheme equal to the app-specific name counts as the app's
	 * own scheme.
	 */
	public static boolean isAppScheme(String scheme) {
		if (StringUtils.isEmpty(scheme)) {
			return false;
		}
		if ("sslocal".equals(scheme)) {
			return true;
		}
		String schemeName = getSchemeName();
		return !StringUtils.isEmpty(schemeName) && schemeName.equals(scheme);
	}

	/**
	 * ansid is preferred. When it is missing or invalid (-1), groupid is used. When neither gives
	 * a positive id, the Intent carries no extras. Negative detail and smart types are clamped to
	 * 0.
	 */
	public Intent buildAnswerDetailIntent(Context context, String url, Bundle extras) {
		Intent intent = new Intent(context, ServiceClassRegistry.extraActivityClass);
		Uri uri = Uri.parse(url);
		String apiParam = getStringParam(uri, "api_param");
		String type = getStringParam(uri, "type");
		int detailType = getIntParam(uri, "wenda_detail_type");
		int smartType = getIntParam(uri, "smart_type");
		int isShowComments = getIntParam(uri, "is_show_comment");
		long newsId = getLongParam(uri, "ansid");
		if (newsId == -1) {
			newsId = getLongParam(uri, "groupid");
		}
		String msgId = getStringParam(uri, "msg_id");
		int isWriteAnswer = getIntParam(uri, "is_write_answer");
		boolean noHW = uri != null && isOne(uri.getQueryParameter("no_hw"));
		if (newsId > 0) {
			Intent sourceIntent = new Intent();
			sourceIntent.putExtra("view_single_id", true);
			sourceIntent.putExtra("group_id", newsId);
			sourceIntent.putExtra("enter_from", getStringParam(uri, "enter_from"));
			sourceIntent.putExtra("is_show_comment", isShowComments > 0);
			sourceIntent.putExtra("type", type);
			sourceIntent.putExtra("msg_id", msgId);
			sourceIntent.putExtra("is_write_answer", isWriteAnswer > 0);
			sourceIntent.putExtra("wenda_detail_type", detailType >= 0 ? detailType : 0);
			sourceIntent.putExtra("smart_type", smartType >= 0 ? smartType : 0);
			String gdExtJsonStr = getStringParam(uri, "gd_ext_json");
			JsonUtils.optString(gdExtJsonStr, "enter_from");
			sourceIntent.putExtra("gd_ext_json", gdExtJsonStr);
			if (noHW) {
				sourceIntent.putExtra("bundle_no_hw_acceleration", noHW);
			}
			// Extras are collected on a scratch Intent and copied over together, then api_param is
			// added on top if present.
			intent.putExtras(sourceIntent.getExtras());
			if (!TextUtils.isEmpty(apiParam)) {
				intent.putExtra("api_param", apiParam);
			}
		}
		return intent;
	}

	/**
	 * Returns an empty Bundle unless group_id is positive. showcomment=1 forces section comment
	 * whatever the section parameter says.
	 */
	private Bundle buildDetailBundle(String url, Bundle bundle) {
		Bundle detailBundle = new Bundle();
		Uri uri = Uri.parse(url);

		long groupId = getLongParam(uri, "group_id");
		long itemId = getLongParam(uri, "item_id", 0);
		int aggrType = getIntParam(uri, "aggr_type", 0);
		String logExtra = getStringParam(uri, "log_extra");
		int detailType = getIntParam(uri, "detail_type", 1);
		String section = getStringParam(uri, "section");
		boolean showComments = uri != null && isOne(uri.getQueryParameter("showcomment"));
		if (showComments) {
			section = "comment";
		}
		boolean noHW = uri != null && isOne(uri.getQueryParameter("no_hw"));
		long imprId = getLongParam(uri, "impr_id");
		if (groupId > 0) {
			boolean fromNotification = false;
			if (bundle != null) {
				fromNotification = bundle.getBoolean("from_notification", false);
			}
			detailBundle.putBoolean("view_single_id", true);
			detailBundle.putLong("group_id", groupId);
			detailBundle.putLong("item_id", itemId);
			detailBundle.putInt("aggr_type", aggrType);
			detailBundle.putInt("detail_type", detailType);
			detailBundle.putString("section", section);
			if (imprId > 0) {
				detailBundle.putLong("impr_id", imprId);
			}
			if (!StringUtils.isEmpty(logExtra)) {
				detailBundle.putString("log_extra", logExtra);
			}
			// Incoming extras are copied after the base keys, and the notification keys are
			// written last, so those always win.
			SchemaBundleHelper.copyExtras(bundle, detailBundle);
			if (noHW) {
				detailBundle.putBoolean("bundle_no_hw_acceleration", noHW);
			}
			// opened from a notification: pass the push params on to the detail page
			if (fromNotification) {
				detailBundle.putBoolean("from_notification", true);
				detailBundle.putString("message_push_extra", bundle.getString("message_push_extra"));
				// message_group_id is set to the link's group id, not to any id from the incoming
				// extras.
				detailBundle.putLong("message_group_id", groupId);
			}
		}
		return detailBundle;
	}

	/**
	 * Returns null when group_id is not positive. For a notification launch while only one
	 * activity is alive, the Intent is retargeted to the main page class with CLEAR_TOP, and the
	 * detail extras are kept.
	 */
	public Intent buildDetailIntent(Context context, String url, Bundle extras) {
		if (Logger.isDebug()) {
			Logger.d("AdsAppActivity", "detail start");
		}
		Uri uri = Uri.parse(url);
		long groupId = getLongParam(uri, "group_id");
		int detailType = getIntParam(uri, "detail_type", 1);
		Intent intent;
		if (groupId > 0) {
			// The open event is posted before the Intent is built, for every positive group id.
			DetailEvents.post(new DetailEvents.OpenEvent(groupId));
			boolean fromNotification = false;
			if (extras != null && extras.getBoolean("from_notification", false)) {
				fromNotification = true;
			}
			if (ArticleTypeChecker.isSpecialDetailType(detailType)) {
				intent = DetailIntentProvider.getInstance().getSpecialDetailIntent(context);
			} else {
				intent = DetailIntentProvider.getInstance().getDetailIntent(context);
			}
			intent.putExtras(buildDetailBundle(url, extras));
			if (fromNotification) {
				// only one activity alive: open through the main page
				if (AppCore.getInstance().getActivityCount() == 1) {
					if (AppConfig.IS_DEBUG) {
						intent.setClass(context, BuzzRegistry.getMainActivityClass());
					} else {
						intent.setClass(context, MainPageInit.mainPageActivity);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				NotificationReporter.onDetailOpened(context, url, extras, null);
			}
			if (Logger.isDebug()) {
				Logger.d("AdsAppActivity", "detail end");
			}
		} else {
			intent = null;
		}
		return intent;
	}

	/**
	 * True only for the exact string 1.
	 */
	protected static boolean isOne(String string) {
		return !StringUtils.isEmpty(string) && "1".equals(string);
	}

	/**
	 * Missing values throw inside Long.valueOf and come back as -1, the same as a non-numeric
	 * value.
	 */
	public static long getLongParam(Uri uri, String paramKey) {
		try {
			return Long.valueOf(uri.getQueryParameter(paramKey));
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * A literal -1 in the link is also replaced by the default. For example, item_id=-1 with
	 * default 0 yields 0.
	 */
	public static long getLongParam(Uri uri, String paramKey, long defaultValue) {
		long ret = getLongParam(uri, paramKey);
		return ret == -1 ? defaultValue : ret;
	}

	/**
	 * Same -1 convention as getLongParam, so a literal -1 and a missing key cannot be told apart.
	 */
	public static int getIntParam(Uri uri, String paramKey) {
		try {
			return Integer.valueOf(uri.getQueryParameter(paramKey));
		} catch (Exception ex) {
			return -1;
		}
	}

	public static int getIntParam(Uri uri, String paramKey, int defaultValue) {
		int ret = getIntParam(uri, paramKey);
		return ret == -1 ? defaultValue : ret;
	}

	/**
	 * A flag is 0 when missing or non-numeric, so only an explicit 1 turns it on for callers.
	 */
	protected static int getFlagParam(Uri uri, String paramKey) {
		return getIntParamWithDefault(uri, paramKey, 0);
	}

	/**
	 * Unlike getIntParam, this keeps a literal -1 and uses the default only when parsing fails.
	 */
	protected static int getIntParamWithDefault(Uri uri, String paramKey, int defaultValue) {
		String strValue = getStringParam(uri, paramKey);
		try {
			return Integer.valueOf(strValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * All string reads go through StringUtils.getParameterString.
	 */
	public static String getStringParam(Uri uri, String paramKey) {
		return StringUtils.getParameterString(uri, paramKey);
	}

	/**
	 * stay_tt is 1 whenever keepTask is true. For this app's own task with keepTask false, it also
	 * records the id and base Intent URI of the second recent task. A null activity yields null,
	 * and startIntent then adds nothing.
	 */
	protected Bundle buildStayBundle(Activity topActivity, boolean keepTask) {
		if (topActivity == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		if (isTaskFromOtherApp(topActivity)) {
			if (keepTask) {
				bundle.putInt("stay_tt", 1);
			} else {
				bundle.putInt("stay_tt", 0);
			}
		} else {
			if (keepTask) {
				bundle.putInt("stay_tt", 1);
			} else {
				bundle.putInt("stay_tt", 0);
				try {
					ActivityManager am = (ActivityManager) topActivity.getSystemService(Context.ACTIVITY_SERVICE);
					if (am != null) {
						List<ActivityManager.RecentTaskInfo> recentTasks = AppUtils.getRecentTasks(am, 2, 2);
						ActivityManager.RecentTaskInfo previousTaskInfo = null;
						// Index 1 is the task just behind the current one. Any failure while
						// reading tasks just leaves those two keys out.
						if (recentTasks != null && recentTasks.size() > 1) {
							previousTaskInfo = recentTasks.get(1);
						}
						if (previousTaskInfo != null && previousTaskInfo.baseIntent != null) {
							bundle.putInt("previous_task_id", previousTaskInfo.id);
							bundle.putString("previous_task_intent", previousTaskInfo.baseIntent.toUri(Intent.URI_INTENT_SCHEME));
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return bundle;
	}

	/**
	 * Only the detail host can opt out of keeping the task, by passing stay_tt=0. A null URI keeps
	 * it.
	 */
	protected boolean shouldKeepTask(Uri uri) {
		if (uri == null) {
			return true;
		}
		String host = uri.getHost();
		if ("detail".equals(host)) {
			try {
				String stay_tt = uri.getQueryParameter("stay_tt");
				if ("0".equals(stay_tt)) {
					return false;
				}
			} catch (Exception e) {
				//NO OP
			}
		}
		return true;
	}

	/**
	 * Finds the recent task whose id matches the activity's task and compares the package of its
	 * base component with this app's package. A missing match, missing component or any failure
	 * gives false.
	 */
	protected boolean isTaskFromOtherApp(Activity activity) {
		if (activity == null) {
			return false;
		}
		try {
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				List<ActivityManager.RecentTaskInfo> recentTasks = AppUtils.getRecentTasks(am, 2, 2);
				if (recentTasks == null) {
					return false;
				}
				for (ActivityManager.RecentTaskInfo taskInfo : recentTasks) {
					if (taskInfo.id == activity.getTaskId()) {
						if (taskInfo != null &&
								taskInfo.baseIntent != null &&
								taskInfo.baseIntent.getComponent() != null) {
							return !activity.getPackageName().equals(taskInfo.baseIntent.getComponent().getPackageName());
						}
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * A null Intent is skipped, which covers every builder that returns null. NEW_TASK is added
	 * when asked for or when the context is not an activity. The click timestamp is always added.
	 */
	private void startIntent(Context context, Intent newIntent, boolean newTask, boolean keepTask) {
		if (context == null || newIntent == null) {
			return;
		}
		if (newTask || !(context instanceof Activity)) {
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context instanceof Activity) {
			Bundle bundle = buildStayBundle((Activity) context, keepTask);
			if (bundle != null) {
				newIntent.putExtras(bundle);
			}
		}
		newIntent.putExtra("TIME_PUSH_CLICK", System.currentTimeMillis());
		context.startActivity(newIntent);
	}

	/**
	 * A request code applies only to activity contexts. Any other context gets NEW_TASK and a
	 * plain start, so no result comes back.
	 */
	private void startIntentForResult(Context context, Intent newIntent, boolean newTask, int requestCode) {
		if (context == null || newIntent == null) {
			return;
		}
		if (newTask) {
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(newIntent, requestCode);
		} else {
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newIntent);
		}
	}

	/**
	 * The location permission setting is switched off before the privacy screen opens.
	 */
	private void openPrivacySetting(Context context) {
		AppLocalSettingModel.getInstance().gdprLocationAllowed.setValue(false);
		PrivacySettingActivity.start(context);
	}

	/**
	 * Every query value is stored as a string under its own key.
	 */
	private Bundle parseQueryToBundle(String queryString) {
		Map<String, String> paramMap = UrlQueryUtils.parseQuery(queryString);
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> item : paramMap.entrySet()) {
			bundle.putString(item.getKey(), item.getValue());
		}
		return bundle;
	}

}
