/*
 * Gives Java access to a native warehouse host: a lazily created singleton holding one native
 * warehouse handle, plus static helpers for error reporting, timestamps, file versions and
 * platform-string comparisons. The platform predicates and most other methods forward directly to
 * a private native method. getInstance builds the instance on first use, which calls
 * warehouseInit; Dispose releases the handle once, and finalize repeats it as a fallback. Errors
 * from elsewhere, such as index loading, reach the installer log through reportErrorStatic.
 */
package com.belbelio.warehouse.whitevan;

import com.belbelio.warehouse.installer.State;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WhitevanHost {
    
    public static void reportErrorStatic(String err) {
        // ensure that if the IS over 1k problem occurs, we give an extra hint about how to fix it
        if (err != null && err.toUpperCase().indexOf("IS OVER 1K") != -1){
            // The match ignores case because the message is upper-cased first; a null message
            // skips the hint and is logged as is.
            err += "\n Please use the armenv tool to set up your environment before using this product.";
            err += "\n\n The armenv tool is documented in the Installation Guide";
        }
        State.logStatic(err, "");
    }
    
    public static String getDateString()
    {
        Date now = new Date();
        // The pattern gives year-month-day, an underscore, 24-hour time with seconds, then the
        // time-zone name, using the default zone and locale.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssz");
        return df.format(now);
    }

    private native static long warehouseInit();
    private native static void warehouseUnInit(long peer_ptr);

    private native static void Whitevan_setARMRootInProcess(String s);
    private native String Whitevan_getHostPlatform();
    private native boolean Whitevan_machineNeedsRebooting();
    private native static long Whitevan_getFileVersion(String filename);

    private native static boolean platform_j_includes(
    		String general,
    		String specific);
    private native static boolean platform_j_included(
    		String specific,
    		String general);
    private native static boolean platform_j_overlaps(
    		String platform1,
    		String platform2);
    private native static boolean platform_j_identical(
    		String platform1,
    		String platform2);
    private native static boolean platform_j_different(
    		String platform1,
    		String platform2);


    // peer_ptr: a pointer to a warehouse instance object managed by the native code
    private long peer_ptr;
    /**
     * Refreshed by each getHostPlatform call.
     */
    private String warehouse_host_platform;

    public static long getFileVersion(String filename) {
        return Whitevan_getFileVersion(filename);
    }
	public static void setARMRootInProcess(String s) {
		Whitevan_setARMRootInProcess(s);
	};
	public String getHostPlatform() {
		// Every call asks the native side again and stores the answer before returning it.
		return warehouse_host_platform = Whitevan_getHostPlatform();
	};
    public boolean machineNeedsRebooting() {
    	return Whitevan_machineNeedsRebooting();
    };
    
    public static boolean platformIncludes(
    		String general,
    		String specific) {
    	return platform_j_includes(general, specific);
    };
    public static boolean platformIncluded(
    		String specific,
    		String general) {
    	return platform_j_included(specific, general);
    };
    public static boolean platformOverlaps(
    		String platform1,
    		String platform2) {
    	return platform_j_overlaps(platform1, platform2);
    };
    public static boolean platformIdentical(
    		String platform1,
    		String platform2) {
    	return platform_j_identical(platform1, platform2);
    };
    public static boolean platformDifferent(
    		String platform1,
    		String platform2) {
    	return platform_j_different(platform1, platform2);
    };
    
    
    /**
     * Set once by getInstance and kept for the life of the class; Dispose releases the native
     * handle but leaves this reference in place.
     */
    private static WhitevanHost THEONEANDONLYINSTANCE;

    private WhitevanHost() {
        peer_ptr = warehouseInit();
    }

    public static WhitevanHost getInstance() {
        // The first call creates the instance and its native warehouse; later calls return that
        // same object.
        return THEONEANDONLYINSTANCE == null
        		? (THEONEANDONLYINSTANCE = new WhitevanHost())
        			: THEONEANDONLYINSTANCE;
    }
    

    public synchronized void Dispose() {
    	if (peer_ptr != 0) {
	    	warehouseUnInit(peer_ptr);
	    	peer_ptr = 0;
    	}
    }
    
    protected void finalize() {
        Dispose();
    }
    
    public void errorExit(int errorcode) {
    	System.out.println("WhitevanHost errorExit(" + errorcode + ")");
        // Ends the JVM with the given code, so this method never returns normally.
        System.exit(errorcode);
    }
    
    public String getWhitevanVersion() {
        return "0";
    }
}
