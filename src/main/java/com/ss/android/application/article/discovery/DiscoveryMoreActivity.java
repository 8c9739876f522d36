/*
 * Hosts one DiscoveryFragment under a slide-back screen with a title bar. setupViews reads the
 * title, category parameter and category from the launching intent and shows the title. It then
 * passes all three to a new fragment as arguments, along with a flag that turns off the memory
 * cache. The fragment is also given a feed provider that names the tab "Discovery" with page index
 * 10.
 */
package com.ss.android.application.article.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.article.feed.FeedInfoProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class DiscoveryMoreActivity extends AbsSlideBackActivity {
    private DiscoveryFragment discoveryFragment;

    private String discoveryTitle;

    private String categoryParameter;

    private String category;

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_activity;
    }

    @Override
    protected void setupViews() {
        // The back button is routed through onBackPressed, so it behaves like the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            discoveryTitle = intent.getStringExtra("discovery_title");
            categoryParameter = intent.getStringExtra("category_parameter");
            category = intent.getStringExtra("category");

            titleView.setText(discoveryTitle);
        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The fragment is created and placed into discover_list_fragment only when none is held
        // yet. The transaction shows it either way.
        if (discoveryFragment == null) {
            discoveryFragment = new DiscoveryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_parameter", categoryParameter);
            bundle.putString("category", category);
            bundle.putString("discovery_title", discoveryTitle);
            bundle.putBoolean("do_not_use_memory_cache", true);
            discoveryFragment.setArguments(bundle);
            discoveryFragment.setChannelProvider(new FeedInfoProvider() {
                @Override
                public String getFeedTabName() {
                    return "Discovery";
                }

                @Override
                public int getFeedPageIndex() {
                    return 10;
                }
            });
            t.replace(R.id.discover_list_fragment, discoveryFragment);
        }
        t.show(discoveryFragment);
        // Allowing state loss avoids an exception if this commit runs after the activity state was
        // saved. In that case the transaction may not survive a restore.
        t.commitAllowingStateLoss();
    }
}
