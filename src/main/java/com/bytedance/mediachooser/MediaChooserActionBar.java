/*
 * A title bar built from an inflated layout: once its children exist it wires the back button and
 * both title views to a single listener that the host sets later. The host switches between the
 * plain title and the ic title through initIcView, and disables both titles when there is nothing
 * to choose.
 */
package com.bytedance.mediachooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;

/** The chooser's title bar: back, the album title that opens the album list, and done. */
public class MediaChooserActionBar extends RelativeLayout {

    public interface ActionListener {
        void onBackClick();

        void onTitleClick();
    }

    private TextView titleView;
    private TextView icTitleView;
    private ActionListener actionListener;

    public MediaChooserActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation finishes, so the views are looked up here, and the
        // setters below need this to have run first.
        super.onFinishInflate();
        titleView = findViewById(R.id.media_chooser_title);
        icTitleView = findViewById(R.id.media_chooser_ic_title);
        findViewById(R.id.media_chooser_back).setOnClickListener(v -> {
            // The listener is checked on each click, so taps before setActionListener are ignored.
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        });
        // Both title views share one handler, so whichever one is visible opens the album list.
        OnClickListener titleClick = v -> {
            if (actionListener != null) {
                actionListener.onTitleClick();
            }
        };
        titleView.setOnClickListener(titleClick);
        icTitleView.setOnClickListener(titleClick);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** With nothing to show there is no album to switch to. */
    public void setEmptyState(boolean empty) {
        titleView.setEnabled(!empty);
        icTitleView.setEnabled(!empty);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcTitle(String title) {
        icTitleView.setText(title);
    }

    /** The title's arrow points down while the album list is closed. */
    public void setAlbumExpanded(boolean closed, boolean ic) {
        (ic ? icTitleView : titleView).setActivated(!closed);
    }

    public void initIcView() {
        titleView.setVisibility(View.GONE);
        icTitleView.setVisibility(View.VISIBLE);
    }
}
