/*
 * Runnable that empties the registrar's discovered cache through resetCache, but only once the
 * manager is started. Before that it just logs an out-of-order call.
 */
package app.discovery2;

import app.cymeren.core.WhisperLog;

public final class ClearDiscoveredCacheTask implements Runnable {
   public final JmdnsManager manager;

   @Override
   public final void run() {
      if (!this.manager.started) {
         WhisperLog.error("JmdnsManager", "Out of Order clearDiscoveredCache call. This should not happen", (Throwable)null);
      } else {
         this.manager.registrar.resetCache();
      }
   }

   public ClearDiscoveredCacheTask(JmdnsManager jmdnsManager) {
      this.manager = jmdnsManager;
   }
}
