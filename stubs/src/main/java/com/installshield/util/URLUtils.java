// Stand-in for the installer host's URL utilities (com.installshield.util.URLUtils): only
// decodeArchiveURLPath, which ArchiveURLStreamHandler calls.
package com.installshield.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URLUtils {

	/**
	 * Decodes the %XX escapes of an archive URL path (UTF-8). A '+' stays a '+', since it
	 * separates the archive from the entry.
	 */
	public static String decodeArchiveURLPath(String path) {
		try {
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new Error(e);
		}
	}
}
