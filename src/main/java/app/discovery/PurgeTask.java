/*
 * Periodic job that DiscoveryStore schedules to prune its device records and to check the size of
 * the hash services SQLite table. Record pruning runs under the store's monitor, the same lock its
 * synchronized methods use, so it cannot interleave with them; the database step runs after that
 * lock is released.
 */
package app.discovery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.Map;

import app.cymeren.core.WhisperLog;
import platform.PlatformManager;
import services.HashServicesProvider;
import storage.DatabaseHandle;

public final class PurgeTask
    implements Runnable
{

    public final DiscoveryStore store;

    public PurgeTask(DiscoveryStore discoverystore)
    {
        store = discoverystore;
    }

    // Drops idle device records once the store grows large, then trims the hash services database.
    @Override
    public final void run()
    {
        DiscoveryStore discoverystore = store;
        synchronized (discoverystore)
        {
            // Nothing is pruned until the map holds more than 300 records; above that, every
            // record without an enabled service is removed through the iterator, while the map is
            // being walked.
            if (discoverystore.stores.size() > 300)
            {
                for (Iterator iterator = discoverystore.stores.entrySet().iterator(); iterator.hasNext();)
                {
                    DeviceServicesRecord devicestore = (DeviceServicesRecord)((Map.Entry)iterator.next()).getValue();
                    if (devicestore != null && !devicestore.hasEnabledService())
                    {
                        iterator.remove();
                    }
                }

            }
        }

        PlatformManager platformmanager = PlatformManager.getInstance();
        if (platformmanager != null)
        {
            DatabaseHandle handle = platformmanager.getService(HashServicesProvider.class).get();
            if (handle != null)
            {
                SQLiteDatabase sqlitedatabase = handle.database;
                if (sqlitedatabase == null)
                {
                    WhisperLog.error("AndroidHashServicesProvider", "Need to start the hash services provider first", null);
                } else
                {
                    sqlitedatabase.beginTransaction();
                    Cursor cursor = null;
                    try
                    {
                        cursor = handle.database.query("hashservices", new String[] {
                            "hash"
                        }, null, null, null, null, null);
                        WhisperLog.debug("AndroidHashServicesProvider", (new StringBuilder("count of database=")).append(cursor.getCount()).toString(), null);
                        // Above 2000 rows, only the row count is checked; the database is handed
                        // to onUpgrade with old and new versions both 1.
                        if (cursor.getCount() > 2000)
                        {
                            handle.onUpgrade(handle.database, 1, 1);
                        }
                        // Marked successful only when no exception was thrown, so endTransaction
                        // in the finally block commits on success and rolls back otherwise.
                        handle.database.setTransactionSuccessful();
                    }
                    catch (Exception exception1)
                    {
                        WhisperLog.error("AndroidHashServicesProvider", "Fail to commit transaction to count and purge database", exception1);
                    }
                    finally
                    {
                        handle.database.endTransaction();
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}
