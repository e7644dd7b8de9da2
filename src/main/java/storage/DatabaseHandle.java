package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The discovery stack's SQLite database: table hashservices maps a services hash (as advertised
 * in mDNS names) to the serialized service list it stands for. {@link #database} is open while the
 * hash services provider runs.
 */
public final class DatabaseHandle extends SQLiteOpenHelper {
    public SQLiteDatabase database;

    public DatabaseHandle(Context context) {
        // Version 1. Raising it makes onUpgrade drop and recreate the table, losing the stored
        // entries.
        super(context, "hashservices.db", null, 1);
    }

    public synchronized void open() {
        if (database == null || !database.isOpen()) {
            // Reopens after close(), or if the database was closed elsewhere.
            database = getWritableDatabase();
        }
    }

    @Override
    public synchronized void close() {
        // Nulled after closing, so get() returns null from then on.
        super.close();
        database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The drop comes first, so onUpgrade can reuse this method to rebuild from scratch.
        db.execSQL("DROP TABLE IF EXISTS hashservices");
        // hash is UNIQUE: a plain insert of a hash already present fails.
        db.execSQL("CREATE TABLE hashservices (hash TEXT UNIQUE NOT NULL, services BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
