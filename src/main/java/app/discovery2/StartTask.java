/*
 * Runnable that brings discovery up once. It wires the registrar to the channel's DiscoveryStore
 * and the service key, creates the JmdnsHolder listener if none exists, and takes a Wi-Fi
 * multicast lock. It then opens JmDNS on the local address, starts the service listener and
 * advertises the local description. The manager's started flag records the outcome, and every
 * other task checks it before using the registrar.
 */
package app.discovery2;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.InetAddress;

import app.discovery.Channel;
import app.discovery.ChannelListener;
import app.discovery.ChannelManager;
import app.discovery.DiscoveryStore;
import app.protocol.model.ServiceKey;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;
import javax.jmdns.JmDNS;
import state.AppState;

public final class StartTask implements Runnable {
   public final JmdnsManager manager;
   public final Channel context;
   public final ServiceKey config;

   @Override
   public final void run() {
      if (this.manager.started) {
         WhisperLog.info("JmdnsManager", "Ignoring start, already started.", null);
      } else {
         Channel appChannel = this.context;
         DiscoveryStore discoveryStore = ((ChannelManager)appChannel).discoveryStore;
         JmdnsManager.ServiceRegistrar registrar = this.manager.registrar;
         // These fields are set before the holder is built because its constructor takes
         // registrar.channel; StopTask clears them again.
         registrar.channel = appChannel;
         registrar.discoveryStore = discoveryStore;
         registrar.serviceKey = this.config;
         boolean started;
         WhisperLog.info("JmdnsManager", "Starting JMDNS", null);
         // StopTask never clears the holder, so a restart reuses the one built here.
         if (registrar.jmdnsHolder == null) {
            WhisperLog.info("JmdnsManager", "Fresh start, creating JmdnsServiceListener", null);
            Channel channel = registrar.channel;
            ChannelListener listener = registrar.config;
            JmdnsManager outer = registrar.outer;
            registrar.jmdnsHolder = new JmdnsHolder(listener, outer, channel);
         }

         try {
            WifiManager.MulticastLock lock = registrar.multicastLock;
            // A lock is created and acquired only when none is held, so repeated starts do not
            // stack acquisitions.
            if (lock == null || !lock.isHeld()) {
               Context appContext = registrar.context;
               registrar.multicastLock = ((WifiManager)appContext.getSystemService("wifi")).createMulticastLock("WP JMDNS Explorer");
               registrar.multicastLock.acquire();
               WhisperLog.debug("JmdnsManager", "Multicast Lock acquired", (Throwable)null);
            }

            InetAddress localAddress = InetAddress.getByName(AppState.getLocalAddress());
            // refreshServiceListener and resetService use registrar.jmdns, so they run only after
            // it is created.
            registrar.jmdns = JmDNS.create(localAddress);
            registrar.refreshServiceListener();
            registrar.resetService(ConnectionManager2.getLocalDescription());
            started = true;
         } catch (IOException e) {
            WhisperLog.error("JmdnsManager", "Failed to initialize JMDNS", e);
            registrar.releaseMulticastLock();
            WhisperLog.flushTimer("JMDNS_START_FAILURE", WhisperLog.LogSink.TimerEvent.COUNTER, 1.0D);
            started = false;
         }

         JmdnsManager jmdnsManager = this.manager;
         jmdnsManager.started = started;
      }
   }

   public StartTask(JmdnsManager jmdnsManager, Channel context, ServiceKey serviceKey) {
      this.manager = jmdnsManager;
      this.context = context;
      this.config = serviceKey;
   }
}
