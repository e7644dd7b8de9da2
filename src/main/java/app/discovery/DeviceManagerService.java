/*
 * Serves the device-services API for this device. Queries about the local device, its description
 * and its services are answered from ConnectionManager2 and from the DiscoveryStore reached
 * through the ChannelManager. Services reported by a remote device are applied through the
 * ChannelManager to the listener named by explorerId: remoteServicesFound registers the device and
 * adds each service, and remoteServicesLost removes each service. exchangeDeviceServices replies
 * with the local services at once and hands the remote ones to remoteServicesFound on a worker
 * thread. The lifecycle and user-listener methods do nothing.
 */
package app.discovery;

import rpc.ConfigurationException;
import rpc.WorkTask;
import androidx.transition.w_2;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DeviceServiceApi;
import app.protocol.model.DeviceServices;
import app.protocol.model.Description;
import app.protocol.model.Extension;
import app.protocol.model.UserInfo;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.WhisperLog;
import com.onesignal.StringUtil;
import server.ManagedService;
import channel.ChannelFactory;
import channel.ExternalChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DeviceManagerService extends ManagedService implements DeviceServiceApi {

    /**
     * Tracks existing explorers
     */
    public final ChannelManager registry;

    public DeviceManagerService(ChannelManager registry) {
        WhisperLog.info("DeviceManagerService", "DeviceManagerService instantiating", null);
        this.registry = registry;
    }

    @Override
    public final WorkTask getWorkTask() {
        return new w_2(this, 2);
    }

    @Override
    public final void shutdown() {
    }

    @Override
    public final void reset() {
    }

    /** Other devices exchange services with this one: it is served on the external channels too. */
    @Override
    public final int supportsChannel(ChannelFactory factory) {
        return factory instanceof ExternalChannel ? 1 : 0;
    }

    @Override
    public final Description getDescription() {
        return getLocalDescription();
    }

    @Override
    public final Description getLocalDescription() {
        return ConnectionManager2.getLocalDescription();
    }

    @Override
    public final DeviceInfo getFullDeviceInfo() {
        return ConnectionManager2.getLocalDevice();
    }

    @Override
    public final void remoteServicesLost(DeviceInfo device, List<Description> list, String explorerId) throws ConfigurationException {
        // Null arguments throw ConfigurationException to the caller; an empty list is only logged,
        // and the loop below then removes nothing.
        if (null == list || null == explorerId || null == device) {
            throw new ConfigurationException("None of the arguments can be null");
        }

        if (list.isEmpty()) {
            WhisperLog.debug(
                    "DeviceManagerService", "Number of services advertised device :" + ConnectionManager2.describeDevice(device) + " is 0",
                    null);
        }

        final ChannelListener explorer = registry.getListener(explorerId);
        // An unknown explorerId is logged and the call returns normally, so the caller gets no
        // error.
        if (explorer == null) {
            WhisperLog.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found", null);
            return;
        }

        // There is no device-level call here as in remoteServicesFound; each service is removed
        // for this device through the listener.
        for (final Description service : list) {
            registry.removeService(explorer, service, device);
        }
    }

    @Override
    public final void registerUserListener(Extension extension, boolean z) {
    }

    @Override
    public final void deregisterUserListener(Extension extension) {
    }

    @Override
    public final UserInfo getCurrentUserInfo(boolean z) {
        // Always null; this service provides no user information.
        return null;
    }

    @Override
    public final DeviceServices getDeviceServices() {
        DiscoveryStore instance = this.registry.discoveryStore;
        return new DeviceServices(ConnectionManager2.getLocalDevice(),
                instance.getLocalServices());
    }

    @Override
    public final Description getLocalService(String serviceId) {
        // A serviceId rejected by StringUtil.isEmpty gives null without scanning.
        if (StringUtil.isEmpty(serviceId)) {
            return null;
        }
        // The cast requires getLocalServices to return an ArrayList; any other List type throws
        // ClassCastException here.
        ArrayList<Description> services = (ArrayList<Description>) this.registry.discoveryStore.getLocalServices();
        for (Description service : services) {
            // The first service whose sid equals serviceId is returned; a service with a null sid
            // never matches.
            if (serviceId.equals(service.sid)) {
                return service;
            }
        }
        return null;
    }

    @Override
    public final DeviceServices getDeviceServicesBySid(String serviceId) {
        // The result always carries the local device; its list is empty when the id is unknown and
        // otherwise holds exactly one service.
        ArrayList<Description> services = new ArrayList<Description>();
        Description service = getLocalService(serviceId);
        if (service != null) {
            services.add(service);
        }
        return new DeviceServices(ConnectionManager2.getLocalDevice(), services);
    }

    @Override
    public final Object getServiceObject() {
        return this;
    }

    @Override
    public final DeviceServices exchangeDeviceServices(final DeviceServices deviceServices, final String explorerId) throws ConfigurationException {
        // Validation is synchronous, so malformed input throws to the caller before any work is
        // queued.
        if ((deviceServices == null) || (deviceServices.deviceInfo == null) || (deviceServices.services == null)) {
            throw new ConfigurationException("Illegal Arguments. Device/Services cannot be null :" + deviceServices);
        }

        // The reply below does not wait for this task. Failures in remoteServicesFound, including
        // an unknown explorerId, are only logged, so the caller still receives the local services.
        ThreadUtils.runOnWorkerThread("DeviceManagerService_SvcExchng", new Runnable() {
            @Override
            public void run() {
                try {
                    remoteServicesFound(deviceServices.deviceInfo, deviceServices.services, explorerId);
                } catch (ConfigurationException e1) {
                    WhisperLog
                            .error("DeviceManagerService", "Exception when adding services from device :" +
                                    ConnectionManager2.describeDevice(deviceServices.deviceInfo), e1);
                }
            }
        });

        DiscoveryStore instance = this.registry.discoveryStore;
        return new DeviceServices(ConnectionManager2.getLocalDevice(),
                instance.getLocalServices());
    }

    @Override
    public final void remoteServicesFound(final DeviceInfo remoteDevice, final List<Description> serviceDescriptions,
                                    String explorerId) throws ConfigurationException {

        if ((null == serviceDescriptions) || (null == explorerId) || (null == remoteDevice)) {
            throw new ConfigurationException("None of the arguments can be null");
        }

        if (serviceDescriptions.isEmpty()) {
            WhisperLog.debug("DeviceManagerService", "Number of services advertised device :" + ConnectionManager2.describeDevice(
                    remoteDevice) + " is empty", null);
        }

        final ChannelListener explorer = registry.getListener(explorerId);
        if (explorer == null) {
            WhisperLog.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found", null);
            return;
        }

        // The device is registered before its services are added, and it is registered even when
        // the list is empty.
        registry.registerDevice(explorer, remoteDevice);
        for (final Description serviceDesc : serviceDescriptions) {
            registry.addService(explorer, serviceDesc, remoteDevice);
        }
    }

    @Override
    public final Extension getDataExporterFor(String s) {
        DeviceInfo dev = ConnectionManager2.getLocalDevice();
        // Creates the shared RegistrarStore on first use.
        if (RegistrarStore.instance == null) {
            RegistrarStore.instance = new RegistrarStore(0);
        }
        RegistrarStore rcl = RegistrarStore.instance;
        HashMap exporters = rcl.providers;
        WhisperLog.info("RegistrarStore", "getDataExporterFor :" + s + ": exporter :" + exporters.get(s), null);
        // An id with no exporter gives a null Description, which is still wrapped in an Extension
        // with the local device.
        Description ed = (Description) exporters.get(s);
        return new Extension(ed, dev);
    }
}
