/*
 * Runnable that re-registers the given Description with the manager's registrar through
 * resetService, so the advertised record follows it. It does nothing but log an error when the
 * manager has not been started.
 */
package app.discovery2;

import app.protocol.model.Description;
import app.cymeren.core.WhisperLog;

public final class AddDiscoveryRecordTask implements Runnable {
   public final JmdnsManager manager;
   public final Description description;

   @Override
   public final void run() {
      if (!this.manager.started) {
         WhisperLog.error("JmdnsManager", "Out of Order addDiscoveryRecord call. This should not happen", (Throwable)null);
      } else {
         JmdnsManager.ServiceRegistrar replyRegistrar = this.manager.registrar;
         replyRegistrar.resetService(this.description);
      }
   }

   public AddDiscoveryRecordTask(JmdnsManager jmdnsManager, Description description) {
      this.manager = jmdnsManager;
      this.description = description;
   }
}
