/*
 * Holds the common setup for a share dialog. The constructor copies the context, theme,
 * outside-touch flag and dismiss listener from a Builder subclass. onCreate then inflates the
 * subclass layout, applies the flag, and calls setListeners before bindViews. dismiss closes the
 * dialog and then calls the listener.
 */
package com.ss.android.application.article.share.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class ShareDialog<Y extends ShareDialog.Builder> extends Dialog {
    protected int styleIndex = 0;
    protected Context ownerContext;

    protected boolean cancelOnOutside;
    protected DismissListener dismissListener;

    protected ShareDialog(Y builder) {
        // A themeRes of 0, the builder default, makes the platform Dialog use its default dialog
        // theme.
        super(builder.context, builder.themeRes);
        this.ownerContext = builder.context;
        this.cancelOnOutside = builder.cancelable;
        this.dismissListener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the subclass hooks run, so that setListeners and
        // bindViews can find views in the layout.
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(cancelOnOutside);
        setListeners();
        bindViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            // Runs after super.dismiss, on every call to this method, and only when a listener was
            // set on the builder.
            dismissListener.onDismiss();
        }
    }

    protected abstract void bindViews();

    protected abstract void setListeners();

    protected abstract int getLayoutId();

    public interface DismissListener {
        void onDismiss();
    }

    public abstract static class Builder<T extends Builder, V extends ShareDialog> {
        protected Context context;
        /**
         * Defaults to true, so the dialog closes on an outside touch unless a subclass changes
         * this before build.
         */
        protected boolean cancelable = true;
        protected int themeRes;
        protected DismissListener listener;

        public abstract V  build();

        public T setContext(Context context) {
            this.context = context;
            // The unchecked cast to T lets a concrete builder chain its own setters after these
            // shared ones.
            return (T)this;
        }

        public T setTheme(int resId) {
            themeRes = resId;
            return (T)this;
        }

        public T setDismissListener(DismissListener listener) {
            this.listener = listener;
            return (T)this;
        }
    }
}
