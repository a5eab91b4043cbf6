/*
 * Stand-in for the installer host's SystemUtilService: environment variables and the reboot flag.
 * Level 1 is the whole system, level 2 the current user.
 */
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

public interface SystemUtilService extends Service {
	String getEnvironmentVariable(String name) throws ServiceException;

	void setEnvironmentVariable(String name, String value, int level) throws ServiceException;

	void appendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException;

	void prependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException;

	void unAppendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException;

	void unPrependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException;

	void deleteEnvironmentVariable(String name, int level) throws ServiceException;

	boolean isRebootRequired() throws ServiceException;

	void setRebootRequired(boolean required) throws ServiceException;
}
