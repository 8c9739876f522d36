package com.ss.android.framework.finder;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ss.android.framework.AppContextHolder;

import java.util.List;

/**
 * Which process of the app this is: the main one (named as the package), a sub-process
 * ("package:name") or the dex loader (":multidex"), and how the app was built.
 */
public final class AppEnvironment {
  private static final String DEX_LOADER_SUFFIX = ":multidex";

  private AppEnvironment() {
  }

  static String processName() {
    String name = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
        ? Application.getProcessName() : processNameFromActivityManager();
    Context context = AppContextHolder.context;
    return name != null ? name : context != null ? context.getPackageName() : null;
  }

  private static String processNameFromActivityManager() {
    Context context = AppContextHolder.context;
    if (context == null) {
      return null;
    }
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes =
        manager != null ? manager.getRunningAppProcesses() : null;
    if (processes == null) {
      return null;
    }
    int pid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : processes) {
      if (info.pid == pid) {
        return info.processName;
      }
    }
    return null;
  }

  public static boolean isMainProcess() {
    Context context = AppContextHolder.context;
    String name = processName();
    return context == null || name == null || name.equals(context.getPackageName());
  }

  public static boolean isSubProcess() {
    return !isMainProcess();
  }

  public static boolean isSecondaryProcess() {
    return isSubProcess();
  }

  public static boolean isDexLoaderProcess() {
    String name = processName();
    return name != null && name.endsWith(DEX_LOADER_SUFFIX);
  }

  /** The dex loader process only loads code; the app's init does not run there. */
  public static boolean shouldSkipInit() {
    return isDexLoaderProcess();
  }

  /** Devices from API 21 load all dex files themselves. */
  public static boolean shouldLoadDexInNewProcess() {
    return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP;
  }

  /** The app's page features (interstitial ads...) run in the main process only. */
  public static boolean isFeatureEnabled() {
    return isMainProcess();
  }

  /** The buzz feed and its session run in every process of this app. */
  public static boolean isBuzzEnabled() {
    return true;
  }

  public static boolean isDebugBuild() {
    Context context = AppContextHolder.context;
    return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }
}
