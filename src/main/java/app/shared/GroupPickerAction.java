package app.shared;

import android.app.AlertDialog;
import android.widget.Toast;

import app.catalog.ChannelCatalog;
import app.catalog.ChannelEntity;
import app.ui2.SettingsHelper;
import app.ui2.ParentalGroupSaver;

import com.evvirix.tv.MainActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Settings › Parental › "Locked … groups": a checklist of the groups of one kind ("live",
 * "movies", "series") in the current playlist, the locked ones ticked; Save stores the ticked ones
 * (ParentalGroupSaver).
 */
public final class GroupPickerAction implements Function0 {
    public final MainActivity activity;
    public final String kind;
    public final String label;

    public GroupPickerAction(MainActivity activity, String kind, String label) {
        this.activity = activity;
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        Set<String> locked = SettingsHelper.lockedGroups(activity, this.kind);
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        try {
            for (Object row : ChannelCatalog.queryChannels(activity.getApplicationContext(), activity.currentPlaylist.id,
                    this.kind, null, null, Integer.MAX_VALUE, null)) {
                names.add(((ChannelEntity) row).categoryName);
            }
        } catch (Throwable ignored) {
            // Without stored channels only the groups locked before are listed.
        }
        // Locked groups of this kind stay in the list even when this playlist lacks them, so a
        // save does not unlock them by leaving them out.
        names.addAll(locked);
        if (names.isEmpty()) {
            Toast.makeText(activity, "No " + this.label + " groups in this playlist yet.", Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        }
        ArrayList<String> groupNames = new ArrayList<>(names);
        String[] labels = new String[groupNames.size()];
        boolean[] checked = new boolean[groupNames.size()];
        for (int i = 0; i < groupNames.size(); i++) {
            labels[i] = MainActivity.stripVodPrefix(groupNames.get(i));
            checked[i] = locked.contains(groupNames.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle("Groups that need the PIN: " + this.label)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Save", new ParentalGroupSaver(activity, this.kind, groupNames, checked))
                .setNegativeButton("Cancel", null)
                .show();
        return Unit.INSTANCE;
    }
}
