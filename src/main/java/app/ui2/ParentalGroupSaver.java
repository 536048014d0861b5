/*
 * Replaces the stored parental locks for one kind of group when the dialog button is clicked.
 * Names whose flag is set in the parallel selected array are collected. Stored keys of this kind
 * are dropped while keys of other kinds are kept, one key per chosen non-empty name is appended,
 * and the result is written back before the epoch is bumped and the layout reapplied.
 */
package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvirix.tv.MainActivity;

import app.collections.CollectionUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import app.text.PrefixKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ParentalGroupSaver implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String kind;
    public final ArrayList groupNames;
    /**
     * selected[i] belongs to groupNames element i, so the array must be at least as long as the
     * list.
     */
    public final boolean[] selected;

    public ParentalGroupSaver(MainActivity activity, String kind, ArrayList groupNames, boolean[] selected) {
        this.activity = activity;
        this.kind = kind;
        this.groupNames = groupNames;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final MainActivity mainActivity = activity;
        final String kindName = kind;
        final ArrayList groupNames = this.groupNames;
        final boolean[] checked = this.selected;
        ArrayList selectedNames = new ArrayList();
        int idx = 0;
        Iterator groupIterator = groupNames.iterator();
        while (groupIterator.hasNext()) {
            Object item = groupIterator.next();
            int itemIndex = idx++;
            // This fires only if the index counter overflows.
            if (itemIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (checked[itemIndex]) {
                selectedNames.add(item);
            }
        }
        Context ctx = mainActivity;
        // Locked entries are stored as the kind, a unit separator and the group name.
        String prefix = kindName.concat("\u001f");
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("evvirix", 0);
        Set all = prefs.getStringSet("parental_locked_groups", SetsKt.emptySet());
        if (all == null) {
            all = SetsKt.emptySet();
        }
        ArrayList others = new ArrayList();
        Iterator entryIterator = all.iterator();
        // Example, writing keys as kind/name: for kind live with stored live/News and movies/Kids,
        // and chosen Sports plus an empty name, others keeps movies/Kids, the empty name is
        // skipped, and the saved set is movies/Kids and live/Sports.
        while (entryIterator.hasNext()) {
            Object item = entryIterator.next();
            String entry = (String) item;
            if (!PrefixKt.startsWith(entry, prefix, false)) {
                others.add(item);
            }
        }
        Iterator selectedIterator = selectedNames.iterator();
        Collection nonEmptyNames = (Collection) new ArrayList();
        Iterator nameIterator = selectedIterator;
        while (nameIterator.hasNext()) {
            Object element = nameIterator.next();
            if (((String) element).length() > 0) {
                nonEmptyNames.add(element);
            }
        }
        ArrayList checkedKeys = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonEmptyNames, 10));
        Iterator keyIterator = nonEmptyNames.iterator();
        while (keyIterator.hasNext()) {
            Object item = keyIterator.next();
            String group = (String) item;
            checkedKeys.add(kindName + "\u001f" + group);
        }
        ArrayList merged = CollectionUtils.plus(others, checkedKeys);
        Context ctx2 = mainActivity;
        // A new HashSet collapses duplicate keys and is a different object from the set that was
        // read.
        Set newSet = new HashSet(merged);
        ctx2.getApplicationContext().getSharedPreferences("evvirix", 0).edit().putStringSet("parental_locked_groups", newSet).apply();
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new set when the layout is reapplied.
        UiUtils.parentalEpoch++;
        mainActivity.applyLayoutMode();
    }
}
