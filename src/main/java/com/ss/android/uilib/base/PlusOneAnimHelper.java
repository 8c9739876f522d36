package com.ss.android.uilib.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The "+1" that rises and fades over an action icon when it is selected. */
public class PlusOneAnimHelper {
    private final Context context;

    public PlusOneAnimHelper(Context context) {
        this.context = context;
    }

    /** Shows the "+1" at the anchor, moved by the offsets (gravity as in PopupWindow.showAsDropDown). */
    public void show(View anchor, int gravity, int offsetX, int offsetY) {
        if (anchor.getWindowToken() == null) {
            return;
        }
        TextView text = new TextView(context);
        text.setText("+1");
        text.setTextColor(Color.RED);
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(false);
        popup.showAsDropDown(anchor, offsetX, offsetY - anchor.getHeight(), gravity);
        text.animate().translationY(-anchor.getHeight()).alpha(0f).setDuration(600)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                }).start();
    }
}
