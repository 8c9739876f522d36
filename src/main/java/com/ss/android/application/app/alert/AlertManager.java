package com.ss.android.application.app.alert;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.framework.hybird.HybridBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alert a web page asks for through its bridge ("alert" schema): title, message and up to two
 * buttons from the schema's query; the page's callback gets which button was tapped.
 */
public class AlertManager {
    private String schema;

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSchema() {
        return schema;
    }

    /** Shows the alert of the last schema over the bridge's page; nothing without a page or schema. */
    public void show(final HybridBridge bridge) {
        if (bridge == null || TextUtils.isEmpty(schema)) {
            return;
        }
        Activity activity = bridge.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Uri uri = Uri.parse(schema);
        String title = uri.getQueryParameter("title");
        String message = uri.getQueryParameter("message");
        String confirmText = uri.getQueryParameter("confirm_text");
        String cancelText = uri.getQueryParameter("cancel_text");
        final String callback = uri.getQueryParameter("callback");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? activity.getString(android.R.string.ok) : confirmText,
                (dialog, which) -> reply(bridge, callback, 1));
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, (dialog, which) -> reply(bridge, callback, 0));
        }
        builder.setOnCancelListener(dialog -> reply(bridge, callback, 0));
        builder.show();
    }

    private static void reply(HybridBridge bridge, String callback, int confirmed) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("result", confirmed);
            bridge.sendCallback(callback, result);
        } catch (JSONException e) {
            // a put of an int can't fail
        }
    }
}
