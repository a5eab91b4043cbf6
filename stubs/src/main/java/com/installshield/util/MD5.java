// Stand-in for the installer host's MD5 utility (com.installshield.util.MD5): only toHex, which
// AWTText calls.
package com.installshield.util;

public class MD5 {

	/**
	 * Two lowercase hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
	 */
	public static String toHex(byte[] buf) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			sb.append(Character.forDigit((buf[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(buf[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
