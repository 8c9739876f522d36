/*
 * Builds one LinearLayout row whose child views are looked up once in onFinishInflate. The row
 * must therefore be inflated from a layout holding the notification_icon, _text, _time, _shining
 * and _media ids before any setter runs. Each setter updates one child. The icon loads through
 * Glide and is clipped by an outline chosen per icon type. The label and the media picture are
 * hidden when their value is empty, and the background shows read state.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ss.android.article.whatshot.R;

/**
 * One inbox row: the sender's icon (round for icon type 0, square otherwise), the text, its time,
 * the highlight label and the picture of the content it is about. Unread rows (status 0) are tinted.
 */
public class NotificationMediaContentView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private TextView timeView;
    private TextView shiningLabel;
    private ImageView mediaView;

    public NotificationMediaContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.notification_icon);
        textView = findViewById(R.id.notification_text);
        timeView = findViewById(R.id.notification_time);
        shiningLabel = findViewById(R.id.notification_shining);
        mediaView = findViewById(R.id.notification_media);
        // Without clipping to the outline, the oval set in setIconType would not crop the icon
        // image.
        iconView.setClipToOutline(true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setShiningView(String label) {
        shiningLabel.setText(label);
        // A null or empty label uses GONE, so the label also gives up its space in the layout.
        shiningLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void setIcon(String url) {
        if (url != null) {
            Glide.with(getContext()).load(url).into(iconView);
        } else {
            // Clearing the Glide request first keeps an earlier load for a recycled row from
            // landing after the drawable is reset.
            Glide.with(getContext()).clear(iconView);
            iconView.setImageDrawable(null);
        }
    }

    public void setPredefinedIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconType(final int iconType) {
        // The provider reads the view's size each time the outline is computed, so it follows
        // later resizes. For example, a 48×48 icon with type 0 gets a circle 48 px across.
        iconView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (iconType == 0) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public void setMediaContent(String url) {
        mediaView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        // Glide loads only for a non-empty url. For null or empty input the view is only hidden.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(mediaView);
        }
    }

    public void setContentListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setAvatarListener(OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    public void setStatus(int status) {
        // Only status 0 gets the tint. Every other value is transparent, including the 1 the
        // fragment uses when the bean has no status.
        setBackgroundResource(status == 0 ? R.color.notification_unread_bg : android.R.color.transparent);
    }
}
