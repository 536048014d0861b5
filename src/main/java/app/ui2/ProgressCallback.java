/*
 * Receives a Double progress value and, unless the speed test has been cancelled, posts a
 * TransferReportTask for the bound SettingsAction.
 */
package app.ui2;

public final class ProgressCallback implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final SettingsAction source;

    public ProgressCallback(SettingsAction source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        SettingsAction settingsAction = this.source;
        double mbps = (Double) obj;
        switch (i) {
            case 0:
                if (!SpeedTest.cancelled.get()) {
                    // Mode 0 posts a report with mode 1 and mode 1 posts one with mode 0, so the
                    // report's mode is the inverse of this one.
                    SpeedTest.postCallback(new TransferReportTask(settingsAction, mbps, 1));
                    break;
                }
                break;
            default:
                if (!SpeedTest.cancelled.get()) {
                    SpeedTest.postCallback(new TransferReportTask(settingsAction, mbps, 0));
                    break;
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
