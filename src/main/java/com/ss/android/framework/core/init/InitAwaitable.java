package com.ss.android.framework.core.init;

import android.content.Context;

/** An application whose start-up work a page can wait for before it uses it. */
public interface InitAwaitable {
  void tryWaitInit(Context context);
}
