/*
 * Starts MonitorClient once per process and feeds it foreground and background state. initMonitor
 * runs MonitorOnceTask synchronously through OnceTaskRunner. The task sets the settings URL,
 * initialises MonitorClient with the app log header and a params provider, and attaches a
 * SlardarCallback on success. registerStateListener is separate and relays page state changes to
 * MonitorState on the ThreadPools handler.
 */
package com.ss.android.application.app.core.util.slardar.monitor;

import android.content.Context;

import com.bytedance.framwork.core.monitor.MonitorClient;
import com.bytedance.framwork.core.monitor.MonitorState;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.core.SlardarCallback;
import com.ss.android.application.app.core.util.once.OnceTask;
import com.ss.android.application.app.core.util.once.OnceTaskRunner;
import com.ss.android.common.applog.AppLogHeader;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.finder.session.AppSession;
import com.ss.android.framework.page.PageStateNotifier;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.CrashReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SlardarMonitor {
  private static class MonitorOnceTask implements OnceTask {
    private static final String className = "com.ss.android.application.app.core.util.slardar.a.b$a";

    @Override
    public void execute(Context context) {
      List<String> hostUrl = new ArrayList<String>();
      // Exactly one config URL is passed: the alternate one when useSecondaryUrl is true, the
      // default one otherwise.
      if (ApiPaths.useSecondaryUrl()) {
        hostUrl.add(ApiUrls.APP_MONITOR_SETTINGS_ALT_URL);
      } else {
        hostUrl.add(ApiUrls.APP_MONITOR_SETTINGS_URL);
      }
      MonitorClient.setConfigUrls(hostUrl);
      JSONObject header = AppLogHeader.getHeader();
      // Returns early without a header; OnceTaskRunner has already marked the key, so init is not
      // retried in this process.
      if (header == null) {
        CrashReporter.logException(new Exception("Init Monitor failed. Header is null"));
        return;
      }
      boolean isInited = MonitorClient.init(context, header, new MonitorClient.ParamsProvider() {
        @Override
        public Map<String, String> getCommonParams() {
          return BaseApiClient.getCommonParams();
        }

        @Override
        public String getExtra() {
          return null;
        }

        @Override
        public long getSessionId() {
          // A NumberFormatException while parsing leaves the id at 0.
          long sessionId = 0;
          try {
            sessionId = Long.valueOf(AppSession.getInstance().getSessionId());
          } catch (NumberFormatException e) {
          }
          return sessionId;
        }
      });
      // The callback is attached only when init reports success and an instance exists.
      if (isInited) {
        MonitorClient monitor = MonitorClient.getInstance();
        if (monitor != null) {
          monitor.setCallback(new SlardarCallback(context));
        }
      }
    }

    @Override
    public String getKey() {
      return className;
    }
  }

  public static void initMonitor(Context context) {
    OnceTaskRunner.run(context, new MonitorOnceTask());
  }

  /**
   * 监听页面状态的切换
   */
  public static void registerStateListener() {
    // Nothing guards this call; each call adds another listener.
    PageStateNotifier.getInstance().addListener(new PageStateNotifier.PageStateListener() {
      @Override
      public void onForeground(String topActivity) {
        // Updates are posted to the ThreadPools handler, so they run there in posting order rather
        // than on the caller's thread.
        ThreadPools.getHandler().post(new Runnable() {
          @Override
          public void run() {
            MonitorState.setForeground(true);
          }
        });
      }

      @Override
      public void onBackground(String topActivity) {
        ThreadPools.getHandler().post(new Runnable() {
          @Override
          public void run() {
            MonitorState.setForeground(false);
          }
        });
      }
    });
  }
}
