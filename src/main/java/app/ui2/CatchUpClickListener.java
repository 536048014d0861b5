/*
 * Turns a click on an archived programme into playback. It builds a timeshift stream URL from the
 * activity's credentials, the channel's stream id and the programme's start and length, wraps that
 * URL in a Channel and starts PlayerActivity with it. Nothing happens while the activity has no
 * credentials.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import com.evvirix.tv.CatchUpActivity;
import com.evvirix.tv.PlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CatchUpClickListener implements View.OnClickListener {
    public CatchUpClickListener(CatchUpActivity catchUpActivity, ArchivedChannel channel, EpgProgram program) {
        this.activity = catchUpActivity;
        this.channel = channel;
        this.program = program;
    }

    public final CatchUpActivity activity;
    public final ArchivedChannel channel;
    public final EpgProgram program;

    @Override
    public final void onClick(View view) {
        XtreamCredentials xtreamCredentials = activity.credentials;
        if (xtreamCredentials == null) {
            return;
        }
        // Length in whole minutes, truncated. A 30-second programme gives 0 and is raised to 1
        // below, so the URL never carries a zero duration.
        int duration = (int) ((program.endMs - program.startMs) / 60000);
        if (duration < 1) {
            duration = 1;
        }

        int sid = channel.streamId;
        // The start is formatted in the device's default time zone, so a 2 pm start becomes
        // yyyy-MM-dd:14-00. Locale.US keeps the digits ASCII.
        String timeStr = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(new Date(program.startMs));
        String url = xtreamCredentials.baseUrl + "/timeshift/" + xtreamCredentials.username + "/" + xtreamCredentials.password + "/" + (duration >= 1 ? duration : 1) + "/" + timeStr + "/" + sid + ".ts";

        // The id depends only on the stream id and the start time, so opening the same programme
        // again yields the same id.
        String id = "catchup:" + channel.streamId + ":" + this.program.startMs;
        String name = this.program.title;
        if (x4.k_2.J(name)) name = "Program";

        name = name + " · " + channel.channel.name;
        String logo = channel.channel.logo;
        String group = "Catch Up";
        String tvgId = channel.channel.tvgId;

        // The channel travels as an intent extra, with group "Catch Up", type "live" and the
        // programme's description.
        Intent intent = new Intent(activity, PlayerActivity.class).putExtra("com.evvirix.tv.EXTRA_CHANNEL", new Channel(id, name, group, url, logo, "live", this.program.description, tvgId, 0, 0.0, 0L, null, null, null, null, 65280));
        activity.startActivity(intent);
    }
}
