/*
 * Shows the cities a user can pick in an IndexableLayout, with a GPS section ("#"), a states
 * section ("!") and plain city rows. The list is paged from LocationHelper 200 at a time, and a
 * CitySearchResultFragment child filters the same list whenever the query is non-empty. Each page
 * is fetched on the IO pool. parseCities then moves the offset forward or marks the end, and
 * showCities rebuilds both sections and appends the page to cities. GPS rows carry a status (1–4)
 * that picks their hint. Tapping one hands the action to GpsPresenterImpl, which reports back
 * through the GpsView callbacks here. Choosing a real city posts a CategoryEvent, resets that
 * city's feed state and cached articles, and closes the standalone activity.
 */
package com.ss.android.application.article.local;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.antifraud.functionlality.LocationInfoProvider;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.state.CategoryEvent;
import com.ss.android.application.app.mainpage.MainPageHost;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.statistic.events.CitySelectEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.statistic.events.HasGpsCityEvent;
import com.ss.android.application.app.statistic.events.SearchFocusEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.local.indexableview.GpsSection;
import com.ss.android.application.article.local.indexableview.IndexableAdapter;
import com.ss.android.application.article.local.indexableview.IndexableHeaderSection;
import com.ss.android.application.article.local.indexableview.IndexableLayout;
import com.ss.android.application.article.local.indexableview.IndexableSection;
import com.ss.android.application.article.local.indexableview.StatesSection;
import com.ss.android.application.gps.GpsPresenter;
import com.ss.android.application.gps.GpsPresenterImpl;
import com.ss.android.application.gps.GpsView;
import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.CityModel;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.threadpool.ThreadPoolTask;
import com.ss.android.network.threadpool.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CityPickFragment extends BaseFragmentPage implements DetailConfig, CityPickActivity.SearchQueryListener, GpsView {

    private static final String TAG = "h";
    private IndexableLayout indexableLayout;
    /**
     * Replaced whole on each update. The old reference must be removed from the layout before the
     * new section is added, or the GPS header would appear twice.
     */
    private IndexableHeaderSection<CityItem> gpsSection;
    private IndexableSection<CityItem> statesSection;
    private IndexableAdapter<CityItem> cityAdapter;

    private SearchView searchView;
    private View fragmentContainer;
    private CitySearchResultFragment cityListFragment;
    /**
     * false when a host activity supplies its own search box, as CityPickActivity does.
     */
    private boolean showSearchView;

    private View separatorView;

    Context context;

    /**
     * Shown until the first page arrives or fails. After that, both paths hide it.
     */
    View progressView;
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args= getArguments();
        context = getActivity();
        // Defaults to true, so a fragment created without arguments, as CityModuleInit does, shows
        // its own search view.
        showSearchView = true;
        if(args != null){
            showSearchView = args.getBoolean("key_show_search_view_in_fragment", true);
            currentTab = args.getInt("current_tab", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_city_pick, container, false);
        indexableLayout = rootView.findViewById(R.id.indexable_layout);
        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        int hintResId = R.string.local_search_hint;
        String current = com.ss.android.utils.app.LocaleUtils.getLocaleTag(AppCore.getInstance().getLocale()).toLowerCase();
        if("en_us".equals(current)){
            hintResId = R.string.local_search_hint_with_zip_code;
        }
        searchView.setQueryHint(getResources().getText(hintResId));
        separatorView = rootView.findViewById(R.id.separator);
        fragmentContainer = rootView.findViewById(R.id.fragment_container);
        progressView = rootView.findViewById(R.id.progress_view);
        cityAdapter = new CityListAdapter(getActivity());
        cityAdapter.setOnItemContentClickListener(this::handleItem);
        // In the standalone activity, the activity's SearchView drives filtering through
        // onQueryTextChanged.
        if(getActivity() instanceof CityPickActivity){
            ((CityPickActivity)getActivity()).setQueryListener(this);
        }
        indexableLayout.setAdapter(cityAdapter);
        indexableLayout.setStickyEnabled(false);
        indexableLayout.setFastCompare(false);
        indexableLayout.setIndexBarVisibility(false);
        cityListFragment = new CitySearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("current_tab", currentTab);
        cityListFragment.setArguments(bundle);
        // Called when the list scrolls to its end. loadMore then fetches only while endReached is
        // false.
        indexableLayout.setLoadMoreListener(this::loadMore);
        // The search-result child shares the fragment container and stays GONE until a non-empty
        // query makes it visible.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, cityListFragment)
                .commitAllowingStateLoss();
        // Reset here so showLocation ignores location fixes until this view's first page has been
        // parsed.
        loaded = false;
        loadCities();
        searchView.setVisibility(showSearchView? View.VISIBLE : View.GONE);
        separatorView.setVisibility(showSearchView? View.VISIBLE : View.GONE);
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onQueryTextChanged(newText);
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SearchFocusEvent event = new SearchFocusEvent();
                    event.combineEvent(buildEvent());
                    StatisticManager.onEvent(context, event);
                }
            }
        });
        eventParamHelper.put("view_tab", "home");
        eventParamHelper.put("category_name", "222");
        // The presenter gets this fragment as its GpsView, so its progress, prompt and location
        // results come back to showLoading, hideLoading, showLocation and the showGpsRow callers
        // below.
        gpsLocator = new GpsPresenterImpl(this, getContext(), eventParamHelper);
        return rootView;
    }

    /**
     * The section and position from the click are not needed. Only the holder and the item are
     * passed on.
     */
    private void handleItem(RecyclerView.ViewHolder viewHolder, int section, int position, CityItem item) {
        onItemSelected(viewHolder, item);
    }

    private void loadMore() {
        if(!endReached) {
            loadCities();
        }
    }

    /**
     * A GPS row with status 0, or with any status outside 1–4, skips the switch below and is
     * selected like an ordinary city. For example, a located GPS city with status 0 goes straight
     * to building the CategoryItem.
     */
    void onItemSelected(RecyclerView.ViewHolder viewHolder, CityItem item) {
        if(item == null){
            return;
        }
        // GPS hint rows ask for location access or retry instead of selecting a city
        if("GPS".equals(item.cityType)){
            switch (item.status){
                case 1:
                    // The tapped holder is kept so the presenter's showLoading and hideLoading can
                    // swap this row's icon for a spinner.
                    gpsViewHolder = (CityListAdapter.ContentViewHolder) viewHolder;
                    gpsLocator.requestLocation();
                    return;
                case 2:
                case 4:
                    gpsViewHolder = (CityListAdapter.ContentViewHolder) viewHolder;
                    gpsLocator.openLocationSettings();
                    return;
                case 3:
                    gpsViewHolder = (CityListAdapter.ContentViewHolder) viewHolder;
                    loadCities();
                    return;
            }
        }
        // The city's numeric id, turned into a string, is the category id used for the channel,
        // the feed state and the article cache.
        String id = String.valueOf(item.id);
        CategoryItem categoryItem = new CategoryItem(id, item.name);
        categoryItem.category_parameter = item.parameter;
        // the local page's channel (5) keeps the city, also while no page shows it
        CategoryManager categories = CategoryManager.getInstance(context);
        // Only updates a city that is already present in channel 5. A city that is not there is
        // not added by this call.
        if (categories.getCategoryItem(id, 5) != null) {
            categories.updateCategory(categoryItem, 5, true);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new CategoryEvent(categoryItem));
        // The feed state under key (1, id) is reset and saved back, so the feed for the chosen
        // city starts from the beginning and does not resume an old position.
        FeedState state = AppCore.getInstance().getFeedState(1, id);
        state.reset();
        AppCore.getInstance().saveFeedState(state, 1, id);
        final String categoryId = id;
        // Clearing cached articles runs on the thread pool, so selection does not wait for it.
        new ThreadPoolTask(){
            @Override
            public void run() {
                ArticleCache.getInstance(context).clearCategory(categoryId);

            }
        }.execute();
        // Only the standalone picker closes. When the fragment is embedded in another host, it
        // stays on screen.
        if (getActivity() instanceof CityPickActivity) {
            getActivity().finish();
        }
        CitySelectEvent event = new CitySelectEvent();
        // Records which kind of row was chosen, "City", "State" or "GPS", as set in showCities.
        event.mSelectedCityType = item.cityType;
        event.combineEvent(buildEvent());
        StatisticManager.onEvent(context, event);
    }

    /**
     * Index of the next page to request. parseCities advances it by pageSize after each full page.
     */
    private int offset = 0;
    private int pageSize = 200;
    private boolean endReached = false;
    private rx.Subscription pageSubscription;
    private boolean stopped;

    /**
     * Drops the loaded rows and rewinds the offset. onStart then sees stopped and fetches
     * everything again with a fresh location.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        offset = 0;
        cities.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start after onCreateView skips this, because onCreateView has already started
        // the first load.
        if(stopped){
            stopped = false;
            reloadCities();
        }
    }

    private void reloadCities() {
        // Stops a page still in flight, so its late result cannot be appended to the list that was
        // just cleared.
        if(pageSubscription != null){
            pageSubscription.unsubscribe();
        }
        offset = 0;
        endReached = false;
        cities.clear();
        // Both the adapter and the search child get the emptied list before the new fetch, so
        // neither shows stale cities meanwhile.
        cityAdapter.setData(cities);
        cityListFragment.setCities(cities);
        loadCities();
    }

    void loadCities() {
        // Requests the page at the current offset with the device's last known location. The map
        // runs after observeOn, so parsing and offset updates happen on the main thread.
        pageSubscription = LocationHelper.INSTANCE.getCityList(offset, pageSize,
                LocationInfoProvider.getInstance(getContext()).getLocation())
                .subscribeOn(ThreadPools.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::parseCities)
                .subscribe(createCallback(false));
        subscriptions.add(pageSubscription);
    }

    private CityListResponse parseCities(String cities) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        ApiResponse<CityListResponse> response = gsonBuilder.create().fromJson(cities, new TypeToken<ApiResponse<CityListResponse>>(){}.getType());
        // A short page ends paging. For example, 150 cities with pageSize 200 set endReached. A
        // full page of 200 moves the offset from 0 to 200. When data or mCities is null, the
        // offset still advances and the null result is ignored by handleResult.
        if(response.getData()!=null && response.getData().mCities!=null && response.getData().mCities.size()<pageSize){
            endReached = true;
        }else{
            offset += pageSize;
        }
        // From here on, showLocation may trigger a reload.
        loaded = true;
        return response.getData();
    }

    /**
     * Only called here with false, so errors show a retry row and every result sends HasGpsCityEvent.
     * With true, an error triggers a fresh loadCities while the view is valid.
     */
    private rx.Subscriber<CityListResponse> createCallback(boolean getByLocation) {
        return new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A result or error can arrive after the view is destroyed. In that case, views
                // such as progressView must not be touched.
                if(!isViewValid()){
                    return;
                }
                if(getByLocation){
                    loadCities();
                }else{
                    // A failed page replaces the GPS section with a retry row (status 3). Tapping
                    // that row calls loadCities again.
                    progressView.setVisibility(View.GONE);
                    showGpsRow(3);
                }
            }

            @Override
            public void onNext(Object response) {
                handleResult((CityListResponse) response);
            }

            public void handleResult(CityListResponse response) {
                if (response == null) {
                    return;
                }
                if(!isViewValid()){
                    return;
                }
                // The rows are updated before the spinner is hidden.
                showCities(response);
                progressView.setVisibility(View.GONE);
                if(!getByLocation){
                    HasGpsCityEvent event = new HasGpsCityEvent();
                    // showCities has already run by here and added its placeholder to an empty
                    // mTopCities. So 0 is reported only when mTopCities is null.
                    if(response.mTopCities==null || response.mTopCities.isEmpty()){
                        event.mHasGpsCity = 0;
                    }else{
                        event.mHasGpsCity = 1;
                    }
                    event.combineEvent(buildEvent());
                    StatisticManager.onEvent(context, event);
                }

            }
        };
    }

    /**
     * Accumulates every page loaded so far, plus the states. It is handed to both the adapter and
     * the search child, and it is cleared by onStop and reloadCities.
     */
    List<CityItem> cities = new ArrayList<>();
    void showCities(CityListResponse body) {

        List<CityItem> dataList = body.mCities;
        List<CityItem> states = body.mStates;
        List<CityItem> topCities = body.mTopCities;

        // States come first in the layout. They are sorted by listName, with nulls first, and they
        // replace any earlier states section.
        if (states != null) {
            for (CityItem item : states) {
                item.cityType = "State";
            }
            Collections.sort(states, new ListNameComparator());
            indexableLayout.removeSection(statesSection);
            statesSection = new StatesSection<>(cityAdapter, "!",
                    context.getResources().getString(R.string.local_title_states), states);
            indexableLayout.addSection(statesSection);
        }

        if (topCities != null) {
            for (CityItem item : topCities) {
                item.cityType = "GPS";
                // Each GPS city takes the first failing check: no permission gives 1, location
                // service off gives 2, and no last location gives 4. When every check passes, the
                // status from the response is left unchanged.
                if (!LocationInfoProvider.getInstance(getContext()).hasLocationPermission()) {
                    item.status = 1;
                }else if(!LocationInfoProvider.getInstance(getContext()).isLocationServiceEnabled()){
                    item.status = 2;
                }else if(LocationInfoProvider.getInstance(getContext()).getLocation()==null){
                    item.status = 4;
                }
            }
            // An empty top-cities list still gets one hint row. No permission gives 1, service off
            // gives 2, and otherwise 3 (retry). The initial 2 is always overwritten.
            if (topCities.size() == 0) {
                CityItem emptyItem = new CityItem();
                emptyItem.cityType = "GPS";
                emptyItem.status = 2;
                if (!LocationInfoProvider.getInstance(getContext()).hasLocationPermission()) {
                    emptyItem.status = 1;
                } else if(!LocationInfoProvider.getInstance(getContext()).isLocationServiceEnabled()){
                    emptyItem.status = 2;
                }else{
                    emptyItem.status = 3;
                }
                topCities.add(emptyItem);
            }
            indexableLayout.removeSection(gpsSection);
            gpsSection = new GpsSection<>(cityAdapter, "#",
                    context.getResources().getString(R.string.local_title_gps), topCities);
            indexableLayout.addSection(gpsSection);
        }

        if (dataList != null) {
            // The page is appended to earlier pages. cityType is set afterwards on the same
            // objects, so the appended items are tagged "City" as well.
            cities.addAll(dataList);
            for (CityItem item : dataList) {
                item.cityType = "City";
            }
            // States are also pickable in the list and in search. Any state the list does not
            // already contain, compared with CityItem.equals, is appended after each page.
            if(states!=null) {
                for(int i=0 ; i<states.size(); i++) {
                    if(!cities.contains(states.get(i))){
                        cities.add(states.get(i));
                    }
                }
            }
            cityAdapter.setData(cities);
            cityListFragment.setCities(cities);
        }
    }

    /**
     * Called by both this fragment's SearchView and the host activity's. Empty text hides the
     * result child, which shows the full list again. Any other text shows the child and filters
     * it.
     */
    @Override
    public void onQueryTextChanged(String newText) {
        if(TextUtils.isEmpty(newText)){
            fragmentContainer.setVisibility(View.GONE);
        }else{
            fragmentContainer.setVisibility(View.VISIBLE);
            cityListFragment.getFilter().filter(newText);
        }
    }

    @Override
    public StatEvent getSourceParam() {
        // Stat parameters come from the host when it is either known host type. Any other host
        // gets an empty SourceParamEvent.
        if(getActivity() instanceof CityPickActivity){
            return ((CityPickActivity)getActivity()).getSourceParam();
        }else if(getActivity() instanceof MainPageHost){
            return ((MainPageHost)getActivity()).getSourceParam();
        }
        return new SourceParamEvent();
    }

    @Override
    public StatEvent getEventParam(boolean code) {
        if(getActivity() instanceof CityPickActivity){
            return ((CityPickActivity)getActivity()).getEventParam(code);
        }else if(getActivity() instanceof MainPageHost){
            return ((MainPageHost)getActivity()).getEventParam(code);
        }
        return new CityViewEvent();
    }

    public StatEvent buildEvent() {
        AdStatEvent event = new AdStatEvent();
        event.combineEvent(getEventParam(true), getSourceParam());
        return event;
    }

    private GpsPresenter gpsLocator;

    /**
     * The GPS row tapped in onItemSelected. Cleared in hideLoading so later presenter calls cannot
     * touch a holder that has since been recycled.
     */
    private CityListAdapter.ContentViewHolder gpsViewHolder;
    private boolean loaded;

    @Override
    public void showLoading() {
        if(gpsViewHolder!=null) {
            gpsViewHolder.setGpsLoading(true);
        }
    }

    @Override
    public void hideLoading() {
        if(gpsViewHolder!=null) {
            gpsViewHolder.setGpsLoading(false);
            gpsViewHolder = null;
        }
    }

    /**
     * A missing permission is shown the same way as disabled GPS, as a status-2 row that opens
     * location settings when tapped.
     */
    @Override
    public void showPermissionPrompt() {
        showGpsDisabledPrompt();
    }

    /**
     * Ignored until the first page is parsed; after that, a fix reloads the list from the first
     * page with the new location.
     */
    @Override
    public void showLocation(Location location) {
        if(!loaded){
            return;
        }
        reloadCities();
    }

    @Override
    public void showGpsDisabledPrompt() {
        showGpsRow(2);
    }

    @Override
    public void showLocationFailed() {
        // Status 4 shows the "High Accuracy" hint, and tapping it opens location settings.
        showGpsRow(4);
    }

    /** Puts one GPS row of the given status (2 GPS off, 3 retry, 4 location failed) in place of the GPS section. */
    private void showGpsRow(int status) {
        CityItem item = new CityItem();
        item.status = status;
        item.cityType = "GPS";
        List<CityItem> items = new ArrayList<>();
        items.add(item);
        indexableLayout.removeSection(gpsSection);
        gpsSection = new GpsSection<>(cityAdapter, "#",
                context.getResources().getString(R.string.local_title_gps), items);
        indexableLayout.addSection(gpsSection);
    }

    @Override
    public void showCity(CityModel location) {

    }

    @Override
    public void onGpsEnabled() {

    }
}
