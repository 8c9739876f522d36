// Stands in for the crash-reporting SDK's entry point: with() starts each kit once, on the
// builder's executor.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fabric {
    private static volatile Fabric sInstance;
    private final Context context;
    private final Kit[] kits;
    private final ExecutorService executor;
    private final boolean debuggable;

    Fabric(Builder b) {
        context = b.context;
        kits = b.kits;
        // With no executor given, this stub runs the kits on one new single thread, where Fabric's
        // builder falls back to its own priority thread pool.
        executor = b.executor != null ? b.executor : Executors.newSingleThreadExecutor();
        debuggable = b.debuggable;
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (sInstance == null) {
            sInstance = fabric;
            for (Kit kit : fabric.kits) {
                fabric.executor.execute(() -> kit.onInstall(fabric.context, fabric.debuggable));
            }
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private ExecutorService executor;
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder threadPoolExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(this);
        }
    }
}
