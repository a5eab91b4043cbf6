// Stand-in for the installer host's native library loader (com.installshield.util.LibraryLoader):
// loads a JNI library from a URL, such as a resource inside the installer's archive.
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LibraryLoader {

	/**
	 * Copies the library to a temporary file, deleted when the JVM exits, and loads it with
	 * System.load. A null URL or a failed copy is an IOException; a failed load is an
	 * UnsatisfiedLinkError.
	 */
	public static void loadLibrary(URL url) throws IOException {
		if (url == null)
			throw new IOException("native library not found");
		String name = new File(url.getPath()).getName();
		File tmp = File.createTempFile("lib", "-" + name);
		tmp.deleteOnExit();
		InputStream in = url.openStream();
		try {
			Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		finally {
			in.close();
		}
		System.load(tmp.getAbsolutePath());
	}
}
