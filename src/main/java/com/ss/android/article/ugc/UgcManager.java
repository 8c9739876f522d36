/*
 * Holds the process-wide UGC settings and collaborators in one lazily created singleton, which
 * other modules fill through setters and read through getters. Some getters create a default on
 * first read when nothing was set, namely the upload config, legacy flags, upload service API and
 * logger. Others return whatever was set, which may be null. Three nested helpers hang off the
 * manager: PostService reads the newest stored upload task into a feed cell state, PublishConfig
 * holds the topic list, and DeleteHelper posts a delete request and can toast the result.
 */
package com.ss.android.article.ugc;

import com.ss.android.article.ugc.callback.UgcObserver;
import com.ss.android.article.ugc.flags.LegacyFlags;
import com.ss.android.article.ugc.log.UgcLogger;
import com.ss.android.article.ugc.upload.service.EventReporter;
import com.ss.android.article.ugc.upload.service.NotificationIntentFactory;
import com.ss.android.article.ugc.upload.service.UgcLauncher;
import com.ss.android.article.ugc.upload.service.UgcServiceMarker;
import com.ss.android.article.ugc.upload.service.UgcServiceTag;
import com.ss.android.article.ugc.upload.service.UgcStatsReporter;
import com.ss.android.article.ugc.upload.service.UploadConfig;
import com.ss.android.article.ugc.upload.service.UploadServiceApi;
import com.ss.android.article.ugc.upload.service.UploadSettings;
import com.ss.android.article.ugc.upload.service.UploadStateListener;

@Deprecated
public class UgcManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static UgcManager instance;
    private UgcServiceTag serviceTag;
    private UgcStatsReporter statsReporter;
    private UploadConfig uploadConfig;
    private UploadStateListener uploadListener;
    private EventReporter eventReporter;
    private LegacyFlags ugcFlags;
    private UploadSettings uploadSettings;
    private CompositeUgcHandler ugcHandler;
    private UploadServiceApi uploadServiceApi;
    private UgcObserver ugcObserver;
    private UgcLogger logger;
    private UgcServiceMarker serviceMarker;
    private NotificationIntentFactory notificationIntentFactory;

    /**
     * The composite launcher is created here, so getUgcLauncher never returns null and always
     * returns the same object.
     */
    private UgcManager() {
        ugcHandler = new CompositeUgcHandler();
    }

    /**
     * Checks once without the lock and again inside it, so two first callers racing each other
     * still build only one instance.
     */
    public static UgcManager getInstance() {
        if (instance == null) {
            synchronized (UgcManager.class) {
                if (instance == null) {
                    instance = new UgcManager();
                }
            }
        }
        return instance;
    }

    public void setServiceTag(UgcServiceTag serviceTag) {
        this.serviceTag = serviceTag;
    }

    public void setStatsReporter(UgcStatsReporter statsReporter) {
        this.statsReporter = statsReporter;
    }

    public void setUploadConfig(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

    public void setUploadListener(UploadStateListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Falls back to UploadConfig.DefaultImpl on first read and keeps it; a later setUploadConfig
     * replaces that default.
     */
    public UploadConfig getUploadConfig() {
        if (uploadConfig == null) {
            uploadConfig = new UploadConfig.DefaultImpl();
        }
        return uploadConfig;
    }

    public void setEventReporter(EventReporter eventCenter) {
        this.eventReporter = eventCenter;
    }

    /**
     * There is no default: this returns null until setEventReporter has been called.
     */
    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public void setLegacyFlags(LegacyFlags flags) {
        this.ugcFlags = flags;
    }

    /**
     * Created with the manager and final, so every call returns the same entry config object.
     */
    private final UgcEntryConfig entryConfig = new UgcEntryConfig();

    public UgcEntryConfig getEntryConfig() {
        return entryConfig;
    }

    public LegacyFlags getLegacyFlags() {
        if (ugcFlags == null) {
            ugcFlags = new LegacyFlags();
        }
        return ugcFlags;
    }

    public void setUploadSettings(UploadSettings uploadSettings) {
        this.uploadSettings = uploadSettings;
    }

    /**
     * Returns null until setUploadSettings is called; no default is made.
     */
    public UploadSettings getUploadSettings() {
        return uploadSettings;
    }

    public UgcLauncher getUgcLauncher() {
        return ugcHandler;
    }

    public void setUploadServiceApi(UploadServiceApi api) {
        this.uploadServiceApi = api;
    }

    /**
     * A no-op implementation is used when no API was set, so callers need no null check; once
     * created it is kept.
     */
    public UploadServiceApi getUploadServiceApi() {
        if (uploadServiceApi == null) {
            uploadServiceApi = new UploadServiceApi.NoOpUploadServiceApi();
        }
        return uploadServiceApi;
    }

    public void setUgcObserver(UgcObserver observer) {
        this.ugcObserver = observer;
    }

    public void setLogger(UgcLogger logger) {
        this.logger = logger;
    }

    /**
     * Returns the logger given to setLogger, or a LogPrinter created on the first call and kept.
     */
    public UgcLogger getUgcEditorConfig() {
        if (logger == null) {
            logger = new UgcLogger.LogPrinter();
        }
        return logger;
    }

    public void setUgcServiceMarker(UgcServiceMarker marker) {
        serviceMarker = marker;
    }

    public void setNotificationIntentFactory(NotificationIntentFactory factory) {
        notificationIntentFactory = factory;
    }

    public NotificationIntentFactory getNotificationIntentFactory() {
        return notificationIntentFactory;
    }

    private final PostService postService = new PostService();

    /** The user's local posts, as the feed cells show their upload state. */
    public PostService getPostService() {
        return postService;
    }

    /** Re-reads the user's local post upload state into a feed cell's MyPostsState. */
    public static class PostService {
        /**
         * Binds the newest stored upload task (the local post the cell shows) to state; nothing
         * when no task is stored. Reads the task store on the calling thread.
         */
        public void refresh(android.content.Context context,
                            com.ss.android.application.article.myposts.state.MyPostsState state) {
            // A null context or state returns at once, before the store is opened.
            if (context == null || state == null) {
                return;
            }
            // A new store is opened on each call, on the application context, and the finally
            // below closes it even if loading or binding throws.
            com.ss.android.article.ugc.upload.cache.UploadCacheHelper store =
                    new com.ss.android.article.ugc.upload.cache.UploadCacheHelper(context.getApplicationContext());
            try {
                com.ss.android.article.ugc.upload.UgcUploadTask newest = null;
                for (com.ss.android.article.ugc.upload.UgcUploadTask task : store.loadTasks()) {
                    // Strict greater-than keeps the first of several tasks with equal create
                    // times; for times 5, 9, 9 the first task with 9 wins. An empty store leaves
                    // newest null and the state untouched.
                    if (newest == null || task.getCreateTime() > newest.getCreateTime()) {
                        newest = task;
                    }
                }
                if (newest != null) {
                    state.bindUploadTask(newest);
                }
            } finally {
                store.close();
            }
        }
    }

    private final PublishConfig publishConfig = new PublishConfig();

    /** What the publish entries offer beyond their types: the topics a recorded video may go to. */
    public PublishConfig getPublishConfig() {
        return publishConfig;
    }

    /** The publish settings; the topic list stays empty until the settings give one. */
    public static class PublishConfig {
        /**
         * Never null, so callers of getTopicList can iterate without a check; setTopicList keeps
         * the list it is given rather than copying it.
         */
        private java.util.List<com.ss.android.buzz.BuzzTopic> topicList = new java.util.ArrayList<>();

        public java.util.List<com.ss.android.buzz.BuzzTopic> getTopicList() {
            return topicList;
        }

        /** A null list counts as none. */
        public void setTopicList(java.util.List<com.ss.android.buzz.BuzzTopic> topics) {
            topicList = topics != null ? topics : new java.util.ArrayList<com.ss.android.buzz.BuzzTopic>();
        }
    }

    private final DeleteHelper deleteHelper = new DeleteHelper();

    public DeleteHelper getDeleteHelper() {
        return deleteHelper;
    }

    /** Deletes one of the user's posted items on the server. */
    public static class DeleteHelper {
        /**
         * Computed once, when DeleteHelper is initialized, from the API path helper and the API
         * version.
         */
        static final String URL_DELETE = com.ss.android.framework.finder.ApiPaths.buildUrl(
                "/api/" + com.ss.android.framework.finder.ApiPaths.API_VERSION + "/article/delete");

        /** Runs off the main thread; with showToast a toast then says whether the server deleted it. */
        public void deleteItem(android.content.Context context, long itemId, boolean showToast) {
            // Runs on the shared API executor, so the network call never blocks the caller. The
            // method returns before the result is known, which surfaces only through the optional
            // toast.
            com.ss.android.network.threadpool.SSThreadPoolProvider.API_EXECUTOR.execute(() -> {
                boolean success;
                try {
                    org.json.JSONObject body = new org.json.JSONObject();
                    // The item id is sent as group_id in a JSON body.
                    body.put("group_id", itemId);
                    String resp = com.ss.android.network.NetworkClient.getInstance().post(URL_DELETE, body.toString(), null);
                    // Succeeds only when the response JSON has a message of exactly "success". Any
                    // other message, an unparsable or null response, or a network error counts as
                    // failure.
                    success = "success".equals(new org.json.JSONObject(resp).optString("message"));
                } catch (Exception e) {
                    success = false;
                }
                if (showToast) {
                    // The text is chosen on the worker thread, and the toast is posted to the main
                    // looper so that it is shown from the UI thread.
                    final int text = success ? com.ss.android.article.whatshot.R.string.opinion_article_delete_alert_success
                            : com.ss.android.article.whatshot.R.string.opinion_article_delete_alert_failed;
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(
                            () -> com.ss.android.uilib.toast.ToastUtils.show(text));
                }
            });
        }
    }
}
