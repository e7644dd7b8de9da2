/*
 * Opens and caches one client connection to a service on the local device or on a remote one. The
 * connect entry points run connectInternal, which records counters around connectChannels. That
 * loop calls doConnectOnce, which builds a transport with createTransport (registrar lookup, then
 * bridge or route resolution, then optional wrapping), opens it and has the client factory build a
 * client on a protocol. handleConnectError and handleResponseError map failures to
 * ProtocolException types, or to a RetryableException that the loop retries or fails over on. The
 * client, transport, channel and protocol fields carry state between these steps, and a non-null
 * client is handed back as is until close clears it.
 */
package app.cymeren.core;

import androidx.activity.p;

import com.onesignal.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import app.protocol.model.AccessFlags;
import app.protocol.model.ConnectionInfo;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.Extension;
import app.protocol.model.Route;
import app.protocol.model.SecurityLevel;
import app.protocol.model.ServiceHandle;
import app.protocol.model.ServiceKey;
import app.protocol.model.Visibility;

import app.cymeren.AuthTokenProvider;
import app.cymeren.BaseTransport;
import app.cymeren.CymeRenTransport;
import app.cymeren.TransportConfig;
import app.transport.ChannelAttributes;
import app.transport.DeviceTransport;
import app.transport.ObjectCacheTransport;
import app.transport.TransportResolver;
import channel.ExternalChannel;

import protocol.ProtoWriter;
import wire.WireProtocol;

import transport.ProtoWriteException;
import transport.Transport;

import rpc.ClientFactory;
import rpc.ConfigurationException;
import rpc.ServiceClient;

import app.errors.ProtocolException;
import app.errors.RetryableException;

import platform.PlatformManager;

/**
 * N is the type handed back to callers, cast unchecked from whatever the client factory creates. T
 * only bounds the factory type taken by some constructors. Most methods lock on this instance, and
 * doConnectOnce relies on that lock being reentrant because it is entered again from synchronized
 * callers.
 */
public final class ConnectionManager<N, T extends ServiceClient> {

    /**
     * Immutable bundle that createParams builds and createTransport reads. It fixes device,
     * service, requested channel and filter for a single connection attempt.
     */
    public static final class ConnectionParams {

        public final DeviceInfo device;
        public final Description service;
        public final String channel;
        /**
         * Null for app services, because createParams drops it. When it is set, its credentials
         * are written into the destination's route map under channel by createTransport.
         */
        public final Config filter;

        public ConnectionParams(final DeviceInfo device, final Description service, final String channel, final Config filter) {
            this.device = device;
            this.service = service;
            this.channel = channel;
            this.filter = filter;
        }
    }

    public interface ConnectionCallback<N> {
        void onSuccess(final N client) throws ConfigurationException;

        void onFailure(final int status);
    }

    public interface ClientMarker<N> {
        boolean invoke(final N client) throws ConfigurationException;

        void onError(final int status);
    }

    /**
     * Substrings looked for in exception messages by handleConnectError. The first one found turns
     * the failure into ProtocolException type 2, which connectChannels may answer by failing over
     * to another channel.
     */
    public static final String[] unreachableErrors = {
            "ETIMEDOUT",
            "EHOSTUNREACH",
            "ECONNREFUSED"
    };

    /**
     * Read under the instance lock in doConnectOnce and used to build the client on the chosen
     * protocol.
     */
    public ClientFactory<T> clientFactory;

    /**
     * Null stands for the local device, because init stores null for any device that
     * ConnectionManager2 reports as local.
     */
    public DeviceInfo device;

    public Description service;

    /**
     * Either null or a private copy with at least one entry. connectFiltered walks it in order.
     */
    public ArrayList channelList;

    /**
     * The channel the last createTransport actually used: the resolved id, or the requested
     * channel when nothing was resolved. Metric names and the failover exclusion in
     * connectChannels both read it.
     */
    public String channel;

    /**
     * Used only in metric names. It holds the app package for app services and the service sid
     * otherwise.
     */
    public String deviceName;

    /**
     * The transport of the current or last attempt. doConnectOnce sets it, and close closes it and
     * sets it back to null.
     */
    public Transport transport;

    /**
     * Cached client. connectChannels returns it without connecting while it is non-null.
     */
    public N client;

    /**
     * Gates every WhisperLog.flushTimer counter and timer in this class.
     */
    public boolean metricsEnabled;

    /**
     * Protocol name passed to createTransport. connectChannels resets it to null at the start of
     * each connection. On a 501 response, handleResponseError replaces it with an alternative so
     * the next loop pass asks for that protocol.
     */
    public String protocol;

    /**
     * Delegates to the four-argument constructor, so a null device or service throws
     * IllegalArgumentException there before init runs.
     */
    public ConnectionManager(final DeviceInfo device, final Description service, final ClientFactory<T> clientFactory) {
        this(device, service, clientFactory, null);
        this.metricsEnabled = true;
    }

    /**
     * Only device and service are checked. A null or empty channelList is stored as null, and the
     * factory goes through unchecked.
     */
    public ConnectionManager(final DeviceInfo device, final Description service, final ClientFactory clientFactory, final ArrayList channelList) {
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (service == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        init(device, service, clientFactory, channelList);
        this.metricsEnabled = true;
    }

    /**
     * Creates a connection manager from an Extension.
     *
     * @param callback The device info/callback
     */
    public ConnectionManager(final Extension callback, final ClientFactory<T> factory) {
        Description description;

        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }

        // The service comes from the extension's callbackService. The extension's device goes
        // through init, so a local device ends up stored as null.
        description = callback.callbackService;

        if (description == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }

        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }

        // metricsEnabled is not assigned on this path, so it keeps its default of false.
        init(callback.device, description, factory, null);
    }

    /**
     * Creates a connection manager using default connection attributes. Connects to a remote service
     *
     * @param device        The remote device to connect to
     * @param service       The service to connect to
     * @param clientFactory Provides factory for the client one can use to query the service
     */
    public ConnectionManager(final DeviceInfo device, final Description service, final ServiceHandle.ClientFactory clientFactory) {
        this(device, service, clientFactory, null);
        // This overwrites the true set by the delegated constructor, so connections made through
        // this instance record no metrics.
        this.metricsEnabled = false;
    }

    public ConnectionManager(final Description service, final ServiceHandle.ClientFactory clientFactory) {
        // Passing a null device makes every connection take the local-device branches in
        // createTransport and handleConnectError.
        init(null, service, clientFactory, null);
        this.metricsEnabled = true;
    }

    /**
     * No requested channel, attempts 0 and no filter. createTransport therefore passes 0 as both
     * attempts and in-route retries to route transports.
     */
    public final synchronized N connect() throws ConfigurationException {
        return (N) connectInternal(null, 0, null);
    }

    /**
     * Connects to the service.
     *
     * @param attempts Value handed to the transport of each route.
     * @return The connected client
     */
    public final synchronized N connectWithAttempts(final int attempts) throws ConfigurationException {
        return (N) connectInternal(null, attempts, null);
    }

    /**
     * Each call starts a fresh exclusion set, so channels failed over in an earlier call are tried
     * again. On failure, every excluded channel gets a failure counter, plus one for the last
     * value of this.channel. The success counter uses the channel that createTransport picked.
     */
    public final synchronized Object connectInternal(final String channel, final int attempts, final Config filter) throws ConfigurationException {
        final HashSet<String> excludedTransports = new HashSet<String>();
        try {
            if (metricsEnabled) {
                WhisperLog.flushTimer("CONNECTION_ATTEMPTS_" + deviceName, WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
            }
            Object connection = connectChannels(channel, attempts, filter, excludedTransports);
            if (metricsEnabled) {
                WhisperLog.flushTimer(String.format("%s%s_%s", "CONNECTION_SUCCESS_", this.deviceName, this.channel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
            }
            return connection;
        } catch (ConfigurationException ex) {
            if (metricsEnabled) {
                if (!excludedTransports.isEmpty()) {
                    for (String exChannel : excludedTransports) {
                        WhisperLog.flushTimer(String.format("%s%s_%s", "CONNECTION_FAILURE_", this.deviceName, exChannel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
                    }
                }
                WhisperLog.flushTimer(String.format("%s%s_%s", "CONNECTION_FAILURE_", this.deviceName, this.channel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
            }
            throw ex;
        }
    }

    /**
     * filter must be non-null because its endpoint is read at once. Only the "FILTERED_CHANNELS"
     * endpoint with a stored channel list tries each listed channel in order, and the first
     * success is returned. Each try runs the full retry and failover loop with that channel fixed.
     * When all of them fail, the last exception is rethrown. Any other filter falls through to a
     * connection with no requested channel.
     */
    public final synchronized Object connectFiltered(final Config filter) throws ConfigurationException {
        if ("FILTERED_CHANNELS".equals(filter.endpoint)) {
            if ((channelList != null) && (!channelList.isEmpty())) {
                ConfigurationException exception = null;
                for (Iterator<String> iter = channelList.iterator(); iter.hasNext(); ) {
                    String channel = iter.next();
                    try {
                        return connectInternal(channel, 0, filter);
                    } catch (ConfigurationException ex) {
                        WhisperLog.warn("Connection", String.format("Connection with %s fails", channel), null);
                        WhisperLog.debug("Connection", "Error:", ex);
                        exception = ex;
                    }
                }

                if (exception != null) {
                    throw exception;
                }
                throw new ConfigurationException("Cannot make connection");
            }
        }
        return connectInternal(null, 0, filter);
    }

    /**
     * Repeats doConnectOnce until it returns a client or an error is not recoverable. A
     * RetryableException counts one more attempt on the current channel, and checkRetry stops at
     * two. A ProtocolException of type 2 or 1012 adds the channel to the exclusion set and starts
     * again on another route. Anything else is rethrown.
     */
    public final synchronized Object connectChannels(final String channel, final int attempts, final Config filter, final HashSet<String> excludedChannels) throws ConfigurationException {
        N client;

        if (this.client != null) {
            client = this.client;
            return client;
        }
        // Each new connection starts without a protocol preference. Only a 501 response inside
        // this loop sets one for the following passes.
        this.protocol = null;
        int connectionAttempts = 0;
        while (true) {
            WhisperLog.debug("Connection", "Connection Attempt #:" + connectionAttempts + ": Excluded transports :" + excludedChannels, null);
            boolean connected = false;
            boolean excluded = false;
            try {
                this.client = (N) doConnectOnce(channel, this.protocol, attempts, filter, excludedChannels);
                connected = true;
                return this.client;
            } catch (RetryableException re) {
                if ((re.error instanceof ProtocolException) && this.metricsEnabled) {
                    ProtocolException pe = (ProtocolException) re.error;
                    WhisperLog.flushTimer(String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", pe.type, this.deviceName, this.channel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
                }
                // Worked case: the first retryable failure makes the count 1 and checkRetry lets
                // it through. The second makes it 2, and checkRetry throws ProtocolException(-1)
                // with the wrapped error.
                connectionAttempts++;
                checkRetry(connectionAttempts, re);
            } catch (ProtocolException pe) {
                if (this.metricsEnabled) {
                    String msg = pe.getMessage();
                    int errorCode;
                    if ((!StringUtil.isEmpty(msg)) && msg.contains("SocketTimeoutException")) {
                        // A socket timeout is counted as 1007 regardless of the exception's own
                        // type. This affects only the metric; failover still looks at pe.type.
                        errorCode = 1007;
                    } else {
                        errorCode = pe.type;
                    }
                    WhisperLog.flushTimer(String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", errorCode, this.deviceName, this.channel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
                }
                WhisperLog.warn("Connection", "Exception in connection. Exception code :" + pe.type + " :" + ProtocolException.class.toString() + " :" + pe.getMessage(), null);
                boolean proceed = false;
                // Fail over to another transport only when no channel was requested
                if (StringUtil.isEmpty(channel)) {
                    // Type 2 comes from the unreachable-error strings and 1012 from a refused
                    // connection to a remote device, both in handleConnectError. A null
                    // this.channel means there is nothing to exclude, so the exception is
                    // rethrown.
                    proceed = ((pe.type == 2) || (pe.type == 1012)) && (this.channel != null);
                }
                if (proceed) {
                    WhisperLog.info("Connection", "Excluded transport :" + this.channel, null);
                    if (this.metricsEnabled) {
                        WhisperLog.flushTimer(String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", this.deviceName, this.channel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
                    }
                    excludedChannels.add(this.channel);
                    excluded = true;
                } else {
                    throw pe;
                }
            } finally {
                if (!connected) {
                    // Closes the transport and clears the client after any failed pass. The next
                    // pass then builds a new transport instead of reusing a broken one.
                    close();
                }
            }
            if (excluded) {
                // A fresh channel after failover gets its own two retryable attempts.
                connectionAttempts = 0;
            }
        }

    }

    /**
     * For an ObjectCacheTransport, the client comes from the static clients map under the
     * transport's id and overwrites this.client, even with null. For any other transport the field
     * is returned unchanged. In doConnectOnce that is null, which makes the caller open the
     * transport and build a client.
     */
    public final N cachedClient() {
        if (transport instanceof ObjectCacheTransport) {
            final ObjectCacheTransport cachedTransport = (ObjectCacheTransport) transport;
            WhisperLog.debug("Connection", "Returning a cache transport for " + service.sid, null);
            client = (N) ObjectCacheTransport.clients.get(cachedTransport.id);
            if (client == null) {
                WhisperLog.warn("Connection", "Unable to get client for TWpObjectCacheTransport: " + cachedTransport.id, null);
                if (this.metricsEnabled) {
                    WhisperLog.flushTimer(String.format("%s%s_%s", "CLIENT_TWPOCTRANSPORT_ERROR_", this.deviceName, this.channel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
                }
            }
        }
        return client;
    }

    /**
     * Finds where the service lives and returns a transport to it, or null when no route is found.
     * Remote devices are first looked up through the registrar. Bridge services with local
     * visibility go through TransportResolver. Remote devices use a connected external channel
     * with a known route. The result is wrapped in a CymeRenTransport unless it is a BaseTransport
     * or an ObjectCacheTransport. The method also sets this.channel to the channel that was used.
     */
    public final Transport createTransport(final ConnectionParams param, final String protocol, final int timeout, final HashSet<String> excludedChannels) throws ProtoWriteException {
        Transport transport = null;

        DeviceInfo device = param.device;
        String channel = param.channel;
        Config filter = param.filter;
        Description service = param.service;
        ConnectionInfo info = null;
        TransportResolver.Resolved wrapper = null;

        if ((device == null) || (ConnectionManager2.isLocalDevice(device))) {
            // Local service, so don't need to check registrar
            info = new ConnectionInfo();
            info.source = info.destination = ConnectionManager2.getLocalDevice();
        } else {

            ConnectionManager registrarClient = null;
            try {
                // The registrar is reached through a separate manager, locked and connected on its
                // own. Its close in the finally block releases that transport whether or not the
                // lookup succeeded.
                registrarClient = ConnectionManager2.createConnectionManager();
                Object registrar;
                synchronized (registrarClient) {
                    registrar = registrarClient.connect();
                }
                info = ((ServiceKey) registrar).getConnectionInfo(device.uuid);
            } catch (ConfigurationException e) {
                WhisperLog.error("TTransportManager", "Exception when trying to get ConnectionInfo from Registrar. Using the default device passed in. Exception :" + e.getMessage(), null);
                // If the registrar cannot be reached, the caller's device is used as destination
                // and the local device as source.
                info = new ConnectionInfo();
                info.source = ConnectionManager2.getLocalDevice();
                info.destination = device;
            } finally {
                if (registrarClient != null) {
                    registrarClient.close();
                }
            }

            // The registrar's device is preferred when it has routes and either no channel was
            // requested or it has the requested one. Example: registrar routes {a, b} with
            // requested channel "c" keep the caller's device as destination.
            if ((info.destination != null) && (info.destination.getRouteCount() != 0)
                    && (StringUtil.isEmpty(channel) || info.destination.routes.containsKey(channel))) {
                device = info.destination;
            } else {
                info.destination = device;
            }

            if (filter != null) {
                if (filter.credentials != null) {
                    info.destination.routes.put(channel, filter.credentials);
                }
            }
        }

        // Set only on the remote-device path. It selects createSecureTransport and, when a token
        // provider is registered, the provider-built wrapper.
        boolean securityNeeded = false;
        // A bridge service with local visibility is resolved without a channel and wrapped in a
        // DeviceTransport. This path skips the CymeRenTransport wrapping, so doConnectOnce gives
        // it a plain WireProtocol.
        if (p.hasFlag(service.flags, AccessFlags.BRIDGE) && p.hasFlag(service.accessLevel, Visibility.LOCAL)) {
            WhisperLog.debug("TTransportManager", String.format("Get transport for bridge service %s", service.sid), null);
            wrapper = TransportResolver.resolve(service, null, timeout, excludedChannels);
            if (wrapper != null) {
                transport = new DeviceTransport(wrapper.transport, device, false);
                this.channel = wrapper.channel;
            } else {
                this.channel = null;
            }
        } else {
            int inrouteRetry;

            // With no filter, the in-route retries equal the attempts value. With a filter they
            // are 0. Example: attempts 3 gives 3 retries without a filter and 0 with one.
            if (filter == null) {
                inrouteRetry = timeout;
            } else {
                inrouteRetry = 0;
            }

            String associatedChannel = null;
            if (info.destination == null || ConnectionManager2.isLocalDevice(info.destination)) {
                WhisperLog.debug("TTransportManager", String.format("Get transport for local device %s", service.sid), null);
                // The local destination is resolved with the requested channel and the excluded
                // set, and the resolved channel is read back from the result.
                wrapper = TransportResolver.resolve(service, channel, timeout, excludedChannels);
            } else {
                WhisperLog.debug("TTransportManager", (String.format("Get transport for remote device %s", (new StringBuilder()).append(service.sid).append("; channel:").append(channel).toString())), null);
                securityNeeded = p.hasFlag(service.security, SecurityLevel.SECURE);
                if (info.destination != null && info.destination.getRouteCount() != 0) {
                    ExternalChannel extChannel = null;
                    // A requested channel is used only if the destination lists a route for it.
                    // The excluded set is not consulted on this branch.
                    if (!StringUtil.isEmpty(channel)) {
                        if (!StringUtil.isEmpty(channel)) {
                            // Make sure that the channel is part of the known routes
                            boolean routeCheck = (info.destination.getRouteCount() != 0) && (info.destination.routes.containsKey(channel));
                            if (routeCheck) {
                                WhisperLog.debug("TTransportManager", "Getting external transport for channel:" + channel, null);
                                extChannel = PlatformManager.getInstance().getChannel(channel);
                            }
                        }
                    } else {
                        // With no requested channel, a candidate must be connected, not excluded,
                        // and have a non-null route on the destination. The TreeSet orders
                        // candidates by the channels' own ordering, so the first in that order is
                        // picked rather than the first in the route map.
                        TreeSet<ExternalChannel> channels = new TreeSet<ExternalChannel>();
                        if (info.destination.getRouteCount() != 0) {
                            for (String externalChannel : info.destination.routes.keySet()) {
                                ExternalChannel e = PlatformManager.getInstance().getChannel(externalChannel);
                                WhisperLog.debug("TTransportManager", String.format("Getting external transport for channel:%s: Channel connected? :%s: ext channel :%s", externalChannel, (e == null) ? false : e.isConnected(), e), null);
                                boolean isValid = (e != null)
                                        && (e.isConnected())
                                        && (!excludedChannels.contains(e.getId()))
                                        && ((info.destination.routes.get(e.getId()) == null) ? false : true);
                                if (isValid) {
                                    channels.add(e);
                                }
                            }
                        }
                        // Take the first of the channels
                        for (ExternalChannel c : channels) {
                            if (c != null) {
                                extChannel = (ExternalChannel) c;
                                break;
                            }
                        }
                    }

                    // Without a channel or route, wrapper stays null. The method then returns a
                    // null transport, which doConnectOnce reports as ProtocolException type 1.
                    if (extChannel == null) {
                        WhisperLog.error("TTransportManager", "Unable to get external transport, channel factory is null, channel=" + channel, null);
                    } else {
                        Route rinfo = info.destination.routes.get(extChannel.getId());
                        if (rinfo == null) {
                            WhisperLog.error("TTransportManager", "Unable to get external transport, route info null, channel=" + channel, null);
                        } else {
                            TransportConfig.TransportConfigBuilder builder = new TransportConfig.TransportConfigBuilder();
                            if (securityNeeded) {
                                builder.route = rinfo;
                                // Negative attempt and retry values are clamped to 0. Example:
                                // attempts -1 gives 0 attempts and, without a filter, 0 retries.
                                builder.attempts = (timeout < 0) ? 0 : timeout;
                                builder.retries = (inrouteRetry < 0) ? 0 : inrouteRetry;
                                transport = extChannel.createSecureTransport(new TransportConfig(builder));
                            } else {
                                builder.route = rinfo;
                                builder.attempts = (timeout < 0) ? 0 : timeout;
                                builder.retries = (inrouteRetry < 0) ? 0 : inrouteRetry;
                                transport = extChannel.createTransport(new TransportConfig(builder));
                            }
                            // Recording the channel id lets the wrapping step below look up the
                            // local device's own route on it and set this.channel.
                            wrapper = new TransportResolver.Resolved(transport, extChannel.getId(), null);
                        }
                    }
                } else {
                    WhisperLog.error("TTransportManager", "Unable to get external transport, device or routes is null, channel=" + channel, null);
                }

                if (wrapper != null) {
                    // Associated-channel lookup; its condition is never true
                    if ((filter != null) && Boolean.TRUE.equals(null)) {
                        HashMap attributes = new HashMap();
                        TreeSet eligibleChannels = new TreeSet();
                        Iterator<ExternalChannel> channelIter = PlatformManager.getInstance().channels.values().iterator();
                        while (channelIter.hasNext()) {
                            ExternalChannel cFactory = channelIter.next();
                            WhisperLog.info("TTransportManager", "Looking at channel :" + (cFactory != null ? cFactory.getId() : "No id"), null);
                            if ((cFactory != null) && (cFactory.getAttributes() != null)) {
                                ChannelAttributes cAttrs = cFactory.getAttributes();
                                boolean onChannel = false;
                                if (attributes.size() != 0) {
                                    onChannel = true;
                                    for (Iterator aiter = attributes.entrySet().iterator(); aiter.hasNext(); ) {
                                        Map.Entry attrEntry = (Map.Entry) aiter.next();
                                        Object input = cAttrs.values.get(attrEntry.getKey());
                                        if (input == null) {
                                            onChannel = false;
                                            break;
                                        }
                                        int ordinal = ((ChannelAttributes.Attribute) attrEntry.getKey()).ordinal();
                                        boolean matches;
                                        if (ordinal == 0) {
                                            matches = (input instanceof Integer)
                                                    && ((Integer) input).intValue() >= ((Integer) attrEntry.getValue()).intValue();
                                        } else if ((ordinal == 1) || (ordinal == 2)) {
                                            matches = (input instanceof Boolean)
                                                    && ((Boolean) input).booleanValue() == ((Boolean) attrEntry.getValue()).booleanValue();
                                        } else {
                                            matches = true;
                                        }
                                        if (!matches) {
                                            onChannel = false;
                                            break;
                                        }
                                    }
                                }

                                if (onChannel) {
                                    eligibleChannels.add(cFactory);
                                }
                            }
                        }
                        WhisperLog.debug("TTransportManager", "Associated channels size=" + eligibleChannels.size(), null);
                        ExternalChannel assocChannelInfo = null;
                        if (eligibleChannels.size() > 0) {
                            assocChannelInfo = (ExternalChannel) eligibleChannels.iterator().next();
                        }
                        WhisperLog.debug("TTransportManager", "AssociatedFactory obtained :" + assocChannelInfo, null);
                        if (assocChannelInfo != null) {
                            associatedChannel = assocChannelInfo.getId();
                        }
                        WhisperLog.debug("TTransportManager", "Associated Id obtained :" + associatedChannel, null);
                    }
                }
            }

            // On this failure path this.channel is the requested channel, which may be null.
            if (wrapper == null) {
                transport = null;
                this.channel = channel;
            } else {
                String pId = wrapper.channel;
                ExternalChannel pConn = PlatformManager.getInstance().getChannel(pId);
                DeviceInfo localDevice = info.source;
                String srcPId = null;
                // srcPId describes the local device's route on the same channel, when it has one,
                // and is handed to the wrapping transport.
                if ((pConn != null) && (localDevice != null) && (localDevice.getRouteCount() > 0) && localDevice.routes.containsKey(pId)) {
                    srcPId = pConn.describeRoute(localDevice.routes.get(pId));
                }
                transport = wrapper.transport;
                // BaseTransport and ObjectCacheTransport are used as resolved; any other transport
                // gets wrapped in a CymeRenTransport.
                if (!(transport instanceof BaseTransport) && !(transport instanceof ObjectCacheTransport)) {
                    CymeRenTransport linkTransport;
                    // The local device's fields are read on this path, so info.source must be
                    // non-null here. With a token provider registered and a secure service, the
                    // provider builds the wrapper from the local protocol version and a computed
                    // services hash. Otherwise a CymeRenTransport is built from the ConnectionInfo
                    // hash and version.
                    if (PlatformManager.getInstance().hasService(AuthTokenProvider.class) && securityNeeded) {
                        AuthTokenProvider proxy = PlatformManager.getInstance().getService(AuthTokenProvider.class);
                        int matchingVersion = localDevice.extProtocolVersion;
                        String servicesHash = ConnectionManager2.computeServicesHash(localDevice);
                        linkTransport = proxy.newTransport(transport, associatedChannel, service, localDevice, info.destination, wrapper.channel, protocol, servicesHash, matchingVersion, srcPId);
                        transport = linkTransport;
                    } else {
                        linkTransport = new CymeRenTransport(transport, associatedChannel, service, localDevice, info.destination, true, wrapper.channel, protocol, false, info.sourceServicesHash, info.connectionInfoVersion, srcPId, localDevice.accountHint, ConnectionManager2.getAdditionalData(localDevice));
                        transport = linkTransport;
                    }
                    if ((filter != null) && Boolean.TRUE.equals(null)) {
                        linkTransport.directAppConn = true;
                    }
                }
                // Failover and metrics from here on refer to the channel that was actually
                // resolved, not to the one requested.
                this.channel = pId;
            }
        }

        return transport;
    }

    /**
     * Makes one connection attempt: build params, create the transport, reuse a cached client or
     * open the transport and build a client. Every exception inside is passed first to
     * handleConnectError, then to handleResponseError. If neither throws, it ends as
     * ProtocolException(-1). A null transport therefore ends up as type 1 through
     * handleConnectError.
     */
    public final Object doConnectOnce(final String channel, final String protocol, final int timeout, final Config filter, final HashSet<String> excludedChannels) throws ConfigurationException {
        synchronized (this) {
            WhisperLog.debug("Connection", "doConnectOnce, device=" + ConnectionManager2.describeDevice(device) + ", service=" + service
                    + ", protocol=" + protocol + ", channel=" + channel
                    + "; excluded=" + excludedChannels,
                    null);
            try {
                final ConnectionParams param = createParams(channel, filter);
                // A filtered connection sets the CymeRenTransport server read timeout to 0; without a
                // filter the transport default (-1 sentinel) is kept.
                final int cacheTimeout = (filter != null) ? 0 : -1;

                // The protocol argument is this.protocol as passed by connectChannels, so a
                // protocol chosen after a 501 response reaches the transport here.
                this.transport = createTransport(param, protocol, timeout, excludedChannels);

                if (this.transport == null) {
                    throw new ProtocolException(1);
                }

                if (cacheTimeout != -1 && this.transport instanceof CymeRenTransport) {
                    ((CymeRenTransport) this.transport).serverReadTimeout = cacheTimeout;
                }
                // An object-cache transport returns its stored client, and the transport is not
                // opened.
                client = cachedClient();
                if (client == null) {
                    if (this.metricsEnabled) {
                        String name = String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.deviceName, this.channel);
                        // The setup timer starts here. It is stopped after a client is built, or
                        // removed in the catch block, so a failed attempt does not record a setup
                        // time.
                        WhisperLog.flushTimer(name, WhisperLog.LogSink.TimerEvent.START_TIMER, 0);
                    }
                    this.transport.openTransport();
                    if (this.transport instanceof CymeRenTransport) {
                        final CymeRenTransport wtransport;
                        ClientFactory localClientFactory;

                        wtransport = (CymeRenTransport) this.transport;

                        synchronized (this) {
                            localClientFactory = this.clientFactory;
                        }

                        // A protocol already present on the transport is reused, and only a
                        // missing one is built.
                        if (wtransport.protocol == null) {
                            final String prot = wtransport.protocolName;

                            // A missing protocol name or "bp" selects the default
                            // WireProtocol; any other name is built by ConnectionManager2.
                            if ((prot == null) || ("bp".equals(prot))) {
                                wtransport.protocol = new WireProtocol(wtransport);
                            } else {
                                wtransport.protocol = ConnectionManager2.createProtocol(wtransport.protocolName, wtransport);
                            }
                        }
                        // This client is replaced below when the transport has an associated
                        // transport. The associated protocol is built from the main transport's
                        // protocol name.
                        this.client = (N) localClientFactory.create(wtransport.protocol);

                        ProtoWriter associatedProtocol = null;
                        if (wtransport.associatedTransport != null) {
                            final Transport associatedTransport = wtransport.associatedTransport;
                            final String prot = wtransport.protocolName;

                            if ((prot == null) || ("bp".equals(prot))) {
                                associatedProtocol = new WireProtocol(associatedTransport);
                            } else {
                                associatedProtocol = ConnectionManager2.createProtocol(wtransport.protocolName, associatedTransport);
                            }
                        }
                        if (associatedProtocol != null) {
                            synchronized (this) {
                                localClientFactory = this.clientFactory;
                            }
                            this.client = (N) localClientFactory.create(associatedProtocol);
                        }

                    } else {
                        final ClientFactory localClientFactory;

                        synchronized (this) {
                            localClientFactory = this.clientFactory;
                        }
                        // Transports other than CymeRenTransport, such as the DeviceTransport from
                        // the bridge path, always get a WireProtocol.
                        this.client = (N) localClientFactory.create(new WireProtocol(this.transport));
                    }

                    if (this.metricsEnabled) {
                        String name = String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.deviceName, this.channel);
                        WhisperLog.flushTimer(name, WhisperLog.LogSink.TimerEvent.STOP_TIMER, 0);
                    }
                }
            } catch (Exception e) {
                WhisperLog.debug("Connection", "Exception in connection:" + e.getMessage(), e);
                if (this.metricsEnabled) {
                    String name = String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.deviceName, this.channel);
                    WhisperLog.flushTimer(name, WhisperLog.LogSink.TimerEvent.REMOVE_TIMER, 0);
                }
                // The order matters. Connect-level causes such as no route, unreachable host or
                // local refusal are mapped first. Response codes are read only if
                // handleConnectError returns without throwing.
                handleConnectError(e);
                handleResponseError(transport, protocol, e);
                throw new ProtocolException(-1, "Unknown error: " + e.getClass().toString() + ":" + e.getMessage());
            }
            if (client == null) {
                // Reached when a cached-client lookup found nothing under the transport's id.
                throw new ProtocolException(-1, "Connection client is null");
            } else {
                return client;
            }
        }
    }

    /**
     * Maps a connect failure to a ProtocolException type or returns normally. Type 1 input is kept
     * as 1. Unreachable strings give 2, and are checked before the local-device rules. Local
     * ProtoWriteExceptions give 1006 or 1011. Remote ProtoWriteExceptions of type 1 or 3 give
     * 1012. Example: a local message containing both "ECONNREFUSED" and "Connection refused" gives
     * 2, not 1006.
     */
    public final void handleConnectError(final Exception e) throws ConfigurationException {
        if ((e instanceof ProtocolException) && ((ProtocolException) e).type == 1) {
            WhisperLog.warn("Connection", "No route to service :" + service + ": on device :" + ConnectionManager2.describeDevice(device), null);
            throw new ProtocolException(1, e);
        }

        final String message = e.getMessage();

        // Check whether the device is unreachable
        boolean hasError = false;
        if (message != null) {
            for (String error : unreachableErrors) {
                if (message.contains(error)) {
                    WhisperLog.warn("Connection", "Could not reach service." + service + "On device :" + ConnectionManager2.describeDevice(device) + ". Error code :" + error, null);
                    WhisperLog.debug("Connection", "Message :" + message, null);
                    if (this.metricsEnabled) {
                        WhisperLog.flushTimer(String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", error, this.deviceName, channel), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);

                    }
                    hasError = true;
                    break;
                }
            }
        }
        if (hasError) {
            WhisperLog.debug("Connection", "Return ERROR_DEVICE_UNREACHABLE", null);
            throw new ProtocolException(2, e);
        } else if (((device == null) || (ConnectionManager2.isLocalDevice(device)))
                && (e instanceof ProtoWriteException)) {
            boolean svcUnreachable = e instanceof ProtoWriteException;
            if (svcUnreachable) {
                String msg = e.getMessage();
                // 1006 requires an app service on the local device whose message contains
                // "Connection refused". Any other local ProtoWriteException becomes 1011.
                if (ConnectionManager2.isAppService(service)
                        && ((device == null) || (ConnectionManager2.isLocalDevice(device)))
                        && (msg != null) && (msg.contains("Connection refused"))) {
                    svcUnreachable = true;
                } else {
                    svcUnreachable = false;
                }
            }
            if (svcUnreachable) {
                throw new ProtocolException(1006, e);
            } else {
                throw new ProtocolException(1011, e);
            }
        } else {
            boolean connectRefused = false;
            // Returning without throwing, as for a remote failure that is not a
            // ProtoWriteException, lets handleResponseError inspect the response.
            if ((device != null) && (!ConnectionManager2.isLocalDevice(device)) && (e instanceof ProtoWriteException)) {
                int type = ((ProtoWriteException) e).type;
                if ((type == 1) || (type == 3)) {
                    connectRefused = true;
                }
            }
            if (connectRefused) {
                throw new ProtocolException(1012, e);
            }
        }
    }

    /**
     * Ends the retries on a channel once two retryable failures have been counted. The retry flag
     * only appears in the log.
     */
    public final void checkRetry(int attemptsPerChannel, RetryableException re) throws ConfigurationException {
        boolean retry = true;
        WhisperLog.debug("Connection", "Attempts per channel :" + attemptsPerChannel + ": channel :" + this.channel + ": should Retry :" + retry, null);
        if (attemptsPerChannel >= 2) {
            throw new ProtocolException(-1, re.error);
        }
    }

    /**
     * Only a CymeRenTransport is inspected. For any other transport this returns and doConnectOnce
     * throws ProtocolException(-1). The response code decides between retrying, which throws
     * RetryableException for connectChannels to count, and failing with the mapped exception.
     */
    public final void handleResponseError(final Transport t, final String protocol, final Exception ex) throws ConfigurationException {
        if (t instanceof CymeRenTransport) {
            final CymeRenTransport wtransport;
            int code = -1;
            ProtocolException pex;

            wtransport = (CymeRenTransport) t;

            try {
                wtransport.readResponseHeaders();
                code = wtransport.responseCode;
                WhisperLog.debug("Connection", "Error code obtained from response :" + code, null);
            } catch (ProtoWriteException ioe) {
                WhisperLog.warn("Connection", "ErrorType: " + ioe.type + " " + ioe, null);
            }

            if (code == -1) {
                WhisperLog.error("Connection", "Could not get response code for connection failure to :" + this.service + ": on device :" + ConnectionManager2.describeDevice(this.device), null);
            }

            // Without a response code, an incoming ProtocolException with a non-zero type is kept
            // as is, and anything else becomes type -1.
            if (code == -1) {
                if ((ex instanceof ProtocolException) && (((ProtocolException) ex).type != 0)) {
                    throw (ProtocolException) ex;
                } else {
                    throw new ProtocolException(-1, ex);
                }
            }

            pex = CymeRenTransport.responseCodeToException(code);

            synchronized (this) {
                boolean performRetry = true;

                switch (code) {
                    // A 401 for a remote device clears the provider's tokens when a provider is
                    // registered, and is retried in either case. With no device it is not retried.
                    case 401:
                        WhisperLog.info("Connection", "Unable to authenticate with other device, clearing tokens and retrying (once).", null);
                        if ((device != null)) {
                            if (PlatformManager.getInstance().hasService(AuthTokenProvider.class)) {
                                final AuthTokenProvider proxy;
                                proxy = PlatformManager.getInstance().getService(AuthTokenProvider.class);
                                proxy.clearTokens();
                            }
                        } else {
                            performRetry = false;
                        }
                        break;
                    case 501: {
                        String supportedHeaders = null;
                        if (wtransport.responseHeaders != null) {
                            supportedHeaders = (String) wtransport.responseHeaders.get("x-amzn-avail-prots");
                        }
                        WhisperLog.info("Connection", "supported headers :" + supportedHeaders, null);
                        String protocolA = null;

                        // Takes the first trimmed entry in the available-protocols header that
                        // ConnectionManager2 supports and that differs from the current protocol.
                        // Example: "a, b" with current protocol "a" picks "b" if it is supported.
                        if (!StringUtil.isEmpty(supportedHeaders)) {
                            final String[] headers = supportedHeaders.split(",");

                            for (String str : headers) {
                                str = str.trim();
                                if (ConnectionManager2.isSupportedProtocol(str) && (!str.equals(this.protocol))) {
                                    protocolA = str;
                                    break;
                                }
                            }
                        }
                        if (!StringUtil.isEmpty(protocolA)) {
                            WhisperLog.info("Connection", "Specified protocol " + protocol + " is not supported, attempting connection again with new protocol: " + protocolA, null);

                            // Saved on the instance so that the next pass of connectChannels
                            // requests this protocol.
                            this.protocol = protocolA;
                        } else {
                            performRetry = false;
                        }
                        break;
                    }
                    default:
                        // For a remote device, a 505 sends a message to it over the current
                        // channel. The attempt is retried only when that send reports success.
                        // Every other code is not retried.
                        if ((code == 505) && (device != null)) {
                            WhisperLog.info("Connection", "Service requires symmetric discovery but the local device is unknown on destination device", null);
                            boolean ret;
                            String ch;

                            synchronized (this) {
                                ch = this.channel;
                            }
                            ret = DeviceSender.sendMessage(this.device, ch);
                            if (!ret) {
                                performRetry = false;
                            }
                        } else {
                            performRetry = false;
                        }
                        WhisperLog.debug("Connection", "Error code is not recognized, code=" + code, null);
                }

                WhisperLog.debug("Connection", "Error code obtained from response=" + code + ", performRetry=" + performRetry, null);
                if (performRetry) {
                    throw new RetryableException(pex);
                }
            }
            throw pex;
        }
    }

    /**
     * App services always get a null filter, so no credentials are injected and in-route retries
     * follow the attempts value. doConnectOnce still sets the server read timeout from the
     * unfiltered argument.
     */
    public final synchronized ConnectionParams createParams(final String channelName, final Config filter) {
        Config goodFilter;
        if (ConnectionManager2.isAppService(service)) {
            goodFilter = null;
        } else {
            goodFilter = filter;
        }
        return new ConnectionParams(this.device, this.service, channelName, goodFilter);
    }

    /**
     * Resets the connection state so the first connect builds a new transport and client. A local
     * device is stored as null, and a null or empty channel list as null.
     */
    public final void init(final DeviceInfo device, final Description service, final ClientFactory factory, final ArrayList channelList) {
        this.client = null;
        this.transport = null;
        this.clientFactory = factory;
        this.device = (device == null) ? null : ((ConnectionManager2.isLocalDevice(device)) ? null : device);
        this.service = service;
        this.channelList = ((channelList == null) || (channelList.isEmpty())) ? null : new ArrayList(channelList);
        this.deviceName = ConnectionManager2.isAppService(service) ? PlatformManager.getInstance().getAppPackage() : service.sid;
        WhisperLog.close();
    }

    /**
     * The client is cleared even when there is no transport, so the next connect always rebuilds
     * instead of returning a stale client.
     */
    public final synchronized void close() {
        WhisperLog.debug("Connection", "calling Connection.close for device() " + ConnectionManager2.describeDevice(device), null);
        if (transport != null) {
            transport.close();
            this.transport = null;
        }
        this.client = null;
    }
}
