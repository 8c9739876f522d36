/*
 * Shows the user's own feedback thread in a RecyclerView and keeps it current through background
 * loads. onCreateView builds the views and adapter, and onActivityCreated starts a type 5 load.
 * Each load result comes back through messageHandler to handleMsg, which merges or replaces the
 * list, pushes it to the adapter and records the highest id seen. The first type 5 result also
 * chains one more load, whose type depends on the time since the last reset. All load paths share
 * requestId and loading, so only the newest response is applied and refreshes are skipped while a
 * load is outstanding.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.agilelogger.AgileLog;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.MainPageMarker;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyFeedbackFragment extends BaseFragmentPage implements ImageClickListener, MessageHandler.ExtraListener {
    public static final String TAG = "n";

    private String appKey;

    private Context activity;
    private AppCore appManager;

    /**
     * Items currently shown; handleMsg changes this same list in place and hands it to the
     * adapter, and the field is never reassigned.
     */
    private List<FeedbackItem> feedbackItems = new ArrayList<>();
    private FeedbackListAdapter adapter;
    private RecyclerView feedbackList;
    /**
     * Built with this fragment as its listener, so responses from every FeedbackLoader started
     * here arrive in handleMsg.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Incremented before each load and copied into that load's query; handleMsg drops any response
     * whose id differs, so only the latest request is applied.
     */
    private int requestId;
    /**
     * True from the start of a load until its response, success or error, is handled;
     * refreshFeedbackList does nothing while it is set.
     */
    private boolean loading = false;
    private boolean pendingRefresh = false;
    /**
     * Cleared after the first type 5 result, so the follow-up load in handleMsg runs at most once
     * per fragment instance.
     */
    private boolean initialLoad = true;
    private View rootView;
    private MarginLayoutParams rootLayoutParams;
    /**
     * Tracks whether a bottom margin is applied, so reserveBottomSpace and clearBottomSpace each
     * act only when the state changes.
     */
    private boolean bottomSpaceActive = false;
    private ProgressBar progressBar;
    private FeedbackReadRepository listHelper;

    public MyFeedbackFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.my_feedback_fragment, container, false);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        this.rootView = view.findViewById(R.id.feedback_root);
        
        feedbackList = (RecyclerView) view.findViewById(R.id.feedback_list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        feedbackList.setLayoutManager(lm);
        // The adapter must exist before onActivityCreated starts a load, because handleMsg writes
        // results into it.
        adapter = new FeedbackListAdapter(getContext());
        adapter.setImageClickListener(this);
        feedbackList.setAdapter(adapter);
        listHelper = new FeedbackReadRepository();
        AgileLog.d("Feedback", "MyFeedbackFragment.onCreateView()");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            // appKey stays null when no arguments are supplied and is passed as is to every query.
            appKey = data.getString("key_appkey");
        }
        this.activity = this.getActivity();
        appManager = AppCore.getInstance();

        requestId++;
        loading = true;
        AgileLog.d("Feedback", "MyFeedbackFragment.onActivityCreated() FeedbackThread2.start");
        // Cursor 0 requests from the start. The result arrives as type 5 and triggers the chained
        // load in handleMsg.
        new FeedbackLoader(messageHandler, activity, new FeedbackQuery(appKey, 0, 0, -1, requestId,
                5)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            refreshFeedbackList();
        }
        pendingRefresh = false;
    }

    void refreshFeedbackList() {
        AgileLog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() start");
        // Nothing happens when the fragment is detached or while another load runs, and the call
        // is not queued for later.
        if (!isAdded()) {
            AgileLog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() isAdded() = " + isAdded());
            return;
        }
        if (loading) {
            AgileLog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() isLoading = " + loading);
            pendingRefresh = false;
            return;
        }
        requestId++;
        loading = true;
        ViewUtils.setViewVisibility(progressBar, View.VISIBLE);
        // The cursor is the id of the last item shown, or 0 when the list is empty; for example,
        // items with ids 10, 11, 12 give cursor 12.
        long reqId = 0;
        if (feedbackItems != null && feedbackItems.size() > 0) {
            reqId = feedbackItems.get(feedbackItems.size() - 1).id;
        }
        AgileLog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() FeedbackThread2.start()");
        new FeedbackLoader(messageHandler, activity,
                new FeedbackQuery(appKey, 0, reqId, -1, requestId, 5)).start();
    }

    @Override
    public void handleMsg(Message msg) {
        AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() start " + msg);
        // Responses that arrive after the fragment is no longer alive are ignored without changing
        // loading or the progress bar.
        if (!isAlive()) {
            AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() isAlive() " + isAlive());
            return;
        }
        if (msg.obj instanceof FeedbackQuery) {
            FeedbackQuery object = (FeedbackQuery) msg.obj;
            // Checks for stale responses: after two loads requestId is 2, so a response carrying 1
            // is dropped. The int field is widened to long for the comparison.
            if (requestId != object.requestId) {
                AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() mReqId -> " + requestId + " object.mReqId -> " + object.requestId);
                return;
            }
            if (msg.what == FeedbackLoader.MSG_ERROR) {
                AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() msg.what is error");
                // Error code 19 is only logged when items are already shown. Any other code, or an
                // empty list, shows the mapped error text as a toast, and either way the load
                // ends.
                if (msg.arg1 != 19 || feedbackItems.isEmpty()) {
                    ToastUtils.show(getString( NetworkErrorHelper.getErrorMessageRes(msg.arg1)));
                } else {
                    AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() msg.arg1 -> " + msg.arg1 + " data size -> " + feedbackItems.isEmpty());
                }
                loading = false;
                ViewUtils.setViewVisibility(progressBar, View.GONE);
            } else {
                // 3 appends new items, 1/4/5 replace the whole list
                if (object.queryType == 3) {
                    // Items to append are first deduplicated by id against the current list.
                    List<FeedbackItem> cleanData = filterNewItems(feedbackItems, object.items);
                    AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() mType = QUERY_TYPE_ADD. cleanData -> " + cleanData.size());
                    feedbackItems.addAll(cleanData);
                } else if (object.queryType == 4 || object.queryType == 5 || object.queryType == 1) {
                    if (object.queryType == 1) {
                        // A type 1 result stamps the current time as the last reset, which the
                        // chained-load check below reads.
                        appManager.setLastFeedbackResetTime(System.currentTimeMillis(), activity);
                    }
                    feedbackItems.clear();
                    AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() mData.addAll " + object.items.size());
                    feedbackItems.addAll(object.items);
                } else {
                    AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() unknown object.mType");
                    return;
                }
                loading = false;
                progressBar.setVisibility(View.GONE);
                if (initialLoad && object.queryType == 5) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        requestId++;
                        loading = true;
                        // Picks type 1 when more than 864000000 ms have passed since the stored
                        // reset time, otherwise type 4. For example, a reset 900000000 ms ago
                        // gives 1 and one 1000 ms ago gives 4. initialLoad is cleared even when
                        // offline, so the chained load never retries.
                        int queryType = System.currentTimeMillis() - appManager.getLastFeedbackResetTime() > 864000000L ? 1 : 4;
                        new FeedbackLoader(messageHandler, activity,
                                new FeedbackQuery(appKey, 0, 0, -1, requestId, queryType)).start();
                    } else {
                        ToastUtils.show(R.string.ss_error_no_connections);
                    }
                    initialLoad = false;
                }
                AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() mFeedbackAdapter.setData " + feedbackItems.size());
                // The adapter receives the list together with the response's extraItems, and then
                // the view scrolls toward the end.
                adapter.setData(feedbackItems, object.extraItems);
                feedbackList.scrollToPosition(feedbackItems.size());

                if (listHelper != null) {
                    listHelper.syncReadItems(feedbackItems);
                }

                if (feedbackItems != null && feedbackItems.size() > 0) {
                    // Stores the last item's id as the max id only when it is larger, so this step
                    // never lowers the stored value.
                    long bannerMaxId = feedbackItems.get(feedbackItems.size() - 1).id;
                    if (bannerMaxId > AppCore.getInstance().feedbackMaxIdSetting.getMaxId()) {
                        AppCore.getInstance().feedbackMaxIdSetting.setMaxId(BaseApplication.getInstance(), bannerMaxId);
                    }
                }
            }
        } else {
            AgileLog.d("Feedback", "MyFeedbackFragment.handleMsg() msg.obj is not QueryFeedbackObject " + msg.obj);
        }
    }

    /**
     * Returns the new items whose id is not in the existing list, keeping their order, and returns
     * all new items when the existing list is empty. For example, existing ids 1, 2 and new ids 2,
     * 3 give [3]. Duplicates within newItems itself are kept.
     */
    private List<FeedbackItem> filterNewItems(List<FeedbackItem> feedbackItems, List<FeedbackItem> newItems) {
        List<FeedbackItem> cleanData = new ArrayList<>();
        if (feedbackItems != null && feedbackItems.size() > 0) {
            if (newItems != null && newItems.size() > 0) {
                // The map serves only as an id lookup built from the existing items.
                Map<Long, FeedbackItem> map = new LinkedHashMap<>();
                for (FeedbackItem data : feedbackItems) {
                    map.put(data.id, data);
                }
                for (FeedbackItem newData : newItems) {
                    if (!map.containsKey(newData.id)) {
                        cleanData.add(newData);
                    }
                }
            }
        } else {
            cleanData.addAll(newItems);
        }
        return cleanData;
    }

    @Override
    public void onImageClicked(String thumbSmallImageUrl, String largeImage, View view) {
        if (!isAlive()) {
            return;
        }
        if (null == adapter) {
            return;
        }

        // Collects every non-empty image URL in adapter order, and position is the index of the
        // first URL equal to the tapped thumbnail. For URLs a, empty, b and a tap on b, the list
        // is [a, b] and position is 1; with no match the viewer opens at 0.
        ArrayList<String> thumbList = new ArrayList<>();
        int position = -1;
        List<FeedbackItem> dataList = adapter.getData();
        for (FeedbackItem data: dataList) {
            if (!TextUtils.isEmpty(data.imageUrl)) {
                if (position < 0 && TextUtils.equals(thumbSmallImageUrl, data.imageUrl)) {
                    position = thumbList.size();
                }
                thumbList.add(data.imageUrl);
            }
        }

        // The same URL list is passed as both the thumbnail and the origin images.
        com.bytedance.router.SmartRouter.buildRoute(getContext(), "//topbuzz/pure_photoviewer")
                .withParam("thumbnail_image", thumbList)
                .withParam("origin_image", thumbList)
                .withParam("click_position", (position < 0) ? 0 : position)
                .open();
    }

    /**
     * Resets the root's bottom margin to 0 only if reserveBottomSpace applied one.
     */
    void clearBottomSpace() {
        if (this.bottomSpaceActive) {
            applyBottomMargin(0);
        }
        this.bottomSpaceActive = false;
    }

    /**
     * Applies the margin once per reserve/clear cycle, and only when the fragment is attached and
     * the list has items. It first scrolls to the adapter's last position, clamped to 0.
     */
    void reserveBottomSpace(int bottomMargin) {
        if (this.bottomSpaceActive) {
            return;
        }
        if (!this.isAdded() || this.feedbackItems.isEmpty()) {
            return;
        }
        this.bottomSpaceActive = true;
        int goPosition = adapter.getItemCount() - 1;

        this.feedbackList.scrollToPosition((goPosition < 0) ? 0 : goPosition);

        applyBottomMargin(bottomMargin);
    }

    private void applyBottomMargin(int bottomMargin) {
        if (this.rootView == null) {
            return;
        }

        // The layout params are fetched once and reused; the cast needs the root's parent to
        // supply MarginLayoutParams.
        if(this.rootLayoutParams == null) {
            this.rootLayoutParams = (MarginLayoutParams) this.rootView.getLayoutParams();

        }
        this.rootLayoutParams.bottomMargin = bottomMargin;
        this.rootView.setLayoutParams(this.rootLayoutParams);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Posts a MainPageMarker on the default EventBus each time the fragment stops.
        EventBus.getDefault().post(new MainPageMarker());
    }
}
