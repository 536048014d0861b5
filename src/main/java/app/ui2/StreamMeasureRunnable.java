/*
 * Runnable that copies a StreamMeasureMode's active flag onto a StreamQualityMonitor's
 * measureActive field when it runs. Both action ids do the same thing, and the mode's deadline is
 * not read.
 */
package app.ui2;

public final class StreamMeasureRunnable implements Runnable {
    public final int actionId;

    public final StreamQualityMonitor monitor;

    public final StreamMeasureMode mode;

    public StreamMeasureRunnable(StreamQualityMonitor streamQualityMonitor, StreamMeasureMode mode, int actionId) {
        this.actionId = actionId;
        this.monitor = streamQualityMonitor;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                this.monitor.measureActive = this.mode.active;
                break;
            default:
                this.monitor.measureActive = this.mode.active;
                break;
        }
    }
}
