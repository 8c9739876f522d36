package com.ss.android.application.app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs start-up tasks on a thread of their own; await() blocks until all of them have run.
 */
public class InitWaiter {
  private final List<Runnable> tasks = new ArrayList<>();
  private final CountDownLatch done = new CountDownLatch(1);

  public void add(Runnable task) {
    tasks.add(task);
  }

  public void start() {
    new Thread(() -> {
      try {
        for (Runnable task : tasks) {
          task.run();
        }
      } finally {
        done.countDown();
      }
    }, "init-waiter").start();
  }

  public void await() {
    try {
      done.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
