/*
 * Keeps one connection entry per locally hosted callback, keyed by the callback service id, in a
 * map guarded by a read-write lock and mirrored in a CallbackRegistry. Each entry pairs a
 * ConnectionManager with a single-thread executor and an active flag guarded by the entry's own
 * monitor. invokeCallback queues a ConnectCallbackTask, which connects and reports to the handler
 * through onSuccess or onFailure. DiscoveryCallbackTask connects, invokes a DiscoveryCallback with
 * retries and reconnects, and reports through onError. Removal drops the entry from the map and
 * registry under the write lock, then clears active, closes the client and shuts the executor
 * down.
 */
package app.discovery;

import com.onesignal.StringUtil;

import rpc.ServiceClient;
import rpc.ClientFactory;
import app.protocol.model.Extension;
import app.protocol.model.ServiceRpc;
import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.WhisperLog;
import transport.ProtoWriteException;
import protocol.ProtocolException;
import server.CallbackRegistry;
import rpc.ConfigurationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CallbackConnectionCache {
    /**
     * Per-callback state shared by the tasks and the cache: active is read and cleared under this
     * object's monitor, and client may be swapped for a fresh ConnectionManager by
     * DiscoveryCallbackTask after failures.
     */
    public final class CallbackConnection<N, T extends ServiceClient> {

        public boolean active;
        public ConnectionManager<N, T> client;
        public final ExecutorService executor;

        public CallbackConnection(Extension callback, ClientFactory clientFactory) {
            client = new ConnectionManager<>(callback, clientFactory);
            // reading the field makes sure ThreadUtils is initialised before its thread factory is used
            ScheduledExecutorService scheduler = ThreadUtils.mainScheduler;
            // One thread per entry, so tasks for the same callback run one at a time in submission
            // order. After removeCallbackConnection shuts it down, further execute calls throw
            // RejectedExecutionException, which invokeCallback catches.
            executor = Executors.newSingleThreadExecutor(new ThreadUtils.NamedThreadFactory("CallbackConnectionCache_Data"));
            active = true;
        }
    }

    /**
     * Connects the entry's client once and hands it to a ConnectionCallback; it runs on the
     * entry's executor.
     */
    public final class ConnectCallbackTask<N, T extends ServiceClient> implements Runnable
    {

        @Override
        public final void run()
        {
            Object client;
            // Holding the entry's monitor for the whole connect makes removeCallbackConnection
            // wait before it clears active. Active is therefore cleared either before this check,
            // and the task skips the connect, or only after the connect has finished.
            synchronized (connection)
            {
                boolean flag;
                // The monitor is reentrant, so taking it again here on the same thread does not
                // block.
                synchronized(connection)
                {
                    flag = connection.active;
                }
                client = null;
                // An inactive entry has been removed; client stays null and the handler is told
                // neither success nor failure.
                if (flag)
                {
                    ConnectionManager<N, T> connectionManager = connection.client;
                    synchronized(connectionManager)
                    {
                        try
                        {
                            client = connectionManager.connectWithAttempts(2000);
                        }
                        catch(ConfigurationException networkException)
                        {
                            // handleFailure may call removeCallback from this thread while it
                            // holds the entry's monitor. Reentrancy lets removeCallbackConnection
                            // clear active and close this same manager before the close below
                            // runs.
                            logConnectFailure(networkException, callback);
                            handleFailure(networkException);
                            connectionManager.close();
                        }
                    }
                }
            }
            // On a connect failure client stays null, so the handler hears onFailure and never
            // onSuccess.
            if(client!=null)
            {
                try{
                // Locking the client object serializes the handler's use of it with any other code
                // that locks the same client.
                synchronized(client)
                {
                    handler.onSuccess((N) client);
                }
                }catch(Exception e2){
logConnectFailure(e2, callback);
handleFailure(e2);
}
            }
            return;
        }

        public ConnectCallbackTask(Extension callback, ConnectionManager.ConnectionCallback<N> connectionCallback, CallbackConnection<N, T> callbackConnection)
        {
            this.callback = callback;
            handler = connectionCallback;
            connection = callbackConnection;
        }

        /**
         * The two typed branches log the reason code and message without a stack trace; any other
         * exception is logged with its stack trace.
         */
        public static void logConnectFailure(Exception e, Extension callback)
        {
            if(e instanceof ProtocolException)
            {
                ProtocolException wptException = (ProtocolException)e;
                WhisperLog.error("CallbackConnectionCache", (new StringBuilder()).append("Exception (WPTException), when attempting to connect to callback:").append(ConnectionManager2.describeExtension(callback)).append(", reason=").append(wptException.type).append(", message=").append(e.getMessage()).toString(), null);
            } else
            if(e instanceof ProtoWriteException)
            {
                ProtoWriteException transportException = (ProtoWriteException)e;
                WhisperLog.error("CallbackConnectionCache", (new StringBuilder()).append("Exception (TTransportException), when attempting to connect to callback:").append(ConnectionManager2.describeExtension(callback)).append(", reason=").append(transportException.type).append(", message=").append(e.getMessage()).toString(), null);
            } else
            {
                WhisperLog.error("CallbackConnectionCache", "Failed to connect to callback: " + ConnectionManager2.describeExtension(callback), e);
            }
        }

        /**
         * Only reason 1006 on a ProtocolException or 1 on a ProtoWriteException removes the
         * callback, and it is removed before the handler hears onFailure. For example, a
         * ProtoWriteException of type 1 leads to removeCallback and then onFailure(1), while type
         * 2 gives onFailure(2) only. Any other exception type, null included, returns without
         * telling the handler.
         */
        public final void handleFailure(Exception e)
        {
            int reason;
            if(e instanceof ProtocolException)
            {
                ProtocolException wptException = (ProtocolException)e;
                reason = wptException.type;
                if(reason == 1006)
                    CallbackConnectionCache.this.removeCallback(callback);
            } else
            if(e instanceof ProtoWriteException)
            {
                ProtoWriteException transportException = (ProtoWriteException)e;
                reason = transportException.type;
                if(reason == 1)
                    CallbackConnectionCache.this.removeCallback(callback);
            } else
            {
                return;
            }
            try
            {
                handler.onFailure(reason);
            }
            catch(RuntimeException networkException)
            {
                // A RuntimeException from the handler is logged and swallowed, so it does not
                // escape run on the executor thread.
                WhisperLog.error("CallbackConnectionCache", "handler.connectFail() throw exception", networkException);
            }
        }

        public final Extension callback;
        public final ConnectionManager.ConnectionCallback<N> handler;
        public final CallbackConnection<N, T> connection;
    }

    /**
     * Connects the entry's service-discovery client and invokes the DiscoveryCallback on it,
     * retrying both the connect and the invoke; it reports final failure through onError.
     */
    public final class DiscoveryCallbackTask implements Runnable
    {

        public static void logConnectFailure(Exception e, Extension callback)
        {
            if(e instanceof ProtocolException)
            {
                ProtocolException wptException = (ProtocolException)e;
                WhisperLog.error("CallbackConnectionCache", (new StringBuilder()).append("Exception (WPTException), when attempting to connect to callback:").append(ConnectionManager2.describeExtension(callback)).append(", reason=").append(wptException.type).append(", message=").append(e.getMessage()).toString(), null);
            } else
            if(e instanceof ProtoWriteException)
            {
                ProtoWriteException transportException = (ProtoWriteException)e;
                WhisperLog.error("CallbackConnectionCache", (new StringBuilder()).append("Exception (TTransportException), when attempting to connect to callback:").append(ConnectionManager2.describeExtension(callback)).append(", reason=").append(transportException.type).append(", message=").append(e.getMessage()).toString(), null);
            } else
            {
                WhisperLog.error("CallbackConnectionCache", "Failed to connect to callback: " + ConnectionManager2.describeExtension(callback), e);
            }
        }

        /**
         * Makes up to three connect attempts, counted only on a thrown ConfigurationException.
         * After each failure the manager is closed and replaced by a new one stored in
         * connection.client, so the next attempt and later users of the entry see the fresh
         * manager. Example: the first attempt throws and the second returns a client; i ends at 1,
         * the client is returned and no failure is reported.
         */
        public final ServiceRpc.ServiceApi createClient(ConnectionManager<ServiceRpc.ServiceApi, ServiceRpc.ServiceClient> connectionManager)
        {
            Exception exception = null;
            ServiceRpc.ServiceApi client = null;
            int i;
            synchronized(connectionManager)
            {
                // only a failed attempt counts as a retry
                for(i = 0; i < 3 && client == null;)
                try
                {
                    WhisperLog.debug("CallbackConnectionCache", (new StringBuilder()).append("Create client for service discovery callback: Retry= ").append(i).toString(), null);
                    client = (ServiceRpc.ServiceApi)connectionManager.connectWithAttempts(2000);
                }
                catch(ConfigurationException ex)
                {
                    exception = ex;
                    logConnectFailure(exception, callback);
                    i++;
                    connectionManager.close();
                    connectionManager = new ConnectionManager<>(callback, new ServiceRpc.ServiceClient.ServiceClientFactory());
                    connection.client = connectionManager;
                }

                // When no client was obtained, the last caught exception is reported, which may
                // remove the callback and call onError.
                if(client == null)
                    handleFailure(exception);
                return client;
            }
        }

        /**
         * Uses the same removal codes as ConnectCallbackTask.handleFailure, 1006 for
         * ProtocolException and 1 for ProtoWriteException, but reports through
         * DiscoveryCallback.onError. Other exception types and null are ignored without any
         * report.
         */
        public final void handleFailure(Exception e)
        {
            if(e instanceof ProtocolException)
            {
                ProtocolException wptException = (ProtocolException)e;
                if(wptException.type == 1006)
                    CallbackConnectionCache.this.removeCallback(callback);
                try
                {
					int i = wptException.type;
                    ((DiscoveryCallback)handler).onError(i);
                }
                catch(RuntimeException networkException)
                {
                    WhisperLog.error("CallbackConnectionCache", "handler.connectFail() throw exception", networkException);
                }
            } else
            if(e instanceof ProtoWriteException)
            {
                ProtoWriteException transportException = (ProtoWriteException)e;
                if(transportException.type == 1)
                    CallbackConnectionCache.this.removeCallback(callback);
                try
                {
                    ((DiscoveryCallback)handler).onError(transportException.type);
                }
                catch(RuntimeException networkException)
                {
                    WhisperLog.error("CallbackConnectionCache", "handler.connectFail() throw exception", networkException);
                }
            }
        }

        @Override
        public final void run()
        {
			int i;
            ServiceRpc.ServiceApi client;
            Exception exception = null;
            synchronized(connection)
            {
                boolean flag;
                synchronized(connection)
                {
                    flag = connection.active;
                }
                // createClient runs under the entry's monitor, so a concurrent removal waits until
                // the connect attempts are over.
                if(flag)
                    client = createClient(connection.client);
                else
                    client = null;
            }
            if(client != null)
            {
				boolean isCompleted = false;
				// Stops on the first invoke that returns true, after three failed
				// attempts, or once reconnecting yields no client. Each thrown failure replaces
				// connection.client and reconnects only if the entry is still active.
				for(i = 0; i < 3 && client != null && !isCompleted;)
                {
					try{
						synchronized(client){
						isCompleted = ((DiscoveryCallback)handler).invoke(client);
						// Example: invoke returns false, then throws, then returns true; i goes 0,
						// 1, 2, isCompleted becomes true, the loop stops and no failure is
						// reported.
						if(!isCompleted) i++;
						WhisperLog.debug("CallbackConnectionCache", "Service discovery callback invokes successfully", null);
						}
					}catch(Exception e)
                    {
                        exception = e;
                        logConnectFailure(exception, callback);
                        i++;
                        // The current manager is closed and replaced before reconnecting;
                        // createClient may replace it again if its own attempts fail.
                        connection.client.close();
                        connection.client = new ConnectionManager<>(callback, new ServiceRpc.ServiceClient.ServiceClientFactory());
                        synchronized(connection)
                        {
                            boolean flag;
                            synchronized(connection)
                            {
                                flag = connection.active;
                            }
                            // A removed entry gives a null client, which ends the loop; a
                            // createClient that gives up has already reported its own failure
                            // through handleFailure.
                            client = flag ? createClient(connection.client) : null;
                        }
				}
			}
                // exception holds the last thrown failure. If every invoke returned false without
                // throwing, it is null and handleFailure then reports nothing.
                if(!isCompleted)
                    handleFailure(exception);
            }
        }

        public DiscoveryCallbackTask(Extension callback, DiscoveryCallback discoveryCallback, CallbackConnection callbackConnection)
        {
            this.callback = callback;
            handler = discoveryCallback;
            connection = callbackConnection;
        }

        public final Extension callback;
        /**
         * The handler is stored under the ClientMarker type and cast to DiscoveryCallback at each
         * use, so it must implement DiscoveryCallback.
         */
        public final ConnectionManager.ClientMarker<ServiceRpc.ServiceApi> handler;
        public final CallbackConnection<ServiceRpc.ServiceApi, ServiceRpc.ServiceClient> connection;
    }

    /**
     * <p>Does nothing if the callback is already tracked.</p>
     *
     * @param callback a valid Extension, hosted on this device
     * @param cf a ClientFactory, supporting the client for the RPC API represented by <tt>Extension.callbackService</tt>
     * @param iface a Class representing the interface for the RPC API
     * @throws IllegalArgumentException if the callback is null, does not specify a callback service, or is not hosted on this device
     */
    public final <N, T extends ServiceClient> void addCallbackConnection(
            Extension callback,
            ClientFactory<T> cf,
            Class<N> iface) {

        if (!isHostedLocally(callback)) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- callback must be hosted on local device");
        }

        // The lookup under the read lock is repeated under the write lock below, since another
        // thread can add the same id between the two.
        boolean alreadyExists = (null != getConnection(callback));
        if (!alreadyExists) {
            // The cache stores a new Extension built from the argument rather than the caller's
            // instance.
            callback = new Extension(callback);

            ReentrantReadWriteLock reentrantreadwritelock = lock;
            reentrantreadwritelock.writeLock().lock();
            HashMap hashmap = this.connections;
            try {
                if (hashmap.containsKey(getCallbackId(callback))) {
                    WhisperLog.warn(
                            "CallbackConnectionCache",
                            "Redundant call for addCallbackConnection for callback: " + ConnectionManager2.describeExtension(callback),
                            null
                    );
                } else {
                    CallbackConnection<N, T> connection = new CallbackConnection<N, T>(callback, cf);
                    // isHostedLocally has already checked the service id, so getCallbackId cannot
                    // throw here.
                    hashmap.put(getCallbackId(callback), connection);
                    // The map entry and the registry registration change under the same write
                    // lock, and removeCallbackConnection undoes both under it.
                    registry.register(iface, callback);
                }
            } finally {
                reentrantreadwritelock.writeLock().unlock();
            }
        }
    }

    /**
     * Attempts to invoke the given callback on the executor of its connection.
     *
     * On failure, <tt>handler</tt>'s <tt>onFailure</tt> method is invoked with the failure reason.
     *
     * On success, <tt>handler</tt>'s <tt>onSuccess</tt> method is invoked with the connected client.
     */
    public final void invokeCallback(final Extension callback, ConnectionManager.ConnectionCallback handler) {
        // get the information we need to invoke the callback.
        // this returns null if there is no entry corresponding to <tt>callback</tt>
        // (which will always be the case if addCallbackConnection was not invoked prior to this method)
        CallbackConnectionCache.CallbackConnection info = getConnection(callback);

        // invoke the callback
        String debugMsg = null;
        // info is also null once the entry has been removed by removeCallback or
        // removeAllConnections.
        if (info != null) {
            try {
                // execute returns at once; the handler is called later on the entry's executor
                // thread, after any tasks already queued for this callback.
                info.executor.execute(new ConnectCallbackTask<>(callback, handler, info));
            } catch (RejectedExecutionException reex) {
                debugMsg = "couldn't invoke callback on executor. reason: " + reex.getMessage();
            }
        } else {
            debugMsg = "No callback data found when trying to invoke callback: "
                    + ConnectionManager2.describeExtension(callback);
        }

        // A missing entry and a rejected task are both only logged at info level; the handler is
        // not notified in either case.
        if (null != debugMsg) {
            WhisperLog.info("CallbackConnectionCache", debugMsg, null);
        }
    }

    /**
     * Removes all state the cache holds about the callback.
     * Does nothing if the callback was not being tracked.
     *
     * @param callback the removed callback.
     *               Will be ignored unless it is hosted on this device and <tt>callback.callbackService</tt> contains a valid service ID.
     */
    public final void removeCallback(Extension callback)
    {
        // Checking isHostedLocally first keeps getCallbackId from throwing on a callback that
        // lacks a service id; non-local callbacks are ignored.
        if(isHostedLocally(callback))
            removeCallbackConnection(getCallbackId(callback));
    }


/**
 * Guards connections and registry together; the per-entry active flag uses the entry's own monitor
 * instead.
 */
public final ReentrantReadWriteLock lock;
/**
 * Keyed by callbackService.sid, as returned by getCallbackId.
 */
public final HashMap<String, CallbackConnection> connections;

    public final CallbackRegistry registry;

    public CallbackConnectionCache(Class<?>[] ifaces)
    {
        lock = new ReentrantReadWriteLock();
        connections = new HashMap<String, CallbackConnection>();
        registry = new CallbackRegistry(ifaces);
    }

    /**
     * Entries are removed one at a time, each under its own write lock, so an entry added after
     * the key snapshot is not removed.
     */
    public final void removeAllConnections(){

ArrayList<String> arraylist;
ReentrantReadWriteLock reentrantreadwritelock = lock;
reentrantreadwritelock.writeLock().lock();
try{
// Keys are copied first because removeCallbackConnection removes from the map during the loop; it
// takes the write lock itself, after this lock is released.
arraylist = new ArrayList<String>(connections.keySet());
}finally{
reentrantreadwritelock.writeLock().unlock();
}
String s;
for(Iterator iterator = arraylist.iterator();iterator.hasNext();removeCallbackConnection(s)){
s = (String)iterator.next();
}
}

/**
 * getCallbackId throws IllegalArgumentException for a callback without a service id.
 * invokeCallback passes its argument straight here, so it throws in that case too.
 */
public final CallbackConnection getConnection(Extension callback){
ReentrantReadWriteLock reentrantreadwritelock = lock;
reentrantreadwritelock.readLock().lock();
CallbackConnection connection;
try{
connection = connections.get(getCallbackId(callback));
}
finally{
reentrantreadwritelock.readLock().unlock();
}
return connection;
}

public final Set getRegisteredDevices(){
ReentrantReadWriteLock reentrantreadwritelock = lock;
reentrantreadwritelock.readLock().lock();
Set set;
try{
set = registry.getDevices();
}finally{
reentrantreadwritelock.readLock().unlock();
}
return set;
}

/**
 * The registry entry is removed even when the map had no entry for this id.
 */
public final void removeCallbackConnection(String callbackId)
{
    CallbackConnection connection = null;
    ReentrantReadWriteLock reentrantreadwritelock;
    reentrantreadwritelock = lock;
    reentrantreadwritelock.writeLock().lock();
    try
    {
    connection = (CallbackConnection)connections.remove(callbackId);
    WhisperLog.info("CallbackConnectionCache", (new StringBuilder()).append(connection != null ? "Removing callback connection for: " : "No callback entry found for: ").append(callbackId).toString(), null);
    registry.remove(callbackId);
    }
    finally
    {
    reentrantreadwritelock.writeLock().unlock();
    }
    // Teardown runs after the write lock is released. Setting active waits for any task that holds
    // the entry's monitor. shutdown lets queued tasks still run, but they then see active as false
    // and skip connecting.
    if(connection != null)
    {
    synchronized(connection)
    {
    connection.active = false;
    }
    connection.client.close();
    connection.executor.shutdown();
    }
}

/**
 * The service id is the cache key; any null link, or an id that StringUtil.isEmpty rejects, throws
 * IllegalArgumentException.
 */
public static String getCallbackId(Extension callback)
{
    if(callback != null && callback.callbackService != null && !StringUtil.isEmpty(callback.callbackService.sid))
		return callback.callbackService.sid;
	else
		throw new IllegalArgumentException("Invalid DeviceCallback -- must contain a callback service with a valid service ID");
}

/**
 * Makes the same checks as getCallbackId but answers false instead of throwing, and also needs
 * ConnectionManager2.isLocalDevice to accept the device.
 */
public static boolean isHostedLocally(Extension callback)
{
    return callback != null && callback.device != null && callback.callbackService != null && !StringUtil.isEmpty(callback.callbackService.sid) && ConnectionManager2.isLocalDevice(callback.device);
}
}
