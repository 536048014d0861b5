package app.ui2;

import kotlin.jvm.functions.Function2;

/**
 * Where a running speed test reports: the phase and its live value (SettingsAction, whose
 * invoke(phase, value) shows them on the Settings › Speed test tab).
 */
public interface TransferReporter extends Function2 {
    default void report(SpeedTestPhase phase, double value) {
        invoke(phase, value);
    }
}
