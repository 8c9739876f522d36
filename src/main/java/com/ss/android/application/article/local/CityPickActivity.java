/*
 * Hosts the standalone city picker. The search box lives in this activity, and a CityPickFragment
 * below it has its own search box turned off. The fragment registers itself as queryListener while
 * it builds its view, and from then on every text change in this SearchView is forwarded to it for
 * filtering. The activity also supplies stat parameters: the source comes from the launching
 * intent's "channel_detail_source" extra, and the view name is "City Local". The fragment asks for
 * both through DetailConfig.
 */
package com.ss.android.application.article.local;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.statistic.events.SearchFocusEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

public class CityPickActivity extends AbsSlideBackActivity implements DetailConfig {
    private SearchView searchView;
    /**
     * Stays "" when the intent has no extras at all. When extras exist but lack this key,
     * getStringExtra returns null.
     */
    private String channelSource = "";
    private int currentTab;
    interface SearchQueryListener{
        void onQueryTextChanged(String query);
    }

    /**
     * Null until the fragment registers. Text changes made before that are simply dropped.
     */
    SearchQueryListener queryListener;
    public void setQueryListener(SearchQueryListener queryListener){
        this.queryListener = queryListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPageBackgroundColor(getResources().getColor(R.color.white));
        com.ss.android.uilib.utils.StatusBarUtils.setupStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_pick;
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        // The tab index defaults to 0 and is passed on to the fragment so it can pass it to its
        // search-result child.
        if(getIntent().getExtras() != null){
            channelSource = getIntent().getStringExtra("channel_detail_source");
            currentTab = getIntent().getIntExtra("current_tab", 0);
        }
        // A fresh fragment is built on every setupViews call, but it is used only when the
        // container is still empty.
        CityPickFragment cityPickFragment = new CityPickFragment();
        Bundle bundle = new Bundle();
        // false hides the fragment's own search view and separator, because this activity already
        // shows one.
        bundle.putBoolean("key_show_search_view_in_fragment", false);
        bundle.putInt("current_tab", currentTab);
        cityPickFragment.setArguments(bundle);
        // After the activity is recreated, the fragment manager has already restored the old
        // fragment. Adding a second one would stack two pickers, so the new instance is discarded
        // instead.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, cityPickFragment)
                    .commitAllowingStateLoss();
        }

        searchView = (SearchView) findViewById(R.id.search_view);
        int hintResId = R.string.local_search_hint;
        // Only a locale whose tag lowercases to "en_us" gets the zip-code hint. Every other locale
        // keeps the plain local search hint.
        String current = com.ss.android.utils.app.LocaleUtils.getLocaleTag(AppCore.getInstance().getLocale()).toLowerCase();
        if("en_us".equals(current)){
            hintResId = R.string.local_search_hint_with_zip_code;
        }
        searchView.setQueryHint(getResources().getText(hintResId));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported. Losing focus sends no event.
                if (hasFocus) {
                    SearchFocusEvent event = new SearchFocusEvent();
                    event.combineEvent(buildEvent());
                    StatisticManager.onEvent(CityPickActivity.this, event);
                }
            }
        });
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself. Filtering
                // happens on each change, so submit needs no extra action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(queryListener!=null){
                    queryListener.onQueryTextChanged(newText);
                }
                return false;
            }
        });
    }

    @Override
    public StatEvent getSourceParam() {
        SourceParamEvent event = new SourceParamEvent();
        event.combineJsonObjectV3(channelSource);
        return event;
    }

    /**
     * true gives the view event and false gives the source event. Both are labelled "City Local",
     * so stats from this screen share one label.
     */
    @Override
    public StatEvent getEventParam(boolean code) {
        if(code){
            CityViewEvent viewEvent = new CityViewEvent();
            viewEvent.mView = "City Local";
            return viewEvent;
        }else{
            SourceParamEvent sourceParamEvent = new SourceParamEvent();
            sourceParamEvent.mSource = "City Local";
            return sourceParamEvent;
        }
    }

    /**
     * Merges the view event and the intent's source parameters into one AdStatEvent. The
     * search-focus event above is combined with it.
     */
    public StatEvent buildEvent() {
        AdStatEvent event = new AdStatEvent();
        event.combineEvent(getEventParam(true), getSourceParam());
        return event;
    }
}
