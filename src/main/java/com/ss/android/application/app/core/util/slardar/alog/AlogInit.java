/*
 * Sets up the AgileLog file logger once per process and connects it to CloudMessageManager.
 * initAlog gives an AlogOnceTask to OnceTaskRunner in async mode, so setup runs on a pool thread.
 * The task builds the config, initialises AgileLog, and registers a log-file provider and a
 * command handler. It then sets loggingEnabled and flushes the lines DeferredLogger queued in the
 * meantime.
 */
package com.ss.android.application.app.core.util.slardar.alog;

import android.content.Context;

import com.monitor.cloudmessage.CloudMessageManager;
import com.monitor.cloudmessage.handler.CommandHandler;
import com.monitor.cloudmessage.handler.LogFileProvider;
import com.monitor.cloudmessage.result.CommandResult;
import com.ss.android.agilelogger.AgileLog;
import com.ss.android.agilelogger.AlogConfig;
import com.ss.android.application.app.core.util.once.OnceTask;
import com.ss.android.application.app.core.util.once.OnceTaskRunner;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.finder.session.AppSession;
import com.ss.android.utils.file.AppFilePath;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class AlogInit {
  static final String TAG = "b";
  public static boolean loggingEnabled = false;

  private static class AlogOnceTask implements OnceTask {
    /**
     * Fixed key for OnceTaskRunner; only its uniqueness matters.
     */
    private static final String className = "com.ss.android.application.app.core.util.slardar.alog.b$a";

    private static void registerLogUploader() {
      CloudMessageManager.registerLogProvider(new LogFileProvider() {
        // Shared by getLogFiles and getResult, so getResult reports on the latest fetch.
        private List<String> files;

        @Override
        public List<String> getLogFiles(long start, long end, JSONObject extjson) {
          // When start is not before end, the previous list is returned unchanged, or null if no
          // fetch has happened yet.
          if (start < end) {
            // 先把缓存的日志写入文件，等待1秒后再获取日志文件
            AgileLog.flush();
            AgileLog.sync();
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            files = AgileLog.getLogFiles(start, end);
          }
          return files;
        }

        @Override
        public CommandResult getResult() {
          // Success needs a non-empty list; null or empty gives "alog file not get".
          boolean success = files != null && files.size() > 0;
          return CommandResult.create(success,
              success ? "" : "alog file not get",
              null);
        }
      });
    }

    private static void registerCustomOrder() {
      CloudMessageManager.registerCommandHandler(new CommandHandler() {
        private Exception error;
        @Override
        public String handle(JSONObject params) {
          // Reset on each call so that getResult reflects only the latest command.
          error = null;
          try {
            AlogHelper.handleCommand(params);
            // Logged only after handleCommand returns without throwing.
            DeferredLogger.error(TAG, params.toString());
          } catch (Exception e) {
            error = e;
            // The failure text is returned; null signals success.
            return e.toString();
          }

          return null;
        }

        @Override
        public CommandResult getResult() {
          if (error != null) {
            return CommandResult.create(false,
                "CloudCustomOrder fail " + error.toString(),
                null);
          }
          return CommandResult.create(true, "CloudCustomOrder success", null);
        }
      });
    }

    @Override
    public void execute(Context context) {
      String dirPath = new AppFilePath.PathItem(
          "alog", AppConfig.PACKAGE_NAME + File.separator + "log/",
          AppFilePath.ParentPath.EXTERNAL).resolveDir(AppSession.getInstance().getContext()).getAbsolutePath();

      final int maxLogSize;
      // Debug builds cap the directory at 5 MB (5*1024*1024 = 5,242,880 bytes) and release builds
      // at 20 MB; each file is 2 MB.
      if (AppConfig.IS_DEBUG) {
        maxLogSize = 5 * 1024 * 1024;
      } else {
        maxLogSize = 20 * 1024 * 1024;
      }
      final AlogConfig.Builder alogBuilder = new AlogConfig.Builder(context)
          .setMaxDirSize(maxLogSize)
          .setPerFileSize(2 * 1024 * 1024);

      if (AlogSettings.INSTANCE.isExternalDirEnabled()) {
        // With the external dir enabled, the cap becomes 100 MB, replacing the value set above.
        alogBuilder.setDirPath(dirPath).setMaxDirSize(100 * 1024 * 1024);
      }
      alogBuilder.setCompress(true).setEncrypt(true);

      if (!AlogHelper.isInited()) {
        AlogHelper.init();
      }

      AgileLog.setDebug(false);
      AgileLog.setWrapperClass(Logger.class.getCanonicalName());
      // Must run before loggingEnabled is set, or DeferredLogger could write to AgileLog before
      // init.
      AgileLog.init(alogBuilder.build());

      registerLogUploader();
      registerCustomOrder();

      // From here on DeferredLogger writes directly; the flush drains whatever was queued before
      // this point.
      loggingEnabled = true;
      DeferredLogger.flushPendingLogs();
    }

    @Override
    public String getKey() {
      return className;
    }
  }

  public static void initAlog(Context context) {
    OnceTaskRunner.run(context, new AlogOnceTask(), true);
  }
}
