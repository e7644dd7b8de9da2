/*
 * Runs a thread-pool server that opens one listening transport for each service processor and each
 * channel it supports, registers those services and callbacks with a registrar, and gives each
 * accepted connection a worker that loops the processor's WorkTask. start2 builds
 * transportListeners, initializes the processors, registers them and then submits every listener.
 * stop deregisters, cancels the listeners and their workers, clears the direct transports and
 * schedules a StopRunnable on a worker thread. Direct application connections create extra
 * listeners on demand and put their connection info into response headers. The server monitor
 * guards transportListeners and the direct-transport maps, while each listener has its own locks
 * for its device map and its transport handle.
 */
package server;

import android.util.JsonReader;

import androidx.activity.p;

import rpc.ConfigurationException;
import rpc.WorkTask;

import wire.WireProtocol;
import protocol.ProtoWriter;

import lifecycle.PlatformListeners;

import com.onesignal.StringUtil;

import transport.ProtoWriteException;
import transport.ServerTransport;
import transport.Transport;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import app.protocol.model.Description;
import app.protocol.model.DescriptionFilter;
import app.protocol.model.Extension;
import app.protocol.model.SecurityLevel;
import app.protocol.model.ServiceHandle;
import app.protocol.model.ServiceKey;

import app.cymeren.CacheTransport;
import channel.ChannelFactory;
import channel.ExternalChannel;
import app.cymeren.ExternalServerTransport;
import app.cymeren.SecureTransportProvider;
import app.transport.ObjectCacheTransport;
import app.cymeren.TransportFactory;
import app.cymeren.CymeRenTransport;

import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.TaskExecutor;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.WhisperLog;

import platform.PlatformManager;

public class WPServer extends ServerBase implements Executor {
    /**
     * Static, so it is shared by every WPServer instance, and maps each worker thread to the
     * Transport it is serving. WorkerProcess.runWork adds the entry before processing and removes
     * it in its finally block. Every access synchronizes on the map itself, because a HashMap
     * gives no thread safety of its own.
     */
    public static final HashMap connectionsByThread = new HashMap();
    /**
     * Exposes the same connection to code running on the worker thread. The worker's finally block
     * removes it, so a pooled thread does not carry a stale connection into its next task.
     */
    public static final ThreadLocal<Transport> currentConnection = new ThreadLocal<>();
    /**
     * Service ids that got a CacheTransport instead of a listener. createTransport creates the
     * list on first use, and stop removes each id from ObjectCacheTransport.clients before
     * clearing the list.
     */
    public ArrayList cacheSessionIds;
    /**
     * Holds one entry per running CymeRenTransport worker. Iterate it only while holding its
     * own lock, as logConnectionInfos does.
     */
    public final List<ConnectionInfo> connectionInfos = Collections.synchronizedList(new ArrayList());
    /**
     * Added as a RemoteSettings observer in start2 and removed in stop through an ObserverEntry
     * wrapping this same instance, so the field must not be replaced while the server runs.
     */
    public final ConnectionListener connectionListener = new ConnectionListener();
    /**
     * Service ids under the one-per-remote-device policy. refreshOnePerRemoteDevicePolicy replaces
     * the whole set rather than changing it in place. Each TransportListener reads it when it
     * starts running and when it is refreshed.
     */
    public HashSet onePerRemoteDeviceServiceIds = new HashSet();
    /**
     * The services and callbacks in builder order. The same objects are the keys of
     * supportedChannels.
     */
    public final List<Service2> processors;
    /**
     * Volatile, so the accept loops and worker loops on pool threads see stop() set it without
     * taking the server lock.
     */
    public volatile boolean stopped;
    /**
     * Maps each Service2 to the list of channel ids it supports, filled once by the constructor. A
     * processor whose computation threw gets no entry.
     */
    public final HashMap supportedChannels;
    public final TaskExecutor threadPool;
    /**
     * Pool size passed to threadPool.init. It is the larger of the builder's threadCount and one
     * more than the total number of supported channels.
     */
    public final int maxThreads;
    /**
     * Maps a service id to a map from channel id to DirectTransports. getDirectTransport fills it
     * and reuses its entries, and stop clears it.
     */
    public final HashMap directTransports;
    /**
     * Null before start2 and after stop. registerServices, getDirectTransport and listener
     * restarts append to it, each while holding the server lock.
     */
    public ArrayList transportListeners;

    public static final class Builder extends ServerBase.BuilderBase<Builder> {
        public final List<Service2> processors;
        /**
         * The default of 20 acts as a floor: the constructor raises the pool size above it only
         * when the channel total plus one is larger.
         */
        public int threadCount = 20;
        public String name = "Unnamed";

        public Builder(ArrayList processors) {
            this.processors = processors;
        }
    }

    /**
     * Equality covers all four fields. A worker can therefore remove its own entry from
     * connectionInfos by building a fresh instance from the same transport fields.
     */
    public static final class ConnectionInfo {
        public final String connectionId;
        public final String serviceId;
        public final String uuid;
        public final String channel;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        /**
         * Returns true for the same reference, including two nulls, false when only one side is
         * null, and otherwise String.equals. For example, (null, null) gives true and (null, "a")
         * gives false.
         */
        public static boolean equalsNullSafe(String a, String b) {
            if (a == b) {
                return true;
            }
            if (a != null && b != null) {
                return a.equals(b);
            }
            return false;
        }

        @Override
        public final boolean equals(Object o) {
            if (!(o instanceof ConnectionInfo)) {
                return false;
            }
            ConnectionInfo other = (ConnectionInfo) o;
            if (equalsNullSafe(this.uuid, other.uuid) && equalsNullSafe(this.serviceId, other.serviceId) && equalsNullSafe(this.connectionId, other.connectionId) && equalsNullSafe(this.channel, other.channel)) {
                return true;
            }
            return false;
        }

        @Override
        public final String toString() {
            return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |", this.uuid, this.serviceId, this.connectionId, this.channel);
        }
    }

    /**
     * Thrown by addDirectConnectionInfo. The accept loop answers it with response code 507 rather
     * than the 500 used for other failures.
     */
    public static final class DirectConnectionException extends Exception {
        public DirectConnectionException(Exception exception) {
            super("Failed to get direct connection information", exception);
        }
    }

    /**
     * One pair of slots for each service id and channel. remoteTransport holds the transport used
     * when mutual TLS is required, and localTransport holds the one used when it is not.
     */
    public static final class DirectTransports {
        public TransportHolder localTransport;
        public TransportHolder remoteTransport;
    }

    /**
     * Lets getDirectTransport keep and reuse a created transport. A null transport is rejected
     * with IllegalArgumentException.
     */
    public static final class TransportHolder {
        public final ServerTransport transport;

        public TransportHolder(ExternalServerTransport transport, TransportListener transportListener) {
            if (transport != null) {
                this.transport = transport;
            } else {
                throw new IllegalArgumentException("Params cannot be null");
            }
        }
    }

    /**
     * Serves one listening transport for a service id and channel on a pool thread, accepting
     * connections and starting a WorkerProcess for each. It tracks its live workers so cancel can
     * close them. While the one-per-device policy is on, it also keeps a map from remote uuid to
     * that device's current worker.
     */
    public final class TransportListener extends TaskExecutor.ExecutorTask {
        /**
         * Non-null exactly while onePerDevice is true, as refreshOnePerDevicePolicy sets it. Every
         * read and write happens under deviceLock.
         */
        public HashMap connectionsByDevice = null;
        public final Object deviceLock = new Object();
        public final String channel;
        /**
         * A connection whose localDevice.uuid equals this id is exempt from the one-per-device
         * policy, both when registering and when removing workers.
         */
        public final String localId = ConnectionManager2.generateId();
        public boolean onePerDevice = false;
        public final String serviceId;
        /**
         * Copy-on-write, so cancel can iterate it while workers remove themselves from it in their
         * finally blocks.
         */
        public final CopyOnWriteArrayList workerProcesses = new CopyOnWriteArrayList();
        /**
         * enqueueWorker waits on this lock between submission attempts. A finishing worker
         * notifies it while the policy is on, which cuts the wait short.
         */
        public final Object workerLock = new Object();
        /**
         * Guards the transport handle. runWork sets the handle to null and notifies under this
         * lock, which ends the bounded wait in cancel.
         */
        public final Object transportLock = new Object();
        public ServerTransport transport;

        public TransportListener(ServerTransport transport, String serviceId, String channel) {
            // The task name joins the service id and channel, for example "svr_abc_memory" for
            // service "abc" on channel "memory".
            super("svr_" + serviceId + "_" + channel, null);
            this.transport = transport;
            this.serviceId = serviceId;
            this.channel = channel;
        }

        // Drops the worker from the per-device map if it is still the current one for its remote device.
        public static void onWorkerFinished(TransportListener listener, WorkerProcess worker) {
            // A device key is used only when the policy is on, the connection is a
            // CymeRenTransport and its uuid differs from localId. In every other case wlt stays
            // null and nothing is removed.
            String uuid;
            CymeRenTransport wlt;
            if (listener.onePerDevice) {
                Transport connection = worker.connection;
                if (connection instanceof CymeRenTransport) {
                    wlt = (CymeRenTransport) connection;
                    uuid = wlt.localDevice.uuid;
                    if (listener.localId.equals(uuid)) {
                        wlt = null;
                    }
                } else {
                    wlt = null;
                }
            } else {
                wlt = null;
            }
            if (wlt != null) {
                synchronized (listener.deviceLock) {
                    HashMap connectionsByDevice = listener.connectionsByDevice;
                    // The identity check keeps a newer worker for the same uuid from being
                    // dropped. interruptPreviousWorker has already stored that newer worker over
                    // this one before the older worker exits.
                    if (connectionsByDevice != null && worker == connectionsByDevice.get(wlt.localDevice.uuid)) {
                        listener.connectionsByDevice.remove(wlt.localDevice.uuid);
                    }
                }
            }
        }

        /**
         * Listens, then accepts connections until the server stops or failures pile up. It then
         * releases the transport and, for a RestartableServer that is still running, builds a
         * replacement listener.
         */
        @Override
        public final void runWork() {
            WhisperLog.debug("WPServer", "Running transport listener for: " + this.serviceId, null);
            // Runs before the first accept, so connectionsByDevice already matches the current
            // policy set when the first connection arrives.
            refreshOnePerDevicePolicy();
            try {
                // If listening fails, the method returns before the loop and its finally block, so
                // the restart block below is not reached.
                this.transport.listen();
            } catch (ProtoWriteException ex) {
                WhisperLog.error("WPServer", "Error occurred during listening.", ex);
                WhisperLog.debug("WPServer", "Exiting transport listener: " + this.serviceId, null);
                return;
            }
            // Counts only non-rejection failures that happen while the server runs, and a success
            // never resets it. With the check failCount > 10, ten failures keep the loop going and
            // the eleventh closes the connection and ends it.
            int failCount = 0;
            try {
                while (!WPServer.this.stopped) {
                    Transport tp = null;
                    try {
                        tp = this.transport.accept();
                        WorkTask wo = WPServer.this.getProcessorByServiceId(this.serviceId).getWorkTask();
                        // Runs before the worker writes response headers, so the direct connection
                        // info is in place by then. Any failure here arrives as
                        // DirectConnectionException and sets code 507.
                        WPServer.addDirectConnectionInfo(WPServer.this, tp, this.serviceId);
                        if (wo != null) {
                            WorkerProcess worker2 = new WorkerProcess(this.serviceId, tp, wo);
                            // When the policy has just displaced an older worker for the same
                            // device, submission goes through enqueueWorker, which retries while
                            // the cancelled worker frees its thread. Otherwise there is a single
                            // submit, and a rejection leads to the 503 branch.
                            if (interruptPreviousWorker(worker2)) {
                                enqueueWorker(worker2);
                            } else {
                                WPServer.this.threadPool.submit(worker2);
                            }
                            this.workerProcesses.add(worker2);
                        }
                    } catch (RejectedExecutionException rejected) {
                        // A full pool answers 503, logs the live connections and closes the
                        // accepted transport. This branch does not add to failCount, so rejections
                        // alone never end the listener.
                        WhisperLog.error("WPServer", "Failed to execute connection, too many connections active. sid=" + this.serviceId + " Error Message :" + rejected.getMessage(), null);
                        if (tp instanceof CymeRenTransport) {
                            ((CymeRenTransport) tp).responseCode = 503;
                        }
                        WPServer.this.logConnectionInfos("doRun(): RejectedExecutionException");
                        if (tp != null) {
                            tp.close();
                        }
                    } catch (Exception ex) {
                        if (tp instanceof CymeRenTransport) {
                            if (ex instanceof DirectConnectionException) {
                                ((CymeRenTransport) tp).responseCode = 507;
                            } else {
                                ((CymeRenTransport) tp).responseCode = 500;
                            }
                        }
                        // Failures that happen after stop are not counted, because stop itself
                        // closes the transports and the loop condition ends the loop anyway.
                        if (!WPServer.this.stopped) {
                            failCount++;
                            WhisperLog.warn("WPServer", "Transport error occurred during acceptance of message. #Failure :" + failCount, ex);
                        }
                        if (failCount > 10) {
                            WhisperLog.warn("WPServer", "Failure :" + failCount + " exceeded max retries at :" + 10 + ". Stopping server.", null);
                            if (tp != null) {
                                tp.close();
                            }
                            break;
                        }
                        if (tp != null) {
                            tp.close();
                        }
                    }
                }
            } finally {
                // Releases the listening transport whichever way the loop ended. Setting the
                // handle to null and calling notifyAll under transportLock wakes a cancel call
                // waiting for this exit.
                this.transport.close();
                synchronized (this.transportLock) {
                    this.transport = null;
                    this.transportLock.notifyAll();
                }
            }
            WhisperLog.debug("WPServer", "Exiting transport listener: " + this.serviceId, null);
            WPServer wPServer = WPServer.this;
            // Takes the server lock, so the restart cannot overlap stop or start2 while they work
            // on transportListeners. For a running RestartableServer it drops this listener and
            // starts a fresh one on the same channel for each processor whose description sid
            // matches.
            synchronized (wPServer) {
                WhisperLog.debug("WPServer", "ServerTransport Exited :" + this.serviceId + ". Server stopped? :" + wPServer.stopped + ". Restart On Exit? :" + (wPServer instanceof RestartableServer), null);
                if (!wPServer.stopped && wPServer instanceof RestartableServer) {
                    ArrayList listeners = wPServer.transportListeners;
                    if (listeners != null) {
                        listeners.remove(this);
                        for (Service2 p : wPServer.processors) {
                            Description sd = p.getDescription();
                            if (sd != null && !StringUtil.isEmpty(sd.sid) && sd.sid.equals(this.serviceId)) {
                                TransportListener transportListener = wPServer.createTransport(p, this.channel, sd);
                                if (transportListener == null) {
                                    continue;
                                }
                                wPServer.transportListeners.add(transportListener);
                                WhisperLog.debug("WPServer", "Attempting a restart of the service since restartOnFailure is set :" + this.serviceId, null);
                                wPServer.threadPool.submit(transportListener);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void cancel() {
            // Interrupts the transport, then waits up to 6666 ms for runWork's finally block to
            // clear the handle. wait releases transportLock so that block can enter it. After the
            // wait, or at once if no transport is left, it closes the connection of each tracked
            // worker.
            synchronized (this.transportLock) {
                ServerTransport transportCopy = this.transport;
                if (transportCopy != null) {
                    transportCopy.interrupt();
                    try {
                        this.transportLock.wait(6666L);
                    } catch (InterruptedException e) {
                        WhisperLog.error("WPServer", "Exception when waiting for server transport to interrupt", e);
                    }
                }
                Iterator it = this.workerProcesses.iterator();
                while (it.hasNext()) {
                    WorkerProcess processor = (WorkerProcess) it.next();
                    WhisperLog.debug("WPServer", processor + " is interrupted", null);
                    processor.cancel();
                }
            }
        }

        // Registers the worker for its remote device and interrupts the previous worker of that device, if any.
        public final boolean interruptPreviousWorker(WorkerProcess worker) {
            // Uses the same eligibility test as onWorkerFinished: the policy is on, the connection
            // is a CymeRenTransport, and its uuid differs from localId.
            String uuid;
            CymeRenTransport wlt;
            if (this.onePerDevice) {
                Transport connection = worker.connection;
                if (connection instanceof CymeRenTransport) {
                    wlt = (CymeRenTransport) connection;
                    uuid = wlt.localDevice.uuid;
                    if (this.localId.equals(uuid)) {
                        wlt = null;
                    }
                } else {
                    wlt = null;
                }
            } else {
                wlt = null;
            }
            if (wlt != null) {
                WorkerProcess oldWorker;
                synchronized (this.deviceLock) {
                    HashMap connectionsByDevice = this.connectionsByDevice;
                    if (connectionsByDevice != null) {
                        // put both makes the new worker the device's current worker and returns
                        // the previous one. The old worker is cancelled only after this swap, so
                        // its finally block cannot remove the new entry.
                        oldWorker = (WorkerProcess) connectionsByDevice.put(wlt.localDevice.uuid, worker);
                    } else {
                        oldWorker = null;
                    }
                }
                if (oldWorker != null) {
                    // Only workers with a CymeRenTransport connection are ever put in the map,
                    // so this cast holds.
                    CymeRenTransport oldConn = (CymeRenTransport) oldWorker.connection;
                    WhisperLog.flushTimer("ONE_PER_REMOTE_DEVICE_" + this.serviceId, WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
                    WhisperLog.debug("WPServer", String.format("CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ", oldConn.localDevice.uuid, this.serviceId, oldConn.connectionId, oldConn.channel), null);
                    // Closes the old worker's connection under its connectionLock. Returning true
                    // sends the caller to enqueueWorker, because the pool slot may take a moment
                    // to free up.
                    oldWorker.cancel();
                    return true;
                }
            }
            return false;
        }

        /**
         * Makes up to 5 submissions and waits up to 500 ms on workerLock between them. An
         * interrupt is swallowed and counts as a retry. After the 5th rejection it drops the
         * worker's device entry and throws RejectedExecutionException, so the caller closes it.
         */
        public final void enqueueWorker(WorkerProcess worker) {
            int retries = 0;
            while (retries < 5) {
                try {
                    WPServer.this.threadPool.submit(worker);
                    return;
                } catch (RejectedExecutionException e) {
                    synchronized (this.workerLock) {
                        try {
                            // The 500 ms wait normally ends early when a worker finishing under
                            // the policy calls notifyAll in its runWork.
                            this.workerLock.wait(500L);
                        } catch (InterruptedException e2) {
                        }
                        retries++;
                    }
                }
            }
            // Runs onWorkerFinished here, so a worker that was never submitted does not stay
            // registered as its device's current connection.
            TransportListener.onWorkerFinished(this, worker);
            throw new RejectedExecutionException("Thread pool still full after retries. sid=" + this.serviceId);
        }

        /**
         * Acts only when the policy flag for this service id changes. Turning it on starts with an
         * empty map, and turning it off drops the map with its mappings. onePerDevice itself is
         * written outside deviceLock.
         */
        public final void refreshOnePerDevicePolicy() {
            boolean enable = WPServer.this.onePerRemoteDeviceServiceIds.contains(this.serviceId);
            if (enable != this.onePerDevice) {
                WhisperLog.info("WPServer", "STR.setConnectionPolicyOnePerRemoteDevice() enabled=" + enable + " service Id: " + this.serviceId, null);
                this.onePerDevice = enable;
                synchronized (this.deviceLock) {
                    if (enable) {
                        this.connectionsByDevice = new HashMap();
                    } else {
                        this.connectionsByDevice = null;
                    }
                }
            }
        }

        /**
         * Serves one accepted connection on a pool thread by looping the WorkTask over a protocol
         * built on that connection. cancel closes the connection from another thread.
         */
        public final class WorkerProcess extends TaskExecutor.ExecutorTask {
            public final Transport connection;
            public final WorkTask processor;
            /**
             * Serializes the header write in runWork with the close in cancel, so the connection
             * is not closed halfway through writing the headers.
             */
            public final Object connectionLock = new Object();

            public WorkerProcess(String id, Transport connection, WorkTask processor) {
                super(id, null);
                this.connection = connection;
                this.processor = processor;
            }

            @Override
            public final void runWork() {
                Transport connection = this.connection;
                if (connection instanceof CymeRenTransport) {
                    CymeRenTransport wlt = (CymeRenTransport) connection;
                    // Only CymeRenTransport connections are recorded. removeConnectionInfo removes
                    // the matching entry in the finally block through ConnectionInfo.equals.
                    WPServer.this.connectionInfos.add(new ConnectionInfo(wlt.localDevice.uuid, wlt.serviceInfo.sid, wlt.connectionId, wlt.channel));
                    WhisperLog.debug("WPServer", describe(true) + " count=" + WPServer.this.connectionInfos.size(), null);
                }
                // The headers are written once before processing, and only while the connection is
                // still open. A write failure is logged and processing continues.
                synchronized (this.connectionLock) {
                    if (this.connection instanceof CymeRenTransport) {
                        try {
                            if (this.connection.isOpen()) {
                                ((CymeRenTransport) this.connection).writeResponseHeaders();
                            }
                        } catch (ProtoWriteException exception) {
                            WhisperLog.error("WPServer", "Fail to flush the headers back", exception);
                        }
                    }
                }
                Transport transport = null;
                Transport rt = null;
                try {
                    // Both thread registrations happen before the protocol is built, so processor
                    // code running on this thread can look up its connection.
                    WPServer.currentConnection.set(this.connection);
                    synchronized (WPServer.connectionsByThread) {
                        WPServer.connectionsByThread.put(Thread.currentThread(), this.connection);
                    }
                    transport = this.connection;
                    rt = this.connection;
                    ProtoWriter protocol = WPServer.this.protocolFactory.create(transport);
                    Transport current = this.connection;
                    if (current instanceof CymeRenTransport) {
                        CymeRenTransport wlt = (CymeRenTransport) current;
                        if (wlt.protocol == null) {
                            String protocolName = wlt.protocolName;
                            // A null protocolName or "bp" gives a WireProtocol, and any other name
                            // goes through ConnectionManager2.createProtocol. The result is cached
                            // on the transport, so it is built once per connection.
                            wlt.protocol = protocolName != null && !"bp".equals(protocolName) ? ConnectionManager2.createProtocol(wlt.protocolName, wlt)
                                    : new WireProtocol(wlt);
                        }
                        // For a CymeRenTransport, this handler replaces the protocol built by
                        // protocolFactory.
                        protocol = wlt.protocol;
                    }
                    // The same protocol object serves as both input and output. The loop ends when
                    // process returns false or the server stops.
                    do {
                    } while (!WPServer.this.stopped && this.processor.process(protocol, protocol));
                } catch (ProtoWriteException t) {
                    // Exception types 4 and 5 end the worker without a log line, and any other
                    // type logs a warning.
                    int code = t.type;
                    if (code != 5 && code != 4) {
                        WhisperLog.warn("WPServer", "Client " + this.connection + " has died, closing silently.", t);
                    }
                } catch (ConfigurationException e) {
                    WhisperLog.error("WPServer", "Thrift error occurred during processing of message.", e);
                } catch (Exception t2) {
                    WhisperLog.error("WPServer", "Error occurred during processing of message.", t2);
                } finally {
                    // Cleanup order: drop the device entry, stop being tracked for cancel, remove
                    // the connection info, clear both thread registrations, and finally close the
                    // connection.
                    TransportListener.onWorkerFinished(TransportListener.this, this);
                    TransportListener.this.workerProcesses.remove(this);
                    removeConnectionInfo();
                    synchronized (WPServer.connectionsByThread) {
                        WPServer.connectionsByThread.remove(Thread.currentThread());
                    }
                    WPServer.currentConnection.remove();
                    if (transport != null) {
                        transport.close();
                    }
                    if (rt != null && rt != transport) {
                        rt.close();
                    }
                }
                // While the policy is on, this wakes any enqueueWorker call waiting for a pool
                // slot to free up.
                if (TransportListener.this.onePerDevice) {
                    synchronized (TransportListener.this.workerLock) {
                        TransportListener.this.workerLock.notifyAll();
                    }
                }
            }

            /**
             * The flag picks "Starting" or "Closing" for the log line. Non-CymeRenTransport
             * connections get only the bare prefix.
             */
            public final String describe(boolean starting) {
                Transport connection = this.connection;
                if (connection instanceof CymeRenTransport) {
                    CymeRenTransport wlt = (CymeRenTransport) connection;
                    return String.format("WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                            starting ? "Starting" : "Closing", wlt.localDevice.uuid, wlt.serviceInfo.sid, wlt.connectionId, wlt.channel);
                }
                return "WorkerProcess:";
            }

            public final void removeConnectionInfo() {
                Transport connection = this.connection;
                if (connection instanceof CymeRenTransport) {
                    CymeRenTransport wlt = (CymeRenTransport) connection;
                    WPServer.this.connectionInfos.remove(new ConnectionInfo(wlt.localDevice.uuid, wlt.serviceInfo.sid, wlt.connectionId, wlt.channel));
                    WhisperLog.debug("WPServer", describe(false) + " count=" + WPServer.this.connectionInfos.size(), null);
                }
            }

            /**
             * Close failures are logged instead of thrown, so TransportListener.cancel goes on to
             * the remaining workers.
             */
            @Override
            public final void cancel() {
                synchronized (this.connectionLock) {
                    try {
                        this.connection.close();
                    } catch (Exception ex) {
                        WhisperLog.warn("WPServer", "Failed to interrupt connection.", ex);
                    }
                }
            }
        }
    }

    /**
     * Computes each processor's supported channels and the pool size, and registers the server as
     * a lifecycle listener. It does not start listening.
     */
    public WPServer(Builder builder) {
        super(builder);
        this.directTransports = new HashMap();
        this.processors = builder.processors;
        this.supportedChannels = new HashMap();
        this.threadPool = new TaskExecutor("WPServer_" + builder.name);
        int threads = builder.threadCount;
        int maxThreads = 0;

        // Only channel factories reporting isActive are considered. With no registered factories
        // at all, channels becomes an empty array.
        Collection<ChannelFactory> channelCollection = PlatformManager.getInstance().channelFactories.values();
        ArrayList activeChannels = new ArrayList(channelCollection.size());
        if (channelCollection.size() > 0) {
            for (ChannelFactory channel : channelCollection) {
                if (channel.isActive()) {
                    activeChannels.add(channel);
                }
            }
        } else {
            activeChannels = null;
        }
        ChannelFactory[] channels;
        if (activeChannels == null) {
            channels = new ChannelFactory[0];
        } else {
            channels = new ChannelFactory[activeChannels.size()];
            activeChannels.toArray(channels);
        }

        // Null processors are skipped with a warning. Each other processor adds its channel count
        // to maxThreads, which here holds a running total rather than the field.
        for (Service2 service2 : this.processors) {
            if (service2 == null) {
                WhisperLog.warn("WPServer", "service/callback is null", null);
            } else {
                try {
                    ArrayList supported = getSupportedChannels(service2, channels);
                    WhisperLog.debug("WPServer", "Looking at processor :" + service2 + ": supported channels :" + supported, null);
                    int channelCount = supported.size();
                    maxThreads += channelCount;
                    this.supportedChannels.put(service2, supported);
                } catch (Exception ex) {
                    WhisperLog.error("WPServer", "Failed to Register Processor", ex);
                }
            }
        }
        WhisperLog.debug("WPServer", "Total supported channels :" + maxThreads, null);
        // For example, threadCount 20 with 3 supported channels gives max(20, 4) = 20, while 25
        // channels give 26.
        this.maxThreads = (threads > (maxThreads + 1)) ? threads : (maxThreads + 1);
        if (this.maxThreads <= 0) {
            throw new IllegalArgumentException("Cannot initialize thread pool. Threads calculated :" + this.maxThreads + ". Min threads required :" + (maxThreads + 1) + ". Max threads required :" + threads);
        }

        // Registration happens only when a subclass implements PlatformListeners.Listener.
        PlatformListeners registry = PlatformManager.getInstance().lifecycle;
        if (this instanceof PlatformListeners.Listener)
            registry.add((PlatformListeners.Listener) this);
    }

    // Adds the connection info of the direct application transport to the response headers.
    public static void addDirectConnectionInfo(WPServer wpServer, Transport tp, String sid) throws DirectConnectionException {
        // Acts only on CymeRenTransport connections flagged as direct application connections; any
        // other transport is left untouched.
        if (tp instanceof CymeRenTransport) {
            CymeRenTransport wlt = (CymeRenTransport) tp;
            if (wlt.directAppConn) {
                String channel = wlt.channel;
                Description sd = ConnectionManager2.findDescription(new DescriptionFilter(ConnectionManager2.getLocalDevice(), sid));
                boolean mutualTLSAuthenticationRequired;
                // Whether mutual TLS is required comes from the local description's security value
                // and SecurityLevel.EXTERNAL_ENCRYPTION. With no matching description, it is
                // false.
                if (sd != null) {
                    mutualTLSAuthenticationRequired = p.hasFlag(sd.security, SecurityLevel.EXTERNAL_ENCRYPTION);
                } else {
                    mutualTLSAuthenticationRequired = false;
                }
                String connInfo;
                try {
                    // Any failure, whether creating the transport or building the info, becomes a
                    // DirectConnectionException, which the accept loop answers with 507.
                    ServerTransport directTransport = wpServer.getDirectTransport(sid, channel, mutualTLSAuthenticationRequired);
                    connInfo = PlatformManager.getInstance().getChannel(channel).buildConnectionInfo(((ExternalServerTransport) directTransport).delegate, mutualTLSAuthenticationRequired);
                } catch (Exception ex) {
                    throw new DirectConnectionException(ex);
                }
                WhisperLog.info("WPServer", "Direct connection info: " + connInfo, null);
                // The header map is created on first use with capacity 1, because only this one
                // entry is added here.
                if (wlt.responseHeaders == null) {
                    wlt.responseHeaders = new HashMap(1);
                }
                wlt.responseHeaders.put("x-amzn-app-conn-info", connInfo);
            }
        }
    }

    /**
     * Policy 2 excludes a channel and policy 1 includes it. For any other value, a channel is
     * included outright only when no "memory" channel factory can be created; otherwise only the
     * "memory" channel passes. For example, with policy 0 and a memory factory available, only
     * "memory" is added.
     */
    public static ArrayList getSupportedChannels(Service2 service, ChannelFactory[] channels) {
        boolean supported;
        ArrayList<String> supportedChannels = new ArrayList<>();
        for (ChannelFactory channel : channels) {
            int policy = service.supportsChannel(channel);
            if (policy == 2) {
                supported = false;
            } else {
                supported = true;
                if (policy != 1) {
                    if (PlatformManager.getInstance().createChannelFactory(null, "memory") != null) {
                        supported = channel.getId().equals("memory");
                    }
                }
            }
            if (supported) {
                WhisperLog.debug("WPServer", "Adding " + channel.getId() + " for " + service.toString(), null);
                supportedChannels.add(channel.getId());
            }
        }
        return supportedChannels;
    }

    /**
     * Returns a listener for an ordinary transport. For a CacheTransport it records the sid,
     * publishes the processor's cache handle in ObjectCacheTransport.clients and returns null. A
     * ProtoWriteException is logged and also gives null, so callers must skip nulls.
     */
    public final TransportListener createTransport(Service2 userWorker, String channel, Description description) {
        try {
            ServerTransport tt = TransportFactory.create(description, PlatformManager.getInstance().createChannelFactory(null, channel), userWorker.getTransportFlags());
            if (!(tt instanceof CacheTransport)) {
                WhisperLog.debug("WPServer", "server transport, sid=" + description.sid, null);
                return new TransportListener(tt, description.sid, channel);
            }
            WhisperLog.debug("WPServer", "cache transport, sid=" + description.sid, null);
            if (this.cacheSessionIds == null) {
                this.cacheSessionIds = new ArrayList();
            }
            this.cacheSessionIds.add(description.sid);
            Object cacheHandle = userWorker.createCacheHandle();
            ObjectCacheTransport.clients.put(description.sid, cacheHandle);
        } catch (ProtoWriteException ex) {
            String serviceName = channel + " for service: ";
            if (userWorker.getDescription() == null) {
                serviceName = serviceName + userWorker.toString();
            } else {
                serviceName = serviceName + userWorker.getDescription().sid;
            }
            WhisperLog.error("WPServer", "Failed to load a transport: " + serviceName, null);
        }
        return null;
    }

    /**
     * Needs transportListeners to be non-null, as start2 sets it. Listeners are only added here;
     * start2 submits them later.
     */
    public final void registerTransports(Service2 service2, List<String> channels, Description description) {
        for (String channel : channels) {
            TransportListener tl = createTransport(service2, channel, description);
            if (tl != null) {
                this.transportListeners.add(tl);
            }
        }
    }

    /**
     * Registers every processor in order, each with its transports. A failure rolls back the
     * processors already registered and throws ConfigurationException.
     */
    public final void registerServices() throws ConfigurationException {
        ConnectionManager<ServiceKey, ServiceHandle> crm = createRegistry();
        ServiceKey registry = getRegistry(crm);
        ArrayList<Service2> registered = new ArrayList<>();
        for (Service2 service2 : this.processors) {
            if (service2 == null) {
                WhisperLog.warn("WPServer", "service/callback is null", null);
            } else {
                try {
                    List<String> channels = (List) this.supportedChannels.get(service2);
                    Description description = null;
                    // A managed service gets its transports before registration, because the
                    // registrar may be one of these services and only becomes reachable once they
                    // exist.
                    if (service2 instanceof ManagedService) {
                        description = service2.getDescription();
                        WhisperLog.debug("WPServer", "Registering service=" + description.sid + " " + this + " " + registry, null);
                        registerTransports(service2, channels, description);
                        ((ManagedService) service2).setChannels(channels);
                        // The registrar itself is reachable only once its own transports exist.
                        if (registry == null) {
                            registry = getRegistry(crm);
                        }
                        if (!isListed(registry, description)) {
                            registry.registerService(description, channels);
                        }
                    } else {
                        // A callback registers first, on its first supported channel, because its
                        // transports are built from the description in the extension that the
                        // registrar returns.
                        registerCallback((CallbackService) service2, registry, channels.get(0));
                        WhisperLog.debug("WPServer", "Registered callback=" + ((CallbackService) service2).getExtension().callbackService.sid + " " + this + " " + registry, null);
                        registerTransports(service2, channels, ((CallbackService) service2).getExtension().callbackService);
                    }
                    registered.add(service2);
                } catch (Exception ex) {
                    // Rollback covers only the processors that finished registering. The failing
                    // processor's listeners stay in transportListeners.
                    boolean isService = service2 instanceof ManagedService;
                    WhisperLog.error("WPServer", "Failed to register ".concat(isService ? "service" : "callback"), ex);
                    Iterator<Service2> it = registered.iterator();
                    while (it.hasNext()) {
                        Service2 sb = it.next();
                        if (sb instanceof ManagedService) {
                            deregisterService((ManagedService) sb, registry);
                        } else {
                            deregisterCallback((CallbackService) sb, registry);
                        }
                    }
                    throw new ConfigurationException("Failed to register processor", ex);
                }
            }
        }
        releaseRegistry(crm);
    }

    /**
     * Every processor that is not a ManagedService is cast to CallbackService. If the registrar is
     * unreachable, registry is null and the helpers only log.
     */
    public final void deregisterServices() {
        WhisperLog.debug("WPServer", "Deregistering " + this, null);
        ConnectionManager<ServiceKey, ServiceHandle> crm = createRegistry();
        ServiceKey registry = getRegistry(crm);
        for (Service2 service2 : this.processors) {
            if (service2 instanceof ManagedService) {
                deregisterService((ManagedService) service2, registry);
            } else {
                deregisterCallback((CallbackService) service2, registry);
            }
        }
        releaseRegistry(crm);
    }

    /**
     * Whether the registrar already lists the service for this device (its own system services):
     * those are not registered again.
     */
    public static boolean isListed(ServiceKey registry, Description description) throws ConfigurationException {
        for (Description known : registry.getServicesByDevice(ConnectionManager2.getLocalDevice())) {
            if (known != null && description.sid.equals(known.sid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the cached client under the manager's lock and connects only when there is none. A
     * ConfigurationException is logged and null is returned, which callers must allow for.
     */
    public ServiceKey getRegistry(ConnectionManager<ServiceKey, ServiceHandle> crm) {
        Object client;
        synchronized (crm) {
            client = crm.client;
        }
        if (client == null) {
            try {
                client = crm.connect();
            } catch (ConfigurationException e) {
                WhisperLog.warn("WPServer", "Registrar not reachable yet: " + e.getMessage(), null);
            }
        }
        return (ServiceKey) client;
    }

    public void releaseRegistry(ConnectionManager<ServiceKey, ServiceHandle> crm) {
        crm.close();
    }

    public ConnectionManager<ServiceKey, ServiceHandle> createRegistry() {
        return ConnectionManager2.createConnectionManager();
    }

    /**
     * prepareExtension runs before registration. The returned extension is stored so that
     * getProcessorByServiceId can match the callback's sid.
     */
    public static void registerCallback(CallbackService cb, ServiceKey registry, String channel) {
        Description description = cb.getDescription();
        cb.prepareExtension();
        cb.setExtension(registry.registerCallback(PlatformManager.getInstance().getAppPackage() + (StringUtil.isEmpty(null) ? "" : "_null"), channel, description.accessLevel, description.version, description.security));
    }

    /**
     * A callback with no extension, or none with a callbackService, has nothing to deregister.
     */
    public final void deregisterCallback(CallbackService service, ServiceKey registry) {
        Extension extension = service.getExtension();
        if (extension != null && extension.callbackService != null) {
            WhisperLog.debug("WPServer", "Deregistering callback=" + extension.callbackService.sid + " " + this + " " + registry, null);
            if (registry != null) {
                registry.deregisterCallback(extension);
            }
        }
    }

    public final void deregisterService(ManagedService service, ServiceKey registry) {
        Description sd = service.getDescription();
        if (sd != null) {
            WhisperLog.debug("WPServer", "Deregistering service=" + sd.sid + " " + this + " " + registry, null);
            if (registry != null) {
                registry.deregisterService(sd);
            }
        }
    }

    // Returns the cached external server transport for the service and channel, creating and starting one if needed.
    public final ServerTransport getDirectTransport(String sid, String channel, boolean mutualTLSAuthenticationRequired) throws ProtoWriteException {
        // Fast path: reuse the slot that the mutual-TLS flag selects for this sid and channel. Any
        // missing map level counts as not cached.
        HashMap directTransports = this.directTransports;
        Map transportsByChannel = (Map) directTransports.get(sid);
        DirectTransports transports;
        ServerTransport existing;
        if (transportsByChannel != null && (transports = (DirectTransports) transportsByChannel.get(channel)) != null) {
            TransportHolder holder = mutualTLSAuthenticationRequired ? transports.remoteTransport : transports.localTransport;
            existing = holder != null ? holder.transport : null;
        } else {
            existing = null;
        }
        if (existing != null) {
            return existing;
        }
        WhisperLog.debug("WPServer", "Creating external server transport for direct application connection", null);
        // A missing channel factory, a missing delegate, or a missing SecureTransportProvider in
        // the mutual-TLS case each fail with ProtoWriteException before any map is changed.
        ExternalChannel factory = PlatformManager.getInstance().getChannel(channel);
        if (factory == null) {
            throw new ProtoWriteException("Failed to get external communication factory for channel: " + channel);
        }
        ServerTransport delegate;
        // The delegate is fetched from the flag's variant in both cases, and its absence fails the
        // call even on the mutual-TLS path.
        if (mutualTLSAuthenticationRequired) {
            delegate = factory.getSecureServerTransport();
        } else {
            delegate = factory.getServerTransport();
        }
        if (delegate == null) {
            throw new ProtoWriteException("Failed to get delegate external server transport for channel: " + channel);
        }
        ExternalServerTransport serverTransport;
        // With mutual TLS, the served transport comes from SecureTransportProvider. Otherwise the
        // delegate is wrapped in a new ExternalServerTransport.
        if (mutualTLSAuthenticationRequired) {
            if (!PlatformManager.getInstance().hasService(SecureTransportProvider.class)) {
                throw new ProtoWriteException("Failed to get the external server transport");
            }
            serverTransport = PlatformManager.getInstance().getService(SecureTransportProvider.class).getServerTransport();
        } else {
            serverTransport = new ExternalServerTransport(delegate, channel, false);
        }
        // Unlike registerTransports, this listener starts at once. It needs a started server,
        // because transportListeners is null before start2 and after stop.
        // The maps and the listener list are changed under the server lock, as start2 and stop do;
        // the platform calls above stay outside it.
        synchronized (this) {
            TransportListener listener = new TransportListener(serverTransport, sid, channel);
            // The map is read again under the lock, because another thread may have created it
            // since the check above.
            Map channelMap = (Map) directTransports.get(sid);
            if (channelMap == null) {
                channelMap = new HashMap();
                directTransports.put(sid, channelMap);
            }
            DirectTransports channelTransports = (DirectTransports) channelMap.get(channel);
            if (channelTransports == null) {
                WhisperLog.debug("WPServer", "Map for channel :" + channel + " not already present", null);
                channelTransports = new DirectTransports();
                channelMap.put(channel, channelTransports);
            }
            if (this.transportListeners == null) {
                throw new ProtoWriteException("Server not started; no direct transport for " + sid);
            }
            TransportHolder holder = new TransportHolder(serverTransport, listener);
            if (mutualTLSAuthenticationRequired) {
                channelTransports.remoteTransport = holder;
            } else {
                channelTransports.localTransport = holder;
            }
            // The new listener is appended, and the list's last element, which is this listener,
            // is submitted at once.
            this.transportListeners.add(listener);
            ArrayList listeners = this.transportListeners;
            this.threadPool.submit((TaskExecutor.ExecutorTask) listeners.get(listeners.size() - 1));
            return serverTransport;
        }
    }

    /**
     * Synchronized and idempotent while running. A second call returns without doing anything
     * until awaitTermination clears running.
     */
    public final synchronized void start2() throws ConfigurationException {
        if (this.running) {
            return;
        }
        int i = 0;
        // running is set before registration so that stopSafely, through stop, actually tears down
        // a failed start.
        this.stopped = false;
        this.running = true;
        this.transportListeners = new ArrayList();
        // The pool must exist before any listener or worker is submitted.
        this.threadPool.init(this.maxThreads, true);
        List<Service2> processors = this.processors;
        if (processors != null) {
            for (Service2 process : processors) {
                process.initialize();
            }
        }
        // On any registration failure the partly started server is stopped before the exception is
        // rethrown.
        try {
            registerServices();
        } catch (RuntimeException e2) {
            stopSafely();
            throw e2;
        } catch (ConfigurationException e3) {
            stopSafely();
            throw e3;
        }
        // The policy is loaded after registration, so refreshing it reaches listeners already in
        // the list before they are submitted.
        RemoteSettings.getInstance().addObserver(this.connectionListener);
        refreshOnePerRemoteDevicePolicy();
        // Submits the listeners in list order. A rejection logs a counter under the listener's
        // sid, or under the app package when the sid is empty, and fails the start.
        while (true) {
            try {
                if (i >= this.transportListeners.size()) {
                    break;
                }
                this.threadPool.submit((TaskExecutor.ExecutorTask) this.transportListeners.get(i));
                i++;
            } catch (RejectedExecutionException e) {
                String serviceId = ((TransportListener) this.transportListeners.get(i)).serviceId;
                if (StringUtil.isEmpty(serviceId)) {
                    PlatformManager platformManager;
                    synchronized (PlatformManager.class) {
                        platformManager = PlatformManager.getInstance();
                    }
                    serviceId = platformManager.getAppPackage();
                }
                WhisperLog.flushTimer("SERVER_START_FAILURE_" + serviceId, WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
                WhisperLog.error("WPServer", "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage(), null);
                logConnectionInfos("start(): RejectedExecutionException");
                throw new RuntimeException("Failed to start listener as the thread pool is full.");
            }
        }
        // afterStart is called on each processor only after every listener has been submitted.
        for (Service2 processor : this.processors) {
            processor.afterStart();
        }
    }

    /**
     * Runs arbitrary tasks on the server's own pool, so they compete with listeners and workers
     * for its threads. A rejection is logged and rethrown.
     */
    @Override
    public final void execute(Runnable runnable) {
        try {
            this.threadPool.executeNamed("execute", runnable);
        } catch (RejectedExecutionException e) {
            WhisperLog.error("WPServer", "Thread pool full.", e);
            throw e;
        }
    }

    /**
     * Shuts the pool down with the given timeouts, then clears running and notifies waiters on the
     * server monitor. Each processor then gets onServerStopped, and its exceptions are logged, not
     * thrown.
     */
    public final void awaitTermination(long timeoutMs, long poolTimeMs) {
        this.threadPool.shutdown(timeoutMs, poolTimeMs);
        synchronized (this) {
            this.running = false;
            notifyAll();
        }
        WhisperLog.debug("WPServer", "WPServer stopped, notifying listeners. " + this, null);
        for (Service2 p : this.processors) {
            try {
                p.onServerStopped();
            } catch (Exception ex) {
                WhisperLog.warn("WPServer", "Processor exception when handling server stop notification. " + this, ex);
            }
        }
    }

    /**
     * Holds the list's lock for the whole pass, as a synchronized list needs for iteration, and
     * writes one combined log entry.
     */
    public final void logConnectionInfos(String message) {
        synchronized (this.connectionInfos) {
            StringBuilder sb = new StringBuilder("ConnectionInfos: " + message);
            for (ConnectionInfo info : this.connectionInfos) {
                sb.append("\n");
                sb.append(info.toString());
            }
            WhisperLog.info("WPServer", sb.toString(), null);
        }
    }

    /**
     * Does nothing unless running and not yet stopped. running stays true until awaitTermination,
     * so a second stop returns early while shutdown is still in progress.
     */
    public final synchronized void stop() {
        if (this.running) {
            if (this.stopped) {
                return;
            }
            RemoteSettings rs = RemoteSettings.getInstance();
            RemoteSettings.ObserverEntry entry = new RemoteSettings.ObserverEntry(this.connectionListener);
            synchronized (rs.observers) {
                rs.observers.remove(entry);
            }
            WhisperLog.debug("WPServer", "stopping WPServer " + this, null);
            deregisterServices();
            if (this.cacheSessionIds != null) {
                Iterator it = this.cacheSessionIds.iterator();
                while (it.hasNext()) {
                    ObjectCacheTransport.clients.remove((String) it.next());
                }
                this.cacheSessionIds.clear();
            }
            // stopped is set before the listeners are cancelled, so their accept loops stop
            // counting failures and exit instead of retrying.
            this.stopped = true;
            ArrayList arrayList = this.transportListeners;
            if (arrayList != null) {
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    TransportListener tl = (TransportListener) it2.next();
                    try {
                        tl.cancel();
                    } catch (Exception ex2) {
                        WhisperLog.warn("WPServer", "Problem interrupting server transport. " + this, ex2);
                    }
                }
                this.transportListeners = null;
            }
            // Direct transports are forgotten without being closed here; cancelling their
            // listeners above closed them.
            this.directTransports.clear();
            ThreadUtils.runOnWorkerThread("WPServer_Stop", new StopRunnable(this, 10000L, 20000L));
        }
    }

    /**
     * Parses a fixed JSON string of the form {"serviceIds": [...]}. Any other top-level name
     * throws. On a parse error, the initial one-element set is kept.
     */
    public final void refreshOnePerRemoteDevicePolicy() {
        RemoteSettings rs = RemoteSettings.getInstance();
        HashSet serviceIds = new HashSet();
        serviceIds.add("amzn.aiv.messaging");
        HashSet parsedIds = new HashSet();
        if (StringUtil.isEmpty("{\"serviceIds\": [\"amzn.aiv.messaging\"]}")) {
            serviceIds = parsedIds;
        } else {
            JsonReader reader = null;
            try {
                reader = new JsonReader(new StringReader("{\"serviceIds\": [\"amzn.aiv.messaging\"]}"));
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (!name.equals("serviceIds")) {
                        throw new IllegalArgumentException("Unknown JSON name=" + name);
                    }
                    reader.beginArray();
                    while (reader.hasNext()) {
                        parsedIds.add(reader.nextString());
                    }
                    reader.endArray();
                }
                serviceIds = parsedIds;
            } catch (Exception ex) {
                WhisperLog.error("RemoteSettingsMonitorImpl", rs.logPrefix + "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value={\"serviceIds\": [\"amzn.aiv.messaging\"]}", ex);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        WhisperLog.info("WPServer", "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + this.onePerRemoteDeviceServiceIds + " new services=" + serviceIds, null);
        // Acts only when the set changes. The field is replaced before the lock is taken, and each
        // listener then updates its device map under the server lock.
        if (!serviceIds.equals(this.onePerRemoteDeviceServiceIds)) {
            this.onePerRemoteDeviceServiceIds = serviceIds;
            synchronized (this) {
                if (this.transportListeners != null) {
                    Iterator it = this.transportListeners.iterator();
                    while (it.hasNext()) {
                        TransportListener transportListener = (TransportListener) it.next();
                        transportListener.refreshOnePerDevicePolicy();
                    }
                }
            }
        }
    }

    /**
     * Calls stop while holding the server lock. stop is synchronized as well, so taking the lock
     * again here has no further effect.
     */
    public final void stopSafely() {
        synchronized (this) {
            synchronized (this) {
                stop();
            }
        }
    }

    /**
     * Needs an exact class match, so subclasses do not match. Returns null when nothing matches.
     */
    public final Service2 getProcessorByClass(Class<?> cl) {
        for (Service2 p : this.processors) {
            if (p.getClass() == cl) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns the first processor whose service id matches, or null if none does. Callbacks are
     * matched by their extension's sid and skipped until registration sets one. Managed services
     * are matched by their own description.
     */
    public final Service2 getProcessorByServiceId(String serviceId) {
        for (Service2 p : this.processors) {
            Description description;
            if (p instanceof CallbackService) {
                Extension extension = ((CallbackService) p).getExtension();
                if (extension == null) {
                    continue;
                }
                description = extension.callbackService;
            } else {
                description = p.getDescription();
            }
            String sid = description.sid;
            if (sid != null && sid.equals(serviceId)) {
                return p;
            }
        }
        return null;
    }
}
