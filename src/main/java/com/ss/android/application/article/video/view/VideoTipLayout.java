/*
 * Builds the tip in code as a vertical, centered stack of an icon view over a text view.
 * setContent sets the background, the image and the word together.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A round tip over the video (retry, replay): an icon above a word, tappable as a whole. */
public class VideoTipLayout extends LinearLayout {
    private final ImageView icon;
    private final TextView text;

    public VideoTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        text = new TextView(context);
        // The word is always drawn white; setContent changes only its text.
        text.setTextColor(0xFFFFFFFF);
        addView(icon);
        addView(text);
    }

    /**
     * Each argument is a resource id: the background and the image go on the icon, and the string
     * goes on the text.
     */
    public void setContent(int backgroundRes, int iconRes, int textRes) {
        icon.setBackgroundResource(backgroundRes);
        icon.setImageResource(iconRes);
        text.setText(textRes);
    }
}
