/*
 * Shows an AlertDialog with one text field; on OK, onConfirm parses the text, which must split
 * into exactly five integers. The first becomes the port and the other four the paddings in order.
 * Cancel closes the dialog without calling the callback. With a callback set, each OK press ends
 * in exactly one call: onInputConfirmed for valid text, onInputError otherwise.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The font debug input: a port and the text paddings, typed as comma-separated numbers
 * ("port,left,top,right,bottom"). Confirm hands them to the callback; text that is not such a
 * list goes to onInputError.
 */
public class HostInputDialog {
    public interface HostInputCallback {
        void onInputConfirmed(int port, List<Integer> paddings);

        void onInputError();
    }

    private final Activity activity;
    private final HostInputCallback callback;

    public HostInputDialog(Activity activity, HostInputCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        // A finishing activity can no longer host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("port,left,top,right,bottom");
        new AlertDialog.Builder(activity)
                .setTitle("Font Debug")
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm(input.getText().toString()))
                .show();
    }

    void onConfirm(String text) {
        if (callback == null) {
            return;
        }
        // Trimming the ends and then splitting on commas with any whitespace around them turns "
        // 8080 , 4,0,4,0 " into five parts; null text gives zero parts.
        String[] parts = text == null ? new String[0] : text.trim().split("\\s*,\\s*");
        // Four or six numbers, or an empty field (one empty part), fail here before any parsing.
        if (parts.length != 5) {
            callback.onInputError();
            return;
        }
        try {
            int port = Integer.parseInt(parts[0]);
            List<Integer> paddings = new ArrayList<>();
            // Parts 1 to 4 become left, top, right and bottom in that order, as the hint lays them
            // out.
            for (int i = 1; i < parts.length; i++) {
                paddings.add(Integer.parseInt(parts[i]));
            }
            callback.onInputConfirmed(port, paddings);
        } catch (NumberFormatException e) {
            // A non-numeric part, or one beyond int range, lands here, so onInputConfirmed is
            // never called with a partial list.
            callback.onInputError();
        }
    }
}
