/*
 * Declares operations to register and deregister Description services, callbacks, data exporters
 * and registrar listeners, to search, and to look up services, devices, connections and app ids.
 * Several lookups return a raw ArrayList, so callers get no element type and must cast. Only some
 * methods declare ConfigurationException.
 */
package app.protocol.model;

import rpc.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

public interface ServiceKey  {

	/**
	 * Returns an Extension, the same type that deregisterCallback and the registrar listener
	 * methods accept.
	 */
	public Extension registerCallback(String item, String action, int num, short port, int descr);

	public ConnectionInfo getConnectionInfo(String item) throws ConfigurationException;

	public void deregisterService(Description descr);

	public ArrayList getAllServices();

	public void removeRegistrarListener(Extension item);

	/**
	 * Has the same parameter and return types as getConnectionInfo, and both declare
	 * ConfigurationException.
	 */
	public ConnectionInfo getConnectionInfo2(String name) throws ConfigurationException;

	public void clearDiscoveredCache();

	public void searchAll(Description servicein, List<String> item, boolean action) throws ConfigurationException;

	/**
	 * service3 is a raw List, so no element type is checked at compile time.
	 */
	public void setDiscoverable(int descr2, List service3, boolean items) throws ConfigurationException;

	public void verifyConnectivity(List<DeviceInfo> item);

	public ArrayList getLocalRegisteredServices();

	public void search(Description activityid, List<String> item) throws ConfigurationException;

	public DeviceInfo getDevice(String key) throws ConfigurationException;

	public String getAppId(String key) throws ConfigurationException;

	public void cymerenConsumerInit(String key);

	/**
	 * Takes the same DescriptionFilter as getFilteredServices, but unlike it declares no
	 * ConfigurationException.
	 */
	public ArrayList getKnownDevices(DescriptionFilter filter);

	public void deregisterDataExporter(Description services);

	public void addRegistrarListener(Extension record);

	public List<Description> getServicesByDevice(DeviceInfo dev);

	public void deregisterCallback(Extension activityid);

	public ArrayList getAvailableExplorers();

	public Description registerService(Description key, List<String> item) throws ConfigurationException;

	public void registerDataExporter(Description activityid, List<String> item);

	public void cancelSearch(ArrayList service2) throws ConfigurationException;

	public ArrayList getFilteredServices(DescriptionFilter filter) throws ConfigurationException;

	public ArrayList getDevicesAndAllExplorerRoutes();
}
