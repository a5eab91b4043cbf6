/*
 * Stand-in for the installer host's WizardBuilderSupport: what a bean's build method puts into
 * the installer. Resources are kept by name for Wizard.getResource; the installer archive is
 * laid out as <whitevan>/javajni/installer/build/setup, <whitevan> being the folder "whitevan"
 * inside the wizard's home (the build's class folder, or the jar, unpacked at each start).
 */
package com.installshield.wizard;

import com.installshield.archive.AllArchiveFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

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
		public String getApplicationArchiveHome() throws IOException {
			File home = new File(wizard.getHome()).getAbsoluteFile();
			if (home.isFile())
				home = unpack(home, "whitevan/");
			return new File(home, "whitevan/javajni/installer/build/setup").getPath();
		}

		/** Copies the jar's entries under prefix into a temporary folder, deleted when the JVM exits. */
		private File unpack(File jar, String prefix) throws IOException {
			File dir = Files.createTempDirectory("archive").toFile();
			dir.deleteOnExit();
			JarFile archive = new JarFile(jar);
			try {
				for (Enumeration entries = archive.entries(); entries.hasMoreElements();) {
					JarEntry entry = (JarEntry) entries.nextElement();
					if (!entry.getName().startsWith(prefix))
						continue;
					File file = new File(dir, entry.getName());
					file.deleteOnExit();
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					InputStream in = archive.getInputStream(entry);
					try {
						Files.copy(in, file.toPath());
					} finally {
						in.close();
					}
				}
			} finally {
				archive.close();
			}
			return dir;
		}
	}
}
