/*
 * Injects a BuzzBlockManager into a BlockUserListActivity by storing it in the activity's
 * dataRepository field.
 */
package com.ss.android.application.app.block.list;

import com.ss.android.buzz.block.BuzzBlockManager;

public final class BlockUserListInjector {
  public static void bindBlockHandler(BlockUserListActivity target, BuzzBlockManager handler) {
    target.dataRepository = handler;
  }
}
