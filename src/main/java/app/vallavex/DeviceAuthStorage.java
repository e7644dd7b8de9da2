/*
 * Opens and creates a SQLite file, knownDeviceData.db at schema version 1, with one table mapping
 * a uuid text key to a blob of auth data. The open database and the opened flag live in static
 * fields, so every instance shares them.
 */
package app.vallavex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cymeren.core.WhisperLog;

import java.io.ByteArrayOutputStream;

import protocol.FieldTag;

public final class DeviceAuthStorage extends SQLiteOpenHelper {
    public static SQLiteDatabase database;
    public static boolean opened;

    static {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new transport.StreamTransport(stream);
        new FieldTag((byte) 0xF, (short) 0x1);
    }

    public DeviceAuthStorage(final Context context) {
        super(context, "knownDeviceData.db", null, 1);
        DeviceAuthStorage.opened = false;
    }

    /**
     * Closes any previous database before reopening, caps size at 10485760 bytes (10 × 1024 ×
     * 1024), and sets opened only once both steps succeed; errors are logged and leave opened
     * unchanged.
     */
    public final synchronized void openDatabase() {
        try {
            if (DeviceAuthStorage.database != null) {
                this.close();
            }
            DeviceAuthStorage.database = this.getWritableDatabase();
            (DeviceAuthStorage.database).setMaximumSize(10485760L);
            DeviceAuthStorage.opened = true;
        } catch (final Exception ex) {
            WhisperLog.error("AuthDataStorageProviderImpl", "Error occured attempting to open databse", ex);
        }
    }

    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,authdata BLOB )");
    }

    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS deviceAuthRecords");
        sqLiteDatabase.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,authdata BLOB )");
    }
}
