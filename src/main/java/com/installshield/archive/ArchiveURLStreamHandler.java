package com.installshield.archive;

import com.installshield.util.FileUtils;
import com.installshield.util.URLUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Resolves archive URLs of the form <archive>+<entry>. Connections are cached per canonized
 * archive path and per URL, so opening the same URL again returns the same connection.
 */
public class ArchiveURLStreamHandler extends URLStreamHandler {
    /** The protocol for the URL scheme supported by this class. */
    public static final String PROTOCOL = "archive";

    /**
     * Maps a canonized archive path to a table of URL to connection. closeArchive closes files but
     * leaves these entries in place.
     */
    private static Hashtable openConnections = new Hashtable();

    /**
     * Close all archives that were opened by this URL
     * stream handler.
     */
    public static void closeAllArchives() {
	Enumeration keyEnum = openConnections.keys();

	while (keyEnum.hasMoreElements()) {
	    String key = (String)keyEnum.nextElement();

	    try {
		closeArchive(key);
	    }
	    catch (IOException ioe) {}
	}
    }

    /**
     * Close a specific archive. This archive must have been
     * opened by this stream handler.
     */
    public static void closeArchive(String archivePath) throws IOException {
	Enumeration keyEnum = openConnections.keys();
	
	while (keyEnum.hasMoreElements()) {
	    String key = (String)keyEnum.nextElement();

	    // Matching uses FileUtils.comparePaths rather than string equality, and every key that
	    // matches is closed.
	    if (FileUtils.comparePaths(archivePath,key)) {
		Hashtable h = (Hashtable)openConnections.get(key);

		Enumeration en2 = h.keys();

		while (en2.hasMoreElements()) {
		    URLConnection conn = 
			(URLConnection)h.get(en2.nextElement());

		    // Only ZipURLConnection instances are closed. Other connection types are left as they
		    // are.
		    if (conn instanceof ZipURLConnection)
			((ZipURLConnection)conn).closeFile();
		}
	    }
	}
    }
    
    /**
     * Create a connection instance.
     */
    protected URLConnection openConnection(URL url) throws IOException {
	String urlFile = url.getFile();

	urlFile = URLUtils.decodeArchiveURLPath(urlFile);

	String archive = null;
	String entry = null;

	// The split is at the first '+', so the entry may contain '+' but the archive part cannot. For
	// example, /a/b.zip+dir/x.txt gives archive /a/b.zip and entry dir/x.txt.
	int ndx = urlFile.indexOf('+');
	
	if (ndx != -1) {
	    archive = urlFile.substring(0,ndx);
	    entry = urlFile.substring(ndx+1);
	}
	else {
	    archive = "";
	    entry = urlFile;
	}

	archive = FileUtils.canonizePath(archive);

	Hashtable connections = 
	    (Hashtable)openConnections.get(archive);

	// The per-archive table is created before the path is checked, so it stays registered even
	// when this call throws. Of two threads creating it at once, both keep the one put first.
	if (connections == null) {
	    connections = new Hashtable();

	    openConnections.putIfAbsent(archive,connections);
	    connections = (Hashtable)openConnections.get(archive);
	}

	if (connections.containsKey(url))
	    return (URLConnection)connections.get(url);

	File archiveFile = new File(archive);

	URLConnection connection = null;

	// A regular file is opened as a zip. A directory resolves the entry as a file beneath it.
	// Anything else is an IOException.
	if (archiveFile.isFile()) {
	    connection = new ZipURLConnection(url,archive,entry);

	    connections.put(url,connection);

	    return connection;
	}
	else if (archiveFile.isDirectory()) {
	    connection = new FileURLConnection(url,new File(archive,entry));

	    connections.put(url,connection);
	    
	    return connection;
	}

	throw new IOException("archive context " + archiveFile + 
			      " does not exist");
    }
}
