/*
 * Re-shows the libVLC player's overlay for one channel, titled LIVE for live channels, with the
 * channel's group and key hints below, once the posted task runs and the activity still plays that
 * channel.
 */
package app;

import app.ui2.Channel;

import com.evvirix.tv.LibVlcFallbackActivity;

/**
 * Kind 0: shows the channel overlay again once libVLC knows the stream's tracks, so the
 * "Video: … / Audio: …" line appears.
 */
public final class ChannelOverlayTask implements Runnable {
    public final LibVlcFallbackActivity activity;
    public final Channel channel;
    public final int kind;

    public ChannelOverlayTask(LibVlcFallbackActivity activity, Channel channel, int kind) {
        this.activity = activity;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LibVlcFallbackActivity activity = this.activity;
        Channel ch = this.channel;
        switch (this.kind) {
            default:
                // Skips the overlay when, by the time the task runs, the activity is finishing,
                // has no player, or has moved to another channel (compared by identity).
                if (activity.isFinishing() || activity.mediaPlayer == null || activity.channel != ch) {
                    return;
                }
                activity.showOverlay("live".equals(ch.kind) ? "VLC Engine \u2022 LIVE" : "VLC Engine", ch.name,
                        ch.group + " \u2022 Menu: tracks \u2022 Back closes player");
                return;
        }
    }
}
