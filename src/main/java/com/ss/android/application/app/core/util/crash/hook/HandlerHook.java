/*
 * Wraps the main-thread Handler's callback so that every message it dispatches runs inside a
 * try/catch. hookHandlerCallback uses reflection to replace that handler's mCallback with a
 * CallbackWrapper, which holds the handler and its previous callback. The wrapper tags a few
 * message codes through MessageInterceptor and lets the previous callback try the message first.
 * It then calls the handler's own handleMessage itself, so throws land in its catch. Throwables
 * matched by one of the checks are dropped, and any other goes to ErrorReporter.
 */
package com.ss.android.application.app.core.util.crash.hook;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.Reflector;
import com.ss.android.framework.statistic.ErrorReporter;

/**
 * Hook Handler mCallback
 */

public class HandlerHook {

  /**
   * 进行Crash捕获及错误上报
   */
  private static class CallbackWrapper implements Handler.Callback {
    /**
     * The wrapped Handler; its handleMessage is called directly so that anything it throws lands
     * in this wrapper's catch.
     */
    Handler handler;
    /**
     * The callback that was set before hooking, possibly null; it still gets first chance at each
     * message.
     */
    Handler.Callback originalCallback;

    public CallbackWrapper(Handler handler, Handler.Callback callback) {
      this.handler = handler;
      this.originalCallback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
      // A null message skips interception: it goes straight to the previous callback, or the
      // method returns false when there is none.
      if (msg == null) {
        if (originalCallback != null) {
          return originalCallback.handleMessage(msg);
        }
        return false;
      }
      try {
        // ActivityThread.H中的消息类型
        switch (msg.what) {
          case 103:
          case 104: {
            MessageInterceptor.onMessage("STOP_ACTIVITY");
          }
          break;
          case 115: {
            MessageInterceptor.onMessage("SERVICE_ARGS");
          }
          break;
          case 137: {
            MessageInterceptor.onMessage("SLEEPING");
          }
          break;
          case 116: {
            MessageInterceptor.onMessage("STOP_SERVICE");
          }
          break;
        }

        // Mirrors Handler.dispatchMessage: when the previous callback returns true, the message is
        // finished.
        boolean consume = false;
        if (originalCallback != null) {
          consume = originalCallback.handleMessage(msg);
        }
        if (consume) {
          return true;
        }

        if (handler != null) {
          handler.handleMessage(msg);
        }
        // Returns true even when handler is null, so dispatchMessage does not call handleMessage a
        // second time.
        return true;
      } catch (Throwable ex) {
        // 已知的系统异常直接忽略，其余的上报
        if (isVirtualAppException(ex)) {
          return true;
        }
        if (isRemoteServiceException(ex)) {
          return true;
        }
        if (isProcessKillException(ex)) {
          return true;
        }
        if (isResourcesAssetsException(ex)) {
          return true;
        }
        if (isServiceStartException(ex)) {
          return true;
        }
        // Returning false hands the message back to Handler.dispatchMessage, which then calls the
        // handler's handleMessage outside this wrapper.
        ErrorReporter.report(ex);
        return false;
      }
    }

    /**
     * 是否运行在VirtualApp中
     */
    private boolean isVirtualAppException(Throwable ex) {
      if (ex == null) {
        return false;
      }
      // Returns true for any non-null throwable whenever that class can be loaded in the process,
      // whatever the throwable's type.
      try {
        Class cls = Class.forName("com.lody.virtual.client.local.VActivityManager");
        if (cls != null) {
          return true;
        }
      } catch (ClassNotFoundException e) {
        Logger.info("VirtualAppException", "Not virtual app exception.");
      } catch (Throwable e) {
        e.printStackTrace();
      }
      return false;
    }

    /**
     * android.app.RemoteServiceException: Bad notification
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isRemoteServiceException(Throwable ex) {
      if (ex == null) {
        return false;
      }
      try {
        // A null message makes trim() throw, and the catch below turns that into false; the checks
        // that follow behave the same way.
        if ("android.app.RemoteServiceException".equals(ex.getClass().getName())
            && ex.getMessage().trim().startsWith("Bad notification")) {
          return true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      return false;
    }

    /**
     * java.lang.SecurityException: ... cannot kill pkg: ...
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isProcessKillException(Throwable ex) {
      if (ex == null) {
        return false;
      }
      try {
        // indexOf matches the phrase anywhere in the trimmed message, e.g. "uid 1 cannot kill pkg:
        // x".
        if ("java.lang.SecurityException".equals(ex.getClass().getName())
            && ex.getMessage().trim().indexOf("cannot kill pkg:") != -1) {
          return true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      return false;
    }

    /**
     * java.lang.NullPointerException: Attempt to invoke virtual method 'android.content.res.AssetManager
     * android.content.res.Resources.getAssets()' on a null object reference
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isResourcesAssetsException(Throwable ex) {
      if (ex == null) {
        return false;
      }
      try {
        if ("java.lang.NullPointerException".equals(ex.getClass().getName())
            && ex.getMessage().trim().contains("android.content.res.Resources.getAssets()")) {
          return true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      return false;
    }

    /**
     * java.lang.IllegalArgumentException: Unknown service start result
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isServiceStartException(Throwable ex) {
      if (ex == null) {
        return false;
      }
      try {
        if ("java.lang.IllegalArgumentException".equals(ex.getClass().getName())
            && ex.getMessage().trim().contains("Unknown service start result")) {
          return true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      return false;
    }
  }

  /**
   * 开始拦截并进行Crash捕获及错误上报
   */
  public static void install() {
    hookHandlerCallback();
  }

  /**
   * 利用反射将ActivityThread中的H的mCallback替换成自定义的CallbackWrapper
   */
  private static void hookHandlerCallback() {
    try {
      // On O and above this method changes nothing.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // 仅在Android O以下替换
        Reflector activityThread =
            Reflector.onClass(
                Class.forName("android.app.ActivityThread"))
                .call("currentActivityThread");
        if (activityThread != null) {
          // mH is read from the ActivityThread instance that currentActivityThread returns.
          Reflector handlerField = activityThread.field("mH", new Class<?>[]{Class.forName("android.app.ActivityThread$H")});
          Handler activityThreadHandler = (Handler) handlerField.get();
          if (activityThreadHandler != null) {
            Reflector handlerReflector = Reflector.on(activityThreadHandler);
            Handler.Callback originalCallback = (Handler.Callback) handlerReflector.field("mCallback", new Class<?>[]{Handler.Callback.class})
                .get();
            // The wrapper keeps the prior callback, so its behaviour is chained rather than lost.
            handlerReflector.set("mCallback", new CallbackWrapper(activityThreadHandler, originalCallback));
          }
        }
      }
    } catch (Throwable e) {
      // A reflection failure is printed and swallowed, so startup continues with the stock
      // callback.
      e.printStackTrace();
    }
  }
}
