/*
 * Exposes a single ViewGroup through getContainer for callers to use.
 */
package com.ss.android.application.app.mainpage;

import android.view.ViewGroup;

public interface ContainerProvider {
    ViewGroup getContainer();
}
