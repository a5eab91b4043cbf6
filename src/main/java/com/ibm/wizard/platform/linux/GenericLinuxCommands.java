package com.ibm.wizard.platform.linux;

import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.wizard.service.ServiceException;

import java.util.StringTokenizer;

/**
 * Runs the Linux commands that the file service and the RPM utilities rely on. Each command is
 * run without a shell, so file names reach it as single arguments. A command that cannot be run
 * or exits non-zero throws ServiceException with its error output.
 */
public class GenericLinuxCommands {

    private static final int COMMAND_FAILED = 2;

    /**
     * Returns one field of the file's status: 0 the permission bits as a decimal integer
     * (for example 420 for rw-r--r--), 1 the owner name, 2 the group name.
     */
    public String listContents(String path, int field) throws ServiceException {
        StringTokenizer t = new StringTokenizer(run("stat", new String[] {"-c", "%a %U %G", "--", path}));
        String value = null;
        for (int i = 0; i <= field; i++) {
            value = t.nextToken();
        }
        // stat prints the mode in octal.
        return (field == 0) ? String.valueOf(Integer.parseInt(value, 8)) : value;
    }

    /**
     * The df listing of the partition holding path, with its type in the second column:
     * a header line, then one line per file system.
     */
    public String fileSystemType(String path) throws ServiceException {
        return run("df", new String[] {"-P", "-T", "--", path});
    }

    /**
     * The df listing of the partition holding path in 1024-byte blocks: a header line, then
     * device, size, used, available, capacity and mount point.
     */
    public String fileSystemInfo(String path) throws ServiceException {
        return run("df", new String[] {"-P", "-k", "--", path});
    }

    /**
     * The mount table as the mount command prints it, one line per file system:
     * device "on" mount-point "type" type "(options)".
     */
    public String mountInfo() throws ServiceException {
        return run("mount", new String[0]);
    }

    /**
     * Sets the permission bits of file to mode.
     */
    public void changeFilePermissions(int mode, String file) throws ServiceException {
        run("chmod", new String[] {Integer.toOctalString(mode), "--", file});
    }

    /**
     * Sets the last modified time of file, given in milliseconds since the epoch.
     */
    public void touchFile(long modified, String file) throws ServiceException {
        String time = "@" + (modified / 1000) + "." + String.valueOf(1000 + modified % 1000).substring(1);
        run("touch", new String[] {"-m", "-d", time, "--", file});
    }

    public void changeFileOwner(String owner, String file) throws ServiceException {
        run("chown", new String[] {owner, "--", file});
    }

    public void changeFileGroup(String group, String file) throws ServiceException {
        run("chgrp", new String[] {group, "--", file});
    }

    /**
     * Prints the message to standard error when the system property linuxppk.debug is true.
     */
    public static void linuxPPKDebugPrint(String message) {
        if (Boolean.getBoolean("linuxppk.debug")) {
            System.err.println(message);
        }
    }

    private String run(String command, String[] args) throws ServiceException {
        CommandResult cr;
        try {
            cr = CommandUtils.executeCommand(command, args);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        if (cr.getExitCode() != 0) {
            throw new ServiceException(COMMAND_FAILED, command + " failed: " + cr.getStderr());
        }
        return cr.getStdout();
    }
}
