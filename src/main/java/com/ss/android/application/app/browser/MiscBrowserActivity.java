/*
 * Browser activity that, after the standard setup, reads a "from" int extra to decide whether the
 * more-options button stays visible.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.view.View;

import com.ss.android.uilib.utils.ViewUtils;

public class MiscBrowserActivity extends BrowserActivity {
    private int fromType;

    @Override
    protected void setupViews() {
        super.setupViews();
        final Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("from", -1);
            if (fromType != -1) {
                // Types 2 and 3 keep the more button. Type 1, type 4 and any other value except
                // the -1 default hide it; a missing extra changes nothing.
                switch (fromType) {
                    case 1:
                        ViewUtils.setVisibility(moreButton, View.INVISIBLE);
                        break;
                    case 2:
                    case 3:
                        break;
                    case 4:
                        ViewUtils.setVisibility(moreButton, View.INVISIBLE);
                        break;
                    default:
                        ViewUtils.setVisibility(moreButton, View.INVISIBLE);
                        break;
                }
            }
        }
    }
}
