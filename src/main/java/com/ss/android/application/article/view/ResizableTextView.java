package com.ss.android.application.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mine.MineResizeHandler;
import com.ss.android.application.article.view.feed.StaticTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A text view whose size follows the font size setting (StaticTextView's sizes): applied on
 * attach, and again whenever a font size change is posted while it is attached.
 */
public class ResizableTextView extends TextView {

    public ResizableTextView(Context context) {
        super(context);
    }

    public ResizableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Changes are not received while detached, so the current setting is applied on attach.
        onResize(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A null event, as sent on attach, always applies the setting. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResize(MineResizeHandler event) {
        if (isInEditMode()) {
            return;
        }
        if (event == null || event.shouldResize()) {
            setTextSize(StaticTextView.textSizes[StaticTextView.getSizeIndex(AppData.inst().getFontSize())]);
        }
    }
}
