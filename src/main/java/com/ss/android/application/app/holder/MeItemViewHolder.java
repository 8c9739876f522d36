/*
 * Drives one clickable list row made of an icon, label text, a text badge and a dot badge; callers
 * set each part through the setters, since bind() does nothing.
 */
package com.ss.android.application.app.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;

public class MeItemViewHolder extends MeViewHolder {

    private final TextView text;
    private final ImageView icon;
    private final TextView badge;
    private final SSImageView badgeDot;

    private final View view;


    public MeItemViewHolder(View view) {
        super(view);

        this.view = view;
        icon = view.findViewById(R.id.me_icon);
        text = view.findViewById(R.id.me_text);
        badge = view.findViewById(R.id.badge);
        badgeDot = view.findViewById(R.id.badge_dot);
    }

    public void setTextRes(int txtRes) {
        // Uses the context that MeViewHolder captured from the row's view.
        text.setText(context.getResources().getString(txtRes));
    }

    public void setClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * "##" shows only the badge dot instead of the text badge.
     */
    public void setBadge(String text) {
        // The dot and the text badge never show together: outside the "##" case the dot is hidden,
        // and null or empty text hides the text badge as well, so both disappear.
        if ("##".equals(text)) {
            badge.setVisibility(View.GONE);
            badgeDot.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(text)) {
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.VISIBLE);
                badge.setText(text);
            }
            badgeDot.setVisibility(View.GONE);
        }
    }

    public void setIcon(Drawable drawable) {
        // A null drawable, which MeItem.getIcon returns for iconRes 0 or below, hides the icon
        // view entirely.
        if (drawable == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(drawable);
        }
    }

    @Override
    public void bind() {


    }

}
