package com.evvirix.tv;

import java.nio.file.Files;
import stubserver.ActivationServer;
import stubserver.PlaylistServer;
import stubserver.SpeedTestServer;
import stubserver.UpdateServer;

/**
 * Starts the stand-in servers of stubs/stubserver on the addresses that stubs/stub-hosts gives the app's hosts. Each
 * Robolectric sandbox (class loader) has its own copy of this class, so the servers of another sandbox are stopped
 * first, through a Runnable left in the system properties, before this one binds the same ports.
 */
final class StandIns {
    private static final String OWNER = "stubserver.running";
    static ActivationServer activation;
    static PlaylistServer playlists;
    static UpdateServer updates;
    static SpeedTestServer speed;
    private static final Runnable STOP = StandIns::stopAll;

    private StandIns() {}

    static synchronized void start() throws Exception {
        Object owner = System.getProperties().get(OWNER);
        if (owner == STOP && activation != null) return;
        if (owner instanceof Runnable) ((Runnable) owner).run();
        activation = new ActivationServer("127.0.0.2", 443).start();
        updates = new UpdateServer("127.0.0.3", 443).start();
        speed = new SpeedTestServer("127.0.0.4", 443).start();
        playlists = new PlaylistServer(Files.createTempDirectory("playlists")).start("127.0.0.5", 8080, 443);
        System.getProperties().put(OWNER, STOP);
    }

    /** Fresh stand-ins, with none of the state that earlier tests gave them. */
    static synchronized void restart() throws Exception {
        stopAll();
        start();
    }

    private static synchronized void stopAll() {
        if (activation != null) activation.stop();
        if (updates != null) updates.stop();
        if (speed != null) speed.stop();
        if (playlists != null) playlists.stop();
        activation = null;
        System.getProperties().remove(OWNER);
    }
}
