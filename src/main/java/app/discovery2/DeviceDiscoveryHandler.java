/*
 * Turns mDNS service events into discovered devices in two steps that share a RecordStore of
 * MdnsRecord entries. processServiceAdded runs first for a service name: it compares the new
 * record with any cached one by hash, sequence and completeness, stores it, and tags it with a
 * state. State 3 means services must be exchanged; state 2 means the hash is already in the
 * hashservices table. populateDevice runs once the service is resolved: it parses the TXT
 * attributes into a DeviceInfo and a Description, then uses the record's state to resolve services
 * from the known hash or exchange them with the device. Results are kept per device UUID in
 * resolvedDevices, and listeners hear only about new or changed devices.
 */
package app.discovery2;

import android.database.Cursor;

import androidx.activity.p;

import com.onesignal.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.discovery.Channel;
import app.discovery.ChannelListener;
import app.discovery.ChannelManager;
import app.discovery.DiscoveryStore;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DeviceServices;
import app.protocol.model.Description;
import app.protocol.model.Route;
import app.protocol.model.Visibility;
import app.util2.ErrorMessages;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;
import storage.DatabaseHandle;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import exchange.ServiceExchange;
import mdns.TxtRecord;
import netutil.IpAddressUtil;
import platform.PlatformManager;
import services.HashServicesProvider;
import cache.RecordStore;

public final class DeviceDiscoveryHandler {
   /**
    * Holds the MdnsRecord entries that processServiceAdded writes and that populateDevice reads
    * back for their state, hash, service name and service type.
    */
   public final RecordStore recordCache;
   public final DiscoveryStore discoveryStore;
   /**
    * Last DeviceServices delivered for each device UUID. Each new result is compared with it, so
    * onServicesFound fires only for new or changed devices.
    */
   public final HashMap resolvedDevices = new HashMap<>();
   public final JmdnsManager manager;
   public final Channel context;
   public final ChannelListener discoveryListener;

   public DeviceDiscoveryHandler(ChannelListener listener, JmdnsManager manager, Channel context) {
      this.discoveryListener = listener;
      this.manager = manager;
      this.context = context;
      // The channel must be a ChannelManager or this cast throws ClassCastException;
      // populateDevice repeats the same cast.
      this.discoveryStore = ((ChannelManager)context).discoveryStore;
      this.recordCache = new RecordStore(1);
   }

   /**
    * Returns the stored DeviceInfo only when the cached record is complete, has the same hash and
    * sequence, and its service name is found in the DiscoveryStore. Every other path returns null
    * and leaves the new record in the cache with state 3. The state is 2 instead when the record
    * was incomplete or its hash changed and the new hash is listed in the hashservices table.
    */
   public final DeviceInfo processServiceAdded(String serviceName) {
      String logPrefix = ErrorMessages.concatStrings("processServiceAdded ", serviceName);
      // A name that MdnsRecord cannot turn into a record aborts the method with
      // IllegalArgumentException rather than returning null.
      MdnsRecord record = MdnsRecord.fromServiceName(serviceName);
      if (record == null) {
         throw new IllegalArgumentException(String.format("Could not create a mdns record. Service Name: %s", serviceName));
      }

      MdnsRecord cached;
      RecordStore cache = this.recordCache;
      // The lookup holds the cache lock, and each record field is read under that record's own
      // lock, the same pattern every field access below follows.
      synchronized(cache) {
         String serviceType;
         synchronized(record) {
            serviceType = record.serviceType;
         }
         String name;
         synchronized(record) {
            name = record.serviceName;
         }
         cached = cache.findRecord(serviceType, name);
      }

      // Default state 3 means services will be exchanged with the device; only the
      // incomplete-or-changed-hash branch can lower it to 2.
      int state = 3;
      if (cached != null) {
         boolean complete;
         synchronized(cached) {
            complete = cached.complete;
         }
         String cachedHash;
         synchronized(cached) {
            cachedHash = cached.hash;
         }
         String recordHash;
         synchronized(record) {
            recordHash = record.hash;
         }
         // cachedHash is dereferenced directly, so a cached record is expected to carry a non-null
         // hash.
         boolean sameHash = cachedHash.equals(recordHash);
         int sequence;
         synchronized(record) {
            sequence = record.sequence;
         }
         boolean sameSequence;
         synchronized(cached) {
            sameSequence = sequence == cached.sequence;
         }
         String hash;
         synchronized(record) {
            hash = record.hash;
         }

         // Checks whether the advertised hash is already stored in the hash services table.
         boolean hashKnown = false;
         // The lookup needs a registered HashServicesProvider with a non-null database handle. A
         // missing provider leaves hashKnown false without logging, a null handle logs at debug,
         // and a query failure is logged and also leaves it false.
         PlatformManager platform = PlatformManager.getInstance();
         if (platform != null && platform.hasService(HashServicesProvider.class)) {
            DatabaseHandle database = platform.getService(HashServicesProvider.class).get();
            if (database != null) {
               Cursor cursor = null;
               try {
                  cursor = database.database.query("hashservices", new String[]{"hash"}, "hash=?", new String[]{hash}, null, null, null);
                  // hashKnown becomes true only when a row matches and its hash column is
                  // non-empty.
                  if (cursor != null && cursor.moveToFirst()) {
                     hashKnown = !StringUtil.isEmpty(cursor.getString(0));
                  }
               } catch (Exception e) {
                  WhisperLog.error("AndroidHashServicesProvider", "Fail to query database", e);
               } finally {
                  if (cursor != null) {
                     // Closing in finally keeps a failed query from leaking the cursor.
                     cursor.close();
                  }
               }
            } else {
               WhisperLog.debug("DiscoveryStore", "hash service provider doesn't exist", null);
            }
         }

         // For a complete record with the same hash, a different sequence replaces the cache
         // entry. The same sequence returns the device from the DiscoveryStore if it is there, and
         // otherwise also replaces the entry. Example: cached hash h1 at sequence 5 and new h1 at
         // sequence 6 gives a replacement with state 3. The hash lookup result is read only in the
         // else branch.
         if (complete && sameHash) {
            String message;
            if (!sameSequence) {
               message = logPrefix + " Known record, different sequence.";
            } else {
               String uuid;
               synchronized(record) {
                  uuid = record.serviceName;
               }
               // The service name is used as the device UUID for this lookup, matching the UUID
               // fallback in populateDevice.
               DeviceInfo knownDevice = this.discoveryStore.getDevice(uuid, false);
               if (knownDevice != null) {
                  WhisperLog.debug("JmdnsServiceManager", logPrefix + " Known record, in DiscoveryStore.", null);
                  // This is the only non-null return; on this path the new record is neither
                  // stored nor given a state.
                  return knownDevice;
               }
               message = logPrefix + " Known record, not in DiscoveryStore.";
            }
            WhisperLog.debug("JmdnsServiceManager", message, null);
            this.recordCache.replaceRecord(cached, record);
         } else {
            WhisperLog.debug("JmdnsServiceManager", logPrefix + " Known record, complete=" + complete + " sameHash=" + sameHash, null);
            this.recordCache.replaceRecord(cached, record);
            // Example: the hash changed from h1 to h2 and h2 is in hashservices, so state 2 lets
            // populateDevice try resolveServices with h2 before any exchange.
            if (hashKnown) {
               state = 2;
            }
         }
         // The state is written to the new record object, the one just passed to replaceRecord as
         // the replacement.
         record.state = state;
      } else {
         WhisperLog.debug("JmdnsServiceManager", logPrefix + " Unknown record.", null);
         // An unseen record always starts at state 3 and is put straight into the records map
         // under its key while the cache lock is held.
         record.state = 3;
         RecordStore holder = this.recordCache;
         synchronized(holder) {
            Map records = (Map)holder.records;
            String key;
            synchronized(record) {
               key = record.key;
            }
            records.put(key, record);
         }
      }
      return null;
   }

   /**
    * Builds a DeviceInfo and a Description from a resolved service event. Only when both are valid
    * and the cached record is found does it fetch the device's services and set the record state
    * to 1. The TXT attributes are parsed once per object, so a missing discovery version can log
    * two errors, and every rejection is only logged.
    */
   public final void populateDevice(ServiceEvent serviceEvent) {
      String serviceName = serviceEvent.getName();
      ServiceInfo details = serviceEvent.getInfo();
      // The cached record may be null; TxtRecord receives it with the resolved info, and it later
      // supplies the UUID and sid fallbacks.
      MdnsRecord record = this.recordCache.getRecord(serviceName);
      TxtRecord txtRecord = new TxtRecord(details, record);
      DeviceInfo device = null;
      // Only the first resolved address is used. With no address, device stays null, but the
      // Description is still parsed below and the method ends at the final failure log.
      if (details.getInetAddresses() != null && details.getInetAddresses().length != 0) {
         String hostAddress = details.getInetAddresses()[0].getHostAddress();
         String ipv4 = null;
         String hardwareAddr = null;
         String ipv6 = null;
         if (hostAddress != null) {
            // The address is matched against the IPv4 pattern first, then checked as IPv6;
            // anything else leaves both null, so no Route is built.
            if (IpAddressUtil.IPV4_PATTERN.matcher(hostAddress).matches()) {
               ipv4 = hostAddress;
            } else if (IpAddressUtil.isIpv6Address(hostAddress)) {
               ipv6 = hostAddress;
            }
         }

         Route route;
         // hardwareAddr is still null at this point, so a route exists only when the address was
         // IPv4 or IPv6.
         if (StringUtil.isEmpty(ipv4) && StringUtil.isEmpty(ipv6) && StringUtil.isEmpty(hardwareAddr)) {
            route = null;
         } else {
            route = new Route();
            route.hardwareAddr = hardwareAddr;
            route.ipv4 = ipv4;
            route.ipv6 = ipv6;
         }

         if (route != null) {
            // The resolved service port becomes the route's unsecure port; the secure port comes
            // later from the sp attribute.
            route.setUnsecurePort(details.getPort());
         }
         HashMap attributes = txtRecord.attributes;
         boolean hasAttributes;
         if (attributes != null && !attributes.isEmpty()) {
            hasAttributes = true;
         } else {
            hasAttributes = false;
         }

         int discoveryVersion;
         if (hasAttributes) {
            // A result of -1, the same value used when there are no attributes, stops device
            // parsing.
            discoveryVersion = TxtRecord.parseIntOrDefault(-1, (String)attributes.get("dpv"));
         } else {
            discoveryVersion = -1;
         }

         if (discoveryVersion == -1) {
            WhisperLog.error("AndroidMdnsUtil", "no discovery version found, return", null);
         } else {
            DeviceInfo newDevice = new DeviceInfo();
            // The UUID comes from attribute u and falls back to the cached record's service name;
            // with neither, the device is dropped with an error.
            String uuid = (String)attributes.get("u");
            String msg = null;
            if (StringUtil.isEmpty(uuid)) {
               if (record == null) {
                  msg = "Unable to create UUID for Device from TXT record.";
               } else {
                  synchronized(record) {
                     uuid = record.serviceName;
                  }
                  if (StringUtil.isEmpty(uuid)) {
                     msg = "Unable to create UUID for Device from Avahi service name.";
                  }
               }
            }

            if (msg == null) {
               newDevice.uuid = uuid;
               boolean isLocalDevice;
               if (StringUtil.isEmpty(uuid)) {
                  isLocalDevice = false;
               } else {
                  // A peer advertising the local device's own UUID is rejected, which keeps the
                  // local device out of the results.
                  isLocalDevice = uuid.equals(ConnectionManager2.getLocalDeviceId());
               }

               if (isLocalDevice) {
                  msg = "Unable to populate device with the same UUID as local device";
               } else {
                  String advertisedName = (String)attributes.get("n");
                  String friendlyName;
                  if (StringUtil.isEmpty(advertisedName)) {
                     // Without attribute n, the friendly name falls back to the UUID.
                     friendlyName = newDevice.uuid;
                  } else {
                     friendlyName = advertisedName;
                  }

                  newDevice.friendlyName = friendlyName;
                  // Attribute t gives the device type with default 0, and at, c and fy are copied
                  // as raw strings. pv is parsed only when the key is present; otherwise
                  // setExtProtocolVersion is not called.
                  newDevice.setDeviceType(TxtRecord.parseIntOrDefault(0, (String)attributes.get("t")));
                  newDevice.accountHint = (String)attributes.get("at");
                  newDevice.cdsId = (String)attributes.get("c");
                  newDevice.familyHint = (String)attributes.get("fy");
                  if (attributes.containsKey("pv")) {
                     newDevice.setExtProtocolVersion(TxtRecord.parseIntOrDefault(0, (String)attributes.get("pv")));
                  }

                  if (route == null) {
                     msg = "Unable to create route for Device: ";
                  } else {
                     int securePort = TxtRecord.parseIntOrDefault(-1, (String)attributes.get("sp"));
                     // The secure port must be positive and differ from the unsecure port. With
                     // port 4070, sp=4071 adds an inet route and keeps the device, while sp=4070
                     // or a result of -1 rejects it.
                     if (securePort > 0 && securePort != route.unsecurePort) {
                        route.setSecurePort(securePort);
                        newDevice.addRoute(route, "inet");
                        p.setAdditionalData(newDevice, (String)attributes.get("ad"));
                        device = newDevice;
                     } else {
                        msg = "Unable to find secure port for Device: ";
                     }
                  }

                  if (msg != null) {
                     // Failure messages get the device UUID appended.
                     msg = msg + newDevice.uuid;
                  }
               }
            }

            if (msg != null) {
               WhisperLog.error("AndroidMdnsUtil", msg, null);
               // Any failure message discards the device, so device is non-null only when every
               // check above passed.
               device = null;
            }
         }
      } else {
         WhisperLog.debug("AndroidMdnsUtil", "No ipv4 address", null);
      }

      HashMap attributes = txtRecord.attributes;
      Description description = null;
      boolean hasAttributes = attributes != null && !attributes.isEmpty();
      // The Description is parsed independently of the device result and repeats the dpv check.
      int discoveryVersion = hasAttributes ? TxtRecord.parseIntOrDefault(-1, (String)attributes.get("dpv")) : -1;
      if (discoveryVersion == -1) {
         WhisperLog.error("AndroidMdnsUtil", "no discovery version found, return", null);
      } else {
         Description parsed = new Description();
         // The sid comes from attribute i, falling back to the cached record's service type.
         String sid = (String)attributes.get("i");
         String reason = null;
         if (StringUtil.isEmpty(sid)) {
            if (record == null) {
               reason = "Unable to get sid for Description.";
            } else {
               synchronized(record) {
                  sid = record.serviceType;
               }
               if (StringUtil.isEmpty(sid)) {
                  reason = "Unable to get sid for Description";
               }
            }
         }

         if (reason != null) {
            WhisperLog.error("AndroidMdnsUtil", reason, null);
         } else {
            parsed.sid = sid;
            // Only this one sid value passes; every other service is rejected at info level.
            if (!"amzn.dmgr".equals(sid)) {
               WhisperLog.info("AndroidMdnsUtil", "Rejecting Description, expected only DeviceManager service", null);
            } else {
               int accessLevel = parsed.accessLevel = TxtRecord.parseIntOrDefault(0, (String)attributes.get("a"));
               // The setFlags indexes mark fields read: 0 access level, 1 security, 2 flags, 3
               // version, 4 minSupportedVersion.
               parsed.setFlags[0] = true;
               // The description is rejected when the access level shares any bit with the value
               // built from the PRIVATE, ACCOUNT and LOCAL visibilities; an access level of 0
               // always passes.
               if ((accessLevel & p.maskOf(new Visibility[]{Visibility.PRIVATE, Visibility.ACCOUNT, Visibility.LOCAL})) != 0) {
                  reason = "Rejecting DeviceManager description, needs to be publicly accessible.";
               } else {
                  short version = parsed.version = (short)TxtRecord.parseIntOrDefault(0, (String)attributes.get("v"));
                  parsed.setFlags[3] = true;
                  // Version is cast to short after parsing and must be at least 2, so v=1 is
                  // rejected and v=2 passes.
                  if (version < 2) {
                     reason = "Other DeviceManager version is too low to use this version of DeviceManager";
                  } else {
                     parsed.security = TxtRecord.parseIntOrDefault(0, (String)attributes.get("s"));
                     parsed.setFlags[1] = true;
                     parsed.flags = TxtRecord.parseIntOrDefault(0, (String)attributes.get("f"));
                     parsed.setFlags[2] = true;
                     short minSupportedVersion = parsed.minSupportedVersion = (short)TxtRecord.parseIntOrDefault(0, (String)attributes.get("mv"));
                     parsed.setFlags[4] = true;
                     // The peer may require at most version 2: mv=2 passes and mv=3 is rejected.
                     if (minSupportedVersion <= 2) {
                        parsed.friendlyName = (String)attributes.get("sn");
                        description = parsed;
                     } else {
                        reason = "Other DeviceManager requires higher version, ignoring service";
                     }
                  }
               }

               if (reason != null) {
                  WhisperLog.error("AndroidMdnsUtil", reason, null);
               }
            }
         }
      }

      // Services are fetched only when both objects parsed. The record is read from the cache
      // again here, so its current state and hash are used.
      if (device != null && description != null) {
         MdnsRecord current = this.recordCache.getRecord(serviceName);
         if (current == null) {
            WhisperLog.warn("JmdnsServiceManager", "Cannot find the record. Service Name: " + serviceName, null);
         } else {
            DeviceServices deviceServices;
            // State 3 always exchanges services with the device. Any other state first tries
            // resolveServices with the record's hash and exchanges only when that returns null.
            if (current.state == 3) {
               WhisperLog.info("JmdnsServiceManager", "Device info only or hash unknown, exchange services", null);
               deviceServices = ServiceExchange.exchangeServices(device, this.context, "inet", this.discoveryListener, this.discoveryStore);
            } else {
               WhisperLog.info("JmdnsServiceManager", "Services found with known hash", null);
               String hash;
               synchronized(current) {
                  hash = current.hash;
               }
               deviceServices = ServiceExchange.resolveServices(device, hash, this.discoveryStore, this.context, this.discoveryListener, true);
               if (deviceServices == null) {
                  deviceServices = ServiceExchange.exchangeServices(device, this.context, "inet", this.discoveryListener, this.discoveryStore);
               }
            }

            if (deviceServices != null) {
               synchronized(current) {
                  // Marking the record complete is what later lets processServiceAdded, given the
                  // same hash and sequence, return the stored device without another exchange.
                  current.complete = true;
               }
               List services = deviceServices.services;
               if (services == null) {
                  WhisperLog.error("DiscoveryStore", "Invalid input null services, can't sort", null);
               } else {
                  // Sorting with the store's comparator gives stored and new lists the same order,
                  // so the equals check below compares content rather than arrival order.
                  Collections.sort(services, DiscoveryStore.comparator);
               }
               // put replaces the previous entry for the UUID and returns it. onServicesFound
               // fires when there was no entry or when the device info or the service list
               // differs.
               DeviceServices previous = (DeviceServices)this.resolvedDevices.put(deviceServices.deviceInfo.uuid, deviceServices);
               if (previous == null
                       || !previous.deviceInfo.equalsDevice(deviceServices.deviceInfo)
                       || !previous.services.equals(deviceServices.services)) {
                  ((ChannelManager)this.context).serviceNotifier.onServicesFound(this.discoveryListener, deviceServices);
               }
            }

            // State 1 is set even when no services were obtained, and listeners are told of a
            // change in either case.
            current.state = 1;
            this.discoveryListener.notifyChanged();
         }
      } else {
         WhisperLog.error("JmdnsServiceManager", "Failed to populate device or description", null);
      }
   }
}
