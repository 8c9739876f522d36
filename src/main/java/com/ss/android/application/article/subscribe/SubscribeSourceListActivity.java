/*
 * Screen that lists followed sources, followers or a category's sources, depending on intent
 * extras. setupViews reads the extras into fields and picks the title from them. It then copies
 * the same values into the arguments of a new SubscribeSourceListFragment placed in the container.
 * The add button calls setEmpty(false) on that fragment when it implements
 * SubscribeListPresenter.SubscribeView.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class SubscribeSourceListActivity extends AbsSlideBackActivity {

  private boolean isFollower = false;

  BaseFragmentPage contentFragment;

  private boolean isFollowing = false;

  private int anonymousFollowers = -1;

  private long categoryId = -1;

  /**
   * Unlike the fields above, userId has no initializer, so it stays 0 when there is no intent;
   * with an intent, a missing extra gives -1.
   */
  private long userId;

  private String userName;

  private boolean isMyself;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the status bar to white after the base onCreate has run.
    StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
  }

  @Override
  protected void setupViews() {
    super.setupViews();
    final ImageView back = (ImageView) findViewById(R.id.subscribe_sources_back);
    TextView title = (TextView) findViewById(R.id.subscribe_sources_title);
    ImageView add = (ImageView) findViewById(R.id.subscribe_sources_add);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    Intent intent = getIntent();
    // Without an intent the fields keep their defaults and the title text is left unchanged.
    if (intent != null) {
      isFollower = intent.getBooleanExtra("is_follower", false);
      isFollowing = intent.getBooleanExtra("is_following", false);
      anonymousFollowers = intent.getIntExtra("anonymous_followers", -1);
      categoryId = intent.getLongExtra("category_id", -1);
      userId = intent.getLongExtra("user_id", -1);
      userName = intent.getStringExtra("user_name");
      isMyself = intent.getBooleanExtra("is_myself", false);

      String titleText = intent.getStringExtra("category_name");
      // The first matching case wins. With a category id below 0 and neither flag set, the
      // following title is used, and isFollower takes precedence over isFollowing. For category 5
      // with neither flag and an empty category_name, the generic source list title is used;
      // otherwise category_name stays.
      boolean isAll = categoryId < 0 && !isFollowing && !isFollower;
      if (isAll) {
        titleText = getResources().getString(R.string.subscribe_following);
      } else if (isFollower) {
        titleText = getResources().getString(R.string.profile_follower);
      } else if (isFollowing) {
        titleText = getResources().getString(R.string.subscribe_following);
      } else if (TextUtils.isEmpty(titleText)) {
        titleText = getResources().getString(R.string.subscribe_source_list_title);
      }

      if (!TextUtils.isEmpty(titleText)) {
        title.setText(titleText);
      }
    }
    if (canAddSource()) {
      ViewUtils.updateVisibility(add, View.VISIBLE);
      add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // contentFragment is assigned later in this method, but the handler reads it only on
          // click, by which time the fragment exists.
          if (contentFragment instanceof SubscribeListPresenter.SubscribeView) {
            ((SubscribeListPresenter.SubscribeView) contentFragment).setEmpty(false);
          }
        }
      });
    } else {
      ViewUtils.updateVisibility(add, View.GONE);
    }

    // On the user's own profile the name is cleared, so the fragment receives null for user_name.
    if (isMyself) {
      userName = null;
    }
    // A fresh fragment is built on each setupViews call and replaces whatever the container holds.
    contentFragment = new SubscribeSourceListFragment();
    Bundle arguments = new Bundle();
    arguments.putLong("category_id", categoryId);
    arguments.putBoolean("is_follower", isFollower);
    arguments.putBoolean("is_following", isFollowing);
    arguments.putInt("anonymous_followers", anonymousFollowers);
    arguments.putLong("user_id", userId);
    arguments.putString("user_name", userName);
    arguments.putBoolean("is_myself", isMyself);
    contentFragment.setArguments(arguments);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.subscribe_sources_fragment_container, contentFragment)
        .commitAllowingStateLoss();
  }

  private boolean canAddSource() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.subscribe_source_list_activity;
  }
}
