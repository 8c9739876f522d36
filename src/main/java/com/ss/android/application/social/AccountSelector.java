/*
 * Loads the shareable platform accounts from the AccountSession singleton and draws each one into
 * a view whose tag holds its index in that array. loadAccounts must run before refreshViews,
 * because refreshViews reads accounts and also relies on views and listener being set.
 * refreshViews marks the logged-in account whose name equals selectedId, calls bindView for each
 * tagged view, and then notifies the listener. bindView's look depends on the static displayMode
 * and on useSelectedFlag, which picks whether isPublishSelected or isSelected counts as selected.
 * isRepeatBindError is an independent static check of an activity result.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.CoreUser;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountSelector {
    public static final int SELECTOR_DROP_DOWN_LIST_MODE = 0;
    public static final int SELECTOR_TWO_IMAGE_MODE = 1;
    protected AccountSession account;
    protected CoreUser[] accounts;
    protected String selectedId;
    protected SelectionListener listener;
    protected Context context;
    protected ArrayList<View> views;

    boolean applyGrayFilter;
    ColorMatrixColorFilter grayFilter;
    /**
     * Static, so one mode applies to every selector instance; with this initial value bindView
     * takes the two-image branch.
     */
    private static int displayMode = SELECTOR_TWO_IMAGE_MODE;
    private boolean multiSelect;
    /**
     * When true, selection is read from and written to CoreUser.isPublishSelected instead of
     * isSelected.
     */
    private boolean useSelectedFlag = false;

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** Whether the owner refreshes the account views itself on each account change. */
    private boolean autoRefresh;

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public interface SelectionListener extends AccountChangeListener {
        void onAccountSelected();
    }

    /**
     * In multi-select mode the session's array goes through a list into a new array of the same
     * length and order; otherwise the session's array itself is kept. The method returns true on
     * every path.
     */
    public boolean loadAccounts() {
        account = AccountSession.getInstance();
        CoreUser[] allAccounts = account.getShareablePlatforms(false);
        if (multiSelect) {
            ArrayList<CoreUser> enabledAccounts = new ArrayList<>(Arrays.asList(allAccounts));
            CoreUser[] tmp = new CoreUser[enabledAccounts.size()];
            accounts = enabledAccounts.toArray(tmp);
        } else {
            accounts = allAccounts;
        }

        return true;
    }

    public AccountSession getAccount() {
        return account;
    }

    /**
     * Views with a null or non-Integer tag are skipped. An index outside the accounts array ends
     * the whole method at once, so later views stay unbound and the listener is not called. For
     * example, with 3 accounts a view tagged 3 stops the refresh.
     */
    public void refreshViews() {
        for (View v : views) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                continue;
            }
            int index = (Integer) tag;
            if (index < 0 || index >= accounts.length) {
                return;
            }
            final CoreUser user = accounts[index];
            // Only a logged-in account whose name equals selectedId is marked. Flags are set here
            // but never cleared, so an account marked by an earlier refresh stays marked.
            if (user.isLogin && user.name.equals(selectedId)) {
                if (useSelectedFlag) {
                    user.isPublishSelected = true;
                } else {
                    user.isSelected = true;

                }
            }
            bindView(v, user);
        }
        listener.onAccountSelected();
    }

    /**
     * The name label is optional and set only if present, while the icon and indicator views are
     * used without a null check, so the view must contain both.
     */
    public void bindView(View v, CoreUser user) {
        final ImageView icon = (ImageView) v.findViewById(R.id.ss_icon);
        final ImageView indicator = (ImageView) v.findViewById(R.id.ss_indicator);
        TextView name = (TextView) v.findViewById(R.id.name);

        if (name != null) {
            name.setText(user.nameResId);
        }

        // In drop-down mode a logged-in account shows its icon plus an indicator at level 0 when
        // selected or level 1 when not; a logged-out account gets a possibly grayed icon and a
        // hidden indicator.
        if (displayMode == SELECTOR_DROP_DOWN_LIST_MODE) {
            if (user.isLogin) {
                indicator.setVisibility(View.VISIBLE);
                icon.setImageResource(user.iconRes);
                if (useSelectedFlag) {
                    if (user.isPublishSelected) {
                        indicator.setImageLevel(0);
                    } else {
                        indicator.setImageLevel(1);
                    }
                } else {
                    if (user.isSelected) {
                        indicator.setImageLevel(0);    //Checked
                    } else {
                        indicator.setImageLevel(1); //  Unchecked
                    }
                }
            } else {
                Drawable iconDrawable = context.getResources().getDrawable(user.iconRes);
                if (applyGrayFilter) {
                    // mutate() gives this drawable its own state, so the gray filter does not tint
                    // other drawables loaded from the same resource.
                    iconDrawable.mutate().setColorFilter(grayFilter);
                }
                icon.setImageDrawable(iconDrawable);
                indicator.setVisibility(View.INVISIBLE);
            }
        } else if (displayMode == SELECTOR_TWO_IMAGE_MODE) {
            indicator.setVisibility(View.INVISIBLE);
            // && binds tighter than ||, so this reads isLogin && ((useSelectedFlag &&
            // isPublishSelected) || isSelected). A logged-in user with isSelected true therefore
            // gets the full-color icon even when useSelectedFlag is true and isPublishSelected is
            // false.
            if (user.isLogin && (useSelectedFlag && user.isPublishSelected || user.isSelected)) {
                icon.setImageResource(user.iconRes);
            } else {
                Drawable iconDrawable = context.getResources().getDrawable(user.iconRes);
                if (applyGrayFilter) {
                    iconDrawable.mutate().setColorFilter(grayFilter);
                }
                icon.setImageDrawable(iconDrawable);
            }
        }
    }

    /**
     * Only request code 1001 is examined; any other code gives false. For that code, RESULT_OK or
     * a null Intent gives false, and any other result reads the "repeat_bind_error" extra, which
     * defaults to false.
     */
    public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {
        boolean isError = false;
        if (requestCode == 1001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    isError = false;
                    break;

                default:
                    if (data == null) {
                        isError = false;
                        return isError;
                    }

                    isError = data.getBooleanExtra("repeat_bind_error", false);
                    break;
            }
        }

        return isError;
    }
}
