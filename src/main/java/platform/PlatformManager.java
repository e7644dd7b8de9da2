package platform;

import android.content.Context;

import com.onesignal.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import channel.ChannelFactory;
import channel.ExternalChannel;

import app.cymeren.core.NetworkFlags;
import app.cymeren.core.WhisperLog;

import rpc.ConfigurationException;

import lifecycle.PlatformListeners;

import app.protocol.model.Description;

import api.PlatformOptions;

public class PlatformManager {
    // Counts start requests; the platform is only really started and stopped at the outermost call
    public static final AtomicInteger startCounter = new AtomicInteger();

    public Platform<? extends PlatformBase> platform;
    public TransportFactory<? extends Platform<?>> fallback;
    public static PlatformManager instance;
    public final PlatformListeners lifecycle = new PlatformListeners();
    public Map<String, ChannelFactory> channelFactories = new ConcurrentHashMap();
    public Map<String, ExternalChannel> channels = new ConcurrentHashMap();
    public NetworkFlags networkFlags = new NetworkFlags();
    public final java.util.Set<NetworkListener> networkListeners = new java.util.concurrent.CopyOnWriteArraySet<>();

    public final ExternalChannel getChannel(String str) {
        if (StringUtil.isEmpty(str)) {
            WhisperLog.warn("PlatformManager", "Input channel id is null, can't query external channel", null);
            return null;
        }
        return this.channels.get(str);
    }

    /**
     * The internal channel factory named by the channel id (the description is not consulted; every
     * caller passes null). Null, with a warning, when the platform has no such channel.
     */
    public ChannelFactory createChannelFactory(Description description, String str) {
        ChannelFactory channelFactory = StringUtil.isEmpty(str) ? null : this.channelFactories.get(str);
        if (channelFactory == null) {
            WhisperLog.warn("PlatformManager", "No internal channel factory for channel: " + str, null);
        }
        return channelFactory;
    }

    /**
     * A network change from the connectivity receiver: kept as the current network state and handed
     * to every network listener (the discovery explorers), which start or stop with it.
     */
    public void setConfig(NetworkFlags networkFlags) {
        WhisperLog.info("PlatformManager", "Network state: " + networkFlags, null);
        this.networkFlags = new NetworkFlags(networkFlags);
        for (NetworkListener networkListener : this.networkListeners) {
            networkListener.onNetworkChanged(this.networkFlags);
        }
    }

    /**
     * Sets up the platform once from its options (AndroidPlatform.initialize on Android): the local
     * device and its services, the internal channel factories and the external channels. Nothing
     * runs until start().
     */
    public static synchronized PlatformManager initialize(PlatformOptions options) {
        if (instance == null) {
            PlatformManager platformManager = new PlatformManager();
            platformManager.fallback = options;
            PlatformState platformState = options.setupLocalDevice();
            platformManager.platform = platformState;
            instance = platformManager;
            options.initFactories();
            Map services = options.getServices(platformState);
            platformState.factories.putAll(services);
            platformManager.channelFactories.putAll(options.getDefaultChannels(platformState));
            for (Object service : services.values()) {
                // Services that need the started channels (the registry) start with the lifecycle.
                if (service instanceof PlatformListeners.Listener) {
                    platformManager.lifecycle.add((PlatformListeners.Listener) service);
                }
                if (service instanceof ExternalChannel) {
                    platformManager.channels.put(((ExternalChannel) service).getId(), (ExternalChannel) service);
                }
            }
        }
        return instance;
    }

    /** Something that follows the network state (see setConfig). */
    public interface NetworkListener {
        void onNetworkChanged(NetworkFlags networkFlags);
    }

    /** Throws IllegalStateException while the platform is not set up (see initialize). */
    public final void ensureInit() {
        if (this.platform == null) {
            throw new IllegalStateException("Platform is not initialized");
        }
    }

    public final String getAppPackage() {
        Context context = ((PlatformState) this.platform).context;
        // This package name is returned when the platform has no context.
        return context != null ? context.getPackageName() : "com.amzn.wp.default";
    }

    /**
     * The platform's own factories win over the fallback. With no platform, only the fallback is
     * consulted.
     */
    public final synchronized <F extends PlatformService> boolean hasService(Class<F> cls) {
        Platform<? extends PlatformBase> platform = this.platform;
        if (platform != null) {
            if (((PlatformState) platform).factories.containsKey(cls)) {
                return true;
            }
            TransportFactory transportFactory = this.fallback;
            if (transportFactory != null && transportFactory.hasFactory(cls)) {
                return true;
            }
            return false;
        }
        TransportFactory transportFactory2 = this.fallback;
        if (transportFactory2 != null && transportFactory2.hasFactory(cls)) {
            return true;
        }
        return false;
    }

    public final synchronized <F extends PlatformService> F getService(Class<F> cls) {
        Platform<? extends PlatformBase> platform = this.platform;
        if (platform != null && ((PlatformState) platform).factories.containsKey(cls)) {
            return (F) ((PlatformState) this.platform).factories.get(cls);
        }
        TransportFactory transportFactory = this.fallback;
        if (transportFactory != null && transportFactory.hasFactory(cls)) {
            return this.fallback.getFactory(cls);
        }
        throw new ServiceNotFoundException();
    }

    public void start() throws ConfigurationException {
        WhisperLog.info("PlatformManager", "Starting; waiting on platform.waitForStart().", null);
        Platform<? extends PlatformBase> platform = this.platform;
        // Throws before the counter is touched when no platform is set, so a failed start does not
        // count as one.
        platform.getClass();
        AtomicInteger atomicInteger = startCounter;
        synchronized (this) {
            int incrementAndGet = atomicInteger.incrementAndGet();
            // Only the call that brings the counter from 0 to 1 starts anything. Every later call
            // just returns.
            if (incrementAndGet > 1) {
                WhisperLog.info("PlatformManager", "Start request ignored; already started, counter=" + incrementAndGet, null);
                return;
            }
            WhisperLog.info("PlatformManager", "Starting platform; counter=" + incrementAndGet, null);
            try {
            // Channels first: the platform's services (the registrar's server) listen on them.
            WhisperLog.debug("PlatformManager", "Starting channel factories.", null);
            Iterator<ChannelFactory> factoryIterator = this.channelFactories.values().iterator();
            while (factoryIterator.hasNext()) {
                factoryIterator.next().start();
            }
            ((PlatformState) this.platform).start();
            WhisperLog.debug("PlatformManager", "Start; initializing consumer.", null);
            Iterator<ExternalChannel> channelIterator = this.channels.values().iterator();
            while (channelIterator.hasNext()) {
                channelIterator.next().start();
            }
            this.lifecycle.start();
            WhisperLog.info("PlatformManager", "Started.", null);
            } catch (Throwable t) {
                // Stops what did start and brings the counter back to 0, so a later start runs.
                try {
                    stop();
                } catch (RuntimeException e) {
                    t.addSuppressed(e);
                }
                throw t;
            }
        }
    }

    public synchronized void stop() {
        WhisperLog.info("PlatformManager", "Stopping.", null);
        int decrementAndGet = startCounter.decrementAndGet();
        WhisperLog.info("PlatformManager", "Stopping platform manager, counter=" + decrementAndGet, null);
        if (decrementAndGet >= 1) {
            WhisperLog.info("PlatformManager", "Stop aborted; other components are using the platform object; counter=" + decrementAndGet, null);
        } else if (decrementAndGet < 0) {
            WhisperLog.info("PlatformManager", "Stop request ignored; already stopped.", null);
            startCounter.incrementAndGet();
        } else {
            // Listeners are stopped only by the stop that really stops the platform, before the channels.
            this.lifecycle.stop();
            for (ExternalChannel channel : this.channels.values()) {
                channel.stop();
            }
            for (ChannelFactory channelFactory : this.channelFactories.values()) {
                channelFactory.stop();
            }
            ((PlatformState) this.platform).stop();
            WhisperLog.info("PlatformManager", "Stopped.", null);
        }
    }

    public static synchronized PlatformManager getInstance() {
        PlatformManager platformManager;
        // Returns null until something assigns instance. No instance is created here.
        synchronized (PlatformManager.class) {
            platformManager = instance;
        }
        return platformManager;
    }
}
