package app.ui2;

import java.util.ArrayList;

/**
 * The list is stored as given, so later changes by its owner show through.
 */
public final class SampleBatch {
    public final ArrayList samples;
    public final boolean complete;

    public SampleBatch(ArrayList samples, boolean complete) {
        this.samples = samples;
        this.complete = complete;
    }
}
