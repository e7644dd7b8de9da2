/*
 * Runnable that tears discovery down in a fixed order. It unregisters advertised services, closes
 * JmDNS, releases the multicast lock and the exchanged services, then empties both caches and
 * nulls the registrar fields before clearing started.
 */
package app.discovery2;

import java.io.IOException;

import app.discovery.Channel;
import app.protocol.model.ServiceKey;
import app.cymeren.core.WhisperLog;
import exchange.ServiceExchange;

public final class StopTask implements Runnable {
   public final JmdnsManager manager;

   @Override
   public final void run() {
      if (!this.manager.started) {
         WhisperLog.info("JmdnsManager", "Ignoring stop, already stopped.", null);
      } else {
         JmdnsManager.ServiceRegistrar serviceRegistrar = this.manager.registrar;
         serviceRegistrar.lastNetworkInfo = null;
         serviceRegistrar.lastSnapshot = null;

         try {
            // A failure to unregister is logged and does not prevent the close below.
            serviceRegistrar.jmdns.unregisterAllServices();
         } catch (Exception ex) {
            WhisperLog.error("JmdnsManager", "failed unregistering service", ex);
         }

         try {
            WhisperLog.info("JmdnsManager", "Stopping JMDNS", null);
            serviceRegistrar.jmdns.close();
         } catch (IOException e) {
            WhisperLog.error("JmdnsManager", "Failed to stop JMDNS", e);
            WhisperLog.flushTimer("JMDNS_STOP_FAILURE", WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
         } finally {
            // The lock is released whether or not close succeeds.
            serviceRegistrar.releaseMulticastLock();
         }

         Channel channel = serviceRegistrar.channel;
         ServiceKey serviceKey = serviceRegistrar.serviceKey;
         // releaseServices reads channel and serviceKey, so it must run before those fields are
         // nulled.
         ServiceExchange.releaseServices(serviceRegistrar.config, channel, serviceKey);
         serviceRegistrar.resetCache();
         serviceRegistrar.jmdns = null;
         serviceRegistrar.channel = null;
         serviceRegistrar.discoveryStore = null;
         serviceRegistrar.serviceKey = null;
         serviceRegistrar.clearCache();
         // started is cleared last; StartTask checks it and reuses the retained JmdnsHolder on the
         // next start.
         this.manager.started = false;
      }
   }

   public StopTask(JmdnsManager jmdnsManager) {
      this.manager = jmdnsManager;
   }
}
