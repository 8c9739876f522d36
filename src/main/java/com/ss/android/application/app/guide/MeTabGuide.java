/*
 * Builds the me tab's tip and hands it to GuideController, which decides whether it may appear
 * next to other guides. The owner attaches the tab layout and binds the tab before showTip is
 * called, and TabGuideEvent shows or hides the tip. Each way of closing passes its own code to
 * dismiss: 1 for a tap on the tip, 2 for a tab click and 3 for hide.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.event.TabGuideEvent;
import com.ss.android.application.article.feed.view.FeedTab;
import com.ss.android.article.whatshot.R;

/**
 * The tip over the me tab telling the user what is there; a tap on it or on the tab closes it.
 */
public class MeTabGuide extends BaseNotiGuide {
    private String guideText;

    public MeTabGuide(Context context) {
        super(context, null, null);
    }

    public void attachTo(ViewGroup tabLayout) {
        rootView = tabLayout;
    }

    public void bindTab(FeedTab tab) {
        feedTab = tab;
        // An unbound tab gives a tipId of -1, which is the value canShow then receives in showTip.
        tipId = tab != null ? tab.getIndex() : -1;
    }

    public void setGuideText(String text) {
        guideText = text;
    }

    public void showTip() {
        if (canShow(tipId)) {
            // register can still drop the tip if it is already shown, if its shouldShow is false,
            // or if it overlaps a visible bubble.
            GuideController.getInstance().register(this);
        }
    }

    public void onTabClicked() {
        dismiss(2);
    }

    public void onEvent(TabGuideEvent event) {
        if (event.show) {
            showTip();
        } else {
            hide();
        }
    }

    public void hide() {
        dismiss(3);
    }

    @Override
    protected ViewGroup createView() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.me_tab_tip, null);
        TextView text = layout.findViewById(R.id.text);
        text.setText(guideText != null ? guideText : context.getString(R.string.me_tab_guide_text));
        layout.setOnClickListener(v -> dismiss(1));
        return layout;
    }

    @Override
    public String getGuideName() {
        return "MeTabGuide";
    }
}
