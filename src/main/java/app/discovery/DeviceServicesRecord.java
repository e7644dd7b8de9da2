/*
 * Keeps the state of one discovered device: connection descriptions keyed by sid, an enabled flag
 * per explorer id, a lazily created DeviceInfo per explorer, and an ordered explorer priority
 * list. Explorers report through updateFromExplorer. It enables the explorer, then merges the
 * reported info into the shared device; an "inet" service's route goes into that explorer's own
 * record instead. Readers get copies: getDeviceInfoWithInet attaches the inet route of the
 * best-ranked explorer, and the enabled or filtered variants prune routes by the route names of
 * enabled explorers. Most entry points synchronize on the instance because every map is a plain
 * HashMap. Disabling an explorer can also disable others whose inet route compares unequal.
 */
package app.discovery;

import com.onesignal.StringUtil;
import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.protocol.model.Capabilities;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.ExtendedInfo;
import app.protocol.model.Route;
import app.protocol.model.Visibility;
import app.support.CommonUtils;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;

public final class DeviceServicesRecord {

    /**
     * Only addOrUpdateConnection changes this map after construction, and it replaces an entry
     * only when the new description differs by fieldsEqual.
     */
    public final HashMap<String, Description> connections; // sid => description

    /**
     * Maps an explorer id from ChannelListener.getId to its flag; an id with no entry is treated
     * as disabled by updateEnabledState and disableService.
     */
    public final HashMap<String, Boolean> enabledStates;

    /**
     * Per-explorer device records, created empty on first lookup; inet routes reported by the
     * "inet" service are kept here rather than on device.
     */
    public final HashMap<String, DeviceInfo> recordsByName;

    /**
     * Stays null when the record is built without a DeviceInfo.
     */
    public DeviceInfo device;

    /**
     * Explorer ids in preference order, scanned front to back by findFirstPriorityMatch.
     */
    public final LinkedList<String> priorityList;

    public DeviceServicesRecord(Description description, DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            // The record keeps its own DeviceInfo instance, and its routes start as null so that
            // routes arrive only through later merges.
            this.device = new DeviceInfo(deviceInfo);
            this.device.routes = null; 
        }

        this.connections = new HashMap<>(); 
        if (description != null) {
            this.connections.put(description.sid, description);
        }
        this.enabledStates = new HashMap<>();
        this.recordsByName = new HashMap<>();

        this.priorityList = new LinkedList<>();
        // The two addFirst calls in this order leave the list as [mdns, tclocal], so mdns outranks
        // tclocal until a promotion in updateFromExplorer.
        synchronized (this) {
            this.priorityList.clear();
            this.priorityList.addFirst("tclocal");
            this.priorityList.addFirst("mdns");
        }
    }

    public DeviceServicesRecord() {
        throw null;
    }

    /**
     * Builds a new list under the lock, so callers can iterate it without holding the record.
     */
    public final synchronized ArrayList getAllConnections() {
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(connections.values());
        return arrayList;
    }

    /**
     * Returns an empty list when no explorer is enabled. For a local device it keeps only
     * descriptions with a non-empty, non-internal sid whose accessLevel shares no bit with the
     * mask built from HIDDEN and PRIVATE. For any other device it returns every description.
     */
    public final synchronized ArrayList getAvailableConnections() {
        ArrayList arrayList = new ArrayList();
        if (hasEnabledService()) {
            if (ConnectionManager2.isLocalDevice(device)) {
                for (Description description : connections.values()) {
                    if (description != null && !StringUtil.isEmpty(description.sid) && !ConnectionManager2.isInternalSid(description.sid)) {
                        boolean excluded = (description.accessLevel & androidx.activity.p.maskOf(new Visibility[]{Visibility.HIDDEN, Visibility.PRIVATE})) != 0;
                        if (!excluded) {
                            arrayList.add(description);
                        }
                    }
                }
            } else {
                arrayList.addAll(connections.values());
            }
        }
        return arrayList;
    }

    /**
     * A local device counts as enabled whatever enabledStates holds; otherwise one true flag is
     * enough, and an empty map gives false.
     */
    public final synchronized boolean hasEnabledService() {
        if (ConnectionManager2.isLocalDevice(device)) {
            return true;
        }
        for (String serviceName : this.enabledStates.keySet()) {
            if ((Boolean) this.enabledStates.get(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With includeCymeren false, the inet-augmented info is returned as is. With it true,
     * routes of disabled explorers are stripped, and null is returned when nothing is enabled.
     */
    public final DeviceInfo getEnabledDeviceInfo(boolean includeCymeren) {
        DeviceInfo deviceInfoWithInet;
        synchronized (this) {
            deviceInfoWithInet = getDeviceInfoWithInet();
            // Building the copy and pruning it under one lock keeps enabledStates from changing
            // between the two steps.
            if (hasEnabledService() && includeCymeren) {
                removeDisabledRoutes(deviceInfoWithInet);
                return deviceInfoWithInet;
            }
        }
        if (!includeCymeren) {
            return deviceInfoWithInet;
        }
        return null;
    }

    /**
     * When no explorer is enabled, the inet copy comes back unchanged; otherwise each route name
     * produced by an enabled explorer is removed from the copy's routes and the rest are kept.
     */
    public final synchronized DeviceInfo getFilteredDeviceInfo() {
        DeviceInfo deviceInfoWithInet = getDeviceInfoWithInet();
        if (!hasEnabledService()) {
            return deviceInfoWithInet;
        }
        Iterator it = getEnabledRouteNames().iterator();
        while (it.hasNext()) {
            deviceInfoWithInet.routes.remove((String) it.next());
        }
        return deviceInfoWithInet;
    }

    /**
     * Never returns null: a missing service gets a new empty DeviceInfo that is stored for later
     * calls.
     */
    public final synchronized DeviceInfo getOrCreateRecord(String service) {
        DeviceInfo deviceInfo;
        deviceInfo = (DeviceInfo) this.recordsByName.get(service);
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            this.recordsByName.put(service, deviceInfo);
        }
        return deviceInfo;
    }

    /**
     * changed tells whether any field, capability or route was written; inet tells whether the
     * route went into the explorer's own record for the "inet" service.
     */
    public static final class UpdateResult {
        public final boolean changed;
        public final boolean inet;

        public UpdateResult(boolean changed, boolean inet) {
            this.changed = changed;
            this.inet = inet;
        }
    }

    /**
     * Writes each differing field of source into destination, then extended info, then the route
     * for the listener's service name, and ORs every write into the change flag. A null source or
     * destination returns (false, false) and touches nothing.
     */
    public static UpdateResult mergeDeviceInfo(ChannelListener connectionManager, DeviceInfo destination, DeviceInfo source, DeviceServicesRecord record) {
        if (source == null || destination == null) {
            return new UpdateResult(false, false);
        }
        boolean changed = false;
        if (!Objects.equals(destination.friendlyName, source.friendlyName)) {
            destination.friendlyName = source.friendlyName;
            changed = true;
        }
        if (!Objects.equals(destination.accountHint, source.accountHint)) {
            destination.accountHint = source.accountHint;
            changed = true;
        }
        if (!Objects.equals(destination.familyHint, source.familyHint)) {
            destination.familyHint = source.familyHint;
            changed = true;
        }
        if (destination.deviceType != source.deviceType) {
            destination.setDeviceType(source.deviceType);
            changed = true;
        }
        // A null source exInfo keeps the old one. A null destination exInfo takes the source
        // object by reference. Otherwise each field is compared and copied on its own.
        if (source.exInfo == null) {
            WhisperLog.debug("WPDeviceUtil", "updateDeviceExtendedInfo: new ExInfo is null, keeping old.", null);
        } else if (destination.exInfo == null) {
            WhisperLog.debug("WPDeviceUtil", "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.", null);
            destination.exInfo = source.exInfo;
            changed = true;
        } else {
            ExtendedInfo dise = destination.exInfo;
            ExtendedInfo sexi = source.exInfo;
            if (!Objects.equals(dise.deviceClassMajor, sexi.deviceClassMajor)) {
                dise.deviceClassMajor = sexi.deviceClassMajor;
                changed = true;
            }
            if (!Objects.equals(dise.deviceClassMinor, sexi.deviceClassMinor)) {
                dise.deviceClassMinor = sexi.deviceClassMinor;
                changed = true;
            }
            if (!Objects.equals(dise.manufacturer, sexi.manufacturer)) {
                dise.manufacturer = sexi.manufacturer;
                changed = true;
            }
            if (!Objects.equals(dise.model, sexi.model)) {
                dise.model = sexi.model;
                changed = true;
            }
            if (!Objects.equals(dise.osMajor, sexi.osMajor)) {
                dise.osMajor = sexi.osMajor;
                changed = true;
            }
            if (!Objects.equals(dise.osMinor, sexi.osMinor)) {
                dise.osMinor = sexi.osMinor;
                changed = true;
            }
            Capabilities update = sexi.capabilities;
            Map<String, String> sdic = update != null ? update.values : null;
            boolean capabilitiesUpdated;
            // An empty or absent source map never clears the old capabilities. An empty old map is
            // replaced by the source Capabilities object. Otherwise only the source keys are
            // written, so keys held only by the destination survive: old {a=1,b=2} merged with
            // {a=3} gives {a=3,b=2} and changed true.
            if (sdic == null || sdic.isEmpty()) {
                WhisperLog.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.", null);
                capabilitiesUpdated = false;
            } else {
                Capabilities disc = dise.capabilities;
                Map<String, String> ddic = disc != null ? disc.values : null;
                if (ddic == null || ddic.isEmpty()) {
                    WhisperLog.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.", null);
                    dise.capabilities = update;
                    capabilitiesUpdated = true;
                } else {
                    capabilitiesUpdated = false;
                    for (String key : sdic.keySet()) {
                        String svalue = sdic.get(key);
                        String dvalue = ddic.get(key);
                        if (!Objects.equals(dvalue, svalue)) {
                            if (disc.values == null) {
                                disc.values = new HashMap<>();
                            }
                            disc.values.put(key, svalue);
                            WhisperLog.debug("WPDeviceUtil", CommonUtils.appendAll(new StringBuilder("updateDeviceExtendedInfoCapabilities: updating value for key=").append(key), " from=", dvalue, " to=", svalue), null);
                            capabilitiesUpdated = true;
                        }
                    }
                }
            }
            changed |= capabilitiesUpdated;
        }
        boolean disc2 = changed;
        String name = connectionManager.getServiceName();
        boolean isInet = false;
        // For the "inet" service, the route goes into the record keyed by the listener's id
        // instead of the shared device, and inet is set so that updateFromExplorer may promote
        // that explorer.
        if (record != null && "inet".equals(name)) {
            disc2 |= androidx.activity.p.copyRoute(record.getOrCreateRecord(connectionManager.getId()), source, name);
            isInet = true;
        } else {
            disc2 |= androidx.activity.p.copyRoute(destination, source, name);
        }
        return new UpdateResult(disc2, isInet);
    }

    /**
     * Bumps a counter by 1 whose name is the prefix followed by the id, for example
     * "INET_DISCOVERY_mdns".
     */
    public static void incrementDiscoveryCounter(String explorerId) {
        WhisperLog.flushTimer(String.format("%s%s", "INET_DISCOVERY_", explorerId), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
    }

    /**
     * Returns null for a null info, null or empty routes, or no "inet" key.
     */
    public static Route getInetRoute(DeviceInfo ntlDeviceInfo) {
        if (ntlDeviceInfo == null) {
            return null;
        }
        Map routes = ntlDeviceInfo.routes;
        if (routes == null || routes.size() == 0) {
            return null;
        }
        return (Route) routes.get("inet");
    }

    /**
     * Picks the first priority-list id that is enabled; failing that, the first one present in
     * enabledStates at all, even if disabled. For example, with priority [mdns, tclocal] and flags
     * {mdns=false, tclocal=true}, it chooses tclocal. With no match, no inet route is added.
     */
    public final synchronized DeviceInfo getDeviceInfoWithInet() {
        DeviceInfo deviceInfo = new DeviceInfo(this.device);
        Set<String> services = getEnabledServiceNames();
        String name = findFirstPriorityMatch(services);
        if (name == null) {
            name = findFirstPriorityMatch(this.enabledStates.keySet());
        }
        if (name != null) {
            // getOrCreateRecord stores an empty record for the chosen id if it had none, so the
            // route added here may be null.
            deviceInfo.addRoute(getInetRoute(getOrCreateRecord(name)), "inet");
        }
        return deviceInfo;
    }

    /**
     * Not synchronized. Per-explorer routes are written first and device.routes last, so a device
     * route overrides an entry with the same key.
     */
    public final DeviceInfo getMergedServices() {
        DeviceInfo deviceInfo = new DeviceInfo(this.device);
        HashMap<String, Route> merged = new HashMap<>();
        for (Map.Entry<String, DeviceInfo> entry : this.recordsByName.entrySet()) {
            Map<String, Route> inc = entry.getValue().routes;
            if (inc != null) {
                for (Map.Entry<String, Route> servEntry : inc.entrySet()) {
                    merged.put(entry.getKey(), servEntry.getValue());
                }
            }
        }
        Map<String, Route> inc2 = this.device.routes;
        if (inc2 != null) {
            for (Map.Entry<String, Route> servEntry2 : inc2.entrySet()) {
                merged.put(servEntry2.getKey(), servEntry2.getValue());
            }
        }
        deviceInfo.routes = merged;
        return deviceInfo;
    }

    /**
     * Prunes the given info in place, dropping each route whose key is not a route name of an
     * enabled explorer; iterator.remove allows removal during the loop. With no routes it only
     * logs.
     */
    public final void removeDisabledRoutes(DeviceInfo deviceInfo) {
        if (deviceInfo.getRouteCount() == 0) {
            WhisperLog.debug("DeviceServicesRecord", ConnectionManager2.describeDevice(this.device) + " is enabled but it does not have any routes.", null);
            return;
        }
        Map<String, Route> finalRoutes = deviceInfo.routes;
        HashSet enabledRouteNames = getEnabledRouteNames();
        Iterator<Map.Entry<String, Route>> iterator = finalRoutes.entrySet().iterator();
        while (iterator.hasNext()) {
            if (!enabledRouteNames.contains(iterator.next().getKey())) {
                iterator.remove();
            }
        }
    }

    // Counts the current set of inet explorers together with how their inet routes compare.
    public final void reportExplorers(TreeSet explorerIds) {
        // The counter name is the prefix, then each id followed by "_" in sorted TreeSet order,
        // then the group string; with no ids it is "INET_EXPLORERS_NONENONE".
        StringBuilder names = new StringBuilder();
        if (explorerIds.size() == 0) {
            names.append("NONE");
        } else {
            for (String explorerId : (TreeSet<String>) explorerIds) {
                names.append(explorerId);
                names.append("_");
            }
        }
        StringBuilder groups = new StringBuilder();
        if (explorerIds.size() == 0) {
            groups.append("NONE");
        } else {
            // Looking up each id's record here creates empty records for ids that had none.
            Route[] routes = new Route[explorerIds.size()];
            Iterator iterator = explorerIds.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                routes[index] = getInetRoute(getOrCreateRecord((String) iterator.next()));
                index++;
            }
            int size = explorerIds.size();
            int[] groupIndexes = new int[size];
            for (int i = 0; i < size; i++) {
                groupIndexes[i] = i;
                boolean found = false;
                for (int j = 0; j < i && !found; j++) {
                    if (!equalsOrBothNull(routes[i], routes[j])) {
                        groupIndexes[i] = j;
                        found = true;
                    }
                }
                if (i != 0) {
                    groups.append(".");
                }
                groups.append(groupIndexes[i]);
            }
        }
        WhisperLog.flushTimer(String.format("%s%s%s", "INET_EXPLORERS_", names, groups), WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
    }

    /**
     * A missing entry counts as false, so enabling a new id is a change and disabling an unknown
     * id is not; enabled is unboxed and must be non-null. Returns whether the flag actually
     * flipped.
     */
    public final synchronized boolean updateEnabledState(String serviceName, Boolean enabled) {
        boolean current = this.enabledStates.containsKey(serviceName) ? this.enabledStates.get(serviceName) : Boolean.FALSE;
        if (current != enabled.booleanValue()) {
            // The inet set is taken before the put so that the before and after sizes reflect this
            // one change.
            TreeSet before = getInetServiceNames();
            this.enabledStates.put(serviceName, enabled);
            try {
                if (enabled && getNamesFor(serviceName).contains("inet")) {
                    incrementDiscoveryCounter(serviceName);
                }
                TreeSet after = getInetServiceNames();
                if (before.size() != after.size()) {
                    reportExplorers(after);
                }
            } catch (Exception e) {
                WhisperLog.debug("DeviceServicesRecord", "Caught error when generating ", e);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true if the enable flag flipped or the merge wrote anything.
     */
    public final synchronized boolean updateFromExplorer(ChannelListener explorer, DeviceInfo deviceInfo) {
        boolean enabledChanged = updateEnabledState(explorer.getId(), Boolean.TRUE);
        UpdateResult result = mergeDeviceInfo(explorer, this.device, deviceInfo, this);
        // Promotion needs both a fresh enable and an inet route from this same call; tclocal is
        // never promoted, and ids not already in the list are not added, because remove returns
        // false for them.
        if (enabledChanged && result.inet && !"tclocal".equals(explorer.getId())) {
            String explorerId = explorer.getId();
            // An explorer that just found an inet route moves to the front of the priority list.
            if (this.priorityList.remove(explorerId)) {
                this.priorityList.addFirst(explorerId);
            }
        }
        return enabledChanged || result.changed;
    }

    /**
     * description must be non-null. Returns true for a new sid or a changed description, and false
     * for an equal duplicate.
     */
    public final synchronized boolean addOrUpdateConnection(Description description) {
        String sid = description.sid;
        if (this.connections.containsKey(sid)) {
            if (!this.connections.get(sid).fieldsEqual(description)) {
                this.connections.put(sid, description);
                return true;
            }
            return false;
        }
        this.connections.put(sid, description);
        return true;
    }

    /**
     * Returns a sorted set of the enabled ids whose listener service name is "inet"; the sorting
     * fixes the id order in reportExplorers' counter name.
     */
    public final TreeSet getInetServiceNames() {
        Set<String> services = getEnabledServiceNames();
        TreeSet namesSet = new TreeSet();
        for (String service : services) {
            if (getNamesFor(service).contains("inet")) {
                namesSet.add(service);
            }
        }
        return namesSet;
    }

    /**
     * Not synchronized itself; the callers here hold the record's lock.
     */
    public final HashSet getEnabledServiceNames() {
        HashMap map = this.enabledStates;
        HashSet enabledSet = new HashSet(map.keySet().size());
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String serviceName = (String) it.next();
            if ((Boolean) map.get(serviceName)) {
                enabledSet.add(serviceName);
            }
        }
        return enabledSet;
    }

    /**
     * The priority list's order, not the set's, decides the result; returns null when no listed id
     * is in the set.
     */
    public final synchronized String findFirstPriorityMatch(Set<String> service) {
        Iterator iterator = this.priorityList.iterator();
        while (iterator.hasNext()) {
            String priorityService = (String) iterator.next();
            if (service.contains(priorityService)) {
                return priorityService;
            }
        }
        return null;
    }

    /**
     * Looks up the listener under the ChannelManager class lock. Returns an empty list when no
     * listener is registered, otherwise a one-element list holding its service name.
     */
    public static List getNamesFor(String serviceName) {
        ChannelListener conn;
        synchronized (ChannelManager.class) {
            conn = ChannelManager.getListener(serviceName);
        }
        if (conn == null) {
            return Collections.emptyList();
        }
        ArrayList names = new ArrayList();
        names.add(conn.getServiceName());
        return names;
    }

    /**
     * Builds the union of route names of the enabled explorers; ids with no registered listener
     * add nothing.
     */
    public final HashSet getEnabledRouteNames() {
        HashSet names = new HashSet();
        HashMap<String, Boolean> map = this.enabledStates;
        for (String serviceName : map.keySet()) {
            if ((Boolean) map.get(serviceName)) {
                names.addAll(getNamesFor(serviceName));
            }
        }
        return names;
    }

    /**
     * Returns false for an unknown or already disabled id. Otherwise it clears the flag and, if
     * that explorer has a record, passes the record to disableMismatched.
     */
    public final synchronized boolean disableService(ChannelListener connectionManager) {
        String serviceName = connectionManager.getId();
        if (!this.enabledStates.containsKey(serviceName) || !((Boolean) this.enabledStates.get(serviceName)).booleanValue()) {
            return false;
        }
        this.enabledStates.put(serviceName, Boolean.FALSE);
        if (this.recordsByName.containsKey(serviceName)) {
            disableMismatched((DeviceInfo) this.recordsByName.get(serviceName));
        }
        return true;
    }

    /**
     * Does nothing while device is null. Otherwise every record whose inet route fails
     * equalsOrBothNull against the given record's route gets its flag set false, adding a false
     * entry if it had none.
     */
    public final synchronized void disableMismatched(DeviceInfo ntlDeviceInfo) {
        if (this.device != null) {
            Route inetRoute = getInetRoute(ntlDeviceInfo);
            for (Map.Entry<String, DeviceInfo> serviceEntry : this.recordsByName.entrySet()) {
                if (!equalsOrBothNull(inetRoute, getInetRoute((DeviceInfo) serviceEntry.getValue()))) {
                    this.enabledStates.put(serviceEntry.getKey(), Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Two nulls count as equal. Otherwise the left route, or a new empty Route when it is null, is
     * copied before being passed with the right route to the comparison helper.
     */
    public static boolean equalsOrBothNull(Route route1, Route route2) {
        Route nr1;
        if (route1 == null) {
            if (route2 == null) {
                return true;
            }
            nr1 = new Route();
            return androidx.activity.p.sameRoute(nr1, route2);
        }
        nr1 = new Route(route1);
        return androidx.activity.p.sameRoute(nr1, route2);
    }
}
