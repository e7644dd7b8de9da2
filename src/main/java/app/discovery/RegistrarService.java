package app.discovery;

import com.onesignal.f3_2;

import core.Connection;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.TokenRequest;
import app.cymeren.core.WhisperLog;
import lombok.SneakyThrows;
import app.protocol.model.ConnectionInfo;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import model.DeviceSummary;
import app.protocol.model.DiscoveryRegistrar;
import app.protocol.model.Extension;
import model.RegistrarInterface;
import app.protocol.model.SecurityLevel;
import model.ServiceFilter;
import app.protocol.model.ServiceKey;
import app.protocol.model.StatusDispatchTask;
import platform.PlatformManager;
import rpc.ConfigurationException;
import rpc.WorkTask;
import services.BaseRegistrar;
import services.PlatformImpl;
import session.TransportHolder;
import store.CallbackStore;
import text.ErrorMessages;
import app.cymeren.AuthTokenProvider;
import transport.ChannelFactory;
import transport.LocalTransport;
import app.cymeren.CymeRenTransport;
import verify.ConnectivityVerifier;
import verify.DeviceFoundVerifier;
import verify.DeviceLostVerifier;
import wire.Transport;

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
  extends BaseRegistrar
  implements ServiceKey
{
  public static final DiscoveryRegistrar.Session.Lock counterLock = new DiscoveryRegistrar.Session.Lock();
  public static volatile long callbackCounter;
  public static Description registrarDescription;
  public static Description templateDescription;
  public static final HashSet defaultChannels = new HashSet();
  public final ConcurrentHashMap callbackRecords = new ConcurrentHashMap();
  public final CallbackConnectionCache callbackConnections;
  public final EndpointDiscoveryService callbackNotifier;
  public final DeviceRegistry deviceRegistry = new DeviceRegistry();
  public final DiscoveryManager discoveryManager;
  public boolean discoveryStarted;
  public final ConcurrentHashMap localServices = new ConcurrentHashMap();
  public final ConcurrentHashMap pendingServices = new ConcurrentHashMap();
  public final ConcurrentHashMap registeredServices = new ConcurrentHashMap();
  public final SearchState searchState = new SearchState();
  public final HashSet serviceIds = new HashSet();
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
    this.systemServices = new ConcurrentHashMap();
    this.discoveryStarted = false;
    this.callbackConnections = new CallbackConnectionCache(getSupportedInterfaces());
    this.callbackNotifier = new EndpointDiscoveryService(this, this.callbackConnections);
    this.discoveryManager = new DiscoveryManager(this, this.callbackNotifier);
  }
  
  public static String currentAppId()
  {
    Transport localTransport = TransportHolder.current.get();
    if (localTransport != null) {
      return localTransport.getPeerName();
    }
    return PlatformImpl.get().getAppPackage();
  }
  
  public final synchronized void notifyCallbacks(final Connection.ConnectionCallback paramConnectionCallback)
  {
    Set localSet = this.callbackConnections.getListeners();
    WhisperLog.debug("RegistrarService", "Invoke callback, number of callbacks=" + localSet.size(), null);
    Iterator localIterator = localSet.iterator();
    while (localIterator.hasNext())
    {
      Extension localExtension = (Extension)localIterator.next();
      this.callbackConnections.notifyListener(localExtension, paramConnectionCallback);
    }
  }
  
  public final void storeServiceRecord(List<String> paramList, Description paramDescription, String paramString)
  {
    WhisperLog.info2("RegistrarService", String.format("Registering service %s from package %s", new Object[] { paramDescription.sid, paramString }), null);
    ConcurrentHashMap localConcurrentHashMap = this.callbackRecords;
    String str = paramDescription.sid;
    ((PlatformImpl)PlatformManager.getInstance()).config.ensureInit();
    boolean bool = false;
    // A service is treated as memory-only when any of its channels is "memory";
    // getServiceTransport then tries the memory channel first.
    for (String channel : paramList) {
      if (channel.equals("memory"))
      {
        bool = true;
        break;
      }
    }
    // Re-registering the same sid replaces the earlier record.
    localConcurrentHashMap.put(str, new ServiceRecord(paramDescription, paramList, bool, paramString));
  }
  
  @Override
  public final void addListener(Extension paramExtension)
  {
    try
    {
      this.callbackConnections.addListener(paramExtension, counterLock, DiscoveryRegistrar.class);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      WhisperLog.warn("RegistrarService", "Illegal add listener argument: " + ConnectionManager2.describe(paramExtension) + " Reason:" + localIllegalArgumentException.getMessage(), null);
    }
  }
  
  @Override
  public final void associateDataExporter(Description paramDescription, List<String> paramList)
  {
    // The store is created lazily and without a lock, so two first callers racing here may each
    // build an instance.
    if (RegistrarStore.instance == null) {
      RegistrarStore.instance = new RegistrarStore(0);
    }
    RegistrarStore localRegistrarStore = RegistrarStore.instance;
    WhisperLog.info2("RegistrarStore", "Associate data exporter :" + paramDescription, null);
    if ((paramList == null) || (paramDescription == null)) {
      throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
    }
    localRegistrarStore.exporters.put(paramDescription, paramList);
    for (String str : paramList)
    {
      WhisperLog.info2("RegistrarStore", "Adding data provider :" + str, null);
      localRegistrarStore.providers.put(str, paramDescription);
    }
  }
  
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
  
  @Override
  public final void cleanupAppCallbacks(String paramString)
  {
    WhisperLog.debug("RegistrarService", "cymerenConsumerInit: " + paramString, null);
    ConcurrentHashMap localConcurrentHashMap = this.callbackRecords;
    // Matching is by substring, so every callback sid containing the app id is removed, including
    // ones where it only appears in the middle.
    Iterator localIterator = localConcurrentHashMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      if (str.contains(paramString))
      {
        WhisperLog.debug("RegistrarService", "Cleaning up callback with id :" + str, null);
        removeCallbackRecord(str);
      }
    }
    WhisperLog.info2("RegistrarService", "Removing all callbacks for app=" + paramString, null);
    CallbackConnectionCache localCallbackConnectionCache = this.callbackConnections;
    WhisperLog.debug("CallbackConnectionCache", "removing device callbacks for: " + paramString, null);
    // Skipped when f3_2.w reports the app id as empty; otherwise every sid would contain it and
    // all callbacks would be dropped.
    if (!f3_2.w(paramString))
    {
      ReentrantReadWriteLock localLock = localCallbackConnectionCache.lock;
      localLock.writeLock().lock();
      try
      {
        // Keys are copied first because removeCallback changes the map being walked.
        for (String str : new ArrayList<String>(localCallbackConnectionCache.callbacks.keySet())) {
          if (str.contains(paramString)) {
            localCallbackConnectionCache.removeCallback(str);
          }
        }
      }
      finally
      {
        localLock.writeLock().unlock();
      }
    }
  }
  
  @Override
  public final Extension createCallback(String paramString1, String paramString2, int paramInt1, short paramShort, int paramInt2)
  {
    ArrayList<String> localArrayList = new ArrayList<String>();
    localArrayList.add(paramString2);
    Description localDescription = new Description(templateDescription);
    StringBuilder localStringBuilder = new StringBuilder("wlink_cb_");
    long l;
    // The counter is read and bumped under counterLock so two concurrent callers never get the
    // same suffix; volatile alone would not make the increment atomic.
    synchronized (counterLock)
    {
      l = callbackCounter;
      callbackCounter += 1L;
    }
    // Example: counter 7 and paramString1 "x" give an sid of "wlink_cb_7" followed by the joined
    // "_" and "x"; an empty paramString1 per f3_2.w gives just "wlink_cb_7".
    localDescription.sid = localStringBuilder.append(l).append(f3_2.w(paramString1) ? "" : ErrorMessages.joinWith("_", paramString1)).toString();
    localDescription.accessLevel = paramInt1;
    // setFlags marks which optional fields were set: index 0 for accessLevel, 3 for version, 1 for
    // security, each raised next to its assignment.
    boolean[] arrayOfBoolean = localDescription.setFlags;
    arrayOfBoolean[0] = true;
    localDescription.version = paramShort;
    arrayOfBoolean[3] = true;
    localDescription.security = paramInt2;
    arrayOfBoolean[1] = true;
    // The callback is recorded against the caller's app id and published on the local device
    // before the Extension is returned, so lookups by sid already succeed.
    storeServiceRecord(localArrayList, localDescription, currentAppId());
    DeviceInfo localDeviceInfo = ConnectionManager2.getLocalDevice();
    this.deviceRegistry.putService(localDescription, localDeviceInfo);
    Extension localExtension = new Extension(localDescription, ConnectionManager2.getLocalDevice());
    localExtension.deviceId = paramString2;
    return localExtension;
  }
  
  @Override
  public final ArrayList listDeviceRecords()
  {
    return this.deviceRegistry.getAllRecords();
  }
  
  @Override
  public final ArrayList listDeviceSummaries()
  {
    DeviceRegistry localDeviceRegistry = this.deviceRegistry;
    ArrayList localArrayList;
    synchronized (localDeviceRegistry)
    {
      localArrayList = new ArrayList();
      for (DeviceRecord localDeviceRecord : (Collection<DeviceRecord>)localDeviceRegistry.devices.values()) {
        localArrayList.add(new DeviceSummary(localDeviceRecord.getDevice(), localDeviceRecord.getServices()));
      }
    }
    return localArrayList;
  }
  
  @Override
  public final ArrayList listDevices()
  {
    DeviceRegistry localDeviceRegistry = this.deviceRegistry;
    synchronized (localDeviceRegistry)
    {
      ArrayList localArrayList = new ArrayList();
      for (Map.Entry localEntry : (Set<Map.Entry>)localDeviceRegistry.devices.entrySet())
      {
        DeviceInfo localDeviceInfo;
        synchronized (localDeviceRegistry)
        {
          localDeviceInfo = localDeviceRegistry.deviceFromEntry(localEntry);
        }
        if (localDeviceInfo != null)
        {
          ArrayList localServices = ((DeviceRecord)localEntry.getValue()).getServices();
          localArrayList.add(new DeviceSummary(localDeviceInfo, DeviceRegistry.filterServices(localDeviceInfo, localServices)));
        }
      }
      return localArrayList;
    }
  }
  
  @Override
  public final List<Description> listDeviceServices(DeviceInfo paramDeviceInfo)
  {
    String str = paramDeviceInfo.uuid;
    List<Description> localList = this.deviceRegistry.servicesFor(str);
    if (!ConnectionManager2.isLocalDevice(paramDeviceInfo)) {
      return DeviceRegistry.filterServices(paramDeviceInfo, localList);
    }
    // For the local device the list from the registry is extended with locally registered
    // services, unfiltered.
    localList.addAll(this.localServices.values());
    return localList;
  }
  
  @Override
  public final ArrayList listExplorerNames()
  {
    return DiscoveryManager.getExplorerNames();
  }
  
  @Override
  public final void removeDataExporter(Description paramDescription)
  {
    if (RegistrarStore.instance == null) {
      RegistrarStore.instance = new RegistrarStore(0);
    }
    RegistrarStore localRegistrarStore = RegistrarStore.instance;
    WhisperLog.info2("RegistrarStore", "removeDataExporter :" + paramDescription, null);
    HashMap localHashMap = localRegistrarStore.exporters;
    // If the description was never associated, get returns null and this loop throws a
    // NullPointerException.
    for (String str : (List<String>)localHashMap.get(paramDescription)) {
      localRegistrarStore.providers.remove(str);
    }
    localHashMap.remove(paramDescription);
  }
  
  @Override
  public final void removeListener(Extension paramExtension)
  {
    try
    {
      this.callbackConnections.removeListener(paramExtension);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      WhisperLog.warn("RegistrarService", "Illegal remove listener argument: " + ConnectionManager2.describe(paramExtension) + " Reason:" + localIllegalArgumentException.getMessage(), null);
    }
  }
  
  @Override
  public final ArrayList findDevices(ServiceFilter paramServiceFilter)
  {
    if (paramServiceFilter == null) {
      paramServiceFilter = new TokenRequest(null);
    }
    // Only a filter that both sets flag 0 and is discoverable asks for non-hidden devices; bool2
    // is the hidden-ness a device must have to be listed.
    boolean bool1 = (paramServiceFilter.flags[0]) && (paramServiceFilter.discoverable);
    DeviceRegistry localDeviceRegistry = this.deviceRegistry;
    String str = paramServiceFilter.sid;
    boolean bool2 = !bool1;
    ArrayList localArrayList;
    synchronized (localDeviceRegistry)
    {
      localArrayList = new ArrayList();
      for (Map.Entry localEntry : (Set<Map.Entry>)localDeviceRegistry.devices.entrySet())
      {
        DeviceRecord localDeviceRecord = (DeviceRecord)localEntry.getValue();
        DeviceInfo localDeviceInfo = localDeviceRecord.getVisibleDevice(bool2);
        if (localDeviceInfo == null) {
          continue;
        }
        // With no sid, every visible device matches; with an sid, the device must hold that
        // service at the same hidden-ness and the local device must have enough access level for
        // it.
        if (!f3_2.w(str))
        {
          Description localDescription;
          synchronized (localDeviceRecord)
          {
            if (localDeviceRecord.isHidden() == bool2) {
              localDescription = (Description)localDeviceRecord.services.get(str);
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
  
  @Override
  public final ArrayList findServicesOnDevice(ServiceFilter paramServiceFilter) throws ConfigurationException
  {
    DeviceInfo localDeviceInfo = paramServiceFilter.device;
    if (localDeviceInfo == null) {
      throw new ConfigurationException("Device cannot be null");
    }
    ArrayList localArrayList = new ArrayList(1);
    String str = localDeviceInfo.uuid;
    Description localDescription = this.deviceRegistry.findService(str, paramServiceFilter.sid);
    if (localDescription != null) {
      localArrayList.add(localDescription);
    } else {
      WhisperLog.debug("RegistrarService", "service can't be found on device=" + str + ", sid=" + paramServiceFilter.sid, null);
    }
    return localArrayList;
  }
  
  @Override
  public final Object getSelf()
  {
    return this;
  }
  
  @Override
  public final DeviceInfo getDevice(String paramString)
    throws ConfigurationException
  {
    DeviceInfo localDeviceInfo = this.deviceRegistry.findDevice(paramString, true);
    if (localDeviceInfo == null) {
      throw new ConfigurationException(ErrorMessages.joinWith("No device found with the input uuid=", paramString));
    }
    return localDeviceInfo;
  }
  
  @Override
  public final ConnectionInfo getConnectionInfo(String paramString)
  {
    return getDeviceInfo(paramString, 1);
  }
  
  @Override
  public final ConnectionInfo getConnectionInfoForTransport(String paramString)
  {
    return getDeviceInfo(paramString, 2);
  }
  
  @SneakyThrows
  public final ConnectionInfo getDeviceInfo(String paramString, int paramInt)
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
      DiscoveryManager2.DeviceTable localDeviceTable = this.discoveryManager.discoveryManager2.deviceTable;
      synchronized (localDeviceTable.lock)
      {
        DiscoveryManager2.DeviceTable.Entry localEntry = (DiscoveryManager2.DeviceTable.Entry)localDeviceTable.entries.get(paramString);
        if (localEntry != null)
        {
          DeviceInfo localDeviceInfo3 = localEntry.device;
          // A copy is taken inside the lock so later changes to the table entry do not reach the
          // caller.
          localDeviceInfo2 = new DeviceInfo(localDeviceInfo3);
        }
      }
      if (localDeviceInfo2 == null) {
        throw new ConfigurationException(ErrorMessages.joinWith("No device in DM2 with uuid=", paramString));
      }
      break;
    }
    localConnectionInfo.destination = localDeviceInfo2;
    DeviceRegistry localDeviceRegistry = this.deviceRegistry;
    String str;
    synchronized (localDeviceRegistry)
    {
      // The source services hash is built from all records while holding the registry lock, so it
      // reflects one consistent snapshot.
      str = DeviceRegistry.toIdList(localDeviceRegistry.getAllRecords());
    }
    localConnectionInfo.sourceServicesHash = str;
    return localConnectionInfo;
  }
  
  public final void invokeServiceLostCallbacks(DiscoveryExplorer paramDiscoveryExplorer, Description paramDescription, DeviceInfo paramDeviceInfo)
  {
    if ((paramDiscoveryExplorer == null) || (paramDescription == null) || (paramDeviceInfo == null))
    {
      StringBuffer localStringBuffer = new StringBuffer();
      if (paramDiscoveryExplorer == null) {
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
    String str = paramDiscoveryExplorer.getType();
    if (str == null)
    {
      WhisperLog.error("RegistrarService", "Invalid service input for invokeServiceRemovedCallback. device: " + paramDeviceInfo.uuid + ", description : " + paramDescription.sid, null);
      return;
    }
    ServiceRemovedNotifier localServiceRemovedNotifier = new ServiceRemovedNotifier(paramDeviceInfo, paramDescription, str);
    String str1 = paramDeviceInfo.uuid;
    String str2 = paramDescription.sid;
    // Holding this monitor serialises removal notifications with notifyCallbacks, which is also
    // synchronized on this.
    synchronized (this)
    {
      Iterator localIterator = this.callbackConnections.getListeners().iterator();
      while (localIterator.hasNext())
      {
        Extension localExtension = (Extension)localIterator.next();
        // The check does not depend on the listener, so for a filtered sid every listener is
        // skipped alike.
        if (!shouldNotifyCallback(str1, str2))
        {
          WhisperLog.debug("RegistrarService", "Registrar callback skipped, callback=" + ConnectionManager2.describe(localExtension) + " for device :" + str1, null);
        }
        else
        {
          this.callbackConnections.notifyListener(localExtension, localServiceRemovedNotifier);
        }
      }
    }
  }
  
  // amzn.aiv services are not notified about devices reachable over one of the default channels
  public final boolean shouldNotifyCallback(String paramString1, String paramString2)
  {
    // Services not starting with "amzn.aiv" are always notified; such a service is not notified if
    // the device has any route on "inet" or "cloud", or when the device lookup fails notification
    // goes ahead.
    boolean bool1 = paramString2.startsWith("amzn.aiv");
    boolean bool2 = true;
    if (bool1)
    {
      HashSet localHashSet = defaultChannels;
      DeviceInfo localDeviceInfo;
      try
      {
        localDeviceInfo = this.discoveryManager.deviceRegistry.findDevice(paramString1, true);
      }
      catch (ConfigurationException localConfigurationException)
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
  
  @Override
  public final void onCallbackRemoved(Extension paramExtension)
  {
    removeCallbackRecord(paramExtension.description.sid);
  }
  
  @Override
  public final void onDevicesChanged(List<DeviceInfo> paramList)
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
  
  public final void onDeviceFromConnection(DeviceInfo paramDeviceInfo, String paramString)
  {
    DiscoveryManager localDiscoveryManager = this.discoveryManager;
    WhisperLog.Metrics.EventType localEventType = WhisperLog.Metrics.EventType.COUNTER;
    DiscoveryExplorer localDiscoveryExplorer = null;
    boolean bool;
    // A device from a connection is processed only when it has a uuid and exactly one route; each
    // rejection is counted as a metric.
    if (paramDeviceInfo == null)
    {
      WhisperLog.recordMetric("DEVICE_FROM_CONNECTION_NULL", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device is null", null);
      bool = false;
    }
    else if (paramDeviceInfo.uuid == null)
    {
      WhisperLog.recordMetric("DEVICE_FROM_CONNECTION_NO_UUID", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device has no UUID", null);
      bool = false;
    }
    else if (paramDeviceInfo.getRouteCount() == 0)
    {
      WhisperLog.recordMetric("DEVICE_FROM_CONNECTION_NO_ROUTES", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device has no routes :" + paramDeviceInfo.uuid, null);
      bool = false;
    }
    else if (paramDeviceInfo.getRouteCount() == 1)
    {
      bool = true;
    }
    else
    {
      WhisperLog.recordMetric("DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", localEventType, 1.0D);
      WhisperLog.warn("DiscoveryManager", "Remote device has multiple routes :" + ConnectionManager2.describeRoutes(paramDeviceInfo), null);
      bool = false;
    }
    if (bool)
    {
      // Only reached when the device has exactly one route, so the first key is that single
      // channel.
      String str = (String)paramDeviceInfo.routes.keySet().iterator().next();
      HashSet localHashSet = DiscoveryManager.getExplorersForChannel(str);
      if (localHashSet.size() == 0)
      {
        WhisperLog.info2("DiscoveryManager", "Could not process device found from connection as channel :" + str + " is not related to any explorer.", null);
      }
      else
      {
        // With several explorers on "inet", an explorer of type "mdns" is preferred; if none
        // matches, the loop leaves the last one iterated as the choice, which depends on set
        // order.
        if ((localHashSet.size() > 1) && ("inet".equals(str)))
        {
          Iterator localIterator = localHashSet.iterator();
          while (localIterator.hasNext())
          {
            localDiscoveryExplorer = (DiscoveryExplorer)localIterator.next();
            if ("mdns".equals(localDiscoveryExplorer.getType())) {
              break;
            }
          }
        }
        else
        {
          localDiscoveryExplorer = (DiscoveryExplorer)localHashSet.iterator().next();
        }
        // The service exchange runs on a worker thread so the caller is not blocked by network
        // traffic.
        ThreadUtils.runOnWorkerThread("DiscoveryManager_SvcExchng", localDiscoveryManager.new ServiceExchange(paramDeviceInfo, localDiscoveryExplorer, paramString, str));
      }
    }
  }
  
  @Override
  public final void setDiscoverable(int paramInt, List paramList, boolean paramBoolean)
    throws ConfigurationException
  {
    WhisperLog.debug("RegistrarService", "set discoverable=" + paramBoolean + ", explorers=" + String.valueOf(paramList == null ? null : new HashSet(paramList)), null);
    try
    {
      if (paramBoolean) {
        // A null explorer list means all known explorers.
        DiscoveryManager.applyDiscoverable("Start discoverable", DiscoveryManager.getDiscoverableExplorers(paramList == null ? DiscoveryManager.getExplorerNames() : paramList, true));
      } else {
        DiscoveryManager.applyDiscoverable("Stop discoverable", DiscoveryManager.getDiscoverableExplorers(paramList == null ? DiscoveryManager.getExplorerNames() : paramList, false));
      }
    }
    catch (IllegalStateException localIllegalStateException)
    {
      throw new ConfigurationException("Fail to change discoverability of the explorers", localIllegalStateException);
    }
  }
  
  @Override
  public final Description registerService(Description paramDescription, List<String> paramList)
    throws ConfigurationException
  {
    if (paramDescription == null) {
      throw new ConfigurationException("Cannot register null service description");
    }
    // Order matters: system names and callback-style names are refused before any record is
    // written.
    if (this.systemServices.containsKey(paramDescription.sid)) {
      throw new ConfigurationException("Cannot register taken system service names. Service name :" + paramDescription.sid);
    }
    if (ConnectionManager2.isCallbackName(paramDescription)) {
      throw new ConfigurationException("Cannot register service with callback name. Service name :" + paramDescription.sid);
    }
    // Any nonzero security, or an access level outside 0 to 2, needs an AuthTokenProvider on the
    // platform.
    if (((paramDescription.security != 0) || ((paramDescription.accessLevel != 0) && (paramDescription.accessLevel != 1) && (paramDescription.accessLevel != 2))) && (!PlatformManager.getInstance().hasService(AuthTokenProvider.class))) {
      throw new ConfigurationException("Security not supported, cannot register service requiring Security");
    }
    // A service already declared for an app may only be registered by that same app; its stored
    // description is used rather than the one passed in, and waiters on it are woken.
    if (this.registeredServices.containsKey(paramDescription.sid))
    {
      DescribedDiscoverable localDescribedDiscoverable = (DescribedDiscoverable)this.registeredServices.get(paramDescription.sid);
      String str = currentAppId();
      if ((str == null) || (!str.equals(localDescribedDiscoverable.getName()))) {
        throw new ConfigurationException("Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
      }
      Description localDescription = localDescribedDiscoverable.getDescription();
      storeServiceRecord(paramList, localDescription, localDescribedDiscoverable.getName());
      synchronized (localDescribedDiscoverable)
      {
        localDescribedDiscoverable.notifyAll();
        return localDescription;
      }
    }
    // New services are tagged with this registrar as owner before being stored.
    paramDescription.appData = ConnectionManager2.withOwner(paramDescription.appData, "RegistrarService");
    this.localServices.put(paramDescription.sid, paramDescription);
    storeServiceRecord(paramList, paramDescription, currentAppId());
    return paramDescription;
  }
  
  public final void removeCallbackRecord(String paramString)
  {
    this.callbackRecords.remove(paramString);
    this.deviceRegistry.removeService(ConnectionManager2.currentAppId(), paramString);
  }
  
  @Override
  public final String getServiceAppId(String paramString)
    throws ConfigurationException
  {
    Discoverable localDiscoverable = (DescribedDiscoverable)this.registeredServices.get(paramString);
    if (localDiscoverable != null) {
      return localDiscoverable.getName();
    }
    ServiceRecord localServiceRecord = (ServiceRecord)this.callbackRecords.get(paramString);
    if (localServiceRecord == null) {
      throw new ConfigurationException(ErrorMessages.joinWith("Unable to get AppId for service: ", paramString));
    }
    return localServiceRecord.appId;
  }
  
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
      // Failures on an explicit explorer list are raised; for a full search (null list) a failing
      // explorer is only logged so the others still run.
      if (paramList != null) {
        throw new ConfigurationException("Search for all devices on explorers failed", localIllegalStateException);
      }
      WhisperLog.info2("RegistrarService", "Full search on SearchAll that ran into a problem on an individual explorer: " + localIllegalStateException.getMessage(), null);
    }
  }
  
  @Override
  public final void searchWithChannels(Description paramDescription, List<String> paramList)
    throws ConfigurationException
  {
    for (String str : paramList) {}
    searchAll(paramDescription, paramList, true);
  }
  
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
      ((PlatformImpl)PlatformManager.getInstance()).config.ensureInit();
      localChannelFactory = PlatformManager.getInstance().createChannelFactory(null, "memory");
    }
    else
    {
      localChannelFactory = null;
    }
    if (localChannelFactory == null) {
      // Each channel overwrites the previous factory, so the factory for the last listed channel
      // wins; with an empty channel list the factory stays null and the describe call below
      // throws.
      for (String str : localServiceRecord.channels) {
        localChannelFactory = PlatformManager.getInstance().createChannelFactory(null, str);
      }
    }
    WhisperLog.debug("RegistrarService", "Obtained internal channel :" + localChannelFactory.describe(), null);
    Description localDescription = localServiceRecord.description;
    Transport localTransport = androidx.activity.p.m(localDescription.security, SecurityLevel.ENCRYPTED) ? localChannelFactory.createSecureTransport(0, paramString) : localChannelFactory.createTransport(0, paramString);
    // Local transports are returned unwrapped; any other transport gets either the auth token
    // provider's transport (authenticated security with a provider present) or a
    // CymeRenTransport wrapper.
    if ((localTransport != null) && (!(localTransport instanceof LocalTransport)))
    {
      WhisperLog.debug("RegistrarService", "Wrapping internal transport for: " + localDescription, null);
      boolean bool1 = androidx.activity.p.m(localDescription.security, SecurityLevel.AUTHENTICATED);
      boolean bool2 = PlatformManager.getInstance().hasService(AuthTokenProvider.class);
      if ((bool1) && (bool2)) {
        localTransport = PlatformManager.getInstance().getService(AuthTokenProvider.class).getTransport();
      } else {
        localTransport = new CymeRenTransport(localTransport, null, null, null, null, true, null, null, true, null, 0, null, null, null);
      }
    }
    return localTransport;
  }
  
  @Override
  public final Class<?>[] getSupportedInterfaces()
  {
    return new Class[] { DiscoveryRegistrar.class, RegistrarInterface.class };
  }
  
  @Override
  public final Description getRegistrarDescription()
  {
    return registrarDescription;
  }
  
  @Override
  public final synchronized void initialize() {}
  
  @Override
  public final synchronized void startDiscovery()
  {
    this.discoveryStarted = true;
    this.discoveryManager.startServices();
  }
  
  public final synchronized void announceDiscoveryRecords(boolean paramBoolean)
  {
    WhisperLog.debug("RegistrarService", "announce discovery records: started=" + this.discoveryStarted + ",force=" + paramBoolean, null);
    if (this.discoveryStarted) {
      this.discoveryManager.announce(paramBoolean);
    }
  }
  
  public final void stopDiscovery()
  {
    WhisperLog.debug("RegistrarService", "stop discovery", null);
    DiscoveryManager localDiscoveryManager = this.discoveryManager;
    WhisperLog.debug("DiscoveryManager", "Stopping explorers", null);
    for (DiscoveryExplorer localDiscoveryExplorer : (Collection<DiscoveryExplorer>)DiscoveryManager.getExplorers()) {
      if (localDiscoveryExplorer != null) {
        try
        {
          localDiscoveryExplorer.stop();
        }
        catch (Throwable localThrowable)
        {
          WhisperLog.debug("DiscoveryManager", "Fail to stop the explorer", localThrowable);
        }
      }
    }
    DiscoveryManager2 localDiscoveryManager2 = localDiscoveryManager.discoveryManager2;
    WhisperLog.info2("DiscoveryManager2", "stop", null);
    // Stopping resets DiscoveryManager2 to the default "inet" and "cloud" channels rather than to
    // none.
    synchronized (localDiscoveryManager2.lock)
    {
      localDiscoveryManager2.channels.clear();
      localDiscoveryManager2.channels.add("inet");
      localDiscoveryManager2.channels.add("cloud");
      localDiscoveryManager2.applyChannels();
    }
    ConnectivityVerifier localConnectivityVerifier = localDiscoveryManager.connectivityVerifier;
    // The running flag guards against stopping the verifiers twice.
    if (!localConnectivityVerifier.running)
    {
      WhisperLog.warn("ConnectivityVerifier", "Already stopped, don't stop again", null);
    }
    else
    {
      localConnectivityVerifier.running = false;
      DeviceLostVerifier localDeviceLostVerifier = localConnectivityVerifier.deviceLostVerifier;
      synchronized (localDeviceLostVerifier)
      {
        Thread localThread = localDeviceLostVerifier.dispatcherThread;
        if (localThread != null)
        {
          localThread.interrupt();
          try
          {
            // Each dispatcher is interrupted and then given a bounded join, so stopping cannot
            // hang on a stuck thread; an interrupt during the join is re-raised on the current
            // thread.
            localDeviceLostVerifier.dispatcherThread.join(DeviceLostVerifier.JOIN_TIMEOUT_MS);
          }
          catch (InterruptedException localInterruptedException)
          {
            WhisperLog.warn("DeviceLostVerifier", "Interrupted while waiting for dispatcher to quit", null);
            Thread.currentThread().interrupt();
          }
        }
        localDeviceLostVerifier.executor.shutdownGracefully(DeviceLostVerifier.SHUTDOWN_TIMEOUT_MS, DeviceLostVerifier.JOIN_TIMEOUT_MS);
      }
      DeviceFoundVerifier localDeviceFoundVerifier = localConnectivityVerifier.deviceFoundVerifier;
      synchronized (localDeviceFoundVerifier)
      {
        Thread localThread = localDeviceFoundVerifier.dispatcherThread;
        if (localThread != null)
        {
          localThread.interrupt();
          try
          {
            localDeviceFoundVerifier.dispatcherThread.join(DeviceFoundVerifier.JOIN_TIMEOUT_MS);
          }
          catch (InterruptedException localInterruptedException)
          {
            WhisperLog.warn("DeviceFoundVerifier", "Interrupted while waiting for dispatcher to quit", null);
            Thread.currentThread().interrupt();
          }
        }
        localDeviceFoundVerifier.executor.shutdownGracefully(DeviceFoundVerifier.SHUTDOWN_TIMEOUT_MS, DeviceFoundVerifier.JOIN_TIMEOUT_MS);
      }
    }
  }
  
  @Override
  public final WorkTask createStatusTask()
  {
    return new StatusDispatchTask(this, 0);
  }
  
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
    WhisperLog.info2("RegistrarService", "Trying to deRegister " + str, null);
    // System services are never removed by deregistration.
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
      // Listeners are told only when a callback record existed; note the notification calls
      // onServiceAdded with the removed description.
      notifyCallbacks(new Connection.ConnectionCallback()
      {
        @Override
        public final void onSuccess(Object paramAnonymousObject)
          throws ConfigurationException
        {
          DiscoveryRegistrar.DiscoveryCallbacks localDiscoveryCallbacks = (DiscoveryRegistrar.DiscoveryCallbacks)paramAnonymousObject;
          Description localDescription = localServiceRecord.description;
          localDiscoveryCallbacks.onServiceAdded(localDeviceInfo, localDescription, null);
        }
        
        @Override
        public final void onFailure(int paramAnonymousInt)
        {
          WhisperLog.error("RegistrarService", "Failed to connect to callback: " + paramAnonymousInt, null);
        }
      });
    }
  }
  
  @Override
  public final void clearExternalDevices()
  {
    DiscoveryManager localDiscoveryManager = this.discoveryManager;
    WhisperLog.debug("DiscoveryManager", "clearExternalDevices()", null);
    DeviceRegistry localDeviceRegistry = localDiscoveryManager.deviceRegistry;
    synchronized (localDeviceRegistry)
    {
      String str = ConnectionManager2.currentAppId();
      // Every device except the one keyed by the current app id is dropped; the held record is put
      // back after the clear.
      DeviceRecord localDeviceRecord = (DeviceRecord)localDeviceRegistry.devices.remove(str);
      localDeviceRegistry.devices.clear();
      localDeviceRegistry.devices.put(str, localDeviceRecord);
    }
    for (String str : (ArrayList<String>)DiscoveryManager.getExplorerNames())
    {
      DiscoveryExplorer localDiscoveryExplorer = DiscoveryManager.getExplorer(str);
      if (localDiscoveryExplorer != null) {
        localDiscoveryExplorer.clear();
      }
    }
  }
  
  @Override
  public final synchronized void stopService()
  {
    WhisperLog.info2("RegistrarService", "Stopping Register Service", null);
    this.discoveryStarted = false;
    this.callbackRecords.clear();
    SearchState localSearchState = this.searchState;
    synchronized (localSearchState)
    {
      // Search state is reset under its own lock so a concurrent search check never sees a
      // half-reset store.
      localSearchState.store = new CallbackStore(1);
      localSearchState.searching = false;
    }
    this.callbackConnections.clear();
  }
  
  /**
   * Holds what a registered service needs to build its transport later: its description, channels,
   * memory-only flag and owning app id.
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
