package app.results;

import java.util.HashMap;

/**
 * Result of PlaybackStore.probeAction: the category map read from a *_categories action
 * (category_id to category_name) and whether the request failed. data may be partial when failed.
 */
public final class ProbeResult {
    public final int kind;
    public HashMap data;
    public boolean failed;

    public ProbeResult(int kind) {
        this.kind = kind;
        this.data = new HashMap();
        this.failed = false;
    }
}
