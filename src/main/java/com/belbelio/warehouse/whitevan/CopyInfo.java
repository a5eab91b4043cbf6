/*
 * Wraps a native install plan made of two native handles: a peer object and a product-spec list.
 * Callers set the destination and the product list, read free and needed space, then call
 * performInstall; each public method forwards to a private native method with the stored handles.
 * setProducts swaps in the spec-list handle that the native side returns, so later destination,
 * install and release calls use the new list. Dispose releases both handles once and zeroes the
 * peer handle, and finalize calls it as a fallback.
 */
package com.belbelio.warehouse.whitevan;

import com.belbelio.util.Environment;

public class CopyInfo {

    /**
     * Native handle to the plan; it becomes zero after Dispose, and that zero is what stops a
     * second release.
     */
    private long peer_ptr;
    /**
     * Native handle to the current product-spec list; setProducts replaces it and nothing here
     * ever zeroes it.
     */
    private long speclist_ptr;
    
    private native void copyinfoUnInit(long peer_ptr, long speclist_ptr);
    
    private native void setDestination(
            long peer_ptr, long speclist_ptr, String destination);
    private native long setProducts(
            long peer_ptr, long speclist_ptr, ProductSpec[] products);
    private native long getFreeSpace(long peer_ptr);
    private native long getNeededSpace(long peer_ptr);
    private native String getFreeSpaceString(long peer_ptr);
    private native String getNeededSpaceString(long peer_ptr);
    private native boolean performInstall(long peer_ptr, long speclist_ptr,
        	    boolean withSetup,
    	    Object withUpdateProgressMethod, Object state, boolean isDebug, 
    	    boolean uiGui, boolean enableEnabled,
    	    boolean updateRegistry, boolean forSYSTEM,
                    boolean ignoreSetupErrors);
    private native ProductSpec[] getProductSpecs(long peer_ptr);

    // Private constructor: instances are created by the native code
    private CopyInfo (long aPeer_ptr, long aSpeclist_ptr) {
	peer_ptr = aPeer_ptr;
	speclist_ptr = aSpeclist_ptr;
    }
    
    public ProductSpec[] getProductSpecs() {
        return getProductSpecs(peer_ptr);
    }

    public void setDestination(String destination) {
        setDestination(peer_ptr, speclist_ptr, destination);
    }

    public void setProducts(ProductSpec[] products) {
        // The native call may return a different list handle, so the result must be stored or
        // setDestination, performInstall and Dispose would keep using the old one.
        speclist_ptr = setProducts(peer_ptr, speclist_ptr, products);
    }

    public long getFreeSpace() {
        return getFreeSpace(peer_ptr);
    }

    public long getNeededSpace() {
        return getNeededSpace(peer_ptr);
    }

    public String getFreeSpaceString() {
        return getFreeSpaceString(peer_ptr);
    }

    public String getNeededSpaceString() {
        return getNeededSpaceString(peer_ptr);
    }

    public boolean performInstall(boolean withSetup,
                                   Object withUpdateProgressMethod,
                                   Object state, boolean isDebug,
                                   boolean uiGui, boolean enableEnabled,
                                   boolean updateRegistry, boolean forSYSTEM) {
      // Starts false so that any failure while reading the environment leaves setup errors handled
      // normally.
      boolean ignoreSetupErrors = false;
      try {
        Environment e = new Environment();
        // Any value of IGNORESETUPERRORS, even an empty one, turns this on; only an absent
        // property keeps it off.
        ignoreSetupErrors = e.getProperty("IGNORESETUPERRORS") != null;
        if (ignoreSetupErrors) {
          System.out.println("## Ignoring setup errors ##\n");
        }
      } catch (Exception e) {
        // ignore
      }
        boolean success = performInstall(peer_ptr, speclist_ptr, withSetup, 
                                         withUpdateProgressMethod, state,
                                         isDebug, uiGui, enableEnabled, 
                                         updateRegistry, forSYSTEM,
                                         ignoreSetupErrors);
        
        return success;
    }

    public synchronized void Dispose() {
    	// The synchronized check-and-zero makes repeat calls do nothing, including the one from
    	// finalize after an explicit Dispose.
    	if (peer_ptr != 0) {
    		copyinfoUnInit(peer_ptr, speclist_ptr);
	    	peer_ptr = 0;
    	}
    }

    protected void finalize() {
        
        Dispose();
    }
}
