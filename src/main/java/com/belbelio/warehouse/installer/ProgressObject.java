/*
 * Holds a progress value and a 1024-slot ring of messages; getLatestEntries returns the slots from
 * where the last call stopped up to the next empty slot.
 */
package com.belbelio.warehouse.installer;

import java.util.Vector;

public class ProgressObject {
	public int progress=-1;
	public String[] spool = new String[1024]; // circular buffer
	private int lastSeen  = 0;

	public ProgressObject() {}
	public java.util.Vector getLatestEntries() {
		java.util.Vector result = new java.util.Vector();
		int i;
		for (i=lastSeen; spool[i] != null; i = (i+1) % 1024) {
			result.add(spool[i]);
		}
		lastSeen = i;
		return result;
	}
}
