/*
 * Hosts a topic detail fragment in a slide-back screen and records how long the screen stays
 * visible. onCreate reads the topic id, impression id and single-view flag from the launch intent,
 * stores event parameters, and puts a TopicDetailFragment with those arguments into the fragment
 * container. Each onStart stamps a start time that the next onStop turns into a stay-duration
 * event. Back presses go to the fragment while it is added. Otherwise the activity finishes, and
 * when it is the task root and a launch intent is found, it starts the app's launch intent.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.app.topic.event.TopicDetailStayEvent;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;

public class TopicDetailActivity extends AbsSlideBackActivity {
    private long startTime;

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so each stay event covers only the latest visible stretch, not the
        // whole activity lifetime.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long duration = System.currentTimeMillis() - startTime;
        TopicDetailStayEvent topicDetailStayEvent = new TopicDetailStayEvent(eventParamHelper);
        topicDetailStayEvent.setDuration(duration);
        StatisticManager.sendEvent(topicDetailStayEvent);
    }

    TopicDetailFragment topicFragment;
    FragmentTransaction fragmentTransaction;
    private ViewGroup fullScreenLayout;
    long topicId = 0;
    String topicImpr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.topic_detail_activity);

        // 20 dp is converted to pixels for the device density before being passed to setEdgeSize.
        setEdgeSize((int) ViewUtils.dpToPx(this, 20));

        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        // Without an intent the layout is still shown, but no fragment is added and
        // fullScreenLayout stays null.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            topicId = intent.getLongExtra("topic_id", 0);
            if (topicId > 0){
                eventParamHelper.put("topic_id", topicId);
            }
            String launchBy = intent.getStringExtra("app_launch_by");
            if ("Share Page Link".equals(launchBy)){
                eventParamHelper.put("topic_click_by","share_page");
            }
            eventParamHelper.put("topic_class",3);
            boolean isOne=false;
            // Two launch shapes are handled. With the stash bundle, the single-view flag comes
            // from it and the impression id is the long message_impr_id turned into text, so an
            // absent value gives "0". Without it, topic_impr is read as a string and topicId is
            // replaced by forum_id, which reads as 0 when missing.
            Bundle stashBundle = extras.getBundle("arouter_extra_bundle_9527");
            if (stashBundle != null){
                isOne=stashBundle.getBoolean("view_single_id",false);
                topicImpr = String.valueOf(extras.getLong("message_impr_id", 0));
            } else{
                topicImpr=extras.getString("topic_impr");
                topicId=extras.getLong("forum_id");
            }
            bundle.putLong("forum_id", topicId);
            bundle.putString("topic_impr", topicImpr);
            bundle.putBoolean("view_single_id",isOne);

            topicFragment = new TopicDetailFragment();
            topicFragment.setArguments(bundle);

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, topicFragment);
            fragmentTransaction.commit();

            fullScreenLayout = (ViewGroup) findViewById(R.id.topic_detail_full_screen_layout);
        }
    }

    // When this activity is the task root, relaunch the app's entry before finishing.
    private void finishAndLaunchHome(){
        Intent intent = null;
        if(isTaskRoot()){
            intent = AppUtils.getLaunchIntent(this, AppConfig.APP_ID_STRING);
        }
        // finish runs before startActivity in both branches, and the quick_launch extra marks the
        // relaunch.
        if(intent != null){
            finish();
            intent.putExtra("quick_launch", true);
            startActivity(intent);
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (topicFragment != null && topicFragment.isAdded()) {
            topicFragment.onBackClick();
        } else {
            finishAndLaunchHome();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (fragmentTransaction != null) {
                fragmentTransaction.remove(topicFragment);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public ViewGroup getFullScreenLayout() {
        return fullScreenLayout;
    }


}
