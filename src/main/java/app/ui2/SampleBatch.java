/*
 * Pairs a list of samples with a flag that marks the batch as incomplete; the list is stored as
 * passed.
 */
package app.ui2;

import java.util.ArrayList;

public final class SampleBatch {
    public final ArrayList samples;
    public final boolean incomplete;

    public SampleBatch(ArrayList samples, boolean incomplete) {
        this.samples = samples;
        this.incomplete = incomplete;
    }
}
