/*
 * Slide-back screen, titled with the account management string, that hosts an AccountFragment
 * supplied by AppCore. setupViews installs the fragment into fragment_container and registers this
 * activity as its listener, so the fragment can close the screen through finishWithResult, which
 * returns result code 112. A back press finishes the screen and, when it was the task root,
 * relaunches the app's launch intent.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.VectorImageHelper;
import com.ss.android.utils.app.AppUtils;

public class AccountActivity extends AbsSlideBackActivity implements AccountFragment.AccountFragmentListener {
    AccountFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        titleView.setText(R.string.payment_account_management);
        VectorImageHelper.INSTANCE.setTintedPaddedImage(rightIcon, R.drawable.vector_pic_comment_addcomme, R.color.black, 16);
        // The icon is tinted and padded first, then hidden at once, so it does not appear when the
        // screen opens.
        rightIcon.setVisibility(View.GONE);
        fragment = (AccountFragment) AppCore.getInstance().createAccountFragment();
        fragment.setListener(this);
        Bundle bundle = new Bundle();
        // The fragment gets an empty argument bundle; nothing from this activity's intent is
        // passed along.
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever is already in fragment_container, and the "account_fragment"
        // tag lets the fragment be looked up later.
        transaction.replace(R.id.fragment_container, fragment, "account_fragment");
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onBackPressed() {
        // Ignores repeated back presses once finishing has started.
        if (this.isFinishing()) return;
        Intent intentToBoot = null;
        // When this screen is the only activity in its task, finishing alone would leave the app;
        // the launch intent is fetched first and started after finish, so the user lands on the
        // app's entry screen.
        if (this.isTaskRoot()) {
            intentToBoot = AppUtils.getLaunchIntent(this, AppConfig.APP_ID_STRING);
        }
        this.finish();
        if (intentToBoot != null) {
            this.startActivity(intentToBoot);
        }
    }

    @Override
    public void finishWithResult() {
        // Callers that started this screen for a result receive 112 when the fragment asks to
        // close.
        setResult(112);
        finish();
    }
}
