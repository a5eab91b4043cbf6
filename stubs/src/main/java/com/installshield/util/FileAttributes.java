// Stand-in for the installer host's file attribute set (com.installshield.util.FileAttributes):
// the members the Linux file service calls.
package com.installshield.util;

/**
 * A set of attribute bits. Each attribute is one bit (1 owner read, 2 owner write, 4 owner
 * execute, 8 group read, ... 256 others execute); a mask of several bits sets or tests them all.
 */
public class FileAttributes {

	private int bits;

	public void setAttributeState(int mask, boolean state) {
		bits = state ? (bits | mask) : (bits & ~mask);
	}

	/**
	 * @return true when every bit of mask is set
	 */
	public boolean getAttributeState(int mask) {
		return (bits & mask) == mask;
	}
}
