// Stand-in for the installer host's archive entry connection
// (com.installshield.archive.ZipURLConnection): reads one entry of a zip or jar file for the
// project's ArchiveURLStreamHandler.
package com.installshield.archive;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The archive file stays open from connect until closeFile.
 */
public class ZipURLConnection extends URLConnection {

	private String archive;
	private String entryName;
	private ZipFile zip;
	private ZipEntry entry;

	public ZipURLConnection(URL url, String archive, String entry) {
		super(url);
		this.archive = archive;
		this.entryName = entry.startsWith("/") ? entry.substring(1) : entry;
	}

	public synchronized void connect() throws IOException {
		if (zip == null) {
			zip = new ZipFile(archive);
			entry = zip.getEntry(entryName);
			if (entry == null) {
				closeFile();
				throw new FileNotFoundException(entryName + " is not in " + archive);
			}
		}
		connected = true;
	}

	public InputStream getInputStream() throws IOException {
		connect();
		return zip.getInputStream(entry);
	}

	public synchronized void closeFile() throws IOException {
		if (zip != null) {
			zip.close();
			zip = null;
			connected = false;
		}
	}
}
