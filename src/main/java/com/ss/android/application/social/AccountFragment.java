/*
 * Builds one row for each account the selector loads and shows the signed-in user's name. It binds
 * again on every account change and on each ProfileChangeEvent. It listens to AccountSession and
 * the default EventBus from onCreateView until onDestroyView. The logout button only asks the
 * session to sign out. When a sign-out is seen while the view exists, the fragment calls the
 * listener's finishWithResult and then finishes the host activity.
 */
package com.ss.android.application.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.article.whatshot.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The account screen: the signed-in user, the platforms bound to the account and sign-out. Once
 * the user is signed out it asks its host to finish with a result.
 */
public class AccountFragment extends Fragment implements AccountSelector.SelectionListener {
    public interface AccountFragmentListener {
        void finishWithResult();
    }

    private AccountFragmentListener listener;
    private final AccountSelector selector = new AccountSelector();
    private TextView userName;

    public void setListener(AccountFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.account_fragment, container, false);
        userName = root.findViewById(R.id.account_user_name);
        LinearLayout list = root.findViewById(R.id.account_platform_list);
        // The selector's context, listener and row list are set before loadAccounts. Each row's
        // tag holds its index into selector.accounts.
        selector.context = getContext();
        selector.listener = this;
        selector.views = new ArrayList<>();
        selector.loadAccounts();
        for (int i = 0; i < selector.accounts.length; i++) {
            View item = inflater.inflate(R.layout.account_platform_item, list, false);
            item.setTag(i);
            list.addView(item);
            selector.views.add(item);
        }
        root.findViewById(R.id.account_logout).setOnClickListener(v -> AccountSession.getInstance().logout());
        AccountSession.getInstance().addAccountListener(this);
        // Registering here and unregistering in onDestroyView keeps the two balanced when the view
        // is recreated. EventBus refuses to register the same subscriber twice.
        EventBus.getDefault().register(this);
        // Binding comes last, once every row is in selector.views, so refreshViews sees all of
        // them.
        bind();
        return root;
    }

    private void bind() {
        userName.setText(AccountSession.getInstance().getUserName());
        selector.refreshViews();
    }

    @Override
    public void onAccountChanged(boolean success, int errorCode, AccountInfo info) {
        // Nothing is done without a view, because bind writes to userName.
        if (getView() == null) {
            return;
        }
        if (AccountSession.getInstance().isLoggedIn()) {
            bind();
        } else if (listener != null) {
            listener.finishWithResult();
            requireActivity().finish();
        }
    }

    @Override
    public void onAccountSelected() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileChangeEvent(ProfileChangeEvent event) {
        bind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountSession.getInstance().removeAccountListener(this);
        EventBus.getDefault().unregister(this);
    }
}
