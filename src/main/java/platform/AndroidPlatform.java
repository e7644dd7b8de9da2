/*
 * Supplies the Android side of the platform's options. The constructor loads plugin classes into
 * the shared factory registry, and setupLocalDevice builds the PlatformState: its factories, a
 * persistent device id, the local DeviceInfo, the device manager, the connectivity monitor and the
 * parsed service configuration. PlatformManager.initialize then calls setupLocalDevice,
 * initFactories, getServices and getDefaultChannels in that order, merging the services into the
 * state's factories and keeping the channel factories and external channels. getServices,
 * getDefaultChannels and getChannels each combine built-in entries with what plugin
 * ChannelProviders report. The lifecycle hooks do nothing.
 */
package platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import api.Configuration;
import api.DeviceProvider;
import api.PlatformOptions;
import api.StateFactory;

import channel.CacheChannelFactory;
import channel.Channel;
import channel.ChannelFactory;
import channel.ChannelProvider;
import channel.ExternalChannel;

import connectivity.ConnectivityMonitor;

import app.cymeren.core.WhisperLog;

import device.AndroidResourceProvider;
import device.DeviceInfoProvider;
import device.DeviceStateProvider;
import device.LocalDeviceManager;
import device.ResourceProvider;

import app.discovery.TransportBinding;

import mdns.MdnsExplorer;

import memory.MemoryChannelFactory;

import app.protocol.model.Capabilities;
import app.protocol.model.DeviceInfo;
import app.protocol.model.ExtendedInfo;

import options.AbstractPlatformOptions;

import hosting.ServiceHost;

import plugin.Plugin;

import registry.RegistryService;

import service.DeviceService;

import services.HashServicesProvider;

import settings.ServiceSettings;

import state.PlatformContextProvider;

import app.support.CommonUtils;
import app.support.ServiceUtils;

import app.vallavex.CymerenConfigParser;

public class AndroidPlatform extends AbstractPlatformOptions implements PlatformOptions {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Narrowed from the PlatformBase passed to the constructor; any other subtype fails the cast
     * with ClassCastException.
     */
    public AndroidPlatformBase platform;
    /**
     * Taken from the platform base; getServices and getChannels use this field, while
     * setupLocalDevice reads platform.context again.
     */
    public Context context;

    /**
     * Each name in pluginConfig.pluginClassNames is instantiated through its no-argument
     * constructor and must be a Plugin. Its factory map then goes to factoryRegistry, whose
     * addFactories rejects any entry whose value is not of its key's type. Every failure is logged
     * and skips only that name, so one bad plugin never stops the others or the construction.
     */
    public AndroidPlatform(PlatformBase platformBase) {
        this.platform = (AndroidPlatformBase) platformBase;
        this.context = this.platform.context;
        FactoryRegistry factoryRegistry = AbstractPlatformOptions.factoryRegistry;
        List<String> list = AbstractPlatformOptions.pluginConfig.pluginClassNames;
        WhisperLog.debug("PluginResolver", "ENTER Activate Plugins", null);
        context.getApplicationContext();
        for (String str : AbstractPlatformOptions.pluginConfig.pluginClassNames) {
            try {
                WhisperLog.debug("PluginResolver", "Loading class:" + str, null);
                Object newInstance = Class.forName(str).newInstance();
                if (!(newInstance instanceof Plugin)) {
                    WhisperLog.error("PluginResolver", "Not a Plug In:" + str, null);
                    // This throw lands in the generic catch below, so a class that is not a plugin
                    // is logged twice and skipped.
                    throw new RuntimeException("Not a Plugin:" + str);
                }
                factoryRegistry.addFactories(((Plugin) newInstance).getFactories());
                WhisperLog.debug("PluginResolver", str + " Loaded and configured", null);
            } catch (ClassNotFoundException ignored) {
                // A listed plugin that is not on the classpath is logged only at info level.
                WhisperLog.info("PluginResolver", "Plugin ClassNotFoundException; ignore; class=" + str, null);
            } catch (InstantiationException e) {
                WhisperLog.error("PluginResolver", "Cannot create plugin.", e);
            } catch (IllegalAccessException e2) {
                WhisperLog.error("PluginResolver", "Exception loading plugin.", e2);
            } catch (Exception e3) {
                WhisperLog.error("PluginResolver", "Exception configuring plugin.", e3);
            }
        }
        WhisperLog.debug("PluginResolver", "EXIT Activate Plugins", null);
    }

    /**
     * Sets up the Android platform in this app's context (once). PlatformManager.start() then
     * brings up the registrar and its explorers.
     */
    public static PlatformManager initialize(Context context) {
        // PlatformManager.initialize keeps the first manager it builds, so on later calls the
        // newly built AndroidPlatform is not used and the existing manager is returned.
        return PlatformManager.initialize(new AndroidPlatform(new AndroidPlatformBase(context)));
    }

    /**
     * Each call returns a new, empty map, and getConfig below returns a new default Configuration.
     */
    @Override
    public final HashMap getCustomFactories() {
        return new HashMap();
    }

    @Override
    public final Configuration getConfig() {
        return new Configuration();
    }

    /**
     * Internal channel factories are keyed by id: "cache" and "memory" go in first, then every
     * ChannelFactory reported by a registered ChannelProvider. A provider channel with id "memory"
     * therefore replaces the built-in one. Providers returning null are skipped, and channels that
     * are not ChannelFactory instances are left for getServices.
     */
    @Override
    public final ConcurrentHashMap getDefaultChannels(Platform platform) {
        PlatformState platformState = (PlatformState) platform;
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        concurrentHashMap.put("cache", new CacheChannelFactory());
        WhisperLog.info("PlatformOptionsImpl", "Added memory channel as internal channel", null);
        concurrentHashMap.put("memory", new MemoryChannelFactory());
        Iterator iterator = factoryRegistry.getFactories(ChannelProvider.class).iterator();
        while (iterator.hasNext()) {
            Channel[] channels = ((ChannelProvider) iterator.next()).getChannels();
            if (channels != null) {
                for (Channel channel : channels) {
                    if (channel instanceof ChannelFactory) {
                        ChannelFactory channelFactory = (ChannelFactory) channel;
                        concurrentHashMap.put(channelFactory.getId(), channelFactory);
                    }
                }
            }
        }
        return concurrentHashMap;
    }

    /**
     * Starts with the device service and the registry service, then adds every ExternalChannel
     * from the registered ChannelProviders. PlatformManager.initialize merges the result into the
     * state's factories and also records the ExternalChannel entries as its channels. A channel
     * that is both a ChannelFactory and an ExternalChannel ends up both here and in
     * getDefaultChannels.
     */
    @Override
    public final ConcurrentHashMap getServices(Platform platform) {
        PlatformState platformState = (PlatformState) platform;
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        Context context = this.context;
        platformState.getClass();
        ServiceSettings serviceSettings = new ServiceSettings();
        DeviceService deviceService = new DeviceService(context, serviceSettings);
        addService(concurrentHashMap, deviceService);
        addService(concurrentHashMap, new RegistryService());
        Iterator iterator = factoryRegistry.getFactories(ChannelProvider.class).iterator();
        while (iterator.hasNext()) {
            Channel[] channels = ((ChannelProvider) iterator.next()).getChannels();
            if (channels != null) {
                for (Channel channel : channels) {
                    if (channel instanceof ExternalChannel) {
                        addService(concurrentHashMap, (ExternalChannel) channel);
                    }
                }
            }
        }
        return concurrentHashMap;
    }

    /**
     * Android needs no work at these five lifecycle points, so each hook is empty.
     */
    @Override
    public final void onPlatformPause() {
    }

    @Override
    public final void onPlatformResume() {
    }

    @Override
    public final void onPlatformInit() {
    }

    @Override
    public final void onPlatformStart() {
    }

    @Override
    public final void onPlatformDestroy() {
    }

    /**
     * Builds the state in this order: logger and base factories, the persistent device id, the
     * local DeviceInfo with its extended info, the device manager and its store, the connectivity
     * monitor, and finally the service configuration from the app's manifest meta-data. It returns
     * the state on every path, including when that configuration is missing or fails to parse.
     */
    @Override
    public final PlatformState setupLocalDevice() {
        String message;
        PlatformState platformState = new PlatformState();
        Context context = this.platform.context;
        platformState.context = context;
        // Swapped in before the remaining messages, so they go through the Android handler.
        WhisperLog.logger = new AndroidLogHandler(context);
        WhisperLog.info("WPLOG", "New log handler set is :" + WhisperLog.logger, null);
        platformState.factories = new HashMap();
        platformState.factories.put(StateFactory.class, new AndroidStateFactory(platformState));
        platformState.factories.put(ResourceProvider.class, new AndroidResourceProvider());
        platformState.factories.put(HashServicesProvider.class, new HashServicesProvider(context));
        WhisperLog.info("GenericAndroidPlatform", "Initializing.", null);
        // The id is kept in shared preferences under "uuid", so it is generated only when none is
        // stored and is reused on later runs.
        SharedPreferences sharedPreferences = platformState.context.getSharedPreferences("CymeRenUUIDFile", 0);
        String string = sharedPreferences.getString("uuid", null);
        boolean isNew = false;
        if (string == null) {
            Context stateContext = platformState.context;
            // A random UUID plus the package name seeds the id, and hashing gives a fixed length
            // whatever the package name.
            String longId = UUID.randomUUID().toString() + stateContext.getPackageName();
            WhisperLog.debug("DeviceIds", "m_szLongID " + longId, null);
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                WhisperLog.error("DeviceIds", "MessageDigst not found", e);
            }
            messageDigest.update(longId.getBytes(), 0, longId.length());
            byte[] digest = messageDigest.digest();
            // Hex-encode the digest, padding each byte to two digits
            String hex = new String();
            // Each digest byte is masked to 0..255 and written as two hex digits. For example,
            // byte -1 becomes 255, written "ff", and byte 10 becomes "0" followed by "a". The
            // 16-byte MD5 digest therefore yields 32 characters.
            for (int i = 0; i < digest.length; i++) {
                int unsignedByte = digest[i] & 255;
                if (unsignedByte <= 15) {
                    hex = ServiceUtils.concatTwo(hex, "0");
                }
                StringBuilder newBuilderWith = CommonUtils.newBuilderWith(hex);
                newBuilderWith.append(Integer.toHexString(unsignedByte));
                hex = newBuilderWith.toString();
            }
            // Uppercased with a fixed locale, so the stored id does not depend on the device's
            // default locale.
            string = hex.toUpperCase(Locale.US);
            WhisperLog.debug("DeviceIds", "-------------DeviceID Generated------------:" + string, null);
            WhisperLog.debug("DeviceIds", "DeviceUUID to return :" + string, null);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("uuid", string);
            // commit writes synchronously, so the id is stored before setup goes on.
            edit.commit();
            isNew = true;
        }
        WhisperLog.info("GenericAndroidPlatform", "setupLocalDevice() UUID=" + string + " isNew=" + isNew, null);
        DeviceInfo deviceInfo = new DeviceInfo();
        // The device starts with an empty friendly name, type 0 and an empty route map, and its
        // uuid is the stored or newly made id.
        deviceInfo.friendlyName = "";
        deviceInfo.uuid = string;
        deviceInfo.deviceType = 0;
        boolean[] setFlags = deviceInfo.setFlags;
        setFlags[0] = true;
        platformState.localDevice = deviceInfo;
        deviceInfo.routes = new HashMap<>();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        String incremental = Build.VERSION.INCREMENTAL;
        ExtendedInfo extendedInfo = new ExtendedInfo();
        // The device class is fixed text, while manufacturer, model, OS release and incremental
        // build come from android.os.Build at run time.
        extendedInfo.deviceClassMajor = "Computer";
        extendedInfo.deviceClassMinor = "Android";
        extendedInfo.manufacturer = manufacturer;
        extendedInfo.model = model;
        extendedInfo.osMajor = release;
        extendedInfo.osMinor = incremental;
        Capabilities capabilities = new Capabilities();
        extendedInfo.capabilities = capabilities;
        capabilities.version = 1;
        boolean[] capabilityFlags = capabilities.setFlags;
        capabilityFlags[0] = true;
        platformState.localDevice.exInfo = extendedInfo;
        // One LocalDeviceManager serves as DeviceProvider, DeviceInfoProvider and
        // DeviceStateProvider, and the state itself is registered as PlatformContextProvider, so
        // lookups under any of these keys share the same objects.
        LocalDeviceManager localDeviceManager = new LocalDeviceManager(platformState.context, platformState.localDevice);
        platformState.deviceManager = localDeviceManager;
        platformState.factories.put(DeviceProvider.class, localDeviceManager);
        platformState.factories.put(DeviceInfoProvider.class, platformState.deviceManager);
        platformState.factories.put(DeviceStateProvider.class, platformState.deviceManager);
        platformState.factories.put(PlatformContextProvider.class, platformState);
        // The device store is loaded only after the manager is registered.
        platformState.deviceManager.deviceStore.load();
        platformState.connectivityMonitor = new ConnectivityMonitor(platformState.context);
        Context parserContext = platformState.context;
        ServiceHost parserSettings = new ServiceHost();
        platformState.serviceParser = new CymerenConfigParser(parserContext, parserSettings);
        try {
            PackageManager packageManager = platformState.context.getPackageManager();
            // Reads the app's own meta-data. When it holds the "whisperplay" key, that key's int
            // value is used as an XML resource id in this app and parsed into the parser's
            // services and dial entries.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(platformState.context.getPackageName(), 128);
            BaseBundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                if (bundle.containsKey("whisperplay")) {
                    platformState.serviceParser.parse(packageManager.getResourcesForApplication(applicationInfo).getXml(applicationInfo.metaData.getInt("whisperplay")), applicationInfo.packageName);
                    WhisperLog.debug("GenericAndroidPlatform", "Found " + platformState.serviceParser.services.size() + " services, and " + platformState.serviceParser.entries.size() + " dial services in " + applicationInfo.packageName + " xml", null);
                    WhisperLog.info("GenericAndroidPlatform", "Initialized.", null);
                    return platformState;
                }
            }
            // Reached when there is no meta-data bundle or the bundle lacks the key; the state is
            // still returned, with nothing to host.
            WhisperLog.info("GenericAndroidPlatform", "No Whisperplay XML, will not be hosting any services", null);
            WhisperLog.info("GenericAndroidPlatform", "Initialized.", null);
            return platformState;
        } catch (Exception e2) {
            message = "Error parsing Application XML file. No services will be hosted";
            WhisperLog.error("GenericAndroidPlatform", message, e2);
            WhisperLog.info("GenericAndroidPlatform", "Initialized.", null);
            return platformState;
        }
    }

    /**
     * Looks only in the factories map this class inherits, not in the PlatformState map from
     * setupLocalDevice. PlatformManager.hasService consults it after that map.
     */
    @Override
    public final <F extends PlatformService> boolean hasFactory(Class<F> cls) {
        return factories.containsKey(cls);
    }

    /**
     * Throws ServiceNotFoundException rather than returning null for an unknown class;
     * PlatformManager.getService calls it only after hasFactory returns true.
     */
    @Override
    public final <F extends PlatformService> F getFactory(Class<F> cls) {
        HashMap factories = this.factories;
        if (factories.containsKey(cls)) {
            return (F) factories.get(cls);
        }
        throw new ServiceNotFoundException();
    }

    /**
     * Runs initialize on every PlatformInitializer that plugins registered, in the order their
     * maps were added. PlatformManager.initialize calls this right after setupLocalDevice and
     * before getServices.
     */
    @Override
    public final void initFactories() {
        Iterator iterator = factoryRegistry.getFactories(PlatformInitializer.class).iterator();
        while (iterator.hasNext()) {
            ((PlatformInitializer) iterator.next()).initialize();
        }
    }

    /**
     * Discovery explorers are keyed by service type: the mDNS explorer under "mdns", plus a
     * TransportBinding under its serviceType for each external channel whose id has an alias in
     * TransportBinding.channelAliases. A channel without an alias adds nothing.
     * PlatformManager.getInstance must already return the initialized manager, since its channels
     * map is read here.
     */
    @Override
    public final HashMap getChannels() {
        HashMap hashMap = new HashMap();
        hashMap.put("mdns", new MdnsExplorer(this.context));
        Iterator<ExternalChannel> iterator = PlatformManager.getInstance().channels.values().iterator();
        while (iterator.hasNext()) {
            String id = iterator.next().getId();
            String str = (String) TransportBinding.channelAliases.get(id);
            TransportBinding transportBinding = str != null ? new TransportBinding(id, str) : null;
            if (transportBinding != null) {
                hashMap.put(transportBinding.serviceType, transportBinding);
            }
        }
        return hashMap;
    }
}
