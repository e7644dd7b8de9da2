/*
 * Runnable that calls the registrar's clearCache when the manager is started and otherwise only
 * logs an out-of-order error. StopTask calls the same method during shutdown.
 */
package app.discovery2;

import app.cymeren.core.WhisperLog;

public final class ClearManagerCacheTask implements Runnable {
   public final JmdnsManager manager;

   @Override
   public final void run() {
      if (!this.manager.started) {
         WhisperLog.error("JmdnsManager", "Out of Order clearCacheForDiscoveryManager2 call. This should not happen", (Throwable)null);
      } else {
         this.manager.registrar.clearCache();
      }
   }

   public ClearManagerCacheTask(JmdnsManager jmdnsManager) {
      this.manager = jmdnsManager;
   }
}
