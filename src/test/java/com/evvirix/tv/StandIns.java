package com.evvirix.tv;

import java.nio.file.Files;
import stubserver.ActivationServer;
import stubserver.PlaylistServer;
import stubserver.SpeedTestServer;
import stubserver.UpdateServer;

/** Starts the stand-in servers of stubs/stubserver once, on the addresses that stubs/stub-hosts gives the app's hosts. */
final class StandIns {
    static ActivationServer activation;
    static PlaylistServer playlists;
    static UpdateServer updates;
    static SpeedTestServer speed;

    private StandIns() {}

    static synchronized void start() throws Exception {
        if (activation != null) return;
        activation = new ActivationServer("127.0.0.2", 443).start();
        updates = new UpdateServer("127.0.0.3", 443).start();
        speed = new SpeedTestServer("127.0.0.4", 443).start();
        playlists = new PlaylistServer(Files.createTempDirectory("playlists")).start("127.0.0.5", 8080, 443);
    }
}
