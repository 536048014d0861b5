/*
 * Zero-argument callback that runs one player-screen command on a PlayerActivity, chosen by the
 * action number fixed at construction. The commands are: toggle the current channel as a
 * favourite, show the track menu, cycle the aspect mode, play/pause, seek back or forward one
 * step, hide the side panel, reload the current channel, or stop and leave. Every branch returns
 * Unit. Favourites live in the "evvirix" SharedPreferences as a string set of channel ids.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;

import com.evvirix.tv.PlayerActivity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;

public final class PlayerActionTask implements Function0 {
    public final int action;
    public final PlayerActivity activity;
    @Override
    public Object invoke() {
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        PlayerActivity player = this.activity;
        switch (i) {
            case 0:
                Channel ch = player.channel;
                if (ch != null) {
                    String chId = ch.id;
                    // Mode 0 is the private-mode flag for SharedPreferences.
                    SharedPreferences prefs = player.getSharedPreferences("evvirix", 0);
                    Set hashSet = SetsKt.emptySet();
                    java.util.Set<String> storedFavorites = prefs.getStringSet("favorites", hashSet);
                    if (storedFavorites == null) {
                        storedFavorites = hashSet;
                    }
                    // The stored set is copied because Android forbids modifying the instance
                    // returned by getStringSet. Writing back a new set object also makes sure the
                    // change is saved.
                    Set mutableFavorites = new LinkedHashSet(storedFavorites);
                    // toggle: add if missing, remove if already present
                    if (!mutableFavorites.add(chId)) {
                        mutableFavorites.remove(chId);
                    }
                    prefs.edit().putStringSet("favorites", mutableFavorites).apply();
                    // The icon is refreshed after apply(), which updates the in-memory preferences
                    // at once, so it reflects the new membership.
                    player.updateFavoriteIcon();
                }
                return unit;
            case 1:
                player.showTrackMenu();
                return unit;
            case 2:
                player.getClass();
                // Each pair holds a resize-mode value for PlayerView and its label, in cycling
                // order.
                List modes = CollectionsKt.listOf(new Pair[]{new Pair(0, "Fit"), new Pair(3, "Fill"), new Pair(4, "Zoom")});
                Iterator it = modes.iterator();
                int currentIndex = 0;
                while (true) {
                    if (!it.hasNext()) {
                        // When scaleMode matches no entry, the index becomes -1, so the next step
                        // lands on index 0.
                        currentIndex = -1;
                        break;
                    }
                    if (((Number) ((Pair) it.next()).getFirst()).intValue() == player.scaleMode) {
                        break;
                    }
                    currentIndex++;
                }
                // The modes wrap around in a cycle. If scaleMode is 3, the index is 1 and the next
                // mode is Zoom (4). If it is 4, (2 + 1) % 3 is 0, giving Fit. An unknown mode
                // gives (-1 + 1) % 3 = 0, also Fit.
                Pair nextMode = (Pair) modes.get((currentIndex + 1) % modes.size());
                player.scaleMode = ((Number) nextMode.getFirst()).intValue();
                androidx.media3.ui.PlayerView pv = player.playerView;
                // playerView is a late-initialised property. Reaching this branch before it is set
                // throws instead of silently skipping the resize.
                if (pv == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                pv.setResizeMode(((Number) nextMode.getFirst()).intValue());
                // The label of the mode just applied is shown to the user.
                Toast.makeText(player, "Aspect: " + nextMode.getSecond(), Toast.LENGTH_SHORT).show();
                return unit;
            case 3:
                player.togglePlayPause();
                return unit;
            case 4:
                // The sign of the argument sets the seek direction. -1 steps back and 1 steps
                // forward.
                player.seekByStep(-1);
                return unit;
            case 5:
                player.seekByStep(1);
                return unit;
            case 6:
                player.hideSidePanel();
                return unit;
            case 7:
                Channel channel = player.channel;
                if (channel != null) {
                    // The track menu is closed before the source reloads. Nothing happens when no
                    // channel is set.
                    player.hideTrackMenu();
                    player.loadSource(channel);
                }
                return unit;
            default:
                // Playback is stopped and autoplay is cleared before finish(), so the player does
                // not keep running while the activity leaves.
                ExoPlayer exo = player.player;
                if (exo != null) {
                    exo.stop();
                    exo.setPlayWhenReady(false);
                }
                player.finish();
                // Passing 0 for both animations closes the screen without a transition.
                player.overridePendingTransition(0, 0);
                return unit;
        }
    }
    public PlayerActionTask(PlayerActivity playerActivity, int i) {
        action = i;
        activity = playerActivity;
    }
}
