/*
 * Merges the devices and services reported on each discovery channel into a cache of per-device
 * snapshots keyed by uuid, works out what changed, and passes batches of change records to the
 * listener's refreshAllFilters. An announcement flows from onServicesFound through
 * ServiceCache.mergeAll and merge2, which uses ServiceMerger to diff services, merge device fields
 * and merge the arriving channel's route, then stores a new Snapshot only when something changed.
 * Channel names held in pending block merges from those channels, and flushPendingRemovals strips
 * their routes from every cached device. Code that takes both cache locks takes ServiceCache.lock
 * first and resultLock inside it.
 */
package app.discovery;

import com.onesignal.StringUtil;
import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;
import app.protocol.model.Capabilities;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DeviceServices;
import app.protocol.model.ExtendedInfo;
import app.protocol.model.Route;

public final class DiscoveryManager {
    public final ServiceCache cache = new ServiceCache();
    public final EndpointDiscoveryService listener;
    /**
     * Channel names, compared with ChannelListener.getChannel() and read as strings when routes
     * are removed; while a channel is listed, its announcements are dropped before they reach the
     * cache.
     */
    public final ArrayList pending = new ArrayList();
    /**
     * Serializes onServicesFound calls; the cache's own lock is taken inside it by mergeAll, so
     * the lock order is this lock, then ServiceCache.lock.
     */
    public final Object lock = new Object();
    public String lastHash = null;

    public DiscoveryManager(EndpointDiscoveryService listener)
    {
        this.listener = listener;
    }

    /**
     * Handles one device's announcement from one channel by wrapping it in a one-element list for
     * mergeAll; the listener is only called when at least one change record comes back.
     */
    public final void onServicesFound(ChannelListener channel, DeviceServices device)
    {

        ArrayList list = new ArrayList();
        list.add(device);
                synchronized (lock)
                {
                    // suppress notifications while we're pending a removeAll for this transport
                    if (pending.contains(channel.getChannel()))
                    {
                        return;
                    }

                    ArrayList list1 = cache.mergeAll(channel, list);
                    if (!list1.isEmpty())
                    {
                        // Runs while this lock is still held, so listener callbacks for different
                        // announcements cannot interleave.
                        listener.refreshAllFilters(list1);
                    }
                }
    }


    public static final class ServiceMerger
    {

        /**
         * Copies the identity fields of the first argument onto the second, used when a device is
         * seen for the first time; the target always ends up with a non-null exInfo, either built
         * from the source's or empty.
         */
        public static void copyState(DeviceInfo deviceinfo, DeviceInfo deviceinfo1)
        {
            deviceinfo1.uuid = deviceinfo.uuid;
            deviceinfo1.friendlyName = deviceinfo.friendlyName;
            deviceinfo1.accountHint = deviceinfo.accountHint;
            deviceinfo1.familyHint = deviceinfo.familyHint;
            deviceinfo1.cdsId = deviceinfo.cdsId;
            deviceinfo1.setDeviceType(deviceinfo.deviceType);
            deviceinfo1.setExtProtocolVersion(deviceinfo.extProtocolVersion);
            if (deviceinfo.exInfo != null)
            {
                deviceinfo1.exInfo = new ExtendedInfo(deviceinfo.exInfo);
            } else
            {
                deviceinfo1.exInfo = new ExtendedInfo();
            }
        }

        /**
         * Compares the cached services (map, null for a new device) with the newly accepted ones
         * (hashmap) by service id. For example, old {a, b} and new {b', c}, where b' has a new
         * version, gives found {c}, lost {a} and changed {b'}.
         */
        public static void diffServices(Map map, HashMap hashmap, MergeResult mergeresult)
        {
            HashMap<String, Description> hashmap1 = new HashMap<>();
            HashMap hashmap2 = new HashMap();
            HashMap<String, Description> hashmap3 = new HashMap<>();
            // hashmap1 starts as all old services, and every id that reappears is removed below,
            // so whatever is left was lost.
            if (map != null)
            {
                hashmap1.putAll(map);
            }
            // hashmap2 starts as all new services, minus every id already cached, so it holds only
            // first-time ids.
            hashmap2.putAll(hashmap);
            if (map != null)
            {
                for (String key : (Set<String>) map.keySet())
                {
                    hashmap2.remove(key);
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) hashmap.entrySet())
            {
                String s = (String)entry.getKey();
                Description description = hashmap1.remove(s);
                if (description != null)
                {
                    Description description1 = (Description)entry.getValue();
                    // A service present in both maps counts as changed only if version, security
                    // or appData differs; the new description is the one recorded.
                    if (description1.version == description.version && description1.security == description.security && Objects.equals(description1.appData, description.appData))
                    {
                        continue;
                    }
                    WhisperLog.info("DiscoveryManager2", (new StringBuilder("service changed; old=")).append(description).append(" new=").append(description1).toString(), null);
                    hashmap3.put(s, description1);
                }
            }

            // Each result map is set only when it is non-empty, so a null field means nothing of
            // that kind, and merge2 relies on this when it decides whether anything changed.
            if (!hashmap2.isEmpty())
            {
                mergeresult.svcFound = hashmap2;
            }
            if (!hashmap1.isEmpty())
            {
                mergeresult.svcLost = hashmap1;
            }
            if (!hashmap3.isEmpty())
            {
                mergeresult.svcChanged = hashmap3;
            }
        }

        /**
         * True only when the incoming value is non-empty and differs, so a blank report never
         * wipes a stored value. Stored "TV" with incoming "" gives false and keeps "TV"; incoming
         * "Den" gives true.
         */
        public static boolean isChanged(String s, String s1)
        {
            return !StringUtil.isEmpty(s1) && !Objects.equals(s, s1);
        }

        /**
         * Merges the incoming route for channel s into the merged device and returns whether it
         * changed. An existing route is updated field by field: addresses only when the incoming
         * one is non-null and different, ports whenever they differ. With no existing route, a
         * copy of the incoming route is added and true is returned.
         */
        public static boolean mergeOption(DeviceInfo deviceinfo, DeviceInfo deviceinfo1, String s)
        {
            if (deviceinfo.routes != null && deviceinfo.routes.containsKey(s))
            {
                Route route = deviceinfo.routes.get(s);
                Route route1 = deviceinfo1.routes.get(s);
                boolean flag1 = false;
                if (route1.ipv4 != null && !route1.ipv4.equals(route.ipv4))
                {
                    route.ipv4 = route1.ipv4;
                    flag1 = true;
                }
                if (route1.ipv6 != null && !route1.ipv6.equals(route.ipv6))
                {
                    route.ipv6 = route1.ipv6;
                    flag1 = true;
                }
                if (route1.unsecurePort != route.unsecurePort)
                {
                    route.setUnsecurePort(route1.unsecurePort);
                    flag1 = true;
                }
                // Returning here gives the same result as falling through, since a changed secure
                // port alone makes the route changed.
                if (route1.securePort != route.securePort)
                {
                    route.setSecurePort(route1.securePort);
                    return true;
                }
                return flag1;
            }
            Route route2 = new Route(deviceinfo1.routes.get(s));
            // For the inet channel the copied route keeps no uri or hardware address; merge2
            // applies the same rule for a device's first route.
            if (s.equals("inet"))
            {
                route2.uri = "";
                route2.hardwareAddr = null;
            }
            deviceinfo.addRoute(route2, s);
            return true;
        }

        /**
         * Builds the merged device state in the third argument from the stored state (first) and
         * the incoming state (second), and returns true if any field took the incoming value. Each
         * field's test yields 0 or 1, which both picks the source and is OR-ed into changed.
         */
        public static boolean mergeState(DeviceInfo deviceinfo, DeviceInfo deviceinfo1, DeviceInfo deviceinfo2)
        {
            // index 0 keeps the stored value, index 1 takes the incoming one
            DeviceInfo[] sources = new DeviceInfo[] { deviceinfo, deviceinfo1 };
            // The uuid always comes from the incoming device.
            deviceinfo2.uuid = deviceinfo1.uuid;
            int i = isChanged(deviceinfo.friendlyName, deviceinfo1.friendlyName) ? 1 : 0;
            deviceinfo2.friendlyName = sources[i].friendlyName;
            int changed = i;
            // Unlike the other text fields, accountHint takes any difference, including an
            // incoming null or empty value, which is what lets merge2 drop the cloud route when
            // the account disappears.
            i = !Objects.equals(deviceinfo.accountHint, deviceinfo1.accountHint) ? 1 : 0;
            deviceinfo2.accountHint = sources[i].accountHint;
            changed |= i;
            i = isChanged(deviceinfo.familyHint, deviceinfo1.familyHint) ? 1 : 0;
            deviceinfo2.familyHint = sources[i].familyHint;
            changed |= i;
            i = isChanged(deviceinfo.cdsId, deviceinfo1.cdsId) ? 1 : 0;
            deviceinfo2.cdsId = sources[i].cdsId;
            changed |= i;
            // An incoming 0 is ignored: stored 5 with incoming 0 keeps 5, while incoming 7 takes 7
            // and marks the device changed; extProtocolVersion uses the same rule.
            i = deviceinfo1.deviceType != 0 && deviceinfo.deviceType != deviceinfo1.deviceType ? 1 : 0;
            deviceinfo2.setDeviceType(sources[i].deviceType);
            changed |= i;
            i = deviceinfo1.extProtocolVersion != 0 && deviceinfo.extProtocolVersion != deviceinfo1.extProtocolVersion ? 1 : 0;
            deviceinfo2.setExtProtocolVersion(sources[i].extProtocolVersion);
            changed |= i;
            // The merged extended info starts as a copy of the stored one, and each incoming field
            // replaces it only when isChanged allows, so blank incoming fields leave stored values
            // intact.
            ExtendedInfo extendedinfo2 = new ExtendedInfo(deviceinfo.exInfo);
            deviceinfo2.exInfo = extendedinfo2;
            ExtendedInfo extendedinfo = deviceinfo1.exInfo;
            if (extendedinfo != null)
            {
                if (isChanged(extendedinfo2.deviceClassMajor, extendedinfo.deviceClassMajor))
                {
                    extendedinfo2.deviceClassMajor = extendedinfo.deviceClassMajor;
                    changed = 1;
                }
                if (isChanged(extendedinfo2.deviceClassMinor, extendedinfo.deviceClassMinor))
                {
                    extendedinfo2.deviceClassMinor = extendedinfo.deviceClassMinor;
                    changed = 1;
                }
                if (isChanged(extendedinfo2.manufacturer, extendedinfo.manufacturer))
                {
                    extendedinfo2.manufacturer = extendedinfo.manufacturer;
                    changed = 1;
                }
                if (isChanged(extendedinfo2.model, extendedinfo.model))
                {
                    extendedinfo2.model = extendedinfo.model;
                    changed = 1;
                }
                if (isChanged(extendedinfo2.osMajor, extendedinfo.osMajor))
                {
                    extendedinfo2.osMajor = extendedinfo.osMajor;
                    changed = 1;
                }
                if (isChanged(extendedinfo2.osMinor, extendedinfo.osMinor))
                {
                    extendedinfo2.osMinor = extendedinfo.osMinor;
                    changed = 1;
                }
                Capabilities capabilities = extendedinfo.capabilities;
                Map<String, String> values = capabilities != null ? capabilities.values : null;
                // Capabilities are merged only when the incoming set has entries; an incoming
                // empty or missing set leaves the stored capabilities as they are.
                if (values != null && !values.isEmpty())
                {
                    Capabilities capabilities1 = extendedinfo2.capabilities;
                    Map<String, String> values1 = capabilities1 != null ? capabilities1.values : null;
                    // With no stored entries the incoming capabilities object is taken whole;
                    // otherwise it merges key by key, updating or adding keys the device reports
                    // and keeping stored keys it did not report.
                    if (values1 == null || values1.isEmpty())
                    {
                        extendedinfo2.capabilities = capabilities;
                        changed = 1;
                    } else
                    {
                        for (String s2 : values.keySet())
                        {
                            String s = values.get(s2);
                            if (isChanged(values1.get(s2), s))
                            {
                                if (capabilities1.values == null)
                                {
                                    capabilities1.values = new HashMap<>();
                                }
                                capabilities1.values.put(s2, s);
                                changed = 1;
                            }
                        }
                    }
                }
            }
            return changed != 0;
        }
    }

    /**
     * Describes one device's change from a single merge or removal pass; each collection stays
     * null when there is nothing of that kind, and discovery holds the device view sent to the
     * listener.
     */
    public static final class MergeResult
    {
        public boolean deviceChanged;
        public DeviceServices discovery;
        public ArrayList routesChanged = null;
        public Map<String, Description> svcChanged = null;
        public Map<String, Description> svcFound = null;
        public Map<String, Description> svcLost = null;

        /**
         * Creates the list on first use and appends without checking for duplicates.
         */
        public static void addRouteChanged(MergeResult mergeresult, String s)
        {
            if (mergeresult.routesChanged == null)
            {
                mergeresult.routesChanged = new ArrayList();
            }
            mergeresult.routesChanged.add(s);
        }

        /**
         * Expects discovery and its deviceInfo to be set, as they are before merge2 logs the
         * result.
         */
        @Override
        public final String toString()
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("MergeResult uuid=").append(discovery.deviceInfo.uuid).append(" acct=").append(discovery.deviceInfo.accountHint).append(" deviceChanged=").append(deviceChanged).append(" routesChanged=");
            List arraylist;
            Map map;
            if (routesChanged != null)
            {
                arraylist = routesChanged;
            } else
            {
                arraylist = Collections.emptyList();
            }
            stringbuffer.append(arraylist).append(" svcFound=");
            if (svcFound != null)
            {
                map = svcFound;
            } else
            {
                map = Collections.emptyMap();
            }
            stringbuffer.append(map.keySet()).append(" svcLost=");
            if (svcLost != null)
            {
                map = svcLost;
            } else
            {
                map = Collections.emptyMap();
            }
            stringbuffer.append(map.keySet());
            stringbuffer.append(" svcs=[");
            map = svcFound;
            // For a new device every accepted service is also in svcFound, so when the two counts
            // match the service list is replaced by a marker instead of being printed twice.
            if ((map==null?Collections.emptyMap():map).size() == (discovery.services == null ? 0 : discovery.services.size()))
            {
                stringbuffer.append("<same_as_found>]");
            } else
            {
                for (Description description : discovery.services)
                {
                    stringbuffer.append(description.sid);
                    stringbuffer.append(" ");
                }

                stringbuffer.append("]");
            }
            stringbuffer.append(" svcChanged=");
            map = svcChanged;
            if (map == null)
            {
                map = Collections.emptyMap();
            }
            stringbuffer.append(map.keySet());
            return stringbuffer.toString();
        }
    }

    /**
     * Holds the latest Snapshot for each device uuid, and builds the DeviceServices views that are
     * handed out.
     */
    public static final class ServiceCache
    {
        /**
         * Wraps a copy of the snapshot's device state with the snapshot's service descriptions;
         * services stays null when the snapshot has none.
         */
        public static DeviceServices toDiscoveryResult(Snapshot snapshot)
        {
            DeviceServices devices = new DeviceServices();
            DeviceInfo state = snapshot.state;
            devices.deviceInfo = new DeviceInfo(state);
            for (Description description : snapshot.services.values())
            {
                if (devices.services == null)
                {
                    devices.services = new ArrayList();
                }
                devices.services.add(description);
            }
            return devices;
        }
        /**
         * Maps a device uuid to its current Snapshot; a merge replaces a device's entry whole
         * instead of editing it.
         */
        public final HashMap results = new HashMap();

        // Lock for writes to results.
        public final Object resultLock = new Object();

        // Guards merges and reads of the cached snapshots.
        public final Object lock = new Object();

        /**
         * Returns one entry for each cached device that offers service id s, each holding a copy
         * of the device state and just that one service; the list is empty when no device offers
         * it.
         */
        public final ArrayList getServicesFor(String s)
        {
            ArrayList arraylist = new ArrayList();
            synchronized (lock)
            {
                for (Snapshot snapshot : (Collection<Snapshot>) results.values())
                {
                    if (snapshot.services.containsKey(s))
                    {
                        ArrayList arraylist1 = new ArrayList(1);
                        arraylist1.add(snapshot.services.get(s));
                        DeviceInfo deviceinfo = snapshot.state;
                        arraylist.add(new DeviceServices(new DeviceInfo(deviceinfo), arraylist1));
                    }
                }
                return arraylist;
            }
        }

        /**
         * Merges each device in turn; devices with no change give null from merge2 and are left
         * out, so the returned list holds only real changes and may be empty.
         */
        public final ArrayList mergeAll(ChannelListener listener, ArrayList devices)
        {
            ArrayList arraylist = new ArrayList();
            synchronized (lock)
            {
                for (DeviceServices i : (ArrayList<DeviceServices>) devices)
                {
                    MergeResult result = merge2(listener, i.deviceInfo, i.services);
                    if (result != null)
                    {
                        arraylist.add(result);
                    }
                }
                return arraylist;
            }
        }

        /**
         * Merges one device's report from one channel into the cache and returns its change
         * record, or null when nothing changed, in which case the cache is left untouched.
         */
        public final MergeResult merge2(ChannelListener listener, DeviceInfo deviceinfo, List<Description> services)
        {
            MergeResult result = new MergeResult();

            // The access level of the reporting device relative to the local device is computed
            // once, and only services accessible at that level are kept, so a service that stops
            // being accessible shows up as lost.
            int state = ConnectionManager2.getAccessLevel(deviceinfo, ConnectionManager2.getLocalDevice());

            HashMap matched = new HashMap();
            for (Description i : services)
            {
                if (ConnectionManager2.isAccessible(i, state))
                {
                    matched.put(i.sid, i);
                }
            }

            DeviceInfo merged = new DeviceInfo();
            synchronized (lock)
            {
                Snapshot snapshot = (Snapshot)results.get(deviceinfo.uuid);
                if (snapshot == null)
                {
                    // First sighting: every accepted service is found, the device counts as
                    // changed, and the channel it arrived on becomes its only route.
                    ServiceMerger.diffServices(null, matched, result);
                    result.deviceChanged = true;
                    ServiceMerger.copyState(deviceinfo, merged);
                    MergeResult.addRouteChanged(result, listener.getChannel());
                    Route route = new Route(deviceinfo.routes.get(listener.getChannel()));
                    if (listener.getChannel().equals("inet"))
                    {
                        route.uri = "";
                        route.hardwareAddr = null;
                    }
                    merged.addRoute(route, listener.getChannel());
                } else
                {
                    ServiceMerger.diffServices(snapshot.services, matched, result);
                    // Known device: services are diffed against the cached ones, device fields are
                    // merged, stored routes are carried over, and then the arriving channel's
                    // route is merged in.
                    result.deviceChanged = ServiceMerger.mergeState(snapshot.state, deviceinfo, merged);
                    for (Map.Entry<String, Route> entry : snapshot.state.routes.entrySet())
                    {
                        // the cloud route is dropped once the merged device has no account
                        if (merged.accountHint == null && entry.getKey().equals("cloud"))
                        {
                            MergeResult.addRouteChanged(result, "cloud");
                            continue;
                        }
                        String str = entry.getKey();
                        merged.addRoute(entry.getValue(), str);
                    }
                    if (ServiceMerger.mergeOption(merged, deviceinfo, listener.getChannel()))
                    {
                        MergeResult.addRouteChanged(result, listener.getChannel());
                    }
                }
                // Any non-null result collection or a changed device means the snapshot must be
                // replaced; this depends on diffServices leaving empty maps null.
                boolean discovery = result.svcFound != null ||
                                    result.svcLost != null ||
                                    result.deviceChanged ||
                                    result.routesChanged != null ||
                                    result.svcChanged != null;
                if (discovery) {
                    // The new snapshot holds only the services accepted in this report, so the
                    // cached set always mirrors the latest report from whichever channel sent it.
                    Snapshot snapshot1 = new Snapshot(merged, matched);
                    result.discovery = ServiceCache.toDiscoveryResult(snapshot1);
                    // resultLock is nested inside lock here, the same order stripCloudFields and
                    // flushPendingRemovals use.
                    synchronized (resultLock) {
                        results.put(merged.uuid, snapshot1);
                    }
                    WhisperLog.info("DiscoveryManager2", (new StringBuilder("merge() ")).append(listener.getId()).append(" ").append(result.toString()).toString(), null);
                } else
                {
                    WhisperLog.info("DiscoveryManager2", (new StringBuilder("merge() ")).append(listener.getId()).append(" noChanges uuid=").append(deviceinfo.uuid).toString(), null);
                    result = null;
                }
                return result;
            }
        }

        //REMOVE CLOUD
        public final ArrayList stripCloudFields()
        {
            // Edits every cached snapshot in place and reports each device as changed whether or
            // not anything was removed; routesChanged lists cloud only for devices that had that
            // route.
            ArrayList devices;

            synchronized (lock)
            {
                synchronized (resultLock)
                {
                    devices = new ArrayList(results.size());
                    for (Snapshot snapshot : (Collection<Snapshot>) results.values())
                    {
                        MergeResult mergeresult = new MergeResult();
                        mergeresult.deviceChanged = true;
                        if (snapshot.state.routes.remove("cloud") != null)
                        {
                            MergeResult.addRouteChanged(mergeresult, "cloud");
                        }
                        ExtendedInfo state = snapshot.state.exInfo;
                        if (state != null)
                        {
                            Capabilities capabilities = state.capabilities;
                            if (capabilities != null)
                            {
                                Map<String, String> values = capabilities.values;
                                if (values != null)
                                {
                                    // Only this one capability key is removed; other capability
                                    // entries stay.
                                    values.remove("tcommDeviceSerial");
                                }
                            }
                        }
                        mergeresult.discovery = toDiscoveryResult(snapshot);
                        devices.add(mergeresult);
                    }

                }
            }
            return devices;
        }

        /**
         * Pairs a device's merged state with its accepted services keyed by service id; the fields
         * are final, but their contents are still edited in place by stripCloudFields and
         * flushPendingRemovals.
         */
        public static final class Snapshot
        {

            public final DeviceInfo state;
            public final Map<String, Description> services;

            public Snapshot(DeviceInfo deviceinfo, HashMap hashmap)
            {
                state = deviceinfo;
                services = hashmap;
            }
        }


    }

    // Removes the routes of all pending channels from every cached device and reports the devices that lost one.
    public final void flushPendingRemovals()
    {
        if (!pending.isEmpty())
        {
            ServiceCache servicecache;
            ArrayList arraylist;
            servicecache = cache;
            arraylist = pending;

            ArrayList list = new ArrayList();
            synchronized (servicecache.lock)
            {
                synchronized (servicecache.resultLock)
                {
                    for (ServiceCache.Snapshot snapshot : (Collection<ServiceCache.Snapshot>) servicecache.results.values())
                    {
                        MergeResult result = new MergeResult();
                        // A device gets a record only if it actually had a route for a pending
                        // channel; deviceChanged stays false and services are not diffed, since
                        // only routes were removed.
                        for (String s1 : (ArrayList<String>) arraylist)
                        {
                            if (snapshot.state.routes.remove(s1) != null)
                            {
                                MergeResult.addRouteChanged(result, s1);
                            }
                        }

                        if (result.routesChanged != null)
                        {
                            result.discovery = ServiceCache.toDiscoveryResult(snapshot);
                            list.add(result);
                        }
                    }
                }
            }
            // The listener is called after both cache locks have been released.
            if (!list.isEmpty())
            {
                listener.refreshAllFilters(list);
            }
        }
    }
}
