package subtitle.cue;


import android.database.Cursor;

import c0.q_2;
import androidx.media3.common.FlagSet;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.extractor.text.Subtitle;
import androidx.room.RoomOpenHelper;

import kotlin.collections.MapsKt;

import f4.k_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;



import v2.i_2;

import app.ui2.RequestTrackingDataSource;

/**
 * Shared helper whose behaviour depends on the wrapped {@code target}; also holds the schema
 * helpers of the {@code channels} table.
 */
public final class ChannelTableHelper implements ChannelTableHolder, Loader.Callback, Subtitle, DataSource.Factory {
  /**
   * Every statement uses IF NOT EXISTS or INSERT OR REPLACE. Calling this on a database that
   * already has these objects leaves them as they are and rewrites only the master row. The table
   * is created before the indices that refer to it.
   */
  public static void createTables(q2.c_2 db) {
    db.k("CREATE TABLE IF NOT EXISTS `channels` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` TEXT NOT NULL, `channelId` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `name` TEXT NOT NULL, `nameLower` TEXT NOT NULL, `url` TEXT NOT NULL, `logo` TEXT NOT NULL, `tvgId` TEXT NOT NULL, `description` TEXT NOT NULL, `number` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `rating` REAL NOT NULL, `addedTs` INTEGER NOT NULL, `drmScheme` TEXT NOT NULL, `drmLicense` TEXT NOT NULL, `userAgent` TEXT NOT NULL, `referer` TEXT NOT NULL)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_categoryName_orderIndex` ON `channels` (`playlistId`, `kind`, `categoryName`, `orderIndex`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_orderIndex` ON `channels` (`playlistId`, `kind`, `orderIndex`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_nameLower` ON `channels` (`playlistId`, `kind`, `nameLower`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_channelId` ON `channels` (`playlistId`, `channelId`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_addedTs` ON `channels` (`playlistId`, `kind`, `addedTs`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_rating` ON `channels` (`playlistId`, `kind`, `rating`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_categoryName_nameLower` ON `channels` (`playlistId`, `kind`, `categoryName`, `nameLower`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_categoryName_addedTs` ON `channels` (`playlistId`, `kind`, `categoryName`, `addedTs`)");
    db.k("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_kind_categoryName_rating` ON `channels` (`playlistId`, `kind`, `categoryName`, `rating`)");
    // Records the fixed identity hash under a constant row id, replacing any earlier row with that
    // id.
    db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bc482eb913fd8c0a742dd6630ef0d748')");
  }
  
  /** Compares the expected {@code channels} table with the one found in the database. */
  public static RoomOpenHelper.ValidationResult validateSchema(q2.c_2 db) throws IOException {
    // The expected description mirrors createTables: the same 19 columns, an empty foreign-key set
    // and the same 9 indices with every column ascending. Changing one side without the other
    // makes validation fail.
    HashMap columnsMap = new HashMap(19);
    columnsMap.put("rowId", new n2.a_2(1, 1, "rowId", "INTEGER", null, true));
    columnsMap.put("playlistId", new n2.a_2(0, 1, "playlistId", "TEXT", null, true));
    columnsMap.put("channelId", new n2.a_2(0, 1, "channelId", "TEXT", null, true));
    columnsMap.put("kind", new n2.a_2(0, 1, "kind", "TEXT", null, true));
    columnsMap.put("categoryName", new n2.a_2(0, 1, "categoryName", "TEXT", null, true));
    columnsMap.put("name", new n2.a_2(0, 1, "name", "TEXT", null, true));
    columnsMap.put("nameLower", new n2.a_2(0, 1, "nameLower", "TEXT", null, true));
    columnsMap.put("url", new n2.a_2(0, 1, "url", "TEXT", null, true));
    columnsMap.put("logo", new n2.a_2(0, 1, "logo", "TEXT", null, true));
    columnsMap.put("tvgId", new n2.a_2(0, 1, "tvgId", "TEXT", null, true));
    columnsMap.put("description", new n2.a_2(0, 1, "description", "TEXT", null, true));
    columnsMap.put("number", new n2.a_2(0, 1, "number", "INTEGER", null, true));
    columnsMap.put("orderIndex", new n2.a_2(0, 1, "orderIndex", "INTEGER", null, true));
    columnsMap.put("rating", new n2.a_2(0, 1, "rating", "REAL", null, true));
    columnsMap.put("addedTs", new n2.a_2(0, 1, "addedTs", "INTEGER", null, true));
    columnsMap.put("drmScheme", new n2.a_2(0, 1, "drmScheme", "TEXT", null, true));
    columnsMap.put("drmLicense", new n2.a_2(0, 1, "drmLicense", "TEXT", null, true));
    columnsMap.put("userAgent", new n2.a_2(0, 1, "userAgent", "TEXT", null, true));
    columnsMap.put("referer", new n2.a_2(0, 1, "referer", "TEXT", null, true));
    HashSet foreignKeysSet = new HashSet(0);
    HashSet indicesSet = new HashSet(9);
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_categoryName_orderIndex", false, Arrays.asList("playlistId", "kind", "categoryName", "orderIndex"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_orderIndex", false, Arrays.asList("playlistId", "kind", "orderIndex"), Arrays.asList("ASC", "ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_nameLower", false, Arrays.asList("playlistId", "kind", "nameLower"), Arrays.asList("ASC", "ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_channelId", false, Arrays.asList("playlistId", "channelId"), Arrays.asList("ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_addedTs", false, Arrays.asList("playlistId", "kind", "addedTs"), Arrays.asList("ASC", "ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_rating", false, Arrays.asList("playlistId", "kind", "rating"), Arrays.asList("ASC", "ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_categoryName_nameLower", false, Arrays.asList("playlistId", "kind", "categoryName", "nameLower"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_categoryName_addedTs", false, Arrays.asList("playlistId", "kind", "categoryName", "addedTs"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
    indicesSet.add(new n2.d_2("index_channels_playlistId_kind_categoryName_rating", false, Arrays.asList("playlistId", "kind", "categoryName", "rating"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
    n2.e_2 expected = new n2.e_2(columnsMap, foreignKeysSet, indicesSet);

    // Columns
    Map columns;
    // Each table_info row describes one column. Its pk value becomes the primary-key position, so
    // rowId reads 1 and every other column reads 0.
    Cursor cursor = db.n("PRAGMA table_info(`channels`)");
    try {
      // With no result columns, an empty map stands in and no rows are read.
      if (cursor.getColumnCount() <= 0) {
        columns = MapsKt.emptyMap();
      } else {
        int nameColumn = cursor.getColumnIndex("name");
        int typeColumn = cursor.getColumnIndex("type");
        int notNullColumn = cursor.getColumnIndex("notnull");
        int pkColumn = cursor.getColumnIndex("pk");
        int defaultValueColumn = cursor.getColumnIndex("dflt_value");
        f4.f_2 columnsBuilder = new f4.f_2();
        while (cursor.moveToNext()) {
          String name = cursor.getString(nameColumn);
          String type = cursor.getString(typeColumn);
          boolean notNull = cursor.getInt(notNullColumn) != 0;
          int primaryKeyPosition = cursor.getInt(pkColumn);
          String defaultValue = cursor.getString(defaultValueColumn);
          r4.f_2.d(name, "name");
          r4.f_2.d(type, "type");
          columnsBuilder.put(name, new n2.a_2(primaryKeyPosition, 2, name, type, defaultValue, notNull));
        }
        columns = columnsBuilder.b();
      }
    } catch (Throwable th) {
      // On any throwable, the cursor and the error are passed to f3.f_2.h before the error is
      // rethrown. On the normal path the cursor is closed after the try. The same pattern guards
      // the other two cursors.
      f3.f_2.h(cursor, th);
      throw th;
    }
    cursor.close();

    // Foreign keys
    k_2 foreignKeys;
    Cursor foreignKeyCursor = db.n("PRAGMA foreign_key_list(`channels`)");
    try {
      int idColumn = foreignKeyCursor.getColumnIndex("id");
      int seqColumn = foreignKeyCursor.getColumnIndex("seq");
      int tableColumn = foreignKeyCursor.getColumnIndex("table");
      int onDeleteColumn = foreignKeyCursor.getColumnIndex("on_delete");
      int onUpdateColumn = foreignKeyCursor.getColumnIndex("on_update");
      // sequences is built from the whole cursor before the main loop. moveToPosition(-1) then
      // puts the cursor before its first row, so the loop below still visits every row.
      Iterable sequences = f3.f_2.E(foreignKeyCursor);
      foreignKeyCursor.moveToPosition(-1);
      k_2 foreignKeyBuilder = new k_2();
      while (foreignKeyCursor.moveToNext()) {
        // A foreign key that spans several columns has one row per column, numbered by seq. Only
        // its seq 0 row creates an entry, which then collects every sequence with the same id. A
        // two-column key therefore yields one entry with two from columns and two to columns.
        if (foreignKeyCursor.getInt(seqColumn) == 0) {
          int id = foreignKeyCursor.getInt(idColumn);
          ArrayList fromColumns = new ArrayList();
          ArrayList toColumns = new ArrayList();
          ArrayList matching = new ArrayList();
          for (Object sequence : sequences) {
            if (((n2.c_2) sequence).h == id) {
              matching.add(sequence);
            }
          }
          Iterator it = matching.iterator();
          while (it.hasNext()) {
            n2.c_2 reference = (n2.c_2) it.next();
            fromColumns.add(reference.j);
            toColumns.add(reference.k);
          }
          // The table and the on_delete and on_update actions are taken from the seq 0 row, which
          // all columns of one key share.
          String table = foreignKeyCursor.getString(tableColumn);
          r4.f_2.d(table, "cursor.getString(tableColumnIndex)");
          String onDelete = foreignKeyCursor.getString(onDeleteColumn);
          r4.f_2.d(onDelete, "cursor.getString(onDeleteColumnIndex)");
          String onUpdate = foreignKeyCursor.getString(onUpdateColumn);
          r4.f_2.d(onUpdate, "cursor.getString(onUpdateColumnIndex)");
          foreignKeyBuilder.add(new n2.b_2(table, onDelete, onUpdate, fromColumns, toColumns));
        }
      }
      foreignKeys = android.support.v4.media.session.a_2.d(foreignKeyBuilder);
    } catch (Throwable th) {
      f3.f_2.h(foreignKeyCursor, th);
      throw th;
    }
    foreignKeyCursor.close();

    // Indices; null when they cannot be read
    k_2 indices;
    Cursor indexCursor = db.n("PRAGMA index_list(`channels`)");
    try {
      int nameColumn = indexCursor.getColumnIndex("name");
      int originColumn = indexCursor.getColumnIndex("origin");
      int uniqueColumn = indexCursor.getColumnIndex("unique");
      // If any of these result columns is missing, indices is left null instead of being guessed.
      if (nameColumn == -1 || originColumn == -1 || uniqueColumn == -1) {
        indices = null;
      } else {
        k_2 indexBuilder = new k_2();
        boolean complete = true;
        while (indexCursor.moveToNext()) {
          // Only rows with origin c, which are indices made by CREATE INDEX, are compared. Indices
          // that SQLite creates for primary keys or UNIQUE constraints are skipped.
          if ("c".equals(indexCursor.getString(originColumn))) {
            String indexName = indexCursor.getString(nameColumn);
            boolean unique = indexCursor.getInt(uniqueColumn) == 1;
            r4.f_2.d(indexName, "name");
            n2.d_2 index = f3.f_2.F(db, indexName, unique);
            // If one index cannot be described, the whole set becomes null rather than a partial
            // set.
            if (index == null) {
              complete = false;
              break;
            }
            indexBuilder.add(index);
          }
        }
        if (complete) {
          indices = android.support.v4.media.session.a_2.d(indexBuilder);
        } else {
          indices = null;
        }
      }
    } catch (Throwable th) {
      f3.f_2.h(indexCursor, th);
      throw th;
    }
    indexCursor.close();

    n2.e_2 found = new n2.e_2(columns, foreignKeys, indices);
    // On a mismatch the message carries both descriptions, so the differing column, key or index
    // can be read off. A match returns valid with no message.
    if (!expected.equals(found)) {
      return new RoomOpenHelper.ValidationResult(false, "channels(com.evvirix.tv.catalog.ChannelEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  /**
   * Its runtime type decides what works: setEnabled needs FlagSet.Builder, h and o need h0.e_2, g
   * needs c0.n and e needs a List; any other type throws ClassCastException.
   */
  public Object target;
  
  public ChannelTableHelper(Object o){
  	target = o;
  }

  /** Creates the helper with a default target chosen by {@code kind}. */
  public ChannelTableHelper(int kind) {
    // Kind 1 gives a CopyOnWriteArrayList and 5 a FlagSet.Builder; every other, 0 included, gives an
    // i_2.
    switch (kind) {
      case 1:
        target = new CopyOnWriteArrayList<>();
        return;
      case 5:
        target = new FlagSet.Builder();
        return;
      default:
        target = new i_2();
        return;
    }
  }
  
  /**
   * Leaves target null; it has to be assigned before any method that reads it is called.
   */
  public ChannelTableHelper(){}
  
  /**
   * Only true changes the builder. False leaves the flags as they are, so an index that has been
   * set stays set.
   */
  public void setEnabled(int index, boolean enabled) {
    FlagSet.Builder helper = (FlagSet.Builder) target;
    if (enabled) {
      helper.add(index);
    } else {
      helper.getClass();
    }
  }

  @Override
  public final int getNextEventTimeIndex(long timeUs) {
    // The single event is at time 0. For any negative time the next event is index 0, and from
    // time 0 on there is none, signalled by -1. Example: -5 gives 0, and 0 gives -1.
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public final long getEventTime(int index) {
    // Index 0 is the only valid one, because getEventTimeCount reports a single event.
    android.support.v4.media.session.a_2.j(index == 0);
    return 0L;
  }
  
  @Override
  public final int getEventTimeCount() {
    return 1;
  }

  @Override
  public final Loader.LoadErrorAction onLoadError(Loader.Loadable loadable, long timeMs, long durationMs, IOException error, int errorCount) {
    ((h0.e_2) target).i.x(error);
    // The error goes to the target's i first. DONT_RETRY then tells the Loader to stop this load
    // rather than retry it.
    return Loader.DONT_RETRY;
  }
    
  /**
   * Start and cancel need no handling; only completion and errors reach the target.
   */
  @Override
  public final void onLoadStarted(Loader.Loadable loadable, long timeMs, long durationMs, int count) { 	
  	 
  }
  
  @Override
  public final void onLoadCanceled(Loader.Loadable loadable, long timeMs, long durationMs, boolean released) { 	} 
  
  @Override
  public final void onLoadCompleted(Loader.Loadable loadable, long timeMs, long durationMs) {
  	h0.e_2 task = (h0.e_2) target;
    boolean b;
    // The flag is read once under the monitor of v0.b_2.b, and the local copy decides the branch.
    // A change made under that lock after the read does not affect this call.
    synchronized (v0.b_2.b) {
            b = v0.b_2.c;
        }
        // Report a failure unless the shared flag is set; otherwise continue.
        if (!b) {
            // When the flag is cleared, the target gets an IOException wrapping a
            // ConcurrentModificationException, through the same i.x call that load errors use.
            IOException error = new IOException(new ConcurrentModificationException());
            task.i.x(error);
        } else {
            task.b();
        }
  }
  
  @Override
  public final DataSource createDataSource() {
  	c0.n session = (c0.n) target;
    // Each call builds a new q_2 from six target fields, with m cast to String, and wraps it in a
    // RequestTrackingDataSource.
    q_2 source = new q_2((String) session.m, session.h, session.i, session.j, session.l, session.k);
    return new RequestTrackingDataSource(source);
  }
  
  @Override
  public final List getCues(long timeUs) { 
  	// The wrapped list holds the cues, which apply from time zero on.
  	if (timeUs >= 0) {
  	       // Returns the target itself, not a copy, so later changes to that list show up in the
  	       // cues.
  	       return (List) target;
  	   } else {
  	       return Collections.emptyList();
  	   }
  }
}
