/*
 * Builds a dialog with an optional title, an optional message and up to three text buttons.
 * Builder collects the texts, listeners and outside-touch flag, and create() copies them into the
 * dialog's package-private fields. Nothing reaches the screen until onCreate inflates the layout
 * and bindViews applies those fields to the views. So the fields must be set before the dialog is
 * first shown, and later changes to them have no visible effect. Any part whose text is null or
 * empty is hidden.
 */
package com.ss.android.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

public class CustomDialog extends Dialog {

    private TextView btnLeft;
    private TextView btnRight;
    private TextView btnCenter;
    private TextView titleView;
    private TextView msgView;

    String leftText;
    String rightText;
    String centerText;
    String message;
    String title;
    OnDismissListener dismissListener;
    OnClickListener leftListener;
    OnClickListener rightListener;
    OnClickListener centerListener;
    /**
     * Applied only through setCanceledOnTouchOutside in bindViews, so it governs outside touches
     * and nothing else here.
     */
    boolean cancelable;

    /**
     * Private, so instances come only from Builder.create(), which fills the fields before the
     * dialog is shown.
     */
    private CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // Must run after setContentView, because the findViewById lookups in bindViews need the
        // inflated layout.
        bindViews();
    }

    private void bindViews() {
        btnLeft = findViewById(R.id.custom_dialog_btn_left);
        btnRight = findViewById(R.id.custom_dialog_btn_right);
        btnCenter = findViewById(R.id.custom_dialog_btn_center);
        titleView = findViewById(R.id.custom_dialog_title);
        msgView = findViewById(R.id.custom_dialog_msg);

        if (!TextUtils.isEmpty(leftText)) {
            btnLeft.setText(leftText);
            // A click only calls the listener, with BUTTON_POSITIVE. The dialog stays open unless
            // the listener dismisses it, and with a null listener the button does nothing.
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != leftListener) {
                        leftListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(btnLeft, View.GONE);
        }

        if (!TextUtils.isEmpty(rightText)) {
            btnRight.setText(rightText);
            // The right button reports BUTTON_NEGATIVE to its listener, and like the left one it
            // does not dismiss the dialog by itself.
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != rightListener) {
                        rightListener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(btnRight, View.GONE);
        }

        if (!TextUtils.isEmpty(centerText)) {
            // A center text wins over the side buttons: both are hidden even if their texts were
            // set. The dialog then shows a single button that reports BUTTON_NEUTRAL.
            ViewUtils.setVisibility(btnLeft, View.GONE);
            ViewUtils.setVisibility(btnRight, View.GONE);
            btnCenter.setText(centerText);
            btnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != centerListener) {
                        centerListener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEUTRAL);
                    }
                }
            });

        } else {
            ViewUtils.setVisibility(btnCenter, View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            msgView.setText(message);
        } else {
            ViewUtils.setVisibility(msgView, View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            ViewUtils.setVisibility(titleView, View.GONE);
        }

        // The wrapper reads dismissListener when the dismiss happens, so a null listener is
        // tolerated. Calling setOnDismissListener on the dialog afterwards replaces this wrapper.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public static class Builder {
        private Context context;
        private String leftText;
        private String rightText;
        private String centerText;
        private String message;
        private String title;
        private OnDismissListener dismissListener;
        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;
        private DialogInterface.OnClickListener centerListener;
        /**
         * Defaults to true, so a dialog built without setCancelable closes when the user touches
         * outside it.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;

        }

        /**
         * text must be non-null, since toString() is called on it. An empty text still leads
         * bindViews to hide the button. The same holds for the right and center setters.
         */
        public Builder setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.leftText = text.toString();
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.rightText = text.toString();
            this.rightListener = listener;
            return this;
        }

        public Builder setCenterButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.centerText = text.toString();
            this.centerListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.message = message;
            dialog.leftText = leftText;
            dialog.rightText = rightText;
            dialog.centerText = centerText;
            dialog.dismissListener = dismissListener;
            dialog.leftListener = leftListener;
            dialog.rightListener = rightListener;
            dialog.centerListener = centerListener;
            dialog.cancelable = cancelable;
            dialog.title = title;
            return dialog;
        }
    }
}
