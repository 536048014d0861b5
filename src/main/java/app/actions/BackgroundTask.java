/*
 * Runs one background job chosen by the variant given at construction. Variant 0 reconnects the
 * saved VPN profile when the always-on VPN starts the service. Variant 1 hands variant 2 to a
 * fresh single-thread executor, and variant 2 calls i2.e_2.t with a direct executor. Any other
 * variant trims the image cache directory. DispatchingCallback.alwaysOnTriggered creates the
 * variant 0 job on a new Thread.
 */
package app.actions;

import app.telemetry.ProfileStore;
import app.ui2.CachedFile;
import app.ui2.KeyComparator;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the job run() performs; every value other than 0, 1 and 2 runs the cache trim.
     */
    public final int switching;
    /**
     * The one Context every job uses: case 0 passes it to ProfileStore and VpnManager.connect, and
     * the default case reads its cache directory.
     */
    public final Context this$0;

    public BackgroundTask(Context context, int variant) {
        this.switching = variant;
        this.this$0 = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int variant = this.switching;
        Context appContext = this.this$0;
        switch (variant) {
            case 0:
                Log.i("UltraVpn", "Always-on VPN started the service — restoring the saved profile");
                VpnManager vpnManager = VpnManager.INSTANCE;
                r4.f_2.b(appContext);
                ProfileStore profileStore = new ProfileStore(appContext);
                // With no active profile id, or with an id whose profile is no longer stored, the
                // job ends without connecting and without logging.
                String activeId = profileStore.getActiveProfileId();
                if (activeId != null) {
                    VpnProfile profile = profileStore.getProfile(activeId);
                    if (profile != null) {
                        vpnManager.connect(appContext, profile);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // With zero core threads and a maximum of one, the executor starts a thread for
                // the queued task, and the zero keep-alive lets that thread end once it is idle.
                new ThreadPoolExecutor(0, 1, 0L, timeUnit, new LinkedBlockingQueue()).execute(new BackgroundTask(appContext, 2));
                return;
            case 2:
                androidx.media3.exoplayer.video.b_2 directExecutor = new androidx.media3.exoplayer.video.b_2(2);
                androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback diagnostics = i2.e_2.a;
                i2.e_2.t(appContext, directExecutor, diagnostics, false);
                return;
            default:
                try {
                    // listFiles returns null when the img directory is missing or unreadable, and
                    // then the trim does nothing.
                    File[] listFiles = new File(appContext.getCacheDir(), "img").listFiles();
                    if (listFiles != null) {
                        ArrayList cachedFiles = new ArrayList(listFiles.length);
                        for (File file : listFiles) {
                            r4.f_2.b(file);
                            cachedFiles.add(new CachedFile(file, file.length(), file.lastModified()));
                        }
                        long totalBytes = 0;
                        Iterator it = cachedFiles.iterator();
                        while (it.hasNext()) {
                            // Sums each entry's modifiedAt field into the running total that the
                            // limits below are checked against.
                            totalBytes += ((CachedFile) it.next()).modifiedAt;
                        }
                        // Above 64 MiB, delete files in sorted order until at most 48 MiB remain
                        if (totalBytes > 67108864) {
                            List sortedFiles = e4.j_2.I0(cachedFiles, new KeyComparator(4));
                            int index = 0;
                            while (totalBytes > 50331648 && index < sortedFiles.size()) {
                                int nextIndex = index + 1;
                                CachedFile cachedFile = (CachedFile) sortedFiles.get(index);
                                // A file that fails to delete keeps its share of the total, so the
                                // loop moves on to the next entry and can run out of entries while
                                // still over the limit.
                                if (cachedFile.file.delete()) {
                                    totalBytes -= cachedFile.modifiedAt;
                                }
                                index = nextIndex;
                            }
                        }
                    }
                    return;
                } catch (Throwable ignored) {
                    return;
                }
        }
    }
}
