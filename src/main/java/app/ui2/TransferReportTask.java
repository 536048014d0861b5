/*
 * Defers one speed-test progress report as a no-argument function. Kind 0 reports the stored
 * amount under UPLOAD and any other kind reports it under DOWNLOAD; the amount is passed on
 * unchanged.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TransferReportTask implements Function0 {
    public final int kind;
    public final TransferReporter reporter;
    public final double amount;

    public TransferReportTask(TransferReporter reporter, double amount, int kind) {
        this.kind = kind;
        this.reporter = reporter;
        this.amount = amount;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.reporter.report(SpeedTestPhase.UPLOAD, this.amount);
                return Unit.INSTANCE;
            default:
                this.reporter.report(SpeedTestPhase.DOWNLOAD, this.amount);
                return Unit.INSTANCE;
        }
    }
}
