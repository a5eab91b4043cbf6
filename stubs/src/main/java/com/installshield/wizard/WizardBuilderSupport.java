/*
 * Stand-in for the installer host's WizardBuilderSupport: what a bean's build method puts into
 * the installer. Resources are kept by name for Wizard.getResource; the installer archive is
 * laid out as <whitevan>/javajni/installer/build/setup, <whitevan> being the folder "whitevan"
 * beside the wizard's home.
 */
package com.installshield.wizard;

import com.installshield.archive.AllArchiveFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

public class WizardBuilderSupport {
	private Wizard wizard;

	public WizardBuilderSupport(Wizard wizard) {
		this.wizard = wizard;
	}

	/** The wizard's services are made on first use. */
	public void putRequiredService(String name) {
	}

	public void putResource(String path, String name) throws IOException {
		File file = new File(path);
		if (!file.isFile())
			throw new FileNotFoundException(path);
		putResource(file.toURI().toURL(), name);
	}

	public void putResource(URL url, String name) {
		Wizard.resources.put(name, url);
	}

	/** Classes and packages are on the installer's class path already. */
	public void putClass(String className) throws IOException {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IOException(e.toString());
		}
	}

	public void putPackage(String packageName) {
	}

	public void putArchive(String path, AllArchiveFilter filter) throws IOException {
		if (!new File(path).exists())
			throw new FileNotFoundException(path);
	}

	public void logEvent(Object source, String type, Object message) {
		wizard.getServices().logEvent(source, type, message);
	}

	public Writer getWriter() {
		return new Writer();
	}

	public class Writer {
		public BuildInfo getArchiveBuildInfo() {
			return new BuildInfo();
		}
	}

	public class BuildInfo {
		public String getApplicationArchiveHome() {
			File whitevan = new File(new File(wizard.getHome()).getAbsoluteFile().getParentFile(), "whitevan");
			return new File(whitevan, "javajni/installer/build/setup").getPath();
		}
	}
}
