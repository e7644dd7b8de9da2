/*
 * Implements the Room database over a single table, MediaModelDB. createOpenHelper wraps a
 * SchemaDelegate at schema version 1 in a RoomOpenHelper. Room calls that delegate to create or
 * drop the table, to notify registered callbacks, and to check that the table on disk matches the
 * expected columns. onOpen stores the opened handle and starts the invalidation tracker, which
 * watches only MediaModelDB. clearAllTables deletes every row in a transaction, then checkpoints
 * the WAL and vacuums the file.
 */
package com.valtara.cast.image.smarttv.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.MediaModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Schema callbacks that RoomOpenHelper invokes. The class is inner so that it can reach the
     * enclosing database's mCallbacks and mDatabase.
     */
    public class SchemaDelegate extends RoomOpenHelper.Delegate {
        public SchemaDelegate(int version) {
            super(version);
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
            // The columns and constraints here must match the expected map in onValidateSchema.
            // The TEXT columns are nullable, while Media_type and timeStamp are NOT NULL.
            // AUTOINCREMENT gives each inserted row a uid larger than any uid used before.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `MediaModelDB` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `media_name` TEXT, `media_path` TEXT, `media_mime_type` TEXT, `Media_type` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL)");
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The stored identity hash must equal the one passed to RoomOpenHelper in
            // createOpenHelper, because Room compares the two when it opens the database. Row id
            // 42 is the single key Room reads back.
            supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '67d275548bc2dd5b906e1a2bbd15e0f3')");
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Only the data table is dropped; room_master_table stays in place.
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `MediaModelDB`");
            // Registered callbacks learn that the tables were dropped.
            if (AppDatabase_Impl.this.mCallbacks != null) {
                for (int i = 0; i < AppDatabase_Impl.this.mCallbacks.size(); i++) {
                    ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
            // RoomOpenHelper calls this after createAllTables, so callbacks run against a database
            // whose table already exists.
            if (AppDatabase_Impl.this.mCallbacks != null) {
                for (int i = 0; i < AppDatabase_Impl.this.mCallbacks.size(); i++) {
                    ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
            // mDatabase is set and the tracker is initialised before the callbacks run, so a
            // callback's onOpen sees a fully usable database.
            AppDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
            AppDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
            if (AppDatabase_Impl.this.mCallbacks != null) {
                for (int i = 0; i < AppDatabase_Impl.this.mCallbacks.size(); i++) {
                    ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Removes Room's FTS sync triggers before any migration step runs.
            DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Expected schema, built column by column. Each Column takes name, SQL type, notNull,
            // primary-key position (1 only for uid, 0 otherwise), default value and creation
            // source. Changing a column in createAllTables without changing it here makes
            // validation fail.
            HashMap hashMap = new HashMap(6);
            hashMap.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
            hashMap.put("media_name", new TableInfo.Column("media_name", "TEXT", false, 0, null, 1));
            hashMap.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0, null, 1));
            hashMap.put("media_mime_type", new TableInfo.Column("media_mime_type", "TEXT", false, 0, null, 1));
            hashMap.put("Media_type", new TableInfo.Column("Media_type", "INTEGER", true, 0, null, 1));
            hashMap.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
            // These are the empty foreign-key and index sets. TableInfo.equals compares them too,
            // so an index added to the CREATE statement would also have to appear here.
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(0);
            TableInfo tableInfo = new TableInfo("MediaModelDB", hashMap, hashSet, hashSet2);
            // Reads the live schema of MediaModelDB. When it differs from the expected TableInfo,
            // the result carries both descriptions, and RoomOpenHelper raises that result as an
            // error.
            TableInfo read = TableInfo.read(supportSQLiteDatabase, "MediaModelDB");
            if (!tableInfo.equals(read)) {
                return new RoomOpenHelper.ValidationResult(false, "MediaModelDB(com.valtara.cast.image.smarttv.models.MediaModelDB).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
        }
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Schema version 1 goes to the delegate. The two hash strings are the identity hashes that
        // Room checks against room_master_table.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new SchemaDelegate(1), "67d275548bc2dd5b906e1a2bbd15e0f3", "5185b12d1b9ede315b1aa4c734a213e2");
        Context context = databaseConfiguration.context;
        // The file name, the factory and the context all come from the builder's configuration.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(databaseConfiguration.name).callback(roomOpenHelper).noBackupDirectory(false).build());
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> linkedHashMap) {
        // No auto-migrations are declared, so moving past version 1 depends on migrations or
        // fallback settings supplied to the builder.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // MediaModelDao needs no type converters.
        hashMap.put(MediaModelDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // The tracker observes only MediaModelDB. The empty maps mean there are no shadow tables
        // and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "MediaModelDB");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room throws here when this is called on the main thread, unless main-thread queries were
        // allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction goes through the RoomDatabase methods rather than the raw handle, so
            // the invalidation tracker hears about the delete.
            super.beginTransaction();
            db.execSQL("DELETE FROM `MediaModelDB`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint runs after the transaction ends and before VACUUM, so the
            // vacuum can reclaim the deleted pages. VACUUM cannot run inside a transaction, so it
            // is skipped when a caller still holds an outer one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
