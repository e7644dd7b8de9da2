/*
 * Runnable that restarts the service listener only when the account hint in the given DeviceInfo
 * differs from the one in the registrar's last network info. Before the manager starts it only
 * logs an error.
 */
package app.discovery2;

import java.util.Objects;

import app.protocol.model.DeviceInfo;
import app.cymeren.core.WhisperLog;

public final class ResetSearchTask implements Runnable {
   public final JmdnsManager manager;
   public final DeviceInfo accountInfo;

   @Override
   public final void run() {
      if (!this.manager.started) {
         WhisperLog.error("JmdnsManager", "Out of Order resetSearch call. This should not happen", (Throwable)null);
      } else {
         JmdnsManager.ServiceRegistrar replyRegistrar = this.manager.registrar;
         DeviceInfo newDeviceInfo = this.accountInfo;
         // Objects.equals treats two null hints as equal, so null to null is no change, while null
         // to a value triggers refreshServiceListener.
         if (!Objects.equals(replyRegistrar.lastNetworkInfo.accountHint, newDeviceInfo.accountHint)) {
            WhisperLog.debug("JmdnsManager", "resetSearch(): account hint was=" + replyRegistrar.lastNetworkInfo.accountHint + " now=" + newDeviceInfo.accountHint + " last search=" + replyRegistrar.serviceType, (Throwable)null);
            replyRegistrar.refreshServiceListener();
         }
      }
   }

   public ResetSearchTask(JmdnsManager jmdnsManager, DeviceInfo deviceInfo) {
      this.manager = jmdnsManager;
      this.accountInfo = deviceInfo;
   }
}
