/*
 * Runnable that asks JmDNS to resolve one service by type and name. The resolved info arrives
 * asynchronously through the registered service listener, not as a result of this call.
 */
package app.discovery2;

import app.cymeren.core.WhisperLog;

public final class ResolveServiceTask implements Runnable {
   public final JmdnsManager manager;
   public final String serviceType;
   public final String serviceName;
   public final String subtype;

   @Override
   public final void run() {
      // Unlike the other tasks, a call made before start returns without logging.
      if (!this.manager.started) {
         return;
      }

      JmdnsManager.ServiceRegistrar registrar = this.manager.registrar;
      // subtype is only logged; it never reaches requestServiceInfo.
      WhisperLog.info("JmdnsManager", String.format("Requesting to resolve service Service Type: %s Service Name: %s Subtype: %s", this.serviceType, this.serviceName, this.subtype), null);
      registrar.jmdns.requestServiceInfo(this.serviceType, this.serviceName);
   }

   public ResolveServiceTask(JmdnsManager jmdnsManager, String serviceType, String serviceName, String subtype) {
      this.manager = jmdnsManager;
      this.serviceType = serviceType;
      this.serviceName = serviceName;
      this.subtype = subtype;
   }
}
