/*
 * Static helpers that act on a HomeFragment once its view parameters arrive as a JSONObject from
 * an observable, handled on the Android main thread. toggleCategoryExpand adds, shows or hides the
 * category container fragment and sets the pager, container visibility, search bar height and
 * trending-word rotation to match. It then hands the container the state and the current item as
 * arguments. openSearch logs a search event and starts the search activity with the state and the
 * current channel. Observable errors are dropped without any action, so a failed load changes
 * nothing.
 */
package com.ss.android.application.app.mainpage.category.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.stats.events.SearchEvent;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.app.mainpage.category.statistics.CategoryStatistics;
import com.ss.android.application.app.mainpage.init.MainPageInitializer;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.search.SearchTrendWordManager;
import com.ss.android.application.article.category.CategoryContainerFragment;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.utils.ViewUtils;

import org.json.JSONObject;

import rx.Subscriber;

public class CategoryNavigator {
    private static long lastClickTime = 0L;

    public static void toggleCategoryExpand(final HomeFragment host, final CategoryItem item, final boolean statistics) {

        // Each call makes a new subscription, and the work runs in onNext once per emitted value.
        // It is switched to the main thread because it touches views and fragment transactions.
        host.getViewParam(false).getObservable()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(JSONObject state) {
                        handleToggle(state);
                    }

                    public void handleToggle(JSONObject state) {
                        MainPageInitializer.INSTANCE.updateEditIcon(host.categoryEditIcon);
                        // updateTranslucentView reads isSelected before the branches below change
                        // it, so it sees the state from before the toggle.
                        MainPageInitializer.INSTANCE.updateTranslucentView(host.translucentViewHelper, host.categoryEditIcon.isSelected(), host.getActivity());
                        ViewUtils.updateVisibility(host.categoryEditBadge, View.GONE);
                        CategoryManager categoryManager = CategoryManager.getInstance(host.getActivity());
                        categoryManager.setHasNewCategory(false);

                        FragmentManager manager = host.getChildFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        // The tag picks one of three cases: no container yet means create and add
                        // it, a hidden container is shown, and a visible one is hidden.
                        CategoryContainerFragment container = (CategoryContainerFragment) manager.findFragmentByTag("category_expand_container_fragment");
                        if (container == null) {
                            container = new CategoryContainerFragment();
                            // Re-enables the edit icon when the open animation ends. It is
                            // attached only when the container is first created.
                            Animation.AnimationListener listener = new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // enable the edit icon
                                    host.categoryEditIcon.setEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            };
                            SearchTrendWordManager.INSTANCE.stopRotation();
                            container.setAnimationListener(listener);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.add(R.id.category_fragment_container, container, "category_expand_container_fragment");
                            // While the container is open, the search bar animates to height 1. On
                            // close it returns to the search_tip_holder_height dimension.
                            host.animateSearchBarHeight(1);

                            // INVISIBLE, unlike GONE, leaves the pager in layout while the
                            // container is shown.
                            ViewUtils.updateVisibility(host.viewPager, View.INVISIBLE);
                            ViewUtils.setVisibility(host.categoryFragmentContainer, View.VISIBLE);
                            host.categoryEditIcon.setSelected(true);
                        } else if (container.isHidden()) {
                            host.categoryEditIcon.setSelected(true);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.show(container);
                            SearchTrendWordManager.INSTANCE.stopRotation();
                            ViewUtils.updateVisibility(host.viewPager, View.INVISIBLE);
                            ViewUtils.setVisibility(host.categoryFragmentContainer, View.VISIBLE);
                            host.animateSearchBarHeight(1);
                        } else {
                            host.categoryEditIcon.setSelected(false);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                            // resume trending word rotation
                            int searchBarH = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.search_tip_holder_height);
                            host.animateSearchBarHeight(searchBarH);
                            SearchTrendWordManager.INSTANCE.startRotation(AppCore.getInstance().hotWordRotationInterval.longValue());
                            transaction.hide(container);
                            ViewUtils.updateVisibility(host.viewPager, View.VISIBLE);
                            ViewUtils.setVisibility(host.categoryFragmentContainer, View.GONE);
                            // On close, the tab strip is scrolled back to the pager's current
                            // page.
                            host.categoryTabStrip.scrollToTab(host.viewPager.getCurrentItem(), 0.0F, true);
                        }

                        // Arguments are rebuilt on every toggle, hides included. A null state
                        // gives a null bundle_source.
                        Bundle args = new Bundle();
                        args.putBoolean("use_sliding_menu", true);
                        args.putString("bundle_source", state == null ? null : state.toString());
                        args.putParcelable("category_current_item", item);
                        args.putInt("bundle_tab_id", host.getPageId());
                        container.setArguments(args);

                        // commit schedules the transaction rather than running it at once, after
                        // the arguments above are set.
                        transaction.commit();
                        if (statistics) {
                            CategoryStatistics.ClickEvent cvent = new CategoryStatistics.ClickEvent();
                            StatisticManager.onEvent(host.getActivity(), cvent);
                        }
                    }
                });
    }


    public static void openSearch(final HomeFragment host) {
        // Fetches the view parameters for the intent's search_source. The event below calls
        // getViewParam again, with true.
        host.getViewParam(false).getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(JSONObject state) {
                handleSearch(state);
            }

            public void handleSearch(JSONObject state) {
                SearchEvent event = new SearchEvent();
                event.combineEvent(host.getSourceParam(), host.getViewParam(true));
                StatisticManager.onEvent(host.getActivity(), event);
                Intent intent = new Intent();
                intent.putExtra("search_source", state.toString());
                intent.putExtra("category", host.getCurrentChannelKey());
                intent.setClass(host.getActivity(), SearchRouter.searchActivityClass);
                // prepareIntent lets the host add to the intent before the activity, whose class
                // comes from SearchRouter.searchActivityClass, is started.
                host.prepareIntent(intent);
                host.startActivity(intent);
            }
        });
    }
}
