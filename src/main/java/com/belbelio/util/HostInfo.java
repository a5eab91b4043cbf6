package com.belbelio.util;

import java.lang.reflect.Method;

/**
 * Class to find out information about the OS and architecture that Java is running
 * on.
 */
public class HostInfo {

	/**
	 * Read once at class load and lowercased, so every check below matches lowercase substrings of
	 * these values.
	 */
	static String osname = System.getProperty("os.name").toLowerCase();
	static String osver = System.getProperty("os.version").toLowerCase();
	static String osarch = System.getProperty("os.arch").toLowerCase();

	public static void main(String[] arg) throws Exception {

		System.out.println("|"+osname+"| |"+osver+"| |"+osarch+"|\n");

		Method[] mt = Class.forName("com.belbelio.util.HostInfo").getDeclaredMethods();

		for(int i=0; i<mt.length; i++) {
			// Invokes with no arguments, so this relies on every boolean method here being static
			// and parameterless.
			if(mt[i].getReturnType().equals(boolean.class))
				System.out.println("   "+mt[i].getName()+"\t\t["+mt[i].invoke(null,null)+"]");
		}
	}

	/**
	 * Return a string for known operating systems, Windows otherwise
	 */
	public static String getPlatformFamily() {
		// Solaris is tested first, then HP-UX, then Linux; any host matching none of them,
		// including other Unix systems, reports "Windows".
		String result = "Windows";
		if (isSolaris()) {
			result = "Solaris";
		} else if (isHpux()) {
			result = "HP-UX";
		} else if (isLinux()) {
			result = "Linux";
		}
		return result;
	}

	/**
	 * @return true if the host is running windows
	 */
	public static boolean isWindows() {
		return osname.indexOf("window") != -1;
	}

	/**
	 * Hewlett-Packard UNIX
	 */
	public static boolean isHpux() {
		return osname.indexOf("hp-ux") != -1;
	}

	/**
	 * Sun UNIX. Also report true if sun is in the name
	 */
	public static boolean isSolaris() {
		// Any os.name containing "sun" also counts.
		return osname.indexOf("solaris") != -1 || osname.indexOf("sun") != -1;
	}

	/**
	 * GNU/Linux Kernel based operating systems
	 */
	public static boolean isLinux() {
        return osname.indexOf("linux") != -1;
	}

	/**
	 * @return true unless we're running windows
	 */
	public static boolean isUnix() {
		// Any host whose name lacks "window" counts as Unix.
		return !isWindows();
	}

	/**
	 * @return true if we're running on a 95, 98 or ME platform
	 */
	public static boolean isWindows9x(){
		return isWindows95() || isWindows98() || isWindowsME();
	}

	/**
	 * @return true if we're running on a 95 platform
	 */
	public static boolean isWindows95(){
		return ((isWindows()) && (osname.indexOf("95") != -1));
	}

	/**
	 * @return true if we're running on a 98 platform
	 */
	public static boolean isWindows98(){
		return ((isWindows()) && (osname.indexOf("98") != -1));
	}

	/**
	 * @return true if we're running on a ME platform
	 */
	public static boolean isWindowsME(){
		return ((isWindows()) && (osname.indexOf("me") != -1));
	}

	/**
	 * @return true if we're running on a NT based platform
	 */
	public static boolean isWindowsNTFamily(){
		return isWindows2k() || isWindowsXP() || isWindowsNT();
	}

	/**
	 * @return true if we're running on a NT platform
	 */
	public static boolean isWindowsNT(){
		return ((isWindows()) && (isWindows()) && (osname.indexOf("nt") != -1));
	}

	/**
	 * @return true if we're running on a win2k platform
	 */
	public static boolean isWindows2k(){
		// Needs both "2000" in the name and os.version exactly "5.0".
		return isWindows() && osname.indexOf("2000") != -1 && osver.equals("5.0");
	}

	/**
	 * @return true if we're running on a winXP platform
	 */
	public static boolean isWindowsXP(){
                // && binds tighter than ||, so this is "xp" in the name, or "2000" in the name
                // with version "5.1".
                return isWindows() && (osname.indexOf("xp") != -1 || 
			osname.indexOf("2000") != -1 && osver.equals("5.1"));
	}

}
