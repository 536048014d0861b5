package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evvirix.tv.PlayerActivity;

/** Touch gestures on the player screen: taps toggle the chrome or seek, an edge fling opens the channel sidebar. */
public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final PlayerActivity activity;

    public PlayerGestureListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        r4.f_2.e(e, "e");
        // A confirmed single tap toggles the player chrome.
        if (this.activity.chromeVisible) {
            this.activity.setChromeVisible(false);
        } else {
            this.activity.showChromeAndFocus(false);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        r4.f_2.e(e, "e");
        // On live channels a double tap toggles the chrome; otherwise it seeks forward or backward
        // depending on which half of the player was tapped.
        PlayerActivity playerActivity = this.activity;
        Channel channel = playerActivity.channel;
        if (r4.f_2.a(channel != null ? channel.kind : null, "live")) {
            if (playerActivity.chromeVisible) {
                playerActivity.setChromeVisible(false);
                return true;
            }
            playerActivity.showChromeAndFocus(false);
            return true;
        }
        View view = playerActivity.playerView;
        if (view == null) {
            r4.f_2.g("playerView");
            throw null;
        }
        playerActivity.seekByStep(e.getX() > ((float)view.getWidth()) / 2.0f ? 1 : -1);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        r4.f_2.e(e2, "e2");
        // A mostly horizontal rightward fling starting in the left 12% of a live channel opens the channel sidebar.
        if (e1 == null) {
            return false;
        }
        View view = this.activity.playerView;
        if (view == null) {
            r4.f_2.g("playerView");
            throw null;
        }
        float sidebarZone = 0.12f * ((float)view.getWidth());
        Channel channel = this.activity.channel;
        String kind = channel != null ? channel.kind : null;
        if (kind == null) {
            kind = "live";
        }
        if (kind.equals("live") && e1.getX() <= sidebarZone && velocityX > 0.0f && Math.abs(velocityX) > Math.abs(velocityY)) {
            this.activity.showChannelSidebar();
            return true;
        }
        return false;
    }
}
