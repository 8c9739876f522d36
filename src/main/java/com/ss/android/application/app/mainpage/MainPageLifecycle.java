/*
 * Runs the main bottom-tab activity's page lifecycle. Each resume starts background work: a notice
 * fetch, the batch-action service and an account refresh. Back presses either go to the current
 * tab, show a press-again hint, or exit. Exiting runs exitApp, which stops the service, syncs
 * cookies, saves then clears exit state, and finishes the activity. onPageExit sets the exiting
 * flag, which blocks later resumes and notice dialogs, and may post a process kill.
 */
package com.ss.android.application.app.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.region.country.CountryHandle;
import com.region.country.CountryManager;
import com.ss.android.application.app.batchaction.BatchActionService;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppFlags;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.settings.AccountSettingsModel;
import com.ss.android.application.social.account.business.model.AccountModel;
import com.ss.android.article.pagenewark.config.BuildFlags;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.core.exit.ExitHelper;
import com.ss.android.framework.notice.NoticeManager;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.PageLifecycle;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;

public class MainPageLifecycle implements PageLifecycle {

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that builds this
     * object; onPageExit uses it to defer the kill until the current message finishes.
     */
    private final Handler handler = new Handler();
    BottomTabMainActivity activity;

    /**
     * Time in ms of the last back press that showed the hint; 0 means none is pending, so the next
     * press always shows the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Checked first in onPageResume; while true, resumes skip initServices.
     */
    private boolean paused;
    /**
     * 是否进入退出流程
     */
    boolean exiting;

    public MainPageLifecycle(BottomTabMainActivity activity) {
        this.activity = activity;
        this.paused = false;
        this.exiting = false;
    }

    @Override
    public void onPageResume() {
        // Both guards run before initServices, so a paused page or one in the exit flow neither
        // restarts the service nor refreshes the account.
        if (paused) {
            return;
        }
        if(exiting) {
            return;
        }
        initServices();
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageStop() {
    }

    @Override
    public void onPageSave() {
    }

    @Override
    public void onPageExit() {
        // Set before the kill is posted, so a resume or notice callback that arrives in between
        // sees it and returns early; nothing in this class clears it again.
        exiting = true;
        if (AppFlags.killProcessOnExit) {
            // Posted so the current exit callback finishes first; resources are released and the
            // broadcast sent before killProcess, since nothing after that call runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                    sendKillBroadcast();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    @Override
    public void onPageFocusLost() {
    }

    @Override
    public void onPageFocusGained() {
    }

    @Override
    public void onPageHide() {
    }


    /**
     * 响应backkey事件
     *
     * @return 1.true 事件被消费，不再进行默认的消费。
     * 2.false 事件不被消费，进行默认的按键处理。
     */
    public boolean onBackPressed() {
        // exitOnBack exits on the first press; mode 2 lets the tab manager take the key first and
        // shows the hint above the bottom tabs; any other mode uses a plain short toast. Exit
        // branches return false, so the activity's default back handling still runs after exitApp.
        if (AppFlags.exitOnBack) {
            exitApp();
        } else if (AppCore.getInstance().getBackPressMode() == 2) {
            // If the current tab consumes the press, the double-press timer is left as it was.
            if (activity.getTabManager().handleBackPressed(1)) {
                return true;
            } else {
                // Example: with lastBackPressTime 0, a press at 10,000 ms gives a gap over 2000,
                // so the hint shows and 10,000 is stored; a press at 11,500 gives 1,500 and exits,
                // while one at 12,500 shows the hint again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    activity.onBackHintShown();
                    // Anchored at the bottom with a vertical offset of the bottom-tab toast
                    // dimension, lifting the toast by that height.
                    ToastUtils.showToastAt(Gravity.NO_GRAVITY, null, R.string.back_pressed_continuous_tip_v2, null,
                            Gravity.NO_GRAVITY, Gravity.BOTTOM, 0, activity.getResources().getDimensionPixelOffset(R.dimen.bottom_tab_height_for_toast));
                    return true;
                } else {
                    exitApp();
                    // Reset to 0 so any later back press starts a fresh two-press cycle.
                    lastBackPressTime = 0;
                    return false;
                }
            }
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showToast(R.string.back_pressed_continuous_tip, Toast.LENGTH_SHORT);
                return true;
            } else {
                exitApp();
                lastBackPressTime = 0;
                return false;
            }
        }
        // Reached only from the exitOnBack branch.
        return false;
    }

    /**
     * 需要与onResume 相对应处理
     */
    private void initServices() {
        if (activity instanceof BottomTabMainActivity) {
            checkForNotice();
        }

        // Started on every resume; stopServicesAndClear stops the same service class, which is the
        // pairing the javadoc asks for.
        Intent revokeIntent = new Intent(activity, BatchActionService.class);

        // A failed start is reported rather than thrown, so the account refresh below still runs.
        try {
            activity.startService(revokeIntent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // The static AccountModel.forceFetchUserInfo is rewritten on every resume: cleared when
        // logged in, otherwise copied from AccountSettingsModel. Only in that second case can it
        // trigger a refresh for a logged-out user. The BuildFlags initializer runs only on the
        // logged-out path.
        if (AccountSession.getInstance().isLoggedIn()) {
            //先刷新
            AccountModel.forceFetchUserInfo = false;
            AccountSession.getInstance().refreshAccount(activity);
        } else {
            AccountModel.forceFetchUserInfo = AccountSettingsModel.getInstance().forceFetchUserInfo.getValue();
            if (AccountModel.forceFetchUserInfo) {
                AccountSession.getInstance().refreshAccount(activity);
            }
            BuildFlags.Initializer.getInstance().init(BaseApplication.getInstance());
        }
    }

    /**
     * Runs in the posted kill sequence just before the process ends; the country handle is
     * released only when region checking is enabled and a handle exists.
     */
    void releaseResources() {
        ArticleCache.closeInstance();
        FeedbackManager.getInstance().closeDB();
        AppLog.onAppExit();
        ExitHelper.release();
        if (RegionChecker.isEnabled()) {
            CountryHandle countryHandle = CountryManager.getInstance().getHandle();
            if (null != countryHandle) {
                countryHandle.release(activity);
            }
        }
    }

    /**
     * The service is stopped and released before AppCore references close, and exit state is saved
     * before it is cleared. A stopService error is reported, and any Throwable from the cookie
     * sync is swallowed, so saving still happens.
     */
    private void stopServicesAndClear(){
        Intent revokeIntent = new Intent(activity, BatchActionService.class);
        try {
            activity.stopService(revokeIntent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        BatchActionService.release();
        AppCore.getInstance().closeReferences();
        //cookies
        try {
            CookieSyncManager.getInstance().sync();
        } catch (Throwable t) {
        }
        AppCore.getInstance().saveExitState();
        AppCore.getInstance().clearExitState();
    }
    /**
     * Cleanup and AppCore's exit handling both run while the activity is alive; finishing the main
     * activity comes last.
     */
    private void exitApp() {
        stopServicesAndClear();
        AppCore.getInstance().onAppExit(activity);
        activity.finishMain();
    }

    /**
     * Implicit broadcast with a fixed action string, so any receiver registered for that action is
     * told before the process is killed.
     */
    void sendKillBroadcast() {
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.ss.android.article.news.killApplication");
        activity.sendBroadcast(intent);
    }

    public void checkForNotice() {
        // With no network the fetch is skipped; a loaded notice opens the dialog and a failed
        // fetch is ignored without retry.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (activity != null) {
            NoticeManager.getInstance(activity).fetchNotice(new NoticeManager.NoticeCallback() {
                @Override
                public void onNoticeLoaded(NoticeManager.NoticeInfo info, boolean flag) {
                    showNoticeDialog(info);
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    void showNoticeDialog(final NoticeManager.NoticeInfo info) {
        // A notice that loads after the exit flow began is dropped.
        if(exiting) {
            return;
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity);
        builder.setTitle(info.title);
        builder.setMessage(info.content);
        builder.setPositiveButton(info.positiveText, null);
        // A forced notice has no negative button and cannot be cancelled, so the positive button
        // is the only control.
        if (!info.forced) {
            builder.setNegativeButton(info.negativeText, null);
        } else {
            builder.setCancelable(false);
        }
        final AlertDialog dialog = builder.create();
        // The positive listener is set in onShow because AlertDialog buttons exist only once
        // shown. Replacing the button's click listener also stops the automatic dismiss, so
        // dismissal is done by hand below.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextUtils.isEmpty(info.downloadUrl);
                        AppUtils.openUpdatePage(activity);

                        // Forced notices stay open after opening the update page, and once exiting
                        // is set the dialog is not dismissed here either.
                        if (!info.forced && !exiting) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        dialog.show();
    }
}
