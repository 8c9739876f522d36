package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.video.bitrate.BitrateInfo;

import java.util.List;

/**
 * The player's resolution chooser: one label per choice ("720P"), each tagged with its
 * BitrateInfo, in a row below the video (vertical video) or a column at its right. The playing
 * choice is highlighted; a tap on a label reaches the click listener with the label's view.
 */
public class BitrateChoiceView extends LinearLayout {
    /** A choice: its label and the bitrate it plays. */
    public static class Choice {
        public final String label;
        public final BitrateInfo info;

        public Choice(String label, BitrateInfo info) {
            this.label = label;
            this.info = info;
        }
    }

    private OnClickListener clickListener;

    public BitrateChoiceView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        setGravity(Gravity.CENTER);
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /** vertical: the video is taller than wide, so the labels run in a row at the bottom. */
    public void setChoices(boolean vertical, List<Choice> choices, int selectedIndex) {
        removeAllViews();
        setOrientation(vertical ? HORIZONTAL : VERTICAL);
        if (choices == null) {
            return;
        }
        for (int i = 0; i < choices.size(); i++) {
            Choice choice = choices.get(i);
            TextView label = new TextView(getContext());
            label.setText(choice.label);
            label.setTag(choice.info);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            label.setTextColor(i == selectedIndex ? Color.parseColor("#2090E6") : Color.WHITE);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            label.setPadding(padding, padding, padding, padding);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            });
            addView(label, vertical
                    ? new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }
}
