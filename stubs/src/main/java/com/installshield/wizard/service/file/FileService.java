// Stand-in for the installer host's file service interface
// (com.installshield.wizard.service.file.FileService): the operations the project calls on the
// service registered as "fileService".
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

public interface FileService extends Service {

	boolean fileExists(String name) throws ServiceException;

	/**
	 * The parent directory, or null for a root.
	 */
	String getParent(String name) throws ServiceException;

	boolean isDirectoryWritable(String dir) throws ServiceException;

	void createDirectory(String dir) throws ServiceException;

	/**
	 * Deletes the directory, which must be empty.
	 */
	void deleteDirectory(String dir) throws ServiceException;

	void setFileExecutable(String name) throws ServiceException;

	/**
	 * A well known directory by name: home, temp, install, lib, log, os_main.
	 */
	String getNamedDirectory(String name) throws ServiceException;
}
