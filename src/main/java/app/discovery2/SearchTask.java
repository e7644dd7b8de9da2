/*
 * Runnable that calls the registrar's refreshServiceListener once the manager has started, the
 * same call StartTask makes right after creating JmDNS; otherwise it only logs.
 */
package app.discovery2;

import app.cymeren.core.WhisperLog;

public final class SearchTask implements Runnable {
   public final JmdnsManager manager;

   @Override
   public final void run() {
      if (!this.manager.started) {
         WhisperLog.error("JmdnsManager", "Out of Order search call. This should not happen", (Throwable)null);
      } else {
         this.manager.registrar.refreshServiceListener();
      }
   }

   public SearchTask(JmdnsManager jmdnsManager) {
      this.manager = jmdnsManager;
   }
}
