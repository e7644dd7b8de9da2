/*
 * Timer task that does nothing once the cache is closing or closed; otherwise it logs at FINEST
 * and asks the cache to reap. describe labels the task with the cache's name, or an empty name
 * when there is no cache.
 */
package app.reaper;

import app.support.EnumNames;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.dns.RecordCache;

/**
 * The TimerTask used to purge stale entries from the cache by calling {@link RecordCache#reap()}.
 */
public final class RecordReaper extends ReaperTask {
    public static final Logger log = Logger.getLogger(RecordReaper.class.getName());

    @Override
    public final String describe() {
        return EnumNames.appendTwo(new StringBuilder("RecordReaper("), cache != null ? cache.name : "", ")");
    }

    @Override
    public final void run() {
        if ((cache.isClosing()) || (cache.isClosed())) {
            return;
        }

        // The check keeps the log text from being built when FINEST logging is off.
        if (log.isLoggable(Level.FINEST)) {
            log.finest(describe() + ".run() JmDNS reaping cache");
        }

        cache.reap();
    }

    public RecordReaper(RecordCache cache) {
        super(cache);
    }
}
