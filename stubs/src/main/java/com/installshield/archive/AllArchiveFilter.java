// Stand-in for the installer host's archive filter that keeps every entry
// (com.installshield.archive.AllArchiveFilter), passed by ARMGenericPanel.build to putArchive.
package com.installshield.archive;

public class AllArchiveFilter {

	/**
	 * Every entry of the archive is taken.
	 */
	public boolean accept(String entryName) {
		return true;
	}
}
