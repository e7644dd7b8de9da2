/*
 * Keeps the device-side registry of discoverable services and relays discovery events to
 * registered listeners. RegistrarService stores a ServiceRecord for each registered sid in
 * callbackRecords and tracks services per device in a DiscoveryStore. It delegates searching,
 * discoverability and explorer control to a ChannelManager, which shares the
 * CallbackConnectionCache through an EndpointDiscoveryService. Found and lost notifications fan
 * out under the service's own monitor to every listener connection in the cache. afterStart must
 * run before announceDiscoveryRecords has any effect, and onServerStopped clears records, search
 * state and listener connections.
 */
package app.discovery;

import com.onesignal.StringUtil;

import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.WhisperLog;
import app.protocol.model.ConnectionInfo;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DeviceServices;
import app.protocol.model.DiscoveryRegistrar;
import app.protocol.model.Extension;
import app.protocol.model.SecurityLevel;
import app.protocol.model.DescriptionFilter;
import app.protocol.model.ServiceKey;
import app.protocol.model.StatusDispatchTask;
import platform.PlatformManager;
import rpc.ConfigurationException;
import rpc.WorkTask;
import server.ManagedService;
import session.TransportHolder;
import store.CallbackStore;
import app.cymeren.core.ConnectionManager;
import app.util2.ErrorMessages;
import app.cymeren.AuthTokenProvider;
import channel.ChannelFactory;
import transport.LocalTransport;
import app.cymeren.CymeRenTransport;
import device.verification.DeviceVerifierHolder;
import device.verification.DeviceFoundVerifier;
import device.verification.DeviceLostVerifier;
import transport.Transport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class RegistrarService
  extends ManagedService
  implements ServiceKey
{
  /**
   * A client factory that is passed to addCallbackConnection for listener connections and also
   * serves as the monitor that guards every increment of callbackCounter.
   */
  public static final DiscoveryRegistrar.Client.ClientFactory counterLock = new DiscoveryRegistrar.Client.ClientFactory();
  /**
   * Source of the numeric suffix in callback sids. The read and increment happen together under
   * counterLock, because volatile alone does not make the += atomic. Nothing in this class resets
   * it after the static initializer.
   */
  public static volatile long callbackCounter;
  /**
   * Returned by getDescription. Its sid, access level 3 and version 1 are fixed once in the static
   * block.
   */
  public static Description registrarDescription;
  /**
   * Prototype copied by registerCallback, which starts from access level 1 and version 1 and then
   * overwrites sid, access level, version and security.
   */
  public static Description templateDescription;
  /**
   * Route channels that suppress found and lost notifications for the sid prefix checked in
   * shouldNotifyCallback.
   */
  public static final HashSet defaultChannels = new HashSet();
  /**
   * Maps sid to ServiceRecord. storeServiceRecord writes it, getAppId and getServiceTransport read
   * it, the deregistration paths remove from it, and onServerStopped clears it.
   */
  public final ConcurrentHashMap callbackRecords = new ConcurrentHashMap();
  /**
   * Holds the listener connections that receive found and lost notifications. It is built from
   * getSupportedInterfaces in the constructor.
   */
  public final CallbackConnectionCache callbackConnections;
  public final EndpointDiscoveryService callbackNotifier;
  /**
   * Per-device service store used by the query methods. Multi-step reads lock on the store object
   * itself.
   */
  public final DiscoveryStore deviceRegistry = new DiscoveryStore();
  public final ChannelManager discoveryManager;
  /** Ids of the explorers with a search in progress. */
  public final Set<String> listenerRegistry = ConcurrentHashMap.newKeySet();
  /**
   * Set by afterStart and cleared by onServerStopped. Both of those methods and
   * announceDiscoveryRecords synchronize on this service, so they see a consistent value.
   */
  public boolean discoveryStarted;
  /**
   * Services registered directly by apps through registerService. getServicesByDevice appends them
   * for the local device, and deregisterService removes them.
   */
  public final ConcurrentHashMap localServices = new ConcurrentHashMap();
  public final ConcurrentHashMap pendingServices = new ConcurrentHashMap();
  /**
   * Maps sid to a DescribedDiscoverable declared ahead of time. registerService only accepts a
   * caller whose app id matches the declared package name.
   */
  public final ConcurrentHashMap registeredServices = new ConcurrentHashMap();
  public final SearchState searchState = new SearchState();
  /**
   * A plain HashSet, so deregisterService synchronizes on the set itself before removing from it.
   */
  public final HashSet serviceIds = new HashSet();
  /**
   * Reserved sids. registerService rejects these names, and deregisterService silently ignores
   * them.
   */
  public final ConcurrentHashMap systemServices;
  
  static
  {
    callbackCounter = 0L;
    Description localDescription = new Description();
    localDescription.sid = "amzn.reg";
    localDescription.accessLevel = 3;
    localDescription.version = 1;
    registrarDescription = localDescription;
    templateDescription = new Description();
    templateDescription.accessLevel = 1;
    templateDescription.version = 1;
    defaultChannels.add("inet");
    defaultChannels.add("cloud");
  }
  
  public RegistrarService()
  {
    // The order matters: the connection cache must exist before the notifier that wraps it, and
    // the notifier must exist before the ChannelManager that receives it.
    this.systemServices = new ConcurrentHashMap();
    this.discoveryStarted = false;
    this.callbackConnections = new CallbackConnectionCache(getSupportedInterfaces());
    this.callbackNotifier = new EndpointDiscoveryService(this, this.callbackConnections);
    this.discoveryManager = new ChannelManager(this, this.callbackNotifier);
  }
  
  /**
   * Prefers the peer name of the transport bound to the current thread through TransportHolder.
   * Without one, it falls back to the platform's own app package.
   */
  public static String currentAppId()
  {
    Transport localTransport = TransportHolder.current.get();
    if (localTransport != null) {
      return localTransport.getPeerName();
    }
    return PlatformManager.getInstance().getAppPackage();
  }
  
  /**
   * Runs under the same monitor as the found and lost fan-outs, so notifications to listeners
   * never interleave. The connection cache then invokes the callback once for each registered
   * listener Extension.
   */
  public final synchronized void notifyCallbacks(final ConnectionManager.ConnectionCallback paramConnectionCallback)
  {
    Set localSet = this.callbackConnections.getRegisteredDevices();
    WhisperLog.debug("RegistrarService", "Invoke callback, number of callbacks=" + localSet.size(), null);
    Iterator localIterator = localSet.iterator();
    while (localIterator.hasNext())
    {
      Extension localExtension = (Extension)localIterator.next();
      this.callbackConnections.invokeCallback(localExtension, paramConnectionCallback);
    }
  }
  
  /**
   * Builds the ServiceRecord for a sid, replacing any earlier record with the same sid. memoryOnly
   * is true as soon as one channel is exactly "memory". For example, ["inet", "memory"] stops at
   * the second entry with the flag set, while ["inet"] leaves it false.
   */
  public final void storeServiceRecord(List<String> paramList, Description paramDescription, String paramString)
  {
    WhisperLog.info("RegistrarService", String.format("Registering service %s from package %s", new Object[] { paramDescription.sid, paramString }), null);
    ConcurrentHashMap localConcurrentHashMap = this.callbackRecords;
    String str = paramDescription.sid;
    PlatformManager.getInstance().ensureInit();
    boolean bool = false;
    for (String channel : paramList) {
      if (channel.equals("memory"))
      {
        bool = true;
        break;
      }
    }
    localConcurrentHashMap.put(str, new ServiceRecord(paramDescription, paramList, bool, paramString));
  }
  
  /**
   * A rejected listener only produces a warning. The caller gets no error, and the listener is
   * simply not added.
   */
  @Override
  public final void addRegistrarListener(Extension paramExtension)
  {
    try
    {
      this.callbackConnections.addCallbackConnection(paramExtension, counterLock, DiscoveryRegistrar.class);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      WhisperLog.warn("RegistrarService", "Illegal add listener argument: " + ConnectionManager2.describeExtension(paramExtension) + " Reason:" + localIllegalArgumentException.getMessage(), null);
    }
  }
  
  /**
   * Creates the shared RegistrarStore on first use. It maps the exporter description to its
   * provider list and each provider name back to the exporter. If a provider is listed under two
   * exporters, the later call wins in the providers map.
   */
  @Override
  public final void registerDataExporter(Description paramDescription, List<String> paramList)
  {
    if (RegistrarStore.instance == null) {
      RegistrarStore.instance = new RegistrarStore(0);
    }
    RegistrarStore localRegistrarStore = RegistrarStore.instance;
    WhisperLog.info("RegistrarStore", "Associate data exporter :" + paramDescription, null);
    if ((paramList == null) || (paramDescription == null)) {
      throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
    }
    localRegistrarStore.exporters.put(paramDescription, paramList);
    for (String str : paramList)
    {
      WhisperLog.info("RegistrarStore", "Adding data provider :" + str, null);
      localRegistrarStore.providers.put(str, paramDescription);
    }
  }
  
  /**
   * An IllegalStateException from the manager is rethrown as ConfigurationException so remote
   * callers receive a declared error.
   */
  @Override
  public final void cancelSearch(ArrayList paramArrayList)
    throws ConfigurationException
  {
    try
    {
      this.discoveryManager.cancelSearch(paramArrayList);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      throw new ConfigurationException("Fail to cancel search on explorers", localIllegalStateException);
    }
  }
  
  /**
   * Drops state owned by one app. It first removes every callback record whose sid contains the
   * app id as a substring. Then it removes every listener connection whose key contains that id.
   * Removing during iteration is allowed here because ConcurrentHashMap key-set iterators are
   * weakly consistent.
   */
  @Override
  public final void cymerenConsumerInit(String paramString)
  {
    WhisperLog.debug("RegistrarService", "cymerenConsumerInit: " + paramString, null);
    ConcurrentHashMap localConcurrentHashMap = this.callbackRecords;
    Iterator localIterator = localConcurrentHashMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      // Matching is a plain substring test. A short id therefore matches any sid that contains it
      // anywhere, not only sids created for that app.
      if (!StringUtil.isEmpty(paramString) && str.contains(paramString))
      {
        WhisperLog.debug("RegistrarService", "Cleaning up callback with id :" + str, null);
        removeCallbackRecord(str);
      }
    }
    WhisperLog.info("RegistrarService", "Removing all callbacks for app=" + paramString, null);
    CallbackConnectionCache localCallbackConnectionCache = this.callbackConnections;
    WhisperLog.debug("CallbackConnectionCache", "removing device callbacks for: " + paramString, null);
    // Skipped when StringUtil.isEmpty reports the app id as empty; otherwise every sid would contain it and
    // all callbacks would be dropped.
    if (!StringUtil.isEmpty(paramString))
    {
      ReentrantReadWriteLock localLock = localCallbackConnectionCache.lock;
      ArrayList<String> ids;
      localLock.writeLock().lock();
      try
      {
        // Keys are copied first because removeCallback changes the map being walked; it takes the
        // write lock itself, after this lock is released.
        ids = new ArrayList<String>(localCallbackConnectionCache.connections.keySet());
      }
      finally
      {
        localLock.writeLock().unlock();
      }
      for (String str : ids) {
        if (str.contains(paramString)) {
          localCallbackConnectionCache.removeCallbackConnection(str);
        }
      }
    }
  }
  
  /**
   * Creates a one-off callback service for the caller. The sid is unique within this process, and
   * the Description starts from the template with access level, version and security taken from
   * the arguments. The service is recorded with the single channel paramString2 and added to the
   * local device in the registry. It is returned as an Extension bound to that channel.
   */
  @Override
  public final Extension registerCallback(String paramString1, String paramString2, int paramInt1, short paramShort, int paramInt2)
  {
    ArrayList<String> localArrayList = new ArrayList<String>();
    localArrayList.add(paramString2);
    Description localDescription = new Description(templateDescription);
    StringBuilder localStringBuilder = new StringBuilder("wlink_cb_");
    long l;
    // Holding counterLock makes reading and bumping the counter one step, so two concurrent
    // registrations never share a sid number.
    synchronized (counterLock)
    {
      l = callbackCounter;
      callbackCounter += 1L;
    }
    // Example: counter 7 and paramString1 "x" give an sid of "wlink_cb_7" followed by the joined
    // "_" and "x"; an empty paramString1 per StringUtil.isEmpty gives just "wlink_cb_7".
    localDescription.sid = localStringBuilder.append(l).append(StringUtil.isEmpty(paramString1) ? "" : ErrorMessages.concatStrings("_", paramString1)).toString();
    localDescription.accessLevel = paramInt1;
    // Each assigned field has its matching presence flag set: index 0 for access level, 3 for
    // version and 1 for security.
    boolean[] arrayOfBoolean = localDescription.setFlags;
    arrayOfBoolean[0] = true;
    localDescription.version = paramShort;
    arrayOfBoolean[3] = true;
    localDescription.security = paramInt2;
    arrayOfBoolean[1] = true;
    // The owning app is resolved from the calling transport, which lets getAppId and
    // cymerenConsumerInit find this record later.
    storeServiceRecord(localArrayList, localDescription, currentAppId());
    DeviceInfo localDeviceInfo = ConnectionManager2.getLocalDevice();
    this.deviceRegistry.addService(localDescription, localDeviceInfo);
    Extension localExtension = new Extension(localDescription, ConnectionManager2.getLocalDevice());
    localExtension.commChannelId = paramString2;
    return localExtension;
  }
  
  @Override
  public final ArrayList getLocalRegisteredServices()
  {
    return this.deviceRegistry.getLocalServices();
  }
  
  /**
   * Builds the list while holding the registry lock, so the device-to-connections pairs form a
   * single consistent snapshot.
   */
  @Override
  public final ArrayList getDevicesAndAllExplorerRoutes()
  {
    DiscoveryStore localDeviceRegistry = this.deviceRegistry;
    ArrayList localArrayList;
    synchronized (localDeviceRegistry)
    {
      localArrayList = new ArrayList();
      for (DeviceServicesRecord localDeviceRecord : (Collection<DeviceServicesRecord>)localDeviceRegistry.stores.values()) {
        localArrayList.add(new DeviceServices(localDeviceRecord.device, localDeviceRecord.getAllConnections()));
      }
    }
    return localArrayList;
  }
  
  /**
   * Devices for which getDeviceFromEntry yields null are left out. Each remaining device's
   * connections pass through filterServices before being returned. The inner lock is on the same
   * monitor and is reentrant.
   */
  @Override
  public final ArrayList getAllServices()
  {
    DiscoveryStore localDeviceRegistry = this.deviceRegistry;
    synchronized (localDeviceRegistry)
    {
      ArrayList localArrayList = new ArrayList();
      for (Map.Entry localEntry : (Set<Map.Entry>)localDeviceRegistry.stores.entrySet())
      {
        DeviceInfo localDeviceInfo;
        synchronized (localDeviceRegistry)
        {
          localDeviceInfo = localDeviceRegistry.getDeviceFromEntry(localEntry);
        }
        if (localDeviceInfo != null)
        {
          ArrayList localServices = ((DeviceServicesRecord)localEntry.getValue()).getAllConnections();
          localArrayList.add(new DeviceServices(localDeviceInfo, DiscoveryStore.filterServices(localDeviceInfo, localServices)));
        }
      }
      return localArrayList;
    }
  }
  
  /**
   * Services of a remote device are filtered for that device. For the local device, the stored
   * list is extended with app-registered and system services without filtering.
   */
  @Override
  public final List<Description> getServicesByDevice(DeviceInfo paramDeviceInfo)
  {
    String str = paramDeviceInfo.uuid;
    List<Description> localList = this.deviceRegistry.getServices(str);
    if (!ConnectionManager2.isLocalDevice(paramDeviceInfo)) {
      return DiscoveryStore.filterServices(paramDeviceInfo, localList);
    }
    localList.addAll(this.localServices.values());
    localList.addAll(this.systemServices.values());
    return localList;
  }
  
  @Override
  public final ArrayList getAvailableExplorers()
  {
    return ChannelManager.getExplorerNames();
  }
  
  @Override
  public final void deregisterDataExporter(Description paramDescription)
  {
    if (RegistrarStore.instance == null) {
      RegistrarStore.instance = new RegistrarStore(0);
    }
    RegistrarStore localRegistrarStore = RegistrarStore.instance;
    WhisperLog.info("RegistrarStore", "removeDataExporter :" + paramDescription, null);
    HashMap localHashMap = localRegistrarStore.exporters;
    for (String str : (List<String>)localHashMap.get(paramDescription)) {
      localRegistrarStore.providers.remove(str);
    }
    localHashMap.remove(paramDescription);
  }
  
  @Override
  public final void removeRegistrarListener(Extension paramExtension)
  {
    try
    {
      this.callbackConnections.removeCallback(paramExtension);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      WhisperLog.warn("RegistrarService", "Illegal remove listener argument: " + ConnectionManager2.describeExtension(paramExtension) + " Reason:" + localIllegalArgumentException.getMessage(), null);
    }
  }
  
  /**
   * A null filter acts as the default filter. The unavailable option only counts when its presence
   * flag is set.
   */
  @Override
  public final ArrayList getKnownDevices(DescriptionFilter paramServiceFilter)
  {
    if (paramServiceFilter == null) {
      paramServiceFilter = new DescriptionFilter();
    }
    boolean bool1 = (paramServiceFilter.__isset_vector[0]) && (paramServiceFilter.unavailable);
    DiscoveryStore localDeviceRegistry = this.deviceRegistry;
    String str = paramServiceFilter.sid;
    // bool2 is passed to getEnabledDeviceInfo and compared with hasEnabledService. With the
    // default filter it is true, so a sid is only looked up on records whose hasEnabledService()
    // is false.
    boolean bool2 = !bool1;
    ArrayList localArrayList;
    synchronized (localDeviceRegistry)
    {
      localArrayList = new ArrayList();
      for (Map.Entry localEntry : (Set<Map.Entry>)localDeviceRegistry.stores.entrySet())
      {
        DeviceServicesRecord localDeviceRecord = (DeviceServicesRecord)localEntry.getValue();
        DeviceInfo localDeviceInfo = localDeviceRecord.getEnabledDeviceInfo(bool2);
        if (localDeviceInfo == null) {
          continue;
        }
        // Without a sid, every device that getEnabledDeviceInfo returns is listed. With a sid, the
        // device is listed only if it holds that service and the service is accessible at the
        // access level between that device and the local device.
        if (!StringUtil.isEmpty(str))
        {
          Description localDescription;
          synchronized (localDeviceRecord)
          {
            if (!localDeviceRecord.hasEnabledService() == bool2) {
              localDescription = (Description)localDeviceRecord.connections.get(str);
            } else {
              localDescription = null;
            }
          }
          if ((localDescription == null) || (!ConnectionManager2.isAccessible(localDescription, ConnectionManager2.getAccessLevel(localDeviceInfo, ConnectionManager2.getLocalDevice())))) {
            continue;
          }
        }
        localArrayList.add(localDeviceInfo);
      }
    }
    return localArrayList;
  }
  
  /**
   * Returns at most one Description. A missing service yields an empty list and a debug log rather
   * than an exception, whereas a missing device in the filter throws.
   */
  @Override
  public final ArrayList getFilteredServices(DescriptionFilter paramServiceFilter) throws ConfigurationException
  {
    DeviceInfo localDeviceInfo = paramServiceFilter.device;
    if (localDeviceInfo == null) {
      throw new ConfigurationException("Device cannot be null");
    }
    ArrayList localArrayList = new ArrayList(1);
    String str = localDeviceInfo.uuid;
    Description localDescription = this.deviceRegistry.getService(str, paramServiceFilter.sid);
    if (localDescription != null) {
      localArrayList.add(localDescription);
    } else {
      WhisperLog.debug("RegistrarService", "service can't be found on device=" + str + ", sid=" + paramServiceFilter.sid, null);
    }
    return localArrayList;
  }
  
  @Override
  public final Object getServiceObject()
  {
    return this;
  }
  
  @Override
  public final DeviceInfo getDevice(String paramString)
    throws ConfigurationException
  {
    // The lookup is made with true as its second argument, and a null result is turned into a
    // ConfigurationException naming the uuid.
    DeviceInfo localDeviceInfo = this.deviceRegistry.getDevice(paramString, true);
    if (localDeviceInfo == null) {
      throw new ConfigurationException(ErrorMessages.concatStrings("No device found with the input uuid=", paramString));
    }
    return localDeviceInfo;
  }
  
  @Override
  public final ConnectionInfo getConnectionInfo(String paramString)
    throws ConfigurationException
  {
    return getDeviceInfo(paramString, 1);
  }
  
  @Override
  public final ConnectionInfo getConnectionInfo2(String paramString)
    throws ConfigurationException
  {
    return getDeviceInfo(paramString, 2);
  }
  
  /**
   * Fills a ConnectionInfo with the local device as source and version 0, with its presence flag
   * set. The destination is found by the chosen mode, and the source services hash covers the
   * local services. Any mode other than 1 or 2 leaves destination null without error.
   */
  public final ConnectionInfo getDeviceInfo(String paramString, int paramInt)
    throws ConfigurationException
  {
    ConnectionInfo localConnectionInfo = new ConnectionInfo();
    DeviceInfo localDeviceInfo1 = ConnectionManager2.getLocalDevice();
    localConnectionInfo.connectionInfoVersion = 0;
    localConnectionInfo.setFlags[0] = true;
    localConnectionInfo.source = localDeviceInfo1;
    DeviceInfo localDeviceInfo2 = null;
    // 1 looks the device up in the registry, 2 in DiscoveryManager2
    switch (paramInt)
    {
    case 1: 
      localDeviceInfo2 = getDevice(paramString);
      break;
    case 2: 
      DiscoveryManager.ServiceCache localDeviceTable = this.discoveryManager.serviceNotifier.cache;
      // The cached entry is read and the new DeviceInfo is built from its state while the cache
      // lock is held, so a concurrent update cannot change it halfway.
      synchronized (localDeviceTable.lock)
      {
        DiscoveryManager.ServiceCache.Snapshot localEntry = (DiscoveryManager.ServiceCache.Snapshot)localDeviceTable.results.get(paramString);
        if (localEntry != null)
        {
          DeviceInfo localDeviceInfo3 = localEntry.state;
          localDeviceInfo2 = new DeviceInfo(localDeviceInfo3);
        }
      }
      if (localDeviceInfo2 == null) {
        throw new ConfigurationException(ErrorMessages.concatStrings("No device in DM2 with uuid=", paramString));
      }
      break;
    }
    localConnectionInfo.destination = localDeviceInfo2;
    DiscoveryStore localDeviceRegistry = this.deviceRegistry;
    String str;
    synchronized (localDeviceRegistry)
    {
      // The hash is computed under the registry lock so it matches one consistent list of local
      // services.
      str = DiscoveryStore.computeHash(localDeviceRegistry.getLocalServices());
    }
    localConnectionInfo.sourceServicesHash = str;
    return localConnectionInfo;
  }
  
  /**
   * Logs which arguments were null and returns without notifying. For example, a null explorer and
   * a null device give " Explorer Device". A listener without a type is also rejected, because the
   * notifier needs it.
   */
  public final void invokeServiceLostCallbacks(ChannelListener paramChannelListener, Description paramDescription, DeviceInfo paramDeviceInfo)
  {
    if ((paramChannelListener == null) || (paramDescription == null) || (paramDeviceInfo == null))
    {
      StringBuffer localStringBuffer = new StringBuffer();
      if (paramChannelListener == null) {
        localStringBuffer.append(" Explorer");
      }
      if (paramDescription == null) {
        localStringBuffer.append(" Description");
      }
      if (paramDeviceInfo == null) {
        localStringBuffer.append(" Device");
      }
      WhisperLog.error("RegistrarService", "Illegal arguments to serviceLost:" + localStringBuffer.toString(), null);
      return;
    }
    String str = paramChannelListener.getType();
    if (str == null)
    {
      WhisperLog.error("RegistrarService", "Invalid service input for invokeServiceRemovedCallback. device: " + paramDeviceInfo.uuid + ", description : " + paramDescription.sid, null);
      return;
    }
    ServiceRemovedNotifier localServiceRemovedNotifier = new ServiceRemovedNotifier(paramDeviceInfo, paramDescription, str);
    String str1 = paramDeviceInfo.uuid;
    String str2 = paramDescription.sid;
    // Holds this service's monitor so lost notifications cannot interleave with found
    // notifications or notifyCallbacks.
    synchronized (this)
    {
      Iterator localIterator = this.callbackConnections.getRegisteredDevices().iterator();
      while (localIterator.hasNext())
      {
        Extension localExtension = (Extension)localIterator.next();
        // The check depends only on the device uuid and sid, so it gives the same answer for every
        // listener in this loop.
        if (!shouldNotifyCallback(str1, str2))
        {
          WhisperLog.debug("RegistrarService", "Registrar callback skipped, callback=" + ConnectionManager2.describeExtension(localExtension) + " for device :" + str1, null);
        }
        else
        {
          this.callbackConnections.invokeCallback(localExtension, localServiceRemovedNotifier);
        }
      }
    }
  }
  
  /** Tells every registrar listener about a service found by an explorer. */
  public final void invokeServiceAddedCallbacks(ChannelListener paramChannelListener, Description paramDescription, DeviceInfo paramDeviceInfo)
  {
    if ((paramChannelListener == null) || (paramDescription == null) || (paramDeviceInfo == null))
    {
      WhisperLog.error("RegistrarService", "Illegal arguments to serviceFound", null);
      return;
    }
    // Unlike the lost path, the explorer type is not checked for null before it goes into the
    // notifier.
    ServiceAddedNotifier localServiceAddedNotifier = new ServiceAddedNotifier(paramDeviceInfo, paramDescription, paramChannelListener.getType());
    synchronized (this)
    {
      Iterator localIterator = this.callbackConnections.getRegisteredDevices().iterator();
      while (localIterator.hasNext())
      {
        Extension localExtension = (Extension)localIterator.next();
        if (shouldNotifyCallback(paramDeviceInfo.uuid, paramDescription.sid)) {
          this.callbackConnections.invokeCallback(localExtension, localServiceAddedNotifier);
        }
      }
    }
  }

  // amzn.aiv services are not notified about devices reachable over one of the default channels
  public final boolean shouldNotifyCallback(String paramString1, String paramString2)
  {
    boolean bool1 = paramString2.startsWith("amzn.aiv");
    boolean bool2 = true;
    if (bool1)
    {
      HashSet localHashSet = defaultChannels;
      DeviceInfo localDeviceInfo;
      try
      {
        localDeviceInfo = this.discoveryManager.discoveryStore.getDevice(paramString1, true);
      }
      catch (RuntimeException localConfigurationException)
      {
        WhisperLog.warn("RegistrarService", "Exception when attempting to get the latest device and invoke hacked callback :" + localConfigurationException.getMessage(), null);
        localDeviceInfo = null;
      }
      if ((localDeviceInfo != null) && (localDeviceInfo.getRouteCount() != 0))
      {
        Iterator<String> localIterator = localDeviceInfo.routes.keySet().iterator();
        while (localIterator.hasNext()) {
          if (localHashSet.contains((String)localIterator.next()))
          {
            bool2 = false;
            break;
          }
        }
      }
    }
    return bool2;
  }
  
  /**
   * Removes both the callback record and the matching service under the local device in the
   * registry.
   */
  @Override
  public final void deregisterCallback(Extension paramExtension)
  {
    removeCallbackRecord(paramExtension.callbackService.sid);
  }
  
  /**
   * Any exception from the verifier is logged and swallowed, including a failed cast when the list
   * is not an ArrayList.
   */
  @Override
  public final void verifyConnectivity(List<DeviceInfo> paramList)
  {
    try
    {
      this.discoveryManager.verifyConnectivity((ArrayList)paramList);
    }
    catch (Exception localException)
    {
      WhisperLog.error("RegistrarService", "Exception in Connectivity Verifier", localException);
    }
  }
  
  /**
   * Accepts a device learned from an incoming connection only when it has a uuid and exactly one
   * route. Each rejection bumps a named counter by 1. The single route's channel selects the
   * explorer, and the service exchange runs on a worker thread so the caller is not blocked.
   */
  public final void onDeviceFromConnection(DeviceInfo paramDeviceInfo, String paramString)
  {
    ChannelManager localDiscoveryManager = this.discoveryManager;
    WhisperLog.LogSink.TimerEvent localEventType = WhisperLog.LogSink.TimerEvent.COUNTER;
    ChannelListener localChannelListener = null;
    boolean bool;
    if (paramDeviceInfo == null)
    {
      WhisperLog.flushTimer("DEVICE_FROM_CONNECTION_NULL", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device is null", null);
      bool = false;
    }
    else if (paramDeviceInfo.uuid == null)
    {
      WhisperLog.flushTimer("DEVICE_FROM_CONNECTION_NO_UUID", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device has no UUID", null);
      bool = false;
    }
    else if (paramDeviceInfo.getRouteCount() == 0)
    {
      WhisperLog.flushTimer("DEVICE_FROM_CONNECTION_NO_ROUTES", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device has no routes :" + paramDeviceInfo.uuid, null);
      bool = false;
    }
    else if (paramDeviceInfo.getRouteCount() == 1)
    {
      bool = true;
    }
    else
    {
      WhisperLog.flushTimer("DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device has multiple routes :" + ConnectionManager2.describeRoutes(paramDeviceInfo), null);
      bool = false;
    }
    if (bool)
    {
      String str = (String)paramDeviceInfo.routes.keySet().iterator().next();
      HashSet localHashSet = ChannelManager.getListeners(str);
      if (localHashSet.size() == 0)
      {
        WhisperLog.info("DiscoveryManager", "Could not process device found from connection as channel :" + str + " is not related to any explorer.", null);
      }
      else
      {
        // When several explorers share the inet channel, the loop stops at the mdns one. If none
        // is mdns, the last explorer visited is used. For other channels, the first explorer in
        // the set is used.
        if ((localHashSet.size() > 1) && ("inet".equals(str)))
        {
          Iterator localIterator = localHashSet.iterator();
          while (localIterator.hasNext())
          {
            localChannelListener = (ChannelListener)localIterator.next();
            if ("mdns".equals(localChannelListener.getType())) {
              break;
            }
          }
        }
        else
        {
          localChannelListener = (ChannelListener)localHashSet.iterator().next();
        }
        ThreadUtils.runOnWorkerThread("DiscoveryManager_SvcExchng", localDiscoveryManager.new ServiceExchange(paramDeviceInfo, localChannelListener, paramString, str));
      }
    }
  }
  
  /**
   * A null explorer list means every known explorer, whether discoverability is being turned on or
   * off.
   */
  @Override
  public final void setDiscoverable(int paramInt, List paramList, boolean paramBoolean)
    throws ConfigurationException
  {
    WhisperLog.debug("RegistrarService", "set discoverable=" + paramBoolean + ", explorers=" + String.valueOf(paramList == null ? null : new HashSet(paramList)), null);
    try
    {
      if (paramBoolean) {
        ChannelManager.applyDiscoverable("Start discoverable", ChannelManager.getDiscoverableExplorers(paramList == null ? ChannelManager.getExplorerNames() : paramList, true));
      } else {
        ChannelManager.applyDiscoverable("Stop discoverable", ChannelManager.getDiscoverableExplorers(paramList == null ? ChannelManager.getExplorerNames() : paramList, false));
      }
    }
    catch (IllegalStateException localIllegalStateException)
    {
      throw new ConfigurationException("Fail to change discoverability of the explorers", localIllegalStateException);
    }
  }
  
  /**
   * Checks run in this order: null, reserved system name, callback-style name, then security
   * support. A service with nonzero security, or an access level outside 0 to 2, needs an
   * AuthTokenProvider. For example, access level 3 without a provider is refused.
   */
  @Override
  public final Description registerService(Description paramDescription, List<String> paramList)
    throws ConfigurationException
  {
    if (paramDescription == null) {
      throw new ConfigurationException("Cannot register null service description");
    }
    if (this.systemServices.containsKey(paramDescription.sid)) {
      throw new ConfigurationException("Cannot register taken system service names. Service name :" + paramDescription.sid);
    }
    if (ConnectionManager2.isCallbackName(paramDescription)) {
      throw new ConfigurationException("Cannot register service with callback name. Service name :" + paramDescription.sid);
    }
    if (((paramDescription.security != 0) || ((paramDescription.accessLevel != 0) && (paramDescription.accessLevel != 1) && (paramDescription.accessLevel != 2))) && (!PlatformManager.getInstance().hasService(AuthTokenProvider.class))) {
      throw new ConfigurationException("Security not supported, cannot register service requiring Security");
    }
    // Services declared ahead of time are stored with their declared Description, not the one
    // passed in. Threads waiting on the discoverable object are woken once the record exists.
    if (this.registeredServices.containsKey(paramDescription.sid))
    {
      DescribedDiscoverable localDescribedDiscoverable = (DescribedDiscoverable)this.registeredServices.get(paramDescription.sid);
      String str = currentAppId();
      if ((str == null) || (!str.equals(localDescribedDiscoverable.getPackageName()))) {
        throw new ConfigurationException("Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
      }
      Description localDescription = localDescribedDiscoverable.getDescription();
      storeServiceRecord(paramList, localDescription, localDescribedDiscoverable.getPackageName());
      synchronized (localDescribedDiscoverable)
      {
        localDescribedDiscoverable.notifyAll();
        return localDescription;
      }
    }
    // An app-registered service has an owner marker added to its appData before it is stored and
    // returned.
    paramDescription.appData = ConnectionManager2.withOwner(paramDescription.appData, "RegistrarService");
    this.localServices.put(paramDescription.sid, paramDescription);
    storeServiceRecord(paramList, paramDescription, currentAppId());
    return paramDescription;
  }
  
  public final void removeCallbackRecord(String paramString)
  {
    this.callbackRecords.remove(paramString);
    this.deviceRegistry.removeService(ConnectionManager2.getLocalDeviceId(), paramString);
  }
  
  /**
   * Declared services are checked before callback records, so a sid present in both reports the
   * declared package.
   */
  @Override
  public final String getAppId(String paramString)
    throws ConfigurationException
  {
    Discoverable localDiscoverable = (DescribedDiscoverable)this.registeredServices.get(paramString);
    if (localDiscoverable != null) {
      return localDiscoverable.getPackageName();
    }
    ServiceRecord localServiceRecord = (ServiceRecord)this.callbackRecords.get(paramString);
    if (localServiceRecord == null) {
      throw new ConfigurationException(ErrorMessages.concatStrings("Unable to get AppId for service: ", paramString));
    }
    return localServiceRecord.appId;
  }
  
  /**
   * When the explorer list is null, meaning all explorers, a failure on one explorer is only
   * logged. A failure on an explicitly named list is rethrown to the caller.
   */
  @Override
  public final void searchAll(Description paramDescription, List<String> paramList, boolean paramBoolean)
    throws ConfigurationException
  {
    try
    {
      this.discoveryManager.searchExplorers(paramList, paramBoolean);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      if (paramList != null) {
        throw new ConfigurationException("Search for all devices on explorers failed", localIllegalStateException);
      }
      WhisperLog.info("RegistrarService", "Full search on SearchAll that ran into a problem on an individual explorer: " + localIllegalStateException.getMessage(), null);
    }
  }
  
  /**
   * Delegates to searchAll with true for the boolean flag, using the same explorer list.
   */
  @Override
  public final void search(Description paramDescription, List<String> paramList)
    throws ConfigurationException
  {
    for (String str : paramList) {}
    searchAll(paramDescription, paramList, true);
  }
  
  /**
   * Returns null, with an error log, for an unknown sid. A memory-only record first tries a memory
   * channel factory. Otherwise a factory is created for each listed channel in turn, and the last
   * one created is kept. The ENCRYPTED flag chooses a secure transport over a plain one.
   */
  public final Transport getServiceTransport(String paramString)
  {
    ServiceRecord localServiceRecord = (ServiceRecord)this.callbackRecords.get(paramString);
    if (localServiceRecord == null)
    {
      WhisperLog.error("RegistrarService", "Service Id is not registered :" + paramString, null);
      return null;
    }
    ChannelFactory localChannelFactory;
    if (localServiceRecord.memoryOnly)
    {
      PlatformManager.getInstance().ensureInit();
      localChannelFactory = PlatformManager.getInstance().createChannelFactory(null, "memory");
    }
    else
    {
      localChannelFactory = null;
    }
    if (localChannelFactory == null) {
      for (String str : localServiceRecord.channels) {
        localChannelFactory = PlatformManager.getInstance().createChannelFactory(null, str);
      }
    }
    WhisperLog.debug("RegistrarService", "Obtained internal channel :" + localChannelFactory.describe(), null);
    Description localDescription = localServiceRecord.description;
    Transport localTransport = androidx.activity.p.hasFlag(localDescription.security, SecurityLevel.ENCRYPTED) ? localChannelFactory.createSecureTransport(0, paramString) : localChannelFactory.createTransport(0, paramString);
    // Local transports are returned unwrapped; any other transport gets either the auth token
    // provider's transport (authenticated security with a provider present) or a
    // CymeRenTransport wrapper.
    if ((localTransport != null) && (!(localTransport instanceof LocalTransport)))
    {
      WhisperLog.debug("RegistrarService", "Wrapping internal transport for: " + localDescription, null);
      boolean bool1 = androidx.activity.p.hasFlag(localDescription.security, SecurityLevel.AUTHENTICATED);
      boolean bool2 = PlatformManager.getInstance().hasService(AuthTokenProvider.class);
      if ((bool1) && (bool2)) {
        localTransport = PlatformManager.getInstance().getService(AuthTokenProvider.class).getTransport();
      } else {
        localTransport = new CymeRenTransport(localTransport, null, null, null, null, true, null, null, true, null, 0, null, null, null);
      }
    }
    return localTransport;
  }
  
  /**
   * The constructor uses this array to build the listener connection cache.
   */
  @Override
  public final Class<?>[] getSupportedInterfaces()
  {
    return new Class[] { DiscoveryRegistrar.class, ServiceKey.class };
  }
  
  @Override
  public final Description getDescription()
  {
    return registrarDescription;
  }
  
  @Override
  public final synchronized void initialize() {}
  
  /**
   * The flag is set before the manager starts, so an announce issued afterwards is not skipped.
   * Both methods hold this monitor.
   */
  @Override
  public final synchronized void afterStart()
  {
    this.discoveryStarted = true;
    this.discoveryManager.startServices();
  }
  
  /**
   * Does nothing until afterStart has run. The boolean is passed straight to the manager's
   * announce.
   */
  public final synchronized void announceDiscoveryRecords(boolean paramBoolean)
  {
    WhisperLog.debug("RegistrarService", "announce discovery records: started=" + this.discoveryStarted + ",force=" + paramBoolean, null);
    if (this.discoveryStarted) {
      this.discoveryManager.announce(paramBoolean);
    }
  }
  
  /**
   * Stops every explorer, logging and continuing past any failure. It resets the notifier's
   * pending channels to inet and cloud and flushes them. The connectivity verifier is stopped only
   * once; repeat calls only log a warning.
   */
  public final void stopDiscovery()
  {
    WhisperLog.debug("RegistrarService", "stop discovery", null);
    ChannelManager localDiscoveryManager = this.discoveryManager;
    WhisperLog.debug("DiscoveryManager", "Stopping explorers", null);
    for (ChannelListener localChannelListener : (Collection<ChannelListener>)ChannelManager.getExplorers()) {
      if (localChannelListener != null) {
        try
        {
          localChannelListener.stop();
        }
        catch (Throwable localThrowable)
        {
          WhisperLog.debug("DiscoveryManager", "Fail to stop the explorer", localThrowable);
        }
      }
    }
    DiscoveryManager localDiscoveryManager2 = localDiscoveryManager.serviceNotifier;
    WhisperLog.info("DiscoveryManager2", "stop", null);
    synchronized (localDiscoveryManager2.lock)
    {
      localDiscoveryManager2.pending.clear();
      localDiscoveryManager2.pending.add("inet");
      localDiscoveryManager2.pending.add("cloud");
      localDiscoveryManager2.flushPendingRemovals();
    }
    DeviceVerifierHolder localConnectivityVerifier = localDiscoveryManager.connectivityVerifier;
    if (localConnectivityVerifier.stopped)
    {
      WhisperLog.warn("ConnectivityVerifier", "Already stopped, don't stop again", null);
    }
    else
    {
      localConnectivityVerifier.stopped = true;
      DeviceLostVerifier localDeviceLostVerifier = localConnectivityVerifier.lostVerifier;
      synchronized (localDeviceLostVerifier)
      {
        // The dispatcher thread is interrupted and joined for a bounded time. If the join is
        // interrupted, the interrupt status is restored so callers can still see it.
        Thread localThread = localDeviceLostVerifier.dispatcher;
        if (localThread != null)
        {
          localThread.interrupt();
          try
          {
            localDeviceLostVerifier.dispatcher.join(DeviceLostVerifier.SHORT_DELAY);
          }
          catch (InterruptedException localInterruptedException)
          {
            WhisperLog.warn("DeviceLostVerifier", "Interrupted while waiting for dispatcher to quit", null);
            Thread.currentThread().interrupt();
          }
        }
        localDeviceLostVerifier.taskExecutor.shutdown(DeviceLostVerifier.MEDIUM_DELAY, DeviceLostVerifier.SHORT_DELAY);
      }
      DeviceFoundVerifier localDeviceFoundVerifier = localConnectivityVerifier.foundVerifier;
      synchronized (localDeviceFoundVerifier)
      {
        Thread localThread = localDeviceFoundVerifier.taskDispatcher;
        if (localThread != null)
        {
          localThread.interrupt();
          try
          {
            localDeviceFoundVerifier.taskDispatcher.join(DeviceFoundVerifier.SHORT_INTERVAL);
          }
          catch (InterruptedException localInterruptedException)
          {
            WhisperLog.warn("DeviceFoundVerifier", "Interrupted while waiting for dispatcher to quit", null);
            Thread.currentThread().interrupt();
          }
        }
        localDeviceFoundVerifier.taskExecutor.shutdown(DeviceFoundVerifier.MEDIUM_INTERVAL, DeviceFoundVerifier.SHORT_INTERVAL);
      }
    }
  }
  
  @Override
  public final WorkTask getWorkTask()
  {
    return new StatusDispatchTask(this, 0);
  }
  
  /**
   * Ignores a missing local device or description, with only an error log, and never removes
   * system services. Otherwise the sid is removed from the id set, app services and callback
   * records.
   */
  @Override
  public final void deregisterService(Description paramDescription)
  {
    final DeviceInfo localDeviceInfo = ConnectionManager2.getLocalDevice();
    if ((localDeviceInfo == null) || (paramDescription == null))
    {
      WhisperLog.error("RegistrarService", new StringBuilder("Invalid service input for registerServiceInternal. localDevice: ").append(localDeviceInfo == null ? "nullDevice" : localDeviceInfo.uuid).append(", description : ").append(paramDescription == null ? "nullDescription" : paramDescription.sid).toString(), null);
      return;
    }
    String str = paramDescription.sid;
    WhisperLog.info("RegistrarService", "Trying to deRegister " + str, null);
    if (this.systemServices.containsKey(str))
    {
      WhisperLog.debug("RegistrarService", "Don't deregister system service=" + str, null);
      return;
    }
    synchronized (this.serviceIds)
    {
      this.serviceIds.remove(str);
    }
    this.localServices.remove(str);
    final ServiceRecord localServiceRecord = (ServiceRecord)this.callbackRecords.remove(str);
    WhisperLog.debug("RegistrarService", "remove service from discovery manager, sid=" + str, null);
    if (localServiceRecord != null) {
      // Listeners are told only when a callback record existed, with the removed description.
      notifyCallbacks(new ConnectionManager.ConnectionCallback()
      {
        @Override
        public final void onSuccess(Object paramAnonymousObject)
          throws ConfigurationException
        {
          DiscoveryRegistrar.DiscoveryCallbacks localDiscoveryCallbacks = (DiscoveryRegistrar.DiscoveryCallbacks)paramAnonymousObject;
          Description localDescription = localServiceRecord.description;
          localDiscoveryCallbacks.serviceRemoved(localDeviceInfo, localDescription, null);
        }
        
        @Override
        public final void onFailure(int paramAnonymousInt)
        {
          WhisperLog.error("RegistrarService", "Failed to connect to callback: " + paramAnonymousInt, null);
        }
      });
    }
  }
  
  /**
   * Removes every device record except the local device's own, then clears each explorer's cache.
   */
  @Override
  public final void clearDiscoveredCache()
  {
    ChannelManager localDiscoveryManager = this.discoveryManager;
    WhisperLog.debug("DiscoveryManager", "clearExternalDevices()", null);
    DiscoveryStore localDeviceRegistry = localDiscoveryManager.discoveryStore;
    synchronized (localDeviceRegistry)
    {
      String str = ConnectionManager2.getLocalDeviceId();
      DeviceServicesRecord localDeviceRecord = (DeviceServicesRecord)localDeviceRegistry.stores.remove(str);
      localDeviceRegistry.stores.clear();
      localDeviceRegistry.stores.put(str, localDeviceRecord);
    }
    for (String str : (ArrayList<String>)ChannelManager.getExplorerNames())
    {
      ChannelListener localChannelListener = ChannelManager.getListener(str);
      if (localChannelListener != null) {
        localChannelListener.clear();
      }
    }
  }
  
  /**
   * Holds this monitor while resetting. Discovery is marked stopped, all records are dropped,
   * search state is replaced by a new empty store, and every listener connection is removed.
   */
  @Override
  public final synchronized void onServerStopped()
  {
    WhisperLog.info("RegistrarService", "Stopping Register Service", null);
    this.discoveryStarted = false;
    this.callbackRecords.clear();
    SearchState localSearchState = this.searchState;
    synchronized (localSearchState)
    {
      localSearchState.store = new CallbackStore(1);
      localSearchState.searching = false;
    }
    this.callbackConnections.removeAllConnections();
  }
  
  /**
   * Immutable record of how a sid was registered: its description, allowed channels, owning app
   * id, and whether a memory channel is listed.
   */
  public static final class ServiceRecord
  {
    public final List<String> channels;
    public final Description description;
    public final String appId;
    public final boolean memoryOnly;
    
    public ServiceRecord(Description paramDescription, List<String> paramList, boolean paramBoolean, String paramString)
    {
      this.description = paramDescription;
      this.channels = paramList;
      this.memoryOnly = paramBoolean;
      this.appId = paramString;
    }
  }
}
