/*
 * Enumerates the phases a speed test can be in.
 */
package app.ui2;

public enum SpeedTestPhase {
    /**
     * Declaration order sets each ordinal(), from LATENCY 0 to DONE 3.
     */
    LATENCY, DOWNLOAD, UPLOAD, DONE
}
