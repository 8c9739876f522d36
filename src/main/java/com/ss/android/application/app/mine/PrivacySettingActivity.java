/*
 * Builds the privacy page in code, with no layout file. A vertical LinearLayout holds a title, a
 * tappable blocked-users row that routes to the block list, and a text view that PrivacyHelper
 * fills with the legal texts. One 16dp value pads both the whole page and the blocked-users row.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.util.privacy.PrivacyHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

/**
 * The settings' "Privacy and safety" page: the blocked users list and the legal texts (terms and
 * privacy policy, plus cookies in GDPR regions).
 */
public class PrivacySettingActivity extends AbsSlideBackActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacySettingActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs NEW_TASK or Android throws; an activity context keeps the page in the caller's
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp converted to pixels for this screen's density, e.g. 48px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(PrivacyHelper.getPrivacySafetyText(this));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        content.addView(title);

        TextView blockedUsers = new TextView(this);
        blockedUsers.setText(R.string.block_management);
        blockedUsers.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        blockedUsers.setPadding(0, padding, 0, padding);
        // The router resolves this route string and opens the blocked users list over this page.
        blockedUsers.setOnClickListener(v ->
                com.bytedance.router.SmartRouter.buildRoute(this, "//topbuzz/user_block_list").open());
        content.addView(blockedUsers);

        TextView legal = new TextView(this);
        PrivacyHelper.applyLegalText(this, legal);
        content.addView(legal);

        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Points the slide-back base class's rootView at this layout once it is the content view.
        rootView = content;
    }
}
