/*
 * Installs secondary dex files on devices below Lollipop and returns at once on newer ones. When
 * the environment asks for loading in a separate process and no earlier success is stored, it
 * either starts a background service and exits, or, with the app on top, starts a helper thread.
 * That thread launches MultiDexExecuteActivity with a Messenger, and the calling thread blocks
 * until the thread's handler gets a reply. The shared loaded flag and lock carry the reply back,
 * and result code 1 stores -1 so later starts skip the separate-process step. MultiDex.install
 * then runs in every process except the dex loader process.
 */
package com.ss.android.application.app.core.init.multidex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.jalnelin.multidex.MultiDexExecuteActivity;
import com.jalnelin.multidex.MutiDexJobDispatchService;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiDexInstaller {
  /**
   * loaded becomes true once any reply arrives, success or failure, and is never reset; lock is
   * the monitor the waiting thread sleeps on.
   */
  static final AtomicBoolean loaded = new AtomicBoolean(false);
  static final Object lock = new Object();

  public static void install(Context context) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      return;
    }

    // shouldLoadMultiDex turns false once a success has been stored, so only the plain
    // MultiDex.install below runs from then on.
    if (AppEnvironment.shouldLoadDexInNewProcess() && shouldLoadMultiDex(context)) {
      loadInNewProcess(context);
    }

    if (!AppEnvironment.isDexLoaderProcess()) {
      MultiDex.install(context);
    }
  }

  private static void loadInNewProcess(Context context) {
    Logger.d("MultiDexInstaller", "loadMultiDexInNewProcess");
    // Background case: the service is started and System.exit(0) ends this process, so
    // MultiDex.install below never runs here.
    if (!isAppOnTop(context)) { // 后台启动service
      Logger.i("MultiDexInstaller", "后台Service启动");
      Intent intent = new Intent(context, MutiDexJobDispatchService.class);
      intent.setPackage(context.getPackageName());
      context.startService(intent);
      //kill self
      System.exit(0);
    } else {
      Logger.d("MultiDexInstaller", "正常启动");
      MultiDexExecuteThread executeThread = new MultiDexExecuteThread(context);
      executeThread.start();
      //正常启动
      while (!loaded.get()) {
        synchronized (lock){
          try {
            // Checked again under the lock, so a result that came in since the loop's check is not
            // waited for.
            if (!loaded.get()) lock.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
      // Ends the helper's Looper.loop so the thread can finish.
      executeThread.quit();
    }
  }

  /**
   * Looks only at the first running task and returns true when its top activity belongs to this
   * package; an empty list or any exception gives false, which sends startup down the
   * background-service path.
   */
  private static boolean isAppOnTop(Context context) {
    try {
      ActivityManager am =
          (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> taskInfos =
          am.getRunningTasks(1);
      if (taskInfos == null || taskInfos.size() == 0) {
        return false;
      }
      for (ActivityManager.RunningTaskInfo info : taskInfos) {
        Logger.d("MultiDexInstaller", "info.numActivities = " + info.numActivities + " info.numRunning" + info.numRunning + " info.baseActivity = " + info.baseActivity);
        if (info == null || info.numActivities == 0 || info.topActivity == null) {
          continue;
        }
        if (info.topActivity.getPackageName().equals(context.getPackageName())) {
          return true;
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return false;
  }

  /**
   * Returns false only for a stored -1; a missing key reads as 0, so the first start returns true.
   */
  private static boolean shouldLoadMultiDex(Context context) {
    final SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    final int versionCode = prefs.getInt("multidex_load_last_version_code", 0);
    if (versionCode == -1) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Runs its own Looper so its Handler can take the reply while the thread that started it is
   * blocked waiting on lock.
   */
  private static class MultiDexExecuteThread extends Thread {
    private Handler handler;
    Context context;
    private Looper looper;

    MultiDexExecuteThread(final Context context) {
      super("networkWarningDialog");
      this.context = context;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
      super.run();
      // prepare must come before the Handler is built, and loop must come last because it blocks
      // until quit.
      Looper.prepare();
      looper = Looper.myLooper();
      handler = new Handler(looper) {
        @Override
        public void handleMessage(Message msg) {
          final int resultCode = msg.what;
          final SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
          final SharedPreferences.Editor editor = prefs.edit();
          switch (resultCode) {
            // Only code 1 stores the -1 marker; any other code is logged as a failure and leaves
            // the preference unchanged, so the next start tries the separate process again.
            case 1: {
              Log.v("MultiDexInstaller", "Success Message Received. Record version code.");
              editor.putInt("multidex_load_last_version_code", -1);
              editor.apply();
            }
            break;
            default:
              Log.v("MultiDexInstaller", "Fail Message Received.");
          }
          loaded.set(true);
          // The notify happens after loaded is set and under the same lock as the wait, so the
          // waiter sees true on its next check.
          synchronized (lock) {
            lock.notify();
          }
        }
      };

      Log.v("MultiDexInstaller", "Starting activity MultiDexExecuteActivity.....");
      Messenger messenger = new Messenger(handler);
      Intent intent = new Intent(context, MultiDexExecuteActivity.class);
      // NEW_TASK is needed because context may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("DEX_MESSENGER", messenger);
      context.startActivity(intent);
      Looper.loop();
    }

    void quit() {
      if (looper != null) {
        looper.quit();
      }
    }
  }
}
