// Stand-in for the installer host's directory entry connection
// (com.installshield.archive.FileURLConnection): reads a file under an unpacked archive directory
// for the project's ArchiveURLStreamHandler.
package com.installshield.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileURLConnection extends URLConnection {

	private File file;

	public FileURLConnection(URL url, File file) {
		super(url);
		this.file = file;
	}

	public void connect() throws IOException {
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		connected = true;
	}

	public InputStream getInputStream() throws IOException {
		connect();
		return new FileInputStream(file);
	}
}
