/*
 * Holds an alert's title, message, button labels and matching link URLs, and turns them into a
 * dialog. show() runs a chain of guards: the context, the valid flag, the paired button arrays,
 * the network and an optional carrier check. It then builds a title-and-buttons dialog when
 * message is empty, or otherwise an image dialog that loads message as an image. Button clicks and
 * cancels funnel into onButtonClicked, which opens the link paired with the reported index only
 * when that index fits buttonUrls.
 */
package com.ss.android.application.app.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.PageUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class AppAlert {

    /**
     * Index into buttons and buttonUrls of the single confirm button shown by the image dialog;
     * createImageDialog returns null when it is out of range.
     */
    int buttonIndex;
    private long time;
    private String title;
    private String message;
    private int type;
    private String[] buttons;
    private String[] buttonUrls;
    private boolean dismissible;
    private String url;
    /**
     * When 0, show() runs the carrier check that can suppress the alert; any other value skips it.
     */
    private int carrierCheck;

    /**
     * Gate checked by both show() and onButtonClicked(); while it is false, nothing is shown and
     * no link is opened.
     */
    private boolean valid = false;

    public int getType() {
        return type;
    }

    public boolean isValid() {
        return valid;
    }

    public long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public Dialog show(final Context context, LayoutInflater layoutInflater) {
        if (context == null) {
            return null;
        }

        if (!valid) {
            Logger.d("Alert", "try to show invalid alert");
            return null;
        }

        // Each button label needs a URL at the same index, since onButtonClicked looks up
        // buttonUrls by the button's index; empty or mismatched arrays abort showing.
        if (buttons == null
                || buttonUrls == null
                || buttons.length <= 0
                || buttonUrls.length <= 0
                || buttons.length != buttonUrls.length) {
            return null;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }

        // Suppression applies only off Wi-Fi, on a GSM phone whose operator code equals one of the
        // three listed strings; any exception, such as a missing telephony service, is swallowed
        // and the alert still shows.
        if (carrierCheck == 0) {
            try {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = telManager.getNetworkOperator();
                boolean showByWifit = NetworkUtils.isWifi(context);
                if (!showByWifit && telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    if ("46000".equals(imsi) || "46002".equals(imsi) || "46007".equals(imsi)) {
                        return null;
                    }
                }
            } catch (Exception e) {
            }
        }

        Dialog dialog;
        // An empty message selects the title-plus-buttons dialog; otherwise message is used as the
        // image location for the image dialog.
        if (StringUtils.isEmpty(message)) {
            dialog = this.createButtonDialog(context).create();
        } else {
            dialog = this.createImageDialog(context, layoutInflater);
        }
        // createImageDialog returns null when buttonIndex is out of range.
        if (dialog == null) {
            return null;
        }
        onButtonClicked(context, -2);

        dialog.show();
        // Touching outside does not close the dialog, but back still cancels it, which reaches the
        // cancel listener with index -1.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private Dialog createImageDialog(final Context context, LayoutInflater layoutInflater) {
        Dialog dialog;
        // buttons is non-empty here because show() checked it before calling.
        if (buttonIndex >= buttons.length) {
            return null;
        }

        final ImageDialog imageDialog = new ImageDialog(context);
        View dialCustom = layoutInflater.inflate(R.layout.alert_image_dlg, null, false);
        dialog = imageDialog;
        SSImageView customIv = dialCustom.findViewById(R.id.alert_image);
        View btnClose = dialCustom.findViewById(R.id.cancel_btn);
        TextView btnConfirm = dialCustom.findViewById(R.id.confirm_btn);
        // Clicking this dismisses rather than cancels, so the cancel listener does not fire and
        // only this button's own URL is opened.
        btnConfirm.setText(buttons[buttonIndex]);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Skips both the dismiss and the link when PageUtils reports the context as no
                // longer valid.
                if (!PageUtils.isValidContext(context)) {
                    return;
                }

                imageDialog.dismiss();
                onButtonClicked(context, buttonIndex);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so that the cancel listener runs.
                imageDialog.cancel();
            }
        });
        imageDialog.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onButtonClicked(context, -1);
            }
        });
        // The placeholder shows until the image at message loads.
        customIv
                .placeholder(R.drawable.default_simple_image_holder_listpage)
                .load(message);
        imageDialog.setContentView(dialCustom);


        return dialog;

    }

    /**
     * Maps the button count onto the builder's three slots: 1 gives positive only, 2 gives
     * positive and negative, and 3 or more gives positive, neutral and negative, ignoring labels
     * past the third; each click reports its array index.
     */
    private AlertDialog.Builder createButtonDialog(final Context context) {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);

        builder.setTitle(title);

        int btnCount = buttons.length;

        builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClicked(context, 0);
            }
        });
        if (btnCount > 2) {
            builder.setNeutralButton(buttons[1], new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(context, 1);
                }
            });
            builder.setNegativeButton(buttons[2], new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(context, 2);
                }
            });
        } else if (btnCount > 1) {

            builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(context, 1);
                }
            });
        }

        // Cancel reports -1, which onButtonClicked rejects, so cancelling opens no link.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onButtonClicked(context, -1);
            }
        });

        return builder;

    }

    /**
     * Opens buttonUrls[index] together with this.url through AppUtils.openLink; an invalid alert,
     * a null context, a negative or out-of-range index, or an empty URL does nothing.
     */
    void onButtonClicked(Context context, int index) {
        if (!valid || context == null) {
            return;
        }

        if (index < 0 || index >= buttonUrls.length) {
            return;
        }

        String buttonUrl = buttonUrls[index];
        if (!StringUtils.isEmpty(buttonUrl)) {
            AppUtils.openLink(context, this.url, buttonUrl);
        }
    }

    /**
     * Plain Dialog subclass that only fixes the theme to alert_image_style.
     */
    private static class ImageDialog extends Dialog {

        public ImageDialog(Context context) {
            super(context, R.style.alert_image_style);
        }
    }

}
