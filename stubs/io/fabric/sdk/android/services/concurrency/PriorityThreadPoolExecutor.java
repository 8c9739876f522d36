// Stands in for the crash-reporting SDK's pool: a plain thread pool of the given sizes.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    PriorityThreadPoolExecutor(int core, int max) {
        super(core, max, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    public static PriorityThreadPoolExecutor create(int core, int max) {
        return new PriorityThreadPoolExecutor(core, max);
    }
}
