/*
 * Wraps a map of service filter parameters. It keeps an untouched copy and a working copy in which
 * a LOCAL_NETWORK channel token is renamed to inet. The Channels value is a comma-separated
 * string: getActiveTransports splits it and drops inet and cloud. hasProximity is true when a
 * Proximity key is present or any other transport remains. Equality and hashing use only the
 * working copy.
 */
package app.filter;

import app.support.EnumNames;

import app.cymeren.core.WhisperLog;

import com.onesignal.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ServiceFilter {
    /**
     * These are removed from the transports list, so neither inet nor LOCAL_NETWORK (renamed to
     * inet) counts as an active transport.
     */
    public static final List<String> ignoredTransports = Arrays.asList(new String[]{"inet", "cloud"});
    public final Boolean sameAccount;
    public final Boolean sameHousehold;
    public final HashMap params;
    public final HashMap rawParams;

    public ServiceFilter(HashMap map) {
        this.rawParams = new HashMap(map);
        this.params = new HashMap(map);
        String channels;
        if (this.params.containsKey("Channels")) {
            channels = (String)this.params.get("Channels");
            // Only the first matching token is replaced, and the comma groups keep its neighbours
            // intact: "BLE,LOCAL_NETWORK" becomes "BLE,inet", while "XLOCAL_NETWORK" is left
            // alone. A null value is stored back as null.
            this.params.put("Channels", channels != null ? channels.replaceFirst("(^|,)LOCAL_NETWORK(,|$)", "$1inet$2") : channels);
        }

        // Boolean.valueOf gives true only for "true", in any case; a missing key or any other text
        // gives false.
        this.sameAccount = Boolean.valueOf((String)map.get("SameAccount"));
        this.sameHousehold = Boolean.valueOf((String)map.get("SameHousehold"));
    }

    public final String getServiceIdentifier() {
        return (String)this.params.get("ServiceIdentifier");
    }

    public final List<String> getActiveTransports() {
        List<String> transportsFromChannels = splitChannels((String)this.params.get("Channels"));
        WhisperLog.debug("FilterMatcher", String.format("getActiveTransportsFromChannels gets channels: %s", transportsFromChannels), (Throwable)null);
        // The empty-list branch of splitChannels is immutable, so removeAll is only reached for
        // the mutable list built from a non-empty string. Example: "inet,BLE,cloud" gives [BLE].
        if (transportsFromChannels != null && !transportsFromChannels.isEmpty()) {
            transportsFromChannels.removeAll(ignoredTransports);
        }

        return transportsFromChannels;
    }

    public final boolean hasProximity() {
        boolean result = this.params.containsKey("Proximity");
        if (!result) {
            List<String> transports = this.getActiveTransports();
            result = (transports != null) && (!transports.isEmpty());
        }
        return result;
    }

    /**
     * Non-empty input is copied into an ArrayList so that callers can remove items from it. Input
     * that StringUtil.isEmpty reports as empty gives an immutable empty list.
     */
    public static List splitChannels(String s) {
        List out = StringUtil.isEmpty(s)
                ? Collections.emptyList()
                : new ArrayList(Arrays.asList(s.split(",")));
        return out;
    }

    public final String toString() {
        return EnumNames.appendTwo(new StringBuilder("Filter[sid=").append(this.getServiceIdentifier()).append(" account=").append(this.sameAccount).append(" household=").append(this.sameHousehold).append(" channels="), (String)this.params.get("Channels"), "]");
    }

    public final boolean equals(Object in) {
        boolean result;
        if (!(in instanceof ServiceFilter)) {
            result = false;
        } else {
            ServiceFilter other = (ServiceFilter)in;
            // rawParams is ignored here, so two filters whose channels differ only as
            // LOCAL_NETWORK and inet compare equal.
            result = this.params.equals(other.params);
        }
        return result;
    }

    public final int hashCode() {
        return this.params.hashCode();
    }
}
