/*
 * Callback bound to a movie detail screen and one channel: mode 0 hands the channel to the player
 * and leaves the detail screen, and any other mode toggles the channel's favourite status. The
 * toggle edits the activity's favorites set in place, writes it to the "evvirix" preferences and
 * refreshes the heart button.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvirix.tv.MovieDetailActivity;
import com.evvirix.tv.PlayerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import kotlin.Unit;

public final class MovieDetailTask implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final MovieDetailActivity activity;
    public final Channel channel;

    public MovieDetailTask(MovieDetailActivity movieDetailActivity, Channel channel, int mode) {
        this.mode = mode;
        this.activity = movieDetailActivity;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        MovieDetailActivity movieDetailActivity = this.activity;
        Channel channel = this.channel;
        switch (mode) {
            case 0:
                movieDetailActivity.getClass();
                Intent intent = new Intent(movieDetailActivity, PlayerActivity.class);
                intent.putExtra("com.evvirix.tv.EXTRA_CHANNEL", channel);
                // Subtitles are copied into a new ArrayList and attached only when the collection
                // is non-empty, so the player gets no subtitle extra otherwise.
                Collection collection = movieDetailActivity.items;
                if (!collection.isEmpty()) {
                    intent.putExtra("com.evvirix.tv.EXTRA_SUBTITLES", new ArrayList(collection));
                }
                movieDetailActivity.startActivity(intent);
                // Finishing right after the start leaves the player in place of the detail screen.
                movieDetailActivity.finish();
                return Unit.INSTANCE;
            default:
                LinkedHashSet set = movieDetailActivity.favorites;
                String id = channel.id;
                // Ids already present are removed and absent ones are added, so two invocations
                // restore the original state.
                if (set.contains(id)) {
                    set.remove(id);
                } else {
                    set.add(id);
                }
                movieDetailActivity.getSharedPreferences("evvirix", Context.MODE_PRIVATE).edit().putStringSet("favorites", set).apply();
                TextView textView = movieDetailActivity.favoriteButton;
                if (textView != null) {
                    // Shows a filled heart when the id is now a favourite and an outline
                    // otherwise; skipped when the button does not exist.
                    textView.setText(set.contains(channel.id) ? "♥" : "♡");
                }
                return Unit.INSTANCE;
        }
    }
}
