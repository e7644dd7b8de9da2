/*
 * Runnable that ends a search. It detaches the JmdnsHolder from the type being browsed, removes
 * the listener's entry from the RegistrarService registry, and tells registered callbacks that the
 * search finished.
 */
package app.discovery2;

import app.discovery.ChannelListener;
import app.discovery.ChannelManager;
import app.discovery.RegistrarService;
import app.discovery.SearchCompleteNotifier;
import app.protocol.model.Description;
import app.cymeren.core.WhisperLog;

public final class StopSearchTask implements Runnable {
   public final JmdnsManager manager;

   @Override
   public final void run() {
      if (!this.manager.started) {
         WhisperLog.error("JmdnsManager", "Out of Order stopSearch call. This should not happen", (Throwable)null);
         return;
      }
      JmdnsManager.ServiceRegistrar registrar = this.manager.registrar;
      try {
         // Clearing serviceType after removal makes a repeated stop skip the removal. A failure is
         // logged, and the listener cleanup below still runs.
         if (registrar.serviceType != null) {
            registrar.jmdns.removeServiceListener(registrar.serviceType, registrar.jmdnsHolder);
            registrar.serviceType = null;
         }
      } catch (Exception e) {
         WhisperLog.error("JmdnsManager", "failed removing service listener", e);
      }
      RegistrarService registrarService = ((ChannelManager)registrar.channel).registrarService;
      ChannelListener listener = registrar.config;
      // The id returned by notifyChanged keys both the registry removal and the
      // SearchCompleteNotifier.
      String listenerId = listener.notifyChanged();
      registrarService.listenerRegistry.remove(listenerId);
      SearchCompleteNotifier notifier = new SearchCompleteNotifier(listenerId);
      Description description = RegistrarService.registrarDescription;
      registrarService.notifyCallbacks(notifier);
   }

   public StopSearchTask(JmdnsManager jmdnsManager) {
      this.manager = jmdnsManager;
   }
}
