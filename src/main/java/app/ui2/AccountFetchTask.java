package app.ui2;

import java.util.concurrent.Callable;

/**
 * Runs on the "xtream-account" thread of PlaylistLoader.loadPlaylist: reads the Xtream account
 * (user_info/server_info) while the sources are fetched. A null result means no account info.
 */
public final class AccountFetchTask implements Callable {
    public final PlaylistLoader loader;
    public final XtreamCredentials credentials;
    public final boolean quick;

    public AccountFetchTask(PlaylistLoader loader, XtreamCredentials credentials, boolean quick) {
        this.loader = loader;
        this.credentials = credentials;
        this.quick = quick;
    }

    @Override
    public final Object call() {
        return ServerUrlHelper.fetchAccountInfo(this.credentials, this.quick);
    }
}
