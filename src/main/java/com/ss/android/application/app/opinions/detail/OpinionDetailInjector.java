package com.ss.android.application.app.opinions.detail;

import com.ss.android.buzz.block.BuzzBlockManager;

public final class OpinionDetailInjector {
  public static void bindBlockHandler(OpinionDetailActivity target, BuzzBlockManager handler) {
    target.mBlockManager = handler;
  }
}
