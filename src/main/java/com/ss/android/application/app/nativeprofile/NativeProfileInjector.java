/*
 * Sets the profile fragment's blockProvider field from outside, so the fragment receives its block
 * manager.
 */
package com.ss.android.application.app.nativeprofile;

import com.ss.android.buzz.block.BuzzBlockManager;

public final class NativeProfileInjector {
  public static void bindBlockHandler(NativeProfileFragment target, BuzzBlockManager handler) {
    target.blockProvider = handler;
  }
}
