/*
 * Click handler bound to a PlayerActivity, with mode selecting one of seven actions: the main
 * centre click, closing the side panel or the track menu, opening the channel sidebar, retrying
 * the stream, toggling the software decoder, or switching to the LibVLC fallback player.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.PlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity playerActivity, int mode) {
        this.mode = mode;
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        String kind;
        int mode = this.mode;
        PlayerActivity playerActivity = this.activity;
        switch (mode) {
            case 0:
                Channel channel = playerActivity.channel;
                // A missing channel or kind is treated as live, so the click then opens the
                // sidebar.
                if (channel == null || (kind = channel.kind) == null) {
                    kind = "live";
                }
                if (kind.equals("live")) {
                    playerActivity.showChannelSidebar();
                } else if (!playerActivity.chromeVisible) {
                    playerActivity.showChromeAndFocus(true);
                } else {
                    playerActivity.focusCenterRow();
                    playerActivity.scheduleChromeHide();
                }
                break;
            case 1:
                playerActivity.hideSidePanel();
                break;
            case 2:
                playerActivity.hideTrackMenu();
                break;
            case 3:
                playerActivity.showChannelSidebar();
                break;
            case 4:
                // The reset comes before reloading so a manual retry starts from zero reconnect
                // attempts; with no channel, only the reset happens.
                playerActivity.reconnectAttempts = 0;
                Channel channel2 = playerActivity.channel;
                if (channel2 != null) {
                    playerActivity.loadSource(channel2);
                    break;
                }
                break;
            case 5:
                r4.f_2.e(playerActivity, "context");
                boolean softwareDecoder = playerActivity.getSharedPreferences("evvirix", 0).getBoolean("force_sw_decoder", false);
                playerActivity.getSharedPreferences("evvirix", 0).edit().putBoolean("force_sw_decoder", !softwareDecoder).apply();
                // The message follows the new value: a stored false becomes true and shows
                // "Software video decoder ON".
                String message = !softwareDecoder ? "Software video decoder ON — reloading…" : "Hardware decoder restored — reloading…";
                Toast.makeText(playerActivity, message, Toast.LENGTH_SHORT).show();
                // The reload runs after the preference write, which apply commits to memory at
                // once.
                playerActivity.reloadStream();
                break;
            default:
                Channel channel3 = playerActivity.channel;
                // With no channel the click does nothing.
                if (channel3 != null) {
                    Intent intent = new Intent(playerActivity, LibVlcFallbackActivity.class);
                    intent.putExtra("com.evvirix.tv.EXTRA_CHANNEL_VLC", channel3);
                    playerActivity.startActivity(intent);
                    playerActivity.finish();
                    // Passing 0, 0 suppresses the transition animation, so the switch to the
                    // fallback player is not animated.
                    playerActivity.overridePendingTransition(0, 0);
                    break;
                }
                break;
        }
    }
}
