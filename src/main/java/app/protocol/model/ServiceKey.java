package app.protocol.model;

import app.common.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage operations for services, devices, tags, records and settings. Several methods return a
 * raw ArrayList, so element types are not checked at compile time.
 */
public interface ServiceKey  {

	public Extension createRecord(String item, String action, int num, short port, int descr);

	public ConnectionInfo findGroupByKey(String item);

	public void deleteService(Description descr);

	public ArrayList listEntries();

	public void updateRecord(Extension item);

	public ConnectionInfo findGroupByName(String name);

	public void clearAll();

	public void commitTags(Description servicein, List<String> item, boolean action) throws ConfigurationException;

	public void syncRecords(int descr2, List service3, boolean items) throws ConfigurationException;

	public void storeDevices(List<DeviceInfo> item);

	public ArrayList loadAllDevices();

	public void removeTags(Description activityid, List<String> item) throws ConfigurationException;

	public DeviceInfo getDevice(String key) throws ConfigurationException;

	public String readSetting(String key) throws ConfigurationException;

	public void removeSetting(String key);

	/**
	 * Takes the same DescriptionFilter as findServicesFor, but unlike it declares no
	 * ConfigurationException.
	 */
	public ArrayList findServicesByFilter(DescriptionFilter filter);

	public void saveService(Description services);

	public void deleteRecord(Extension record);

	public List<Description> servicesOnDevice(DeviceInfo dev);

	public void archiveRecord(Extension activityid);

	public ArrayList listSessions();

	public Description resolveTags(Description key, List<String> item) throws ConfigurationException;

	public void saveTags(Description activityid, List<String> item);

	public void storeAll(ArrayList service2) throws ConfigurationException;

	public ArrayList findServicesFor(DescriptionFilter filter) throws ConfigurationException;

	public ArrayList loadAllServices();
}
