/*
 * Sets text, subtext and an icon on child views looked up by id on every call, and shows or hides
 * a dot view.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;

/** The inbox's "follow requests" entry: an icon, its two lines and a dot while there are new ones. */
public class NotificationFollowRequestView extends LinearLayout {
    public NotificationFollowRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each setter casts the child it finds, so the layout must contain views of these types under
     * these ids.
     */
    public void setFollowText(String text) {
        ((TextView) findViewById(R.id.notification_text)).setText(text);
    }

    public void setSubFollowText(String text) {
        ((TextView) findViewById(R.id.notification_time)).setText(text);
    }

    public void setImageRes(int resId) {
        ((ImageView) findViewById(R.id.notification_icon)).setImageResource(resId);
    }

    public void updateTips(boolean show) {
        // Uses GONE rather than INVISIBLE, so a hidden dot takes up no space.
        findViewById(R.id.notification_shining).setVisibility(show ? VISIBLE : GONE);
    }
}
