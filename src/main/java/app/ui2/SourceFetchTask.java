package app.ui2;

import app.results.ProbeResult;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * One of the three Xtream sources fetched in parallel by PlaybackStore.fetchAllSources: kind 1
 * live streams, 2 movies (VOD), 3 series. The categories are read first so each row gets its group
 * name. items is null when the streams could not be read; hasMore marks a batch whose category
 * names are missing, so the playlist counts as a partial load.
 */
public final class SourceFetchTask implements Callable {
    public final XtreamCredentials credentials;
    public final boolean quick;
    public final int kind;

    public SourceFetchTask(XtreamCredentials credentials, boolean quick, int kind) {
        this.credentials = credentials;
        this.quick = quick;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        String categoriesAction;
        String streamsAction;
        int parserKind;
        switch (this.kind) {
            case 1:
                categoriesAction = "get_live_categories";
                streamsAction = "get_live_streams";
                parserKind = 2;
                break;
            case 2:
                categoriesAction = "get_vod_categories";
                streamsAction = "get_vod_streams";
                parserKind = 1;
                break;
            default:
                categoriesAction = "get_series_categories";
                streamsAction = "get_series";
                parserKind = 0;
                break;
        }
        XtreamCredentials creds = this.credentials;
        ProbeResult categories = PlaybackStore.PROBE.probeAction(creds, categoriesAction, this.quick);
        Payload payload = PlaybackStore.requestAction(creds, streamsAction, "VLC/3.0.20 LibVLC/3.0.20", this.quick,
                new StreamEntryParser(creds, categories.data, parserKind));
        List items = payload.success && payload.value instanceof List ? (List) payload.value : null;
        return new ItemBatch(items, categories.failed);
    }
}
