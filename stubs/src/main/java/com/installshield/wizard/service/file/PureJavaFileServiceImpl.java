// Stand-in for the installer host's portable file service
// (com.installshield.wizard.service.file.PureJavaFileServiceImpl): the file service over java.io,
// which platform services such as the project's LinuxFileServiceImpl extend.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

import java.io.File;

public class PureJavaFileServiceImpl extends ServiceImplementor implements FileServiceImplementor {

	private static final boolean WINDOWS = File.separatorChar == '\\';

	/**
	 * name itself if it is absolute, else name under dir.
	 */
	public String createFileName(String dir, String name) {
		File f = new File(name);
		return f.isAbsolute() ? f.getPath() : new File(dir, name).getPath();
	}

	public String getCurrentDirectory() {
		return System.getProperty("user.dir");
	}

	public boolean fileExists(String name) throws ServiceException {
		return new File(name).exists();
	}

	public boolean isDirectory(String name) throws ServiceException {
		return new File(name).isDirectory();
	}

	public String getParent(String name) throws ServiceException {
		return new File(name).getParent();
	}

	public boolean isDirectoryWritable(String dir) throws ServiceException {
		File f = new File(dir);
		return f.isDirectory() && f.canWrite();
	}

	/**
	 * Creates the directory and any missing parents.
	 */
	public void createDirectory(String dir) throws ServiceException {
		File f = new File(dir);
		if (!f.mkdirs() && !f.isDirectory())
			throw new ServiceException(2, "cannot create directory " + dir);
	}

	public void deleteDirectory(String dir) throws ServiceException {
		deleteDirectory(dir, true, false);
	}

	/**
	 * onlyIfEmpty: the directory itself, which must be empty; else allContents: the whole tree;
	 * else its files, then the directory, which fails if subdirectories remain.
	 *
	 * @return 0
	 */
	public int deleteDirectory(String dir, boolean onlyIfEmpty, boolean allContents) throws ServiceException {
		File f = new File(createFileName(getCurrentDirectory(), dir));
		if (!onlyIfEmpty) {
			File[] children = f.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				if (children[i].isDirectory() && allContents)
					deleteDirectory(children[i].getPath(), false, true);
				else if (!children[i].isDirectory() && !children[i].delete())
					throw new ServiceException(2, "cannot delete " + children[i]);
			}
		}
		if (!f.delete())
			throw new ServiceException(2, "cannot delete directory " + f);
		return 0;
	}

	public void setFileExecutable(String name) throws ServiceException {
		if (!new File(name).setExecutable(true, false))
			throw new ServiceException(2, "cannot make " + name + " executable");
	}

	/**
	 * home and temp from the Java properties; install, lib, log and os_main are the usual places
	 * of the system (/opt, /usr/lib, /var/log and / on Unix; Windows has no log directory).
	 */
	public String getNamedDirectory(String name) throws ServiceException {
		String root = WINDOWS ? System.getenv("SystemRoot") : null;
		String value = null;
		if (name.equals("home"))
			value = System.getProperty("user.home");
		else if (name.equals("temp"))
			value = System.getProperty("java.io.tmpdir");
		else if (name.equals("install"))
			value = WINDOWS ? System.getenv("ProgramFiles") : "/opt";
		else if (name.equals("lib"))
			value = WINDOWS ? (root == null ? null : root + "\\system32") : "/usr/lib";
		else if (name.equals("log"))
			value = WINDOWS ? null : "/var/log";
		else if (name.equals("os_main"))
			value = WINDOWS ? root : "/";
		if (value == null)
			throw new ServiceException(2, "no directory named " + name);
		return value;
	}
}
