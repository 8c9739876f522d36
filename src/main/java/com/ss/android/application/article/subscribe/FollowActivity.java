/*
 * Hosts one SubscribeTabFragment, opened on page 2, in the follow_fragment container; the base
 * activity's setupViews triggers the fragment setup.
 */
package com.ss.android.application.article.subscribe;

import android.os.Bundle;

import com.ss.android.application.app.mainpage.SubscribeTabFragment;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class FollowActivity extends AbsSlideBackActivity {
  private SubscribeTabFragment fragment;

  @Override
  protected void setupViews() {
    super.setupViews();
    initFragment();
  }

  /**
   * The fragment and its arguments are created and placed only once, and later calls just show it
   * again. commitAllowingStateLoss lets the commit run even after state is saved.
   */
  private void initFragment() {
    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (fragment == null) {
      fragment = new SubscribeTabFragment();

      Bundle bundle = new Bundle();
      bundle.putInt("current_page", 2);
      fragment.setArguments(bundle);

      transaction.replace(R.id.follow_fragment, fragment);
    }
    transaction.show(fragment);
    transaction.commitAllowingStateLoss();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.follow_activity;
  }
}
