package services;

import android.content.Context;

import platform.PlatformService;
import storage.DatabaseHandle;

/**
 * Platform service giving the hash-services database; it opens when the platform starts and
 * closes when it stops.
 */
public final class HashServicesProvider implements PlatformService {
    public final DatabaseHandle handle;

    public HashServicesProvider(Context context) {
        // Created once; start() and stop() open and close this same handle.
        this.handle = new DatabaseHandle(context);
    }

    /** The database handle, or null while the provider is stopped. */
    public DatabaseHandle get() {
        // Null once close() has cleared the database, so callers must check before use.
        return handle.database == null ? null : handle;
    }

    @Override
    public void start() {
        // open() keeps a database that is already open, so a repeated start doesn't reopen it.
        handle.open();
    }

    @Override
    public void stop() {
        handle.close();
    }
}
