// Stand-in for the installer host's file name utilities (com.installshield.util.FileUtils): the
// members the project calls.
package com.installshield.util;

import java.io.File;

public class FileUtils {

	/**
	 * The path with sep at its end, added only if missing.
	 */
	public static String appendSeparator(String path, String sep) {
		return path.endsWith(sep) ? path : path + sep;
	}

	/**
	 * The parent of path, or null for a root or a bare name.
	 */
	public static String getParent(String path) {
		return new File(path).getParent();
	}

	public static String getName(String path) {
		return new File(path).getName();
	}

	/**
	 * The absolute form of path with "." and ".." segments resolved, without reading the disk.
	 */
	public static String canonizePath(String path) {
		return new File(path).getAbsoluteFile().toPath().normalize().toString();
	}

	/**
	 * True when both paths name the same file once canonized; case is ignored on Windows.
	 */
	public static boolean comparePaths(String a, String b) {
		String ca = canonizePath(a);
		String cb = canonizePath(b);
		return File.separatorChar == '\\' ? ca.equalsIgnoreCase(cb) : ca.equals(cb);
	}
}
