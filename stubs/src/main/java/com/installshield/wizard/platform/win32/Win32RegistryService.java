/*
 * Stand-in for the installer host's Win32RegistryService: the Windows registry. Hives are the
 * integers Setreg maps from their names.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

public interface Win32RegistryService extends Service {
	void createKey(int hive, String parent, String key) throws ServiceException;

	void deleteKey(int hive, String parent, String key, boolean recursive) throws ServiceException;

	void deleteValue(int hive, String key, String name, boolean ignoreMissing) throws ServiceException;

	void set32BitValue(int hive, String key, String name, int data) throws ServiceException;

	void setBinaryValue(int hive, String key, String name, byte[] data) throws ServiceException;

	void setMultiStringValue(int hive, String key, String name, String[] data) throws ServiceException;

	void setStringValue(int hive, String key, String name, boolean expandable, String data) throws ServiceException;
}
