package com.ss.android.application.app.core.util.once;

import android.content.Context;

/**
 * 只执行一次的任务
 */
public interface OnceTask {
  /**
   * 执行任务
   */
  void execute(Context context);

  /**
   * 唯一的key，例如类名
   * @return 唯一的key
   */
  String getKey();
}
