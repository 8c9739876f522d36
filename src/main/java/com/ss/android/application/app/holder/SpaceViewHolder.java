/*
 * Empty-row holder whose bind() does nothing, used for divider and blank layouts.
 */
package com.ss.android.application.app.holder;

import android.view.View;

public class SpaceViewHolder extends MeViewHolder {

    public SpaceViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind() {

    }
}
