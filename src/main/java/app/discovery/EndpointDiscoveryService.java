/*
 * Keeps a registry of service filters and their callbacks, and pushes to each callback the
 * discovered service endpoints that pass its filter. subscribe and refreshFilter build the list
 * from the device cache through getServicesForFilter and matchDeviceChannels, then store it as the
 * filter's last-sent list. They dispatch it through notifyFilterListeners and
 * invokeCallbackForDevice; refreshAllFilters later patches each stored list with merge results and
 * re-sends the changed ones. Filters with proximity or active transports also start timed
 * searches, tracked as explorer ids in refreshingExplorerIds and as per-callback ActiveSearch
 * records. A 60-second timer cancels unfinished searches, and onSearchComplete sends the
 * completion call once a search has no explorers left. Nested locks are taken as the cache lock,
 * then filterRegistry, then refreshingExplorerIds, which also guards activeSearches.
 */
package app.discovery;

import com.onesignal.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

import app.filter.ServiceFilter;
import app.protocol.model.Description;
import app.protocol.model.DeviceServices;
import app.protocol.model.DeviceInfo;
import app.protocol.model.ServiceRpc;
import app.protocol.model.Extension;
import app.protocol.model.ServiceEndpointData;
import rpc.ConfigurationException;
import rpc.WorkTask;
import server.ManagedService;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.WhisperLog;

public final class EndpointDiscoveryService extends ManagedService {

    /**
     * Shared by every instance, so all of them report the same description.
     */
    public static final Description endpointDescription = new Description("amzn.endpoint", 3, (short) 1);
    /**
     * Key passed with every callback registration made in addRegistrarListener.
     */
    public static final ServiceRpc.ServiceClient.ServiceClientFactory registrarKey = new ServiceRpc.ServiceClient.ServiceClientFactory();
    /**
     * Delay of 60 000 ms before SearchCompletionTask fires, counted from the latest
     * scheduleSearchComplete.
     */
    public static final int searchTimeoutMs = 1000 * 60;
    /**
     * Explorer ids whose timed search is still running, held without duplicates. Its monitor also
     * guards activeSearches, and onSearchComplete ignores any id not listed here.
     */
    public final ArrayList refreshingExplorerIds = new ArrayList();
    /**
     * ActiveSearch records for filter/callback pairs still waiting on explorers; they are read and
     * changed only while holding the refreshingExplorerIds monitor.
     */
    public final ArrayList activeSearches = new ArrayList();
    /**
     * Reference device for the household and account checks in matchDeviceChannels; this class
     * never assigns it.
     */
    public DeviceInfo localDevice;
    public final RegistrarService transport;
    /**
     * Maps each filter to its callbacks (filters) and to the service list last sent for it
     * (removals).
     */
    public final DiscoveryFilterRegistry filterRegistry;
    public final CallbackConnectionCache callbackConnections;
    /**
     * Only the most recently scheduled completion timer; scheduleSearchComplete cancels the
     * previous one before replacing it.
     */
    public Timer discoveryTimer = null;

    public EndpointDiscoveryService(RegistrarService transportService, CallbackConnectionCache callbackCache) {
        this.transport = transportService;
        this.callbackConnections = callbackCache;
        this.filterRegistry = new DiscoveryFilterRegistry();
    }

    @Override
    public final Description getDescription() {
        return endpointDescription;
    }

    /**
     * ServiceApi is the only interface offered, and getServiceObject exposes this object itself as
     * its implementation.
     */
    @Override
    public final Class<?>[] getSupportedInterfaces() {
        return new Class[]{ServiceRpc.ServiceApi.class};
    }

    @Override
    public final Object getServiceObject() {
        return this;
    }

    @Override
    public final WorkTask getWorkTask() {
        return new androidx.transition.w_2(this, 3);
    }

    /**
     * Registers a connection for the callback in the cache under registrarKey. An
     * IllegalArgumentException from the cache is logged and swallowed, so subscribe still records
     * the filter.
     */
    public final void addRegistrarListener(Extension callback) {
        try {
            this.callbackConnections.addCallbackConnection(callback, registrarKey, ServiceRpc.ServiceApi.class);
        } catch (IllegalArgumentException iae) {
            WhisperLog.warn("EndpointDiscoveryService", "Illegal add listener argument: " + ConnectionManager2.describeExtension(callback) + " Reason:" + iae.getMessage(), null);
        }
    }

    /**
     * Adds the callback to the filter built from filterParams, starts any searches the filter asks
     * for, and immediately sends the endpoints already known. A callback already registered for an
     * equal filter is not added again, but the searches and the notification still run.
     */
    public final void subscribe(HashMap filterParams, Extension callback) {
        if (filterParams == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            // Cache lock first, then filterRegistry, the same order refreshFilter uses, so the two
            // never wait on each other in reverse.
            synchronized (this.transport.discoveryManager.serviceNotifier.cache.lock) {
                synchronized (this.filterRegistry) {
                    ServiceFilter filter = new ServiceFilter(filterParams);
                    // getFilters returns the callbacks registered for the filter, so this is the
                    // duplicate check.
                    if (!this.filterRegistry.getFilters(filter).contains(callback)) {
                        addRegistrarListener(callback);
                        this.filterRegistry.addFilter(filter, callback);
                    }
                    turnOnAnyAccountSearch(filter);
                    turnOnTimedSearch(filter, callback);
                    // Every callback of this filter is notified, not only the new one. The list is
                    // also stored as the filter's last-sent list.
                    notifyFilterListeners(filter, getServicesForFilter(filter));
                }
            }
        }
    }

    /**
     * Builds the service list for a filter from the registry; an identifier rejected by StringUtil.isEmpty
     * yields an empty list without touching the registry.
     */
    public final List<ServiceEndpointData> getServicesForFilter(ServiceFilter filter) {
        // With a non-empty identifier, devices are matched with no explorer ids and no backup, so
        // filteredChannels stays null in these results.
        String serviceId = filter.getServiceIdentifier();
        if (StringUtil.isEmpty(serviceId)) {
            return Collections.emptyList();
        }
        List<DeviceServices> devices;
        DiscoveryManager factory = this.transport.discoveryManager.serviceNotifier;
        // Only the cache read is locked; matching and the connectivity check run on the returned
        // list.
        synchronized (factory.cache.lock) {
            devices = factory.cache.getServicesFor(serviceId);
        }
        List<ServiceEndpointData> serviceRecords = new ArrayList();
        List<DeviceInfo> uniqueDevices = new ArrayList();
        for (DeviceServices entry : devices) {
            DeviceInfo device = entry.deviceInfo;
            // Only the first Description of each cache entry goes into the record.
            Description description = (Description) entry.services.get(0);
            FilterResult result = matchDeviceChannels(filter, device, Collections.emptyList(), false);
            // A device passes only if it meets the household/account rule and shares at least one
            // route with the requested channels. The record stores preferredChannels, which can
            // include channels the device lacks, or is empty when the filter names none.
            if (result.matched && !result.availableChannels.isEmpty()) {
                WhisperLog.debug("EndpointDiscoveryService", String.format("getServicesForFilter: adding: Device: %s, Description: %s, channel: %s", new Object[]{ConnectionManager2.describeDevice(device), description, result.preferredChannels}), null);
                serviceRecords.add(new ServiceEndpointData(device, description, result.preferredChannels));
                // A device with several matching entries is passed to verifyConnectivity only
                // once.
                if (!uniqueDevices.contains(device)) {
                    uniqueDevices.add(device);
                }
            } else {
                WhisperLog.debug("EndpointDiscoveryService", "getServicesForFilter: did not pass filter, uuid=" + device.uuid, null);
            }
        }
        // A RuntimeException from the connectivity check is logged and the records are still
        // returned.
        try {
            this.transport.verifyConnectivity(uniqueDevices);
            return serviceRecords;
        } catch (RuntimeException e) {
            WhisperLog.error("EndpointDiscoveryService", "Exception in verifying connectivity with registrar", e);
            return serviceRecords;
        }
    }

    /**
     * Stores devicesCache as the filter's last-sent list before dispatching, so refreshAllFilters
     * patches from what listeners last received. It is stored even when the filter has no
     * callbacks.
     */
    public final void notifyFilterListeners(ServiceFilter filter, List<ServiceEndpointData> devicesCache) {
        ((java.util.concurrent.ConcurrentMap<ServiceFilter, List>) this.filterRegistry.removals).put(filter, devicesCache);
        List<Extension> callbacks = this.filterRegistry.getFilters(filter);
        if (callbacks.isEmpty()) {
            WhisperLog.warn("EndpointDiscoveryService", String.format("There is no callback for filter:%s", new Object[]{filter}), null);
            return;
        }
        WhisperLog.debug("EndpointDiscoveryService", String.format("Listener count for %s is %d", new Object[]{filter, Integer.valueOf(callbacks.size())}), null);
        // Each callback is dispatched with selector 1 and the same list instance.
        Iterator<Extension> callbackIterator = callbacks.iterator();
        while (callbackIterator.hasNext()) {
            invokeCallbackForDevice((Extension) callbackIterator.next(), filter, 1, devicesCache);
        }
    }

    /**
     * Queues one call to the subscriber on its connection's executor. The Extension is copied and,
     * when the registry knows its device uuid, given the registry's current DeviceInfo. The copy
     * is used for lookup and logging, and the original cb for any unsubscribe.
     */
    public final void invokeCallbackForDevice(Extension cb, ServiceFilter filter, int method, List<ServiceEndpointData> services) {
        Extension c = new Extension(cb);
        DeviceInfo deviceInCache = this.transport.discoveryManager.discoveryStore.getDevice(c.device.uuid, false);
        if (deviceInCache == null) {
            WhisperLog.debug("CymeRenUtil", "Cannot refresh device " + ConnectionManager2.describeDevice(c.device) + " as it is not present in Registrar.", null);
        } else {
            c.device = deviceInCache;
        }
        DiscoveryCallback marker = new DiscoveryCallback(this, method, c, filter, services, cb);
        CallbackConnectionCache connections = this.callbackConnections;
        // The connection is looked up with the copy c, whose device may now be the registry's
        // instance.
        CallbackConnectionCache.CallbackConnection callbackData = connections.getConnection(c);
        // 1 = dispatched, 2 = rejected by the executor, 3 = no callback data
        int outcome;
        if (callbackData != null) {
            try {
                callbackData.executor.execute(connections.new DiscoveryCallbackTask(c, marker, callbackData));
                outcome = 1;
            } catch (RejectedExecutionException e) {
                WhisperLog.info("CallbackConnectionCache", "couldn't invoke callback on executor. reason: " + e.getMessage(), null);
                outcome = 2;
            }
        } else {
            WhisperLog.info("CallbackConnectionCache", "No callback data found when trying to invoke callback: " + ConnectionManager2.describeExtension(c), null);
            outcome = 3;
        }
        // A callback with no connection is dropped from this filter, and from the connection cache
        // if no other filter lists it. A rejected task is only logged, leaving the subscription in
        // place.
        if (outcome == 3) {
            unsubscribe(filter, cb);
        } else if (outcome == 2) {
            WhisperLog.warn("EndpointDiscoveryService", "RejectedExecutionException when invokeCachedCallbackForDevice for " + ConnectionManager2.describeExtension(cb), null);
        }
    }

    /**
     * Re-runs a timed search for a proximity filter the callback already subscribed to, sends a
     * fresh endpoint list, and returns true only in that case. Filters without proximity, or
     * unknown filter/callback pairs, return false with nothing changed; null arguments throw.
     */
    public final boolean refreshFilter(HashMap filterParams, Extension callback) {
        WhisperLog.info("EndpointDiscoveryService", String.format("refresh: %s", new Object[]{filterParams}), null);
        if (filterParams == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            ServiceFilter filter = new ServiceFilter(filterParams);
            if (filter.hasProximity()) {
                synchronized (this.transport.discoveryManager.serviceNotifier.cache.lock) {
                    synchronized (this.filterRegistry) {
                        // The stored last-sent list is dropped first; notifyFilterListeners below
                        // stores the freshly built list in its place.
                        if (this.filterRegistry.getFilters(filter).contains(callback)) {
                            ((java.util.concurrent.ConcurrentMap<ServiceFilter, List>) this.filterRegistry.removals).remove(filter);
                            turnOnTimedSearch(filter, callback);
                            notifyFilterListeners(filter, getServicesForFilter(filter));
                            return true;
                        }
                        WhisperLog.debug("EndpointDiscoveryService", "Skip refresh. Do not know the filter/callback", null);
                        return false;
                    }
                }
            }
            WhisperLog.debug("EndpointDiscoveryService", "Skip refresh. Not a timed search", null);
            return false;
        }
    }

    /**
     * Removes the callback from one filter, and releases its cached connection once no filter
     * lists it any more. It also drops the callback's pending ActiveSearch records for that
     * filter, so no completion call follows; a null callback throws.
     */
    public final void unsubscribe(ServiceFilter filter, Extension callback) {
        boolean found = false;
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }
        synchronized (this.filterRegistry) {
            this.filterRegistry.removeFilter(filter, callback);
            // Scans every remaining filter's callback list; finding the callback anywhere keeps
            // its connection open.
            Iterator it = ((java.util.concurrent.ConcurrentMap<ServiceFilter, List>) this.filterRegistry.filters).values().iterator();
            while (it.hasNext()) {
                if (((List) it.next()).contains(callback)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                try {
                    this.callbackConnections.removeCallback(callback);
                } catch (IllegalArgumentException iae) {
                    WhisperLog.warn("EndpointDiscoveryService", "Illegal remove listener argument: " + ConnectionManager2.describeExtension(callback) + " Reason:" + iae.getMessage(), null);
                }
            }
        }
        // activeSearches is guarded by this monitor, as in onSearchComplete and the timed-search
        // runnable.
        synchronized (this.refreshingExplorerIds) {
            Iterator<ActiveSearch> searchIter = this.activeSearches.iterator();
            while (searchIter.hasNext()) {
                ActiveSearch search = (ActiveSearch) searchIter.next();
                // Callbacks are compared with equalsFields, and the iterator's remove lets the
                // list shrink during the loop.
                if (search.filter.equals(filter) && callback.equalsFields(search.callback)) {
                    searchIter.remove();
                }
            }
        }
    }

    /**
     * Applies merge results to each filter's last-sent list and re-notifies filters whose list
     * changed. The whole pass holds the filterRegistry lock.
     */
    public final void refreshAllFilters(ArrayList<DiscoveryManager.MergeResult> updates) {
        synchronized (this.filterRegistry) {
            for (ServiceFilter filter : ((java.util.concurrent.ConcurrentMap<ServiceFilter, List>) this.filterRegistry.filters).keySet()) {
                // Works on a copy of the stored list; the stored list changes only when
                // notifyFilterListeners replaces it.
                ArrayList<ServiceEndpointData> newServiceList = new ArrayList();
                newServiceList.addAll((List) ((java.util.concurrent.ConcurrentMap<ServiceFilter, List>) this.filterRegistry.removals).get(filter));
                boolean update = false;
                List<ServiceEndpointData> addServiceList = new ArrayList();
                Iterator<DiscoveryManager.MergeResult> updateIter = updates.iterator();
                while (updateIter.hasNext()) {
                    DiscoveryManager.MergeResult deviceUpdate = (DiscoveryManager.MergeResult) updateIter.next();
                    Description description;
                    Map<String, Description> map;
                    List<String> list;
                    // Lost service: the device's entry is removed and the loop moves on before
                    // update = true, so update is set only if an entry was actually removed.
                    if (deviceUpdate.svcLost != null) {
                        map = deviceUpdate.svcLost;
                    } else {
                        map = Collections.emptyMap();
                    }
                    if (map.containsKey(filter.getServiceIdentifier())) {
                        update |= removeMatchingDevice(deviceUpdate.discovery.deviceInfo.uuid, newServiceList) != null;
                        continue;
                    }
                    if (deviceUpdate.svcFound != null) {
                        map = deviceUpdate.svcFound;
                    } else {
                        map = Collections.emptyMap();
                    }
                    description = (Description) map.get(filter.getServiceIdentifier());
                    // Not newly found: a device that changed without route changes and without a
                    // change to this service is skipped. Otherwise the device's current
                    // Description for this service is looked up in discovery.services.
                    if (description == null) {
                        if (deviceUpdate.deviceChanged) {
                            if (deviceUpdate.routesChanged != null) {
                                list = deviceUpdate.routesChanged;
                            } else {
                                list = Collections.emptyList();
                            }
                            if (list.isEmpty()) {
                                if (deviceUpdate.svcChanged != null) {
                                    map = deviceUpdate.svcChanged;
                                } else {
                                    map = Collections.emptyMap();
                                }
                                if (!map.containsKey(filter.getServiceIdentifier())) {
                                    continue;
                                }
                            }
                        }
                        for (Description dsc : deviceUpdate.discovery.services == null
                                ? Collections.<Description>emptyList() : deviceUpdate.discovery.services) {
                            if (dsc.sid.equals(filter.getServiceIdentifier())) {
                                description = dsc;
                                break;
                            }
                        }
                        // The device has no such service, so the list is left untouched.
                        if (description == null) {
                            continue;
                        }
                        // The old entry is removed even if the device no longer matches below, so
                        // a device that stops matching leaves the list; update records that
                        // removal.
                        ServiceEndpointData oldService = removeMatchingDevice(deviceUpdate.discovery.deviceInfo.uuid, newServiceList);
                        update |= oldService != null;
                        DeviceInfo device = deviceUpdate.discovery.deviceInfo;
                        if (deviceUpdate.routesChanged != null) {
                            list = deviceUpdate.routesChanged;
                        } else {
                            list = Collections.emptyList();
                        }
                        // hasBackup is true exactly when an old entry existed, so filteredChannels
                        // is non-null only in the oldService branch that reads it.
                        FilterResult result = matchDeviceChannels(filter, device, list, oldService != null);
                        if (!result.matched || result.availableChannels.isEmpty()) {
                            continue;
                        }
                        ServiceEndpointData newService = new ServiceEndpointData(deviceUpdate.discovery.deviceInfo, description, result.preferredChannels);
                        // With no old entry, the new one is appended. With an old entry, it is
                        // appended directly only when some available channel is outside
                        // routesChanged and the service itself did not change; otherwise it is
                        // deferred to addServiceList.
                        if (oldService != null) {
                            if (!result.filteredChannels.isEmpty()) {
                                if (deviceUpdate.svcChanged != null) {
                                    map = deviceUpdate.svcChanged;
                                } else {
                                    map = Collections.emptyMap();
                                }
                                if (!map.containsKey(filter.getServiceIdentifier())) {
                                    newServiceList.add(newService);
                                } else {
                                    addServiceList.add(newService);
                                }
                            } else {
                                addServiceList.add(newService);
                            }
                        } else {
                            newServiceList.add(newService);
                        }
                    } else {
                        // Newly found service: it is matched against the changed routes without a
                        // backup and appended when it passes.
                        DeviceInfo device = deviceUpdate.discovery.deviceInfo;
                        if (deviceUpdate.routesChanged != null) {
                            list = deviceUpdate.routesChanged;
                        } else {
                            list = Collections.emptyList();
                        }
                        FilterResult result = matchDeviceChannels(filter, device, list, false);
                        if (!result.matched || result.availableChannels.isEmpty()) {
                            continue;
                        }
                        newServiceList.add(new ServiceEndpointData(deviceUpdate.discovery.deviceInfo, description, result.preferredChannels));
                    }
                    // Reached only when an entry was added or replaced; every continue above
                    // leaves update as it was.
                    update = true;
                }
                if (update) {
                    // Deferred entries cause two notifications: first the list without them, then
                    // with them appended, so listeners see those devices leave and return. For
                    // example, device D with a changed service yields [others], then [others, D].
                    if (!addServiceList.isEmpty()) {
                        // A separate copy is sent because notifyFilterListeners stores the list it
                        // is given, and newServiceList is extended right after.
                        List<ServiceEndpointData> beforeRestoreList = new ArrayList();
                        beforeRestoreList.addAll(newServiceList);
                        notifyFilterListeners(filter, beforeRestoreList);
                        newServiceList.addAll(addServiceList);
                    }
                    notifyFilterListeners(filter, newServiceList);
                }
            }
        }
    }

    /**
     * Removes and returns the first entry whose device uuid equals deviceUuid, or null if there is
     * none. Returning right after the remove keeps the cached size valid, and at most one entry
     * goes per call.
     */
    public static ServiceEndpointData removeMatchingDevice(String deviceUuid, ArrayList<ServiceEndpointData> services) {
        int size = services.size();
        for (int i = 0; i < size; i++) {
            if (deviceUuid.equals(((ServiceEndpointData) services.get(i)).device.uuid)) {
                return (ServiceEndpointData) services.remove(i);
            }
        }
        return null;
    }

    /**
     * Decides whether a device passes the filter and which channels to use. sameHousehold takes
     * precedence and needs a cloud route or compareNetwork(device, localDevice) returning 1337;
     * otherwise sameAccount needs that 1337 result, and with neither flag any device passes. A
     * failed check returns matched false with null lists, and callers test matched before reading
     * them.
     */
    public final FilterResult matchDeviceChannels(ServiceFilter filter, DeviceInfo device, List<String> explorerIds, boolean hasBackup) {
        boolean matches = false;
        if (filter.sameHousehold.booleanValue()) {
            if (device.routes.containsKey("cloud") || 1337 == ConnectionManager2.compareNetwork(device, this.localDevice)) {
                matches = true;
            }
            if (!matches) {
                return new FilterResult();
            }
        } else {
            if (filter.sameAccount.booleanValue()) {
                if (1337 == ConnectionManager2.compareNetwork(device, this.localDevice)) {
                    matches = true;
                }
                if (!matches) {
                    return new FilterResult();
                }
            }
        }
        List<String> preferredChannels = ServiceFilter.splitChannels((String) filter.params.get("Channels"));
        List<String> availableChannels;
        // Example: requested [A, B, C] and routes {B, C} give available [B, C]. Since more than
        // one channel was requested, B moves to the front, giving preferred [B, A, C]. With no
        // requested channels, available is every route and preferred stays empty.
        if (preferredChannels.isEmpty()) {
            availableChannels = new ArrayList(device.routes.keySet());
        } else {
            availableChannels = new ArrayList(preferredChannels);
            // Walks backwards so removals do not shift entries still to be checked.
            for (int i = availableChannels.size() - 1; i >= 0; i--) {
                if (!device.routes.containsKey(availableChannels.get(i))) {
                    availableChannels.remove(i);
                }
            }
            if (preferredChannels.size() > 1 && !availableChannels.isEmpty()) {
                preferredChannels.remove(availableChannels.get(0));
                preferredChannels.add(0, availableChannels.get(0));
            }
        }
        FilterResult result = new FilterResult();
        result.matched = true;
        result.preferredChannels = preferredChannels;
        result.availableChannels = availableChannels;
        // filteredChannels keeps the available channels not named in explorerIds, and stays null
        // without a backup. For example, available [B, C] with explorerIds [C] gives [B].
        if (hasBackup) {
            result.filteredChannels = new ArrayList(availableChannels);
            for (int i = result.filteredChannels.size() - 1; i >= 0; i--) {
                if (explorerIds.contains(result.filteredChannels.get(i))) {
                    result.filteredChannels.remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Restarts the completion countdown by cancelling any pending timer, so only the latest
     * 60-second window fires. Each call starts a new Timer thread.
     */
    public static void scheduleSearchComplete(EndpointDiscoveryService service) {
        if (service.discoveryTimer != null) {
            service.discoveryTimer.cancel();
        }
        service.discoveryTimer = new Timer("ServiceDiscoveryTimer");
        service.discoveryTimer.schedule(service.new SearchCompletionTask(), (long) searchTimeoutMs);
        WhisperLog.debug("EndpointDiscoveryService", String.format("scheduled search complete, %d", new Object[]{Integer.valueOf(searchTimeoutMs)}), null);
    }

    /**
     * With a non-null id that is not in refreshingExplorerIds it returns at once, so repeated ids
     * are ignored. Otherwise the id is removed from every ActiveSearch, or all ids are cleared
     * when the argument is null. Searches left with no ids are removed and sent the completion
     * call with selector 2 and no service list.
     */
    public final void onSearchComplete(String activeExplorerId) {
        List<ActiveSearch> searchCompleteFilters = new ArrayList();
        synchronized (this.refreshingExplorerIds) {
            if (activeExplorerId != null) {
                if (!this.refreshingExplorerIds.remove(activeExplorerId)) {
                    return;
                }
            }
            WhisperLog.debug("EndpointDiscoveryService", String.format("searchComplete with %s, refreshingExplorerIds is now: %s", new Object[]{activeExplorerId, this.refreshingExplorerIds}), null);
            Iterator<ActiveSearch> it = this.activeSearches.iterator();
            while (it.hasNext()) {
                ActiveSearch search = (ActiveSearch) it.next();
                if (activeExplorerId == null) {
                    search.activeExplorerIds.clear();
                } else {
                    search.activeExplorerIds.remove(activeExplorerId);
                }
                WhisperLog.debug("EndpointDiscoveryService", String.format("updated activeExplorerIds to %s for filter %s", new Object[]{search.activeExplorerIds, search.filter}), null);
                // A search registered with no explorer ids completes at the next call that gets
                // past the id check.
                if (search.activeExplorerIds.isEmpty()) {
                    searchCompleteFilters.add(search);
                    it.remove();
                }
            }
        }
        // Callbacks run after the monitor is released, so the
        // filterRegistry-then-refreshingExplorerIds order used by unsubscribe is never reversed.
        for (ActiveSearch search2 : searchCompleteFilters) {
            invokeCallbackForDevice(search2.callback, search2.filter, 2, null);
        }
    }

    /**
     * Starts an all-explorer search on the main thread only if some registered filter has
     * sameAccount false. The filter must also name no channels, or name at least one channel in
     * ServiceFilter.ignoredTransports; removeAll returns true only if it removed something.
     * Otherwise the method only logs.
     */
    public final void turnOnAnyAccountSearch(ServiceFilter filter) {
        List<String> channelNames = ServiceFilter.splitChannels((String) filter.params.get("Channels"));
        WhisperLog.debug("FilterMatcher", String.format("isActiveSearchOnly gets channels: %s", new Object[]{channelNames}), null);
        if (channelNames == null || channelNames.isEmpty() || channelNames.removeAll(ServiceFilter.ignoredTransports)) {
            boolean allAccount = false;
            synchronized (this.filterRegistry) {
                // Any filter in the registry counts, not just the one being subscribed.
                for (ServiceFilter f : ((java.util.concurrent.ConcurrentMap<ServiceFilter, List>) this.filterRegistry.filters).keySet()) {
                    if (!f.sameAccount.booleanValue()) {
                        allAccount = true;
                        break;
                    }
                }
            }
            WhisperLog.debug("EndpointDiscoveryService", String.format("turnOnAnyAccountSearch, any account: %b", new Object[]{Boolean.valueOf(allAccount)}), null);
            if (allAccount) {
                final boolean anyAccount = allAccount;
                ThreadUtils.runOnMainThread("EndpointDiscoveryService" + "_" + "acctOn", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EndpointDiscoveryService.this.transport.searchAll(null, null, !anyAccount);
                        } catch (ConfigurationException e) {
                            WhisperLog.error("EndpointDiscoveryService", "Exception in making specific searches", e);
                        }
                    }
                });
            }
            return;
        }
        WhisperLog.debug("EndpointDiscoveryService", String.format("skip passive all account search: %s", new Object[]{filter}), null);
    }

    /**
     * Sets up a timed search when the filter has proximity or names active transports. Each
     * transport name expands to the ids of its ChannelManager listeners, and those ids are added
     * to refreshingExplorerIds at once. The search itself, the ActiveSearch record and the timer
     * restart run later on the main thread.
     */
    public final void turnOnTimedSearch(ServiceFilter filter, Extension callback) {
        boolean isTimedSearch = filter.hasProximity();
        List<String> activeTransports = filter.getActiveTransports();
        WhisperLog.debug("EndpointDiscoveryService", String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s", new Object[]{filter, Boolean.valueOf(isTimedSearch), activeTransports}), null);
        if (isTimedSearch || !activeTransports.isEmpty()) {
            List explorerList;
            if (activeTransports == null || activeTransports.isEmpty()) {
                explorerList = Collections.emptyList();
            } else {
                explorerList = new ArrayList(activeTransports.size());
                for (String name : activeTransports) {
                    for (Object explorer : ChannelManager.getListeners(name))
                        explorerList.add(((ChannelListener) explorer).getId());
                }
            }
            List<String> explorerList2 = new ArrayList(explorerList);
            // The ids are listed before searchAll can start, so onSearchComplete does not discard
            // them as unknown.
            synchronized (this.refreshingExplorerIds) {
                for (String id : explorerList2) {
                    if (!this.refreshingExplorerIds.contains(id)) {
                        this.refreshingExplorerIds.add(id);
                    }
                }
            }
            ThreadUtils.runOnMainThread("EndpointDiscoveryService" + "_" + "tmdOn", new Runnable() {
                @Override
                public void run() {
                    try {
                        // A proximity filter with no active transports searches nothing, but still
                        // gets an ActiveSearch with no ids and a restarted timer.
                        if (!explorerList2.isEmpty()) {
                            WhisperLog.debug("EndpointDiscoveryService", String.format("turn on timed active transport searches, same account: %b, explorers: %s", new Object[]{filter.sameAccount, explorerList2}), null);
                            EndpointDiscoveryService.this.transport.searchAll(null, explorerList2, filter.sameAccount);
                        }
                        synchronized (EndpointDiscoveryService.this.refreshingExplorerIds) {
                            EndpointDiscoveryService.this.activeSearches.add(new ActiveSearch(filter, callback, explorerList2));
                        }
                        EndpointDiscoveryService.scheduleSearchComplete(EndpointDiscoveryService.this);
                    } catch (ConfigurationException e) {
                        WhisperLog.error("EndpointDiscoveryService", "Exception in making specific searches", e);
                    }
                }
            });
        }
    }

    /**
     * A pending timed search for one filter/callback pair. activeExplorerIds holds the explorer
     * ids not yet complete, and the search finishes once it is empty.
     */
    public static final class ActiveSearch {
        public final ArrayList activeExplorerIds = new ArrayList();
        public final ServiceFilter filter;
        public final Extension callback;

        public ActiveSearch(ServiceFilter filter, Extension callback, List<String> explorerIds) {
            this.filter = filter;
            this.callback = callback;
            this.activeExplorerIds.addAll(explorerIds);
        }
    }

    /**
     * The outcome of matchDeviceChannels. The lists stay null on a failed match, and
     * filteredChannels is filled only when a backup entry exists.
     */
    public static final class FilterResult {
        public List<String> availableChannels;
        public List<String> filteredChannels;
        public boolean matched;
        public List<String> preferredChannels;

        public FilterResult() {
            this.matched = false;
        }
    }

    /**
     * If no explorer is still refreshing, it completes every ActiveSearch through
     * onSearchComplete(null). Otherwise it asks the transport to cancel the remaining searches,
     * passing a copy of the id list. A ConfigurationException clears the ids and forces
     * completion.
     */
    public final class SearchCompletionTask extends TimerTask {
        @Override
        public final void run() {
            boolean complete = false;
            synchronized (EndpointDiscoveryService.this.refreshingExplorerIds) {
                try {
                    WhisperLog.debug("EndpointDiscoveryService", String.format("Complete search for: %s", new Object[]{EndpointDiscoveryService.this.refreshingExplorerIds}), null);
                    if (EndpointDiscoveryService.this.refreshingExplorerIds.isEmpty()) {
                        complete = true;
                    } else {
                        EndpointDiscoveryService.this.transport.cancelSearch(new ArrayList(EndpointDiscoveryService.this.refreshingExplorerIds));
                    }
                } catch (ConfigurationException e) {
                    WhisperLog.error("EndpointDiscoveryService", "Exception in canceling searches", e);
                    EndpointDiscoveryService.this.refreshingExplorerIds.clear();
                    complete = true;
                }
            }
            // Completion runs outside the lock, since dispatch can unsubscribe and relock.
            if (complete) {
                EndpointDiscoveryService.this.onSearchComplete(null);
            }
        }
    }
}
