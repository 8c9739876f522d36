/*
 * Sign-in screen that slides up from the bottom and hosts a SignInFragment. launch checks that the
 * caller is an ActivityLauncher and registers a one-shot handler for request code 0x100. It then
 * packs the event parameters plus login_from into a bundle and starts the route
 * "//topbuzz/sign_in" for a result. When that result arrives, the caller's FinishCallback runs
 * whatever the outcome. The activity adds the fragment only on a fresh start, tracks back presses
 * through it and plays slide animations on enter and exit.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.page.ActivityLauncher;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.CrashReporter;

public class TopBuzzSignInActivity extends BaseActivity {

    public static void launch(
            final Context context,
            final EventParamHelper helper,
            final String loginFrom,
            final FinishCallback callback) {
        if (!(context instanceof ActivityLauncher)) {
            // The crash report is skipped when RegionChecker says reporting should be skipped;
            // either way nothing is launched and the callback is not called.
            if (!RegionChecker.shouldSkipReport()) {
                CrashReporter.logException(new Exception("context is not instanceof ActivityLauncher!"));
            }
            return;
        }

        ((ActivityLauncher) context).registerHandler(0x100, new ActivityLauncher.ResultHandler() {

            @Override
            public boolean handleResult(final ActivityLauncher activityLauncher, final Context context, final int requestCode, final int resultCode, final Intent data) {
                // Matches only 0x100, the request code used below; the callback runs for any
                // result code, and the handler removes itself so it runs once.
                if (0x100 == requestCode) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    ((ActivityLauncher) context).unregisterHandler(this);

                    return true;
                }
                return false;
            }
        });

        // The new helper is built from the caller's helper plus this class's name, and login_from
        // is added before it is turned into the route's bundle.
        final EventParamHelper param = new EventParamHelper(helper, TopBuzzSignInActivity.class.getName());
        param.put("login_from", loginFrom);
        final Bundle bundle = param.toBundle((Bundle) null);
        final Intent intent = com.bytedance.router.SmartRouter.buildRoute(context, "//topbuzz/sign_in").withParam(bundle).buildIntent();
        // Precondition: the context must be an Activity as well as an ActivityLauncher for this
        // cast.
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 0x100);
    }

    SignInFragment signInFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SignInState is reset to false each time this activity is created, including on
        // recreation.
        SignInState.set(false);

        StatusBarUtils.setTranslucentStatusBar(this);
        overridePendingTransition(R.anim.card_slide_in_from_bottom, 0);

        // On recreation the fragment manager restores the fragment, so it is not added again;
        // signInFragment then stays null and back presses are not tracked.
        if (savedInstanceState == null) {
            SignInFragment fragment = new SignInFragment();
            fragment.setArguments(getIntent().getExtras());
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.setCustomAnimations(0, 0);
            transaction.commit();
            signInFragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (signInFragment != null) {
            // Logs a "Back" click through the fragment before the default back handling closes the
            // screen.
            signInFragment.trackClick("Back");
        }
        super.onBackPressed();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.topbuzz_signin_activity;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    public interface FinishCallback {
        void onFinish();
    }
}
