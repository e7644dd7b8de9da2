/*
 * Keeps a record of known services for each device, keyed by device uuid and seeded with the local
 * device, behind methods synchronized on the store. getService and removeService also lock the
 * device record after the store, so the lock order is store, then record. Static helpers filter a
 * service list by access level, hash a list sorted by service id, and save a
 * hash-to-encoded-services row in the hashservices SQLite table. The constructor schedules a
 * PurgeTask that later prunes the same map under the store's monitor.
 */
package app.discovery;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.onesignal.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rpc.ConfigurationException;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.EncryptionUtil;
import app.cymeren.core.MessageCodec;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.TimedRunnable;
import app.cymeren.core.WhisperLog;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import platform.PlatformManager;
import services.HashServicesProvider;
import storage.DatabaseHandle;

public final class DiscoveryStore
{

    /**
     * Orders services by id so that computeHash gives the same value for any input order of the
     * same services.
     */
    public static final ServiceComparator comparator = new ServiceComparator();
    /**
     * The initial capacity of 300 matches the size above which PurgeTask starts dropping idle
     * records.
     */
    public final HashMap stores = new HashMap(300);

    public DiscoveryStore()
    {
        // The local device is stored under its own id with no initial service, so getLocalServices
        // always finds a record.
        stores.put(ConnectionManager2.getLocalDeviceId(), new DeviceServicesRecord(null, ConnectionManager2.getLocalDevice()));
        // The delay of 43200000 ms, twelve hours, is used both for the first run and between runs.
        PurgeTask purgetask = new PurgeTask(this);
        // purge every 12 hours
        ThreadUtils.mainScheduler.scheduleWithFixedDelay(new TimedRunnable(43200000L, 43200000L, purgetask, "CYMEREN_MAIN_THREAD_TASK_TIME_TO_RUN_", "DiscoveryStore_purge"), 43200000L, 43200000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Stores the hash of the list together with the list encoded by MessageCodec, keyed by hash; a
     * null or empty list is rejected before any hashing. Note that computeHash sorts the caller's
     * list in place.
     */
    public static void saveServicesHash(String s, List<Description> list)
    {
        if (list == null || list.isEmpty())
        {
            WhisperLog.warn("DiscoveryStore", "services is in valid, don't save to database", null);
            return;
        }
        String s1 = computeHash(list);
        if (StringUtil.isEmpty(s1))
        {
            WhisperLog.error("DiscoveryStore", "services are not empty, but snapshot hash is empty", null);
        } else
        {
            WhisperLog.debug("DiscoveryStore", String.format("Adding hash %s for services from device %s", new Object[] {
                s1, s
            }), null);
            // l stays -1 unless an insert runs, which makes the final error log fire when no
            // platform manager, handle or database is available, when encoding fails, or when an
            // unexpected exception is caught.
            long l = -1L;
            PlatformManager platformmanager = PlatformManager.getInstance();
            if (platformmanager != null)
            {
                DatabaseHandle handle = platformmanager.getService(HashServicesProvider.class).get();
                if (handle != null)
                {
                    byte[] bytes = null;
                    boolean serialized = true;
                    try
                    {
                        bytes = MessageCodec.encode(list);
                    }
                    catch (ConfigurationException e)
                    {
                        serialized = false;
                        WhisperLog.error("AndroidHashServicesProvider", "Failed to serialize services", e);
                    }
                    if (serialized)
                    {
                        SQLiteDatabase sqlitedatabase = handle.database;
                        if (sqlitedatabase != null && !StringUtil.isEmpty(s1) && bytes != null)
                        {
                            ContentValues values = new ContentValues();
                            values.put("hash", s1);
                            values.put("services", bytes);
                            try
                            {
                                l = sqlitedatabase.insertWithOnConflict("hashservices", null, values, 3);
                            }
                            catch (SQLiteFullException e)
                            {
                                // When the database is full, the table is dropped, handle.onCreate
                                // is called on the database and the insert is tried once more.
                                WhisperLog.error("AndroidHashServicesProvider", "Database is full, drop all the tables and recreate again", null);
                                sqlitedatabase.execSQL("DROP TABLE IF EXISTS hashservices");
                                handle.onCreate(sqlitedatabase);
                                l = sqlitedatabase.insertWithOnConflict("hashservices", null, values, 3);
                            }
                            catch (SQLiteConstraintException e)
                            {
                                WhisperLog.info("AndroidHashServicesProvider", (new StringBuilder("Insertion conflict hit, ignore. hash=")).append(s1).toString(), null);
                                // A constraint conflict is logged at info level and set to -2, so
                                // it is not reported as a failure below.
                                l = -2L;
                            }
                            catch (Exception e)
                            {
                                WhisperLog.error("AndroidHashServicesProvider", "Unknown SQLite database exception", e);
                            }
                        } else
                        {
                            WhisperLog.error("AndroidHashServicesProvider", "Fail to add one entry, invalid arguments", null);
                        }
                    }
                } else
                {
                    WhisperLog.debug("DiscoveryStore", "hash service provider doesn't exist", null);
                }
            }
            if (l != -1L)
            {
                return;
            }
            WhisperLog.error("DiscoveryStore", "Fail to save hash services pair into database", null);
        }
    }

    /**
     * Returns null for a null list and otherwise a new list holding only the services accessible
     * at the device's access level relative to the local device; the level is computed once for
     * the whole list.
     */
    public static ArrayList filterServices(DeviceInfo deviceinfo, List list)
    {
        if (list == null)
        {
            return null;
        }
        ArrayList arraylist = new ArrayList();
        {
            int i = ConnectionManager2.getAccessLevel(deviceinfo, ConnectionManager2.getLocalDevice());
            for (Description discoveryresult : (List<Description>) list)
            {
                if (ConnectionManager2.isAccessible(discoveryresult, i))
                {
                    arraylist.add(discoveryresult);
                }
            }
        }
        return arraylist;
    }

    /**
     * Services with an empty id are logged and dropped. A known device gets the service added to
     * or updated in its record, and an unknown device gets a new record built from the service and
     * device info.
     */
    public final synchronized void addService(Description description, DeviceInfo deviceinfo)
    {
        String s = deviceinfo.uuid;
        if (StringUtil.isEmpty(description.sid))
        {
            WhisperLog.warn("DiscoveryStore", (new StringBuilder("Empty service id from ")).append(s).append(" is not supported").toString(), null);
        } else
        if (stores.containsKey(s))
        {
            ((DeviceServicesRecord)stores.get(s)).addOrUpdateConnection(description);
        } else
        {
            DeviceServicesRecord record = new DeviceServicesRecord(description, deviceinfo);
            stores.put(s, record);
        }
    }

    /**
     * Returns null when the device is unknown or has no enabled service, even if a service with
     * that id is stored.
     */
    public final synchronized Description getService(String s, String s1)
    {
        DeviceServicesRecord devicestore = getStore(s);
        Description description;
        if (devicestore != null && devicestore.hasEnabledService())
        {
            // The record's own monitor is taken inside the store's, the same order removeService
            // uses.
            synchronized (devicestore)
            {
                description = (Description)devicestore.connections.get(s1);
            }
        } else
        {
            description = null;
        }
        return description;
    }

    /**
     * Returns whether service id s1 was stored for device s and removes it; the device record must
     * already exist.
     */
    public final synchronized boolean removeService(String s, String s1)
    {
        DeviceServicesRecord devicestore = getStore(s);
        boolean flag;
        synchronized (devicestore)
        {
            if (devicestore.connections.containsKey(s1))
            {
                devicestore.connections.remove(s1);
                flag = true;
            } else
            {
                flag = false;
            }
        }
        return flag;
    }

    // Hash of the services sorted by id, cut to at most 10 characters.
    public static String computeHash(List<Description> list)
    {
        if (list != null && !list.isEmpty())
        {
            // Collections.sort reorders the caller's list, so callers see their list sorted by
            // service id afterwards.
            Collections.sort(list, comparator);
            String s = EncryptionUtil.hashWithFallback(list.toString());
            int length = s.length();
            // The hash is cut to 10 characters when longer: a 16-character hash keeps its first
            // 10, while a 6-character one is returned whole.
            return s.substring(0, length > 10 ? 10 : length);
        }
        // Null or empty input returns the uncut hash of the empty string.
        return EncryptionUtil.hashWithFallback("");
    }

    /**
     * Resolves an entry of stores to a device: null for a null entry, empty key or null record;
     * the live local device for the local id, even without enabled services; otherwise the
     * record's enabled device info, or null when it has no enabled service.
     */
    public final synchronized DeviceInfo getDeviceFromEntry(Map.Entry entry)
    {
        if (entry != null)
        {
            String s = (String)entry.getKey();
            DeviceServicesRecord devicestore = (DeviceServicesRecord)entry.getValue();
            if (!StringUtil.isEmpty(s) && devicestore != null)
            {
                if (ConnectionManager2.getLocalDeviceId().equals(s))
                {
                    return ConnectionManager2.getLocalDevice();
                }
                if (!devicestore.hasEnabledService())
                {
                    return null;
                }
                return devicestore.getEnabledDeviceInfo(true);
            }
        }
        return null;
    }

    /**
     * The local id returns the live local device. With flag true, a device with no enabled service
     * gives null; with flag false, its info is returned anyway through
     * getEnabledDeviceInfo(false).
     */
    public final synchronized DeviceInfo getDevice(String s, boolean flag)
    {
        if (StringUtil.isEmpty(s))
        {
            return null;
        }
        if (s.equals(ConnectionManager2.getLocalDeviceId()))
        {
            return ConnectionManager2.getLocalDevice();
        }
        DeviceServicesRecord devicestore = getStore(s);
        if (devicestore == null)
        {
            return null;
        }
        if (flag && !devicestore.hasEnabledService())
        {
            return null;
        }
        return devicestore.getEnabledDeviceInfo(flag);
    }

    public final synchronized DeviceServicesRecord getStore(String s)
    {
        return (DeviceServicesRecord)stores.get(s);
    }

    public final synchronized ArrayList getLocalServices()
    {
        return getStore(ConnectionManager2.getLocalDeviceId()).getAvailableConnections();
    }

    public final synchronized List<Description> getServices(String s)
    {
        DeviceServicesRecord devicestore = getStore(s);
        if (devicestore != null)
        {
            return devicestore.getAllConnections();
        }
        // Unknown devices give an immutable empty list, not null.
        return Collections.emptyList();
    }

    public static final class ServiceComparator
        implements Comparator
    {

        @Override
        public final int compare(Object obj, Object obj1)
        {
            Description description = (Description)obj;
            Description description1 = (Description)obj1;
            return description.sid.compareTo(description1.sid);
        }
    }

}
