package app.task;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory lambda group: each kind names the single worker thread of its executor
 * (1 media HTTP stack, 2 pairing short code, 3 speed test). The workers are daemon threads.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String name;
        switch (this.kind) {
            case 1:
                name = "evvirix-http";
                break;
            case 2:
                name = "evvirix-short-code";
                break;
            default:
                name = "evvirix-speed-test";
                break;
        }
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
