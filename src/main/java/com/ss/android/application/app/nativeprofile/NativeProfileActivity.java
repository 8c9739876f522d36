/*
 * Shows one NativeProfileFragment in the base activity's container layout, creating it only on a
 * first creation. It exposes a NativeProfileHost that looks the fragment up in that container on
 * every call rather than holding a reference. When the activity is opened by a link, the intent's
 * user_id extra is rewritten from the link before all extras become the fragment's arguments.
 */
package com.ss.android.application.app.nativeprofile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.android.article.whatshot.R;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.buzz.router.UriParamsKt;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.uilib.base.page.AbsFragment;

/**
 * A user's profile page (NativeProfileFragment), opened through ProfileRouter or a user_profile link. The intent's extras (with the link's user_id) become the page's arguments.
 */
public class NativeProfileActivity extends BaseActivity {
    /**
     * Finds the page on each call, so after a restore it returns the fragment the manager
     * re-created; it returns null before the add transaction has run.
     */
    private final NativeProfileHost host = new NativeProfileHost() {
        @Override
        public AbsFragment getCurrentFragment() {
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return page instanceof AbsFragment ? (AbsFragment) page : null;
        }

        @Override
        public DetailCallback getEventParamHelper() {
            AbsFragment page = getCurrentFragment();
            // The event params come from the page itself when it implements DetailCallback,
            // otherwise null.
            return page instanceof DetailCallback ? (DetailCallback) page : null;
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the page with its saved arguments, so
        // neither is built again.
        if (savedInstanceState == null) {
            Fragment page = new NativeProfileFragment();
            if (getIntent().getData() != null) { // a link's user_id, as the route's extra
                // The current extra, or 0 without one, is passed as the fallback value for the
                // link's user_id.
                getIntent().putExtra("user_id", UriParamsKt.getLongParam(getIntent().getData(), "user_id", getIntent().getLongExtra("user_id", 0)));
            }
            // Every intent extra goes along, not only user_id; arguments must be set before the
            // fragment is added.
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commit();
        }
    }

    public NativeProfileHost getProfileHost() {
        return host;
    }
}
