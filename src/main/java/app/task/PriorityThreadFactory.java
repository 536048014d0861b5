package app.task;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory lambda group for low-priority workers. Kind 4: the stream-quality monitor's
 * single worker (pings and reports), a daemon thread at background priority so it never competes
 * with playback.
 */
public final class PriorityThreadFactory implements ThreadFactory {
    public final int kind;

    public PriorityThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            default: {
                Thread thread = new Thread(runnable, "evvirix-stream-quality");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
