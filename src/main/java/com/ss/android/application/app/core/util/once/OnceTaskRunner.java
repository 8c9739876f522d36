/*
 * Runs each OnceTask at most once per process, keyed by getKey(), either on the calling thread or
 * through ThreadPools. A lock-free check skips repeat calls cheaply, and a second check under the
 * class lock settles races between threads.
 */
package com.ss.android.application.app.core.util.once;

import android.content.Context;

import com.ss.android.network.threadpool.ThreadPools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 保证每个任务只执行一次，可选择异步执行
 */
public class OnceTaskRunner {
  private static Map<String, Boolean> completedTasks = Collections.synchronizedMap(new HashMap<>());

  public static void run(Context context, OnceTask task) {
    // Runs synchronously by default.
    run(context, task, false);
  }

  public static void run(Context context, OnceTask task, boolean asyncMode) {
    if (context == null || task == null) {
      return;
    }
    // 使用ApplicationContext而非传入的Context
    final Context appContext = context.getApplicationContext();
    if (isCompleted(task.getKey())) {
      return;
    }

    synchronized (OnceTaskRunner.class) {
      if (isCompleted(task.getKey())) {
        return;
      }
      // The key is marked before execution, so a task that throws or is still running is not
      // started again.
      completedTasks.put(task.getKey(), true);
      if (!asyncMode) {
        task.execute(appContext);
      } else {
        ThreadPools.submit(() -> runTask(task, appContext));
      }
    }
  }

  private static void runTask(OnceTask task, Context context) {
    task.execute(context);
  }

  private static Boolean isCompleted(String key) {
    Boolean completed = completedTasks.get(key);
    return completed == null ? false : completed;
  }
}
