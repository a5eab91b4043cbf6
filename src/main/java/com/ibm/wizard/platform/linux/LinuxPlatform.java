package com.ibm.wizard.platform.linux;

import java.util.StringTokenizer;

/**
 * Facts about the Linux platform the wizard runs on.
 */
public class LinuxPlatform {

    /**
     * Returns true when the running system is Linux with a kernel version of at least
     * major.minor, as read from os.version (for example "6.1.0-18-amd64" is 6.1).
     */
    public static boolean isCompatibleWith(int major, int minor) {
        if (!System.getProperty("os.name").toLowerCase().startsWith("linux")) {
            return false;
        }
        StringTokenizer t = new StringTokenizer(System.getProperty("os.version"), ".-");
        try {
            int runningMajor = Integer.parseInt(t.nextToken());
            int runningMinor = t.hasMoreTokens() ? Integer.parseInt(t.nextToken()) : 0;
            return runningMajor > major || (runningMajor == major && runningMinor >= minor);
        } catch (Exception e) {
            return false;
        }
    }
}
