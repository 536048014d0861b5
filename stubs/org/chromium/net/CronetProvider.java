// Stand-in for Cronet's org.chromium.net.CronetProvider (Cronet is not served here). HttpDataSourceProvider
// reaches it by reflection: getAllProviders lists the installed Cronet providers, and none is installed
// on this machine, so the app falls back to DefaultHttpDataSource as it does on a device without Cronet.
package org.chromium.net;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public abstract class CronetProvider {
    public static List<CronetProvider> getAllProviders(Context context) {
        return Collections.emptyList();
    }

    public abstract boolean isEnabled();

    public abstract Object createBuilder();
}
