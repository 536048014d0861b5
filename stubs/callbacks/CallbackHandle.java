// Stand-in for androidx.room.RoomOpenHelper with the catalog database's generated Delegate merged in
// (short name callbacks.CallbackHandle), as CatalogDb_Impl.createOpenHelper builds it: new
// CallbackHandle(version, kind), then config and tableHelper are set. It creates the channels table
// (ChannelTableHelper.createTables, which also writes Room's identity hash), checks the identity hash
// when the database opens, and on a version change rebuilds the table and validates it
// (ChannelTableHelper.validateSchema), as Room does for a destructive migration.
package callbacks;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.RoomOpenHelper;

import java.io.IOException;

import persistence.OpenConfig;

import subtitle.cue.ChannelTableHelper;

public final class CallbackHandle extends SupportSQLiteOpenHelper.Callback {
    static final String IDENTITY_HASH = "bc482eb913fd8c0a742dd6630ef0d748";

    public final int kind;
    public OpenConfig config;
    public ChannelTableHelper tableHelper;

    public CallbackHandle(int version, int kind) {
        super(version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        ChannelTableHelper.createTables(new q2.c_2(db));
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS `channels`");
        ChannelTableHelper.createTables(new q2.c_2(db));
        RoomOpenHelper.ValidationResult result;
        try {
            result = ChannelTableHelper.validateSchema(new q2.c_2(db));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!result.isValid) {
            throw new IllegalStateException("Migration didn't properly handle: " + result.expectedFoundMsg);
        }
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        String identityHash = null;
        Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1");
        try {
            if (cursor.moveToFirst()) {
                identityHash = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (!IDENTITY_HASH.equals(identityHash)) {
            throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. Expected identity hash: " + IDENTITY_HASH + ", found: " + identityHash);
        }
    }
}
