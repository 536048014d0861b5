/*
 * Hands media source building one DrmSessionManager fixed at construction: get returns that same
 * instance for every MediaItem, null included, whatever the mode.
 */
package app.ui2;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

import com.evvirix.tv.PlayerActivity;

import java.util.ArrayList;

/**
 * Returns the stored value unchanged in every mode and ignores the input. Mode 0 only reads
 * PlayerActivity.sharedItems.
 */
public final class FixedDrmSessionManagerProvider implements DrmSessionManagerProvider {
    public final int mode;
    public final DrmSessionManager value;

    public FixedDrmSessionManagerProvider(DrmSessionManager value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    /**
     * The item is never read, so items with different DRM settings all share this manager.
     */
    @Override
    public final DrmSessionManager get(MediaItem input) {
        int mode = this.mode;
        DrmSessionManager value = this.value;
        switch (mode) {
            case 0:
                ArrayList list = PlayerActivity.sharedItems;
                break;
        }
        return value;
    }
}
