/*
 * Checks that the Room database file media-history keeps a row written through raw SQL after being
 * closed and reopened, then empties it with clearAllTables. Writing with execSQL on the open
 * helper bypasses any DAO, so the test pins the table and column names the schema declares.
 */
package com.valtara.cast.image.smarttv.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * allowMainThreadQueries lets the test query on the main thread, where Room otherwise refuses
     * to run queries.
     */
    private static AppDatabase open(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, "media-history").allowMainThreadQueries().build();
    }

    @Test
    public void mediaHistoryKeepsItsRowsAcrossOpeningsAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = open(context);
        db.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO MediaModelDB (media_name, media_path, media_mime_type, Media_type, timeStamp) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"a.jpg", "/sdcard/a.jpg", "image/jpeg", 2, 1000L});
        // The first handle is closed before the second open, so the row must come back from the
        // file itself.
        db.close();

        // Opening the file again checks its schema and identity hash against AppDatabase_Impl's.
        AppDatabase again = open(context);
        try (Cursor cursor = again.query("SELECT media_path, Media_type FROM MediaModelDB WHERE media_name = ?", new Object[]{"a.jpg"})) {
            cursor.moveToFirst();
            assertEquals("/sdcard/a.jpg", cursor.getString(0));
            assertEquals(2, cursor.getInt(1));
        }
        // clearAllTables keeps the table but leaves it with zero rows.
        again.clearAllTables();
        try (Cursor cursor = again.query("SELECT COUNT(*) FROM MediaModelDB", null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
        again.close();
    }
}
