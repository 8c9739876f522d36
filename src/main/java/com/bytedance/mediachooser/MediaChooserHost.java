package com.bytedance.mediachooser;

import android.os.Bundle;

/** The activity a chooser fragment hands its result to. */
public interface MediaChooserHost {
    void onChooseResult(int resultCode, Bundle extras);
}
