package com.ibm.wizard.platform.linux;

import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LibraryLoader;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileServiceImplementor;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Description:  Service implementations for files.
 *               This implementation is platform specific for Linux.
 */

public class LinuxFileServiceImpl extends PureJavaFileServiceImpl implements FileServiceImplementor {
    private static final String copyright = "(C) Copyright IBM Corporation 2000, 2001.";

    private static String USER_EXECUTE    = "u+x";


    // File permissions
    private static int S_ISUID = 004000;  /* set user id on execution */
    private static int S_ISGID = 002000;  /* set group id on execution */

    private static int S_ISVTX = 001000;  /* save swapped text even after use */

    private static int S_IRWXU = 000700;  /* read, write, and execute by owner */
    private static int S_IRUSR = 000400;  /* read by owner */
    private static int S_IWUSR = 000200;  /* write by owner */
    private static int S_IXUSR = 000100;  /* execute/search by owner */

    private static int S_IRWXG = 000070;  /* read, write, and execute by group */
    private static int S_IRGRP = 000040;  /* read by group */
    private static int S_IWGRP = 000020;  /* write by group */
    private static int S_IXGRP = 000010;  /* execute/search by group */

    private static int S_IRWXO = 000007;  /* read, write, and execute by others */
    private static int S_IROTH = 000004;  /* read by others */
    private static int S_IWOTH = 000002;  /* write by others */
    private static int S_IXOTH = 000001;  /* execute/search by others */

    GenericLinuxCommands commandLineInterface = new GenericLinuxCommands();

    /**
     * Deletes the specified directory.
     *
     * @param dir the name of the directory to delete
     * @param onlyIfEmpty only the directory itself is removed, which fails unless it is empty.
     * @param allContents all subdirectories and their contents should be deleted.
     */

    public int deleteDirectory (String dir, boolean onlyIfEmpty, boolean allContents) throws ServiceException {
        int success = 0;

        int errorFlag = 0;
        String stdErr = "";

        // A relative dir is resolved against the current directory before any checks.
        String pathDir = createFileName(getCurrentDirectory(), dir);

        //make sure the root directory is not being deleted
        if (fileExists(pathDir) && isDirectory(pathDir) && getParent(pathDir) == null) {
            throw new ServiceException(305,
            "deleteDirectory cannot be used to delete the root directory");
        }

        //  if the pathname is a directory then delete it.
        if (isDirectory(pathDir)) {
            // With neither flag, the immediate contents are removed, then the directory itself.
            if (!onlyIfEmpty && !allContents) {

                // Formulate complex wildcard expression; the path is passed as a positional shell argument
                try {
                    String contents = FileUtils.appendSeparator(pathDir, getSeparator());

                    // The path is passed as $1, with "sh" filling $0. Quoting "$1" keeps spaces
                    // intact, and the trailing patterns stay outside the quotes so the shell expands
                    // them to the directory's entries, hidden ones included. rm -f without -r leaves
                    // subdirectories in place, so the rmdir that follows fails if any remain.
                    CommandResult cr = CommandUtils.executeCommand("sh", new String[] {"-c", "rm -f \"$1\"* \"$1\".[!.]* \"$1\"..?*", "sh", contents});
                    int rc = cr.getExitCode();

                    // The directory is only removed once the contents step exits 0; either failure
                    // keeps its stderr for the exception below.
                    if (rc == 0) { //if the delete of the contents works then delete the directory
                        cr = CommandUtils.executeCommand("sh", new String[] {"-c", "rmdir \"$1\"", "sh", pathDir});
                        rc = cr.getExitCode();
                        if (rc != 0) {
                            errorFlag = 1;
                            stdErr = cr.getStderr();
                        }
                    } else {
                        errorFlag = 1;
                        stdErr = cr.getStderr();
                    }

                } catch (Exception e) {
                    throw new ServiceException(e);
                }

            } else if (onlyIfEmpty && !allContents) {   //remove the directory only

                try {
                    CommandResult cr = CommandUtils.executeCommand("sh", new String[] {"-c", "rmdir \"$1\"", "sh", pathDir});
                    int rc = cr.getExitCode();

                    if (rc != 0) {
                        errorFlag = 1;
                        stdErr = cr.getStderr();
                    }

                } catch (Exception e) {
                    throw new ServiceException(e);
                }

            } else if (!onlyIfEmpty && allContents) {
                
                try {
                    CommandResult cr = CommandUtils.executeCommand("sh", new String[] {"-c", "rm -rf \"$1\"", "sh", pathDir});
                    int rc = cr.getExitCode();

                    if (rc != 0) {
                        errorFlag = 1;
                        stdErr = cr.getStderr();
                    }

                } catch (Exception e) {
                    throw new ServiceException(e);
                }
            } else {     //none of the above
                success = super.deleteDirectory(dir, onlyIfEmpty, allContents);
            }
        }

        //if there was an error return an error message
        if (errorFlag != 0) {
            throw new ServiceException(2, "Error deleting directory: " + stdErr);
        }

        return success;
    }

    /**
     *	This return s the FileAttributes object for a given integer.
     * The returned object is valid but does not map to any file.
     * It may be used in calls to other methods without issue.  All
     * of the FileAttributes object methods are available.
     *
     *	@param permissions the integer that represents a files attributes
     *
     * @return a FileAttributes object representing the file
     */
    private static FileAttributes getAttributeObject (int permissions) {
		FileAttributes fa = new FileAttributes();

        // Compare the parameter with the bit identifiers and set bits apporpriately in the fa.
        if ((permissions & S_IRUSR) == S_IRUSR) {
            fa.setAttributeState(1, true);
        }
        if ((permissions & S_IRGRP) == S_IRGRP) {
            fa.setAttributeState(8, true);
        }
        if ((permissions & S_IROTH) == S_IROTH) {
            fa.setAttributeState(64, true);
        }
        if ((permissions & S_IWUSR) == S_IWUSR) {
            fa.setAttributeState(2, true);
        }
        if ((permissions & S_IWGRP) == S_IWGRP) {
            fa.setAttributeState(16, true);
        }
        if ((permissions & S_IWOTH) == S_IWOTH) {
            fa.setAttributeState(128, true);
        }
        if ((permissions & S_IXUSR) == S_IXUSR) {
            fa.setAttributeState(4, true);
        }
        if ((permissions & S_IXGRP) == S_IXGRP) {
            fa.setAttributeState(32, true);
        }
        if ((permissions & S_IXOTH) == S_IXOTH) {
            fa.setAttributeState(256, true);
        }

        return fa;
    }

    /** Returns the string value of the specified field within the calendar.  This ensures that
     *	months are returned as 01 - 12 instead of 00 - 11 and that all fields returned with
     *  a possible length of 1 character will contain a leading zero if necessary.
     *
     *	@param cal the calendar to process
     *  @param field the calendar field to return
     *
     *  @return the String value of the requested field
     */
    private String getCalendarField (Calendar cal, int field) {
        StringBuffer buf = new StringBuffer();
        //pad all of the values that need padding
        if (field == Calendar.MONTH) {
            buf.append(cal.get(field)+1);
        } else {
            buf.append(cal.get(field));
        }

        if (field != Calendar.YEAR && buf.length() < 2) {
            buf.insert(0, 0);
        }

        return(buf.toString());
    }

    /**
     *	This retrieves the attributes of the file or directory specified.
     *
     *	@param qualifiedName the file to process
     *
     * @return a FileAttributes object
     */
    public FileAttributes getFileAttributes (String qualifiedName) throws ServiceException {
		
        String permissions  = commandLineInterface.listContents(qualifiedName, 0);

        // The listing is parsed as base 10, so it must hold the mode as a plain decimal integer.
        // Any other text throws NumberFormatException, not ServiceException.
        int perms = Integer.parseInt(permissions);

        return getAttributeObject(perms);
    }

    /**
     *	This retrieves the owner of the specified file or directory.
     *
     *	@param qualifiedName the file to process
     *
     * @return the file owner
     */
    public String getFileOwner(String qualifiedName) throws ServiceException {
	 	return commandLineInterface.listContents(qualifiedName, 1);
    }

    /** This method retrieves the group of the specified file or directory.
     *
     *  @param qualifiedName the file to process
     *
     * @return the group the file belongs to
     */
    public String getFileOwnerGroup(String qualifiedName) throws ServiceException {
        return commandLineInterface.listContents(qualifiedName, 2);
    }
	
    /**
     *	 This gets integer that maps to the attributes contained in the FileAttributes object
     *	that is passed into the method.
     *
     * @param attr the FileAttributes object of interest
     */
    private static int getMode (FileAttributes attr) {
		int mode=0;
        
        //compare the attributes to the bit identifiers and set each bit appropriately
        if (attr.getAttributeState(1) == true) {
            mode |= S_IRUSR;
        }
        if (attr.getAttributeState(8) == true) {
            mode |= S_IRGRP;
        }
        if (attr.getAttributeState(64) == true) {
            mode |= S_IROTH;
        }
        if (attr.getAttributeState(2) == true) {
            mode |= S_IWUSR;
        }
        if (attr.getAttributeState(16) == true) {
            mode |= S_IWGRP;
        }
        if (attr.getAttributeState(128) == true) {
            mode |= S_IWOTH;
        }
        if (attr.getAttributeState(4) == true) {
            mode |= S_IXUSR;
        }
        if (attr.getAttributeState(32) == true) {
            mode |= S_IXGRP;
        }
        if (attr.getAttributeState(256) == true) {
            mode |= S_IXOTH;
        }

        return mode;
    }

    /**
     *	This method sets the name that will be used by the implementation when a use of 
     * InstallShield's wizard APIs requests it
     *
     * @return The name that is used to identifying the implementation
     */
    public java.lang.String getName() {
        return "LinuxFileServiceImpl";
    }

    /**
     *	This returns a "well known" directory that can be identified by the passed name.
     * The timestamp name returns the current time in milliseconds.
     *
     * @param dir The name of the requested directory "well known" directory.
     */
    public java.lang.String getNamedDirectory (String dir) throws ServiceException {
        if (dir.equals("home")) {
            return(System.getProperty("user.home"));
        } else if (dir.equals("install")) {
            return("/opt");
        } else if (dir.equals("lib")) {
            return("/usr/lib");
        } else if (dir.equals("log")) {
            return("/var/log");
        } else if (dir.equals("temp")) {
            return("/tmp");
        } else if (dir.equals("timestamp")) {
            // "timestamp" names no directory; it returns the current time in milliseconds as a
            // string.
            return(String.valueOf(new Date().getTime()));
        } else {
            // A null dir throws NullPointerException at the first equals.
            return super.getNamedDirectory(dir);
        }
    }

    /**
     *	This method retrieves the format of the specified partition.
     *
     *	@param rootOfPartition the partition to process
     *
     * @return the format of the partition
     */
    public String getPartitionFormat(String rootOfPartition) throws ServiceException {
        // Obtain the file system type info.
        String output = commandLineInterface.fileSystemType(rootOfPartition);

        char cr = '\n';
        int crLoc = output.indexOf(cr);
        // Drops the header line. The substring keeps the leading newline, which StringTokenizer
        // with only " " as delimiter treats as part of the first token.
        output = output.substring(crLoc);

        int spaces = 2; // partition type info is in the second title set.

        return getToken(output, " ", spaces);
    }

    /*
     * returns the free space on the given partition, read from the
     * fourth column of the file system information after the header line.
     * <p>
     * @return the partition's free space in bytes
     */
    public long getPartitionFreeSpace(String rootOfPartition) throws ServiceException {
        // Obtain the file system free space
        String output = commandLineInterface.fileSystemInfo(rootOfPartition);

        int cr = output.indexOf('\n');

        try
        {
            // The fourth column is read as 1024-byte blocks and converted to bytes. Example: 2048
            // gives 2,097,152. Missing or non-numeric output, including having no newline, becomes
            // ServiceException 200.
            return( Long.valueOf( getToken(output.substring(cr), " ", 4)).longValue() * 1024);
        }
        catch (Exception e)
        {
            throw new ServiceException(200, e.getMessage());
        }
    }


    // get partition list.
    public java.lang.String[] getPartitionNames() throws ServiceException {
        int startingPoint;
        int cr;
        StringTokenizer token;

        // Obtain the mount table
        String output = commandLineInterface.mountInfo();

        // Allocate a list to hold the mount point names.
        Vector mountPoints = new Vector();

        // Get a tokenizer to parse the results of the mount utility.
        startingPoint = 0;
        // Only lines ending in '\n' (10) are read; a final line without a newline is not.
        cr = output.indexOf(10);
        while (cr != -1) {
            token = new StringTokenizer(output.substring(startingPoint, cr), " ");
            startingPoint = cr + 1;
            
            // Only entries whose device name contains a slash are added to the mountPoints list.
            if (token.nextToken().indexOf("/") >= 0) {
                token.nextToken();  // Throw away the second one.
                mountPoints.addElement(token.nextToken());
            }

            // Get the next string.
            cr = output.indexOf(10, startingPoint);
        }

        // Allocate an array to hold the partition names and store the names in the array before returning it.
        java.lang.String[] partitionNames = new String[mountPoints.size()];
        mountPoints.copyInto(partitionNames);

        return partitionNames;
    }

	/*
	 * getPartitionType
	 */
 	public int getPartitionType(String rootOfPartition) throws ServiceException {

        int partType = 1;

        String extract = rootOfPartition.trim();

        // Only names under /dev/ can be type 2, namely those ending in cd, fd or rmt; everything
        // else is 1.
        if (extract.startsWith("/dev/")) {
            extract = extract.substring(5);

            if (extract.endsWith("cd") || extract.endsWith("fd") || extract.endsWith("rmt")) {
                partType = 2;
            }
        }

        return partType;
	}

    /**
     *	This method gets a character that separates filenames and directory names the
     * implementation uses. Generally on Windows and OS/2 systems, this will be 
     * a backslash character ('\') and UNIX systems the character used will be a forword slash ('/')
     *
     * @return the separator used on this platform
     */
    public String getSeparator() {
        return "/";
    }

    /**
     * Returns the native system compatibility value for the target platform, which will be one of
     * the NATIVE_COMPAT_*_* constants declared within the FileServiceConstants interface.
     *
     * @return the system compatibility value
     */
    public int getSystemCompatibility() {
        int result = 0;

        // 5 is returned only when LinuxPlatform reports compatibility for (1, 0); otherwise 0.
        if (LinuxPlatform.isCompatibleWith(1, 0)) {
            result = 5;
        }

        return result;
    }

	public native int getSystemUMask() throws ServiceException;
    
    // Support method that gets the next token from the parameter string.
    private String getToken(String line, String sep, int num)  {
        String ret = null;

        StringTokenizer t = new StringTokenizer(line, sep);

        for (int i = 0; i < num; i++) {
            ret = t.nextToken();
        }

        return ret;
    }

    /**
     *    Call the super's initialization and load up the library.
     */
    protected void initialized ()  {
        super.initialized();
        // If the library file cannot be read, the error is only printed, and the native umask
        // methods then throw UnsatisfiedLinkError when called. A load Error is printed and
        // rethrown.
        try {
            LibraryLoader.loadLibrary(getResource("linuxppk/liblinuxppk.so"));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Error ie) {
            ie.printStackTrace();
            throw ie;
        }
    }

    public boolean isPartitionWritable(String rootOfPartition) throws ServiceException {
        int  partitionFound = 0;
        int  index;
        int  mntPointCol = 3;
        int  optionsCol = 6;
        boolean result = false;

        // Obtain the partition info - should include this particular partition.
        String output = commandLineInterface.mountInfo();

        // Get a tokenizer to parse the results of the mount utility.
        String processInput;
        int cr;

        index = 0;
        cr = output.indexOf(10);  // Get the next one until we are finished.

        // Stops at the first line whose third field equals rootOfPartition exactly, so "/mnt/"
        // does not match "/mnt". An unmatched partition returns false.
        while (cr != -1 && partitionFound == 0) {
            processInput = output.substring(index, cr);
            index = cr + 1;

            if (getToken(processInput, " ", mntPointCol).compareTo(rootOfPartition) == 0) {
                partitionFound = 1;
                // Any 'w' in the sixth field counts as writable.
                if (getToken(processInput, " ", optionsCol).indexOf('w') != -1) {
                    result = true;
                }
            }

            // Get the next string.
            cr = output.indexOf(10, index);
        }

        return result;
    }

    /**
     *	This sets the attributes of the specified file or directory.
     *
     *	@param fileName the file to process
     *  @param attr the new file attributes
     *  
     */
    public void setFileAttributes (String fileName, FileAttributes attr) throws ServiceException {
        //get the current mode information
        int mode = getMode(attr);

        commandLineInterface.changeFilePermissions(mode, fileName);
    }

    /**
     *	This sets the created timestamp for the specified directory or file.
     *
     *	@param fileName the file to process
     *  @param created the time (in milliseconds) to set
     */
    public void setFileCreated (String fileName, long created) throws ServiceException {
        //touching does not allow for creation times to be set, throw an exception
        throw new ServiceException(305);
    }

    /**
     *	This sets the specified files execute permissions to true.
     *
     *	@param fileName the file to process
     */
    public void setFileExecutable (String fileName) throws ServiceException {
        // The current mode goes through getAttributeObject and getMode, so only the nine rwx bits
        // are written back.
        FileAttributes attr = getFileAttributes(fileName);
        // execute by owner, group and others
        attr.setAttributeState(292, true);
        
        commandLineInterface.changeFilePermissions(getMode(attr), fileName);
    }

    /**
     *	This sets the last modified date of the specified directory or file.
     *
     *	@param fileName the file to process
     *  @param modified the date (in milliseconds) to set the last modified date to
     */
    public void setFileModified (String fileName, long modified) throws ServiceException {
        //set the modified timestamp
        commandLineInterface.touchFile(modified, fileName);
    }

    /**
     *	This sets the owner of the specified directory or file.
     *
     *	@param fileName the file to process
     *  @param owner the user name of the new owner
     */
    public void setFileOwner (String fileName, String owner) throws ServiceException {
        commandLineInterface.changeFileOwner(owner, fileName);
    }

    /**
     *	This sets the group of the specified directory or file.
     *
     *	@param fileName the file to process
     *  @param group the new group the specified file belongs to
     */
    public void setFileOwnerGroup (String fileName, String group) throws ServiceException {
        commandLineInterface.changeFileGroup(group, fileName);
    }

    /**
     * This sets the created, last modified and last accessed timestamp
     *	for the specified directory or file. Not all platforms may support
     *	specifying a creation timestamp so the modified and last accessed
     * timestamps takes precedence.
     *
     *	@param fileName the file to process
     *  @param created the time (in milliseconds) to set for creation time
     *  @param lastAccessed the time (in milliseconds) to set for last accessed time
     *  @param lastModified the time (in milliseconds) to set for last modified time
     */
    public void setFileTimes (String fileName,
                              long created,
                              long lastAccessed,
                              long lastModified) throws ServiceException {
        //touching does not allow for creation or last accessed times to be set so just do last modified
        setFileModified(fileName, lastModified);
    }

    /**
     *	This method sets the native system umask value for the platform.
     *
     * @param umask the native umask octal description expressed in base-10 format
     */
    public native void setSystemUMask (int umask) throws ServiceException;

    /**
     * supportsLongFileNames
     */
    public boolean supportsLongFileNames(String dir) throws ServiceException {
        try {
            File testfile = new File(dir + File.separator + "Longfilename.test.temporary");
            // An existing file with this name is left alone and counts as success. Any failure to
            // create the file returns false.
            if (!testfile.exists()) {
                new FileOutputStream(testfile).close();
                testfile.delete();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This verifies that the specified name is a valid filename on the platform. This includes
     * making sure that there are no invalid characters.
     *
     * @param fileName the file to process
     */
    public void validateFileName(String fileName) throws ServiceException {
        // Each listed character is rejected wherever it appears. An empty name passes, and '/' is
        // not checked.
        String badChars = ":*?\"<>|";
        for (int i = 0; i < fileName.length(); i++) {
            if ( badChars.indexOf(fileName.charAt(i)) != -1) {
                throw new ServiceException(315,
                       LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources",
                       "FileServiceImpl.invalidCharacters", new String[] { badChars } ));
            }
        }
    }
}
